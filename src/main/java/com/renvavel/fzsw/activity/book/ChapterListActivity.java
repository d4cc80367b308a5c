/*
 * Lists a book's chapters and opens the one that is tapped. initView reads the book and its id
 * from the intent, binds an ArrayAdapter to nameList and fetches the catalogue once. The response
 * refills cataLogBeanList and nameList in the same order, so a list position indexes both. On a
 * tap, book type "13" stores every chapter in BookRepository and opens ReadActivity at that
 * position; any other type hands the whole book to ReadBookUtil.
 */
package com.renvavel.fzsw.activity.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.ReadBookUtil;
import com.renvavel.reader.model.bean.BookChapterBean;
import com.renvavel.reader.model.local.BookRepository;
import com.renvavel.reader.ui.activity.ReadActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 图书目录
 */
public class ChapterListActivity extends BaseActivity {

    /**
     * May be null, and then taps on the list do nothing.
     */
    private GoodsBean mGoodsBean;
    private String bookId;
    /**
     * Runs parallel to nameList: entry i here is the chapter shown as row i.
     */
    private List<CataLogBean> cataLogBeanList = new ArrayList<>();
    private List<String> nameList = new ArrayList<>();
    private ArrayAdapter<String> listAdapter;

    /**
     * goodsBean is read back with getSerializableExtra, so it travels as a Serializable; bookId is
     * used both for the catalogue request and for the saved chapters.
     */
    public static void newIntent(Context context, GoodsBean goodsBean, String bookId) {
        Intent intent = new Intent(context, ChapterListActivity.class);
        intent.putExtra("goodsBean", goodsBean);
        intent.putExtra("bookId", bookId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_list);
    }

    @Override
    protected void initView() {
        mGoodsBean = (GoodsBean) getIntent().getSerializableExtra("goodsBean");
        bookId = getIntent().getStringExtra("bookId");
        ImageView img_titleBack = findViewById(R.id.img_titleBack);
        TextView tvTitle = findViewById(R.id.tv_title);
        ListView lvChapterList = findViewById(R.id.lv_chapterList);
        tvTitle.setText("目录");
        img_titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter holds nameList itself, so rows change by editing that list and calling
        // notifyDataSetChanged.
        listAdapter = new ArrayAdapter<>(this, R.layout.item_chapter_list, R.id.tv_chapterName, nameList);
        lvChapterList.setAdapter(listAdapter);
        lvChapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The book page passes null while its details have not loaded yet.
                if (mGoodsBean == null) {
                    return;
                }
                if ("13".equals(mGoodsBean.getBookType())) {
                    // Every chapter is converted, not only the tapped one, so the reader gets the
                    // whole list and the position refers into it.
                    List<BookChapterBean> chapterBeanList = new ArrayList<>();
                    for (CataLogBean cataLogBean : cataLogBeanList) {
                        BookChapterBean chapterBean = new BookChapterBean();
                        chapterBean.setBookId(bookId);
                        chapterBean.setId(cataLogBean.getResourceId());
                        chapterBean.setTitle(cataLogBean.getResourceName());
                        chapterBean.setLink(cataLogBean.getResourceUrl());
                        chapterBeanList.add(chapterBean);
                    }
                    BookRepository.getInstance().saveBookChaptersWithAsync(chapterBeanList);
                    // The reader starts right after the save call returns.
                    ReadActivity.startActivity(ChapterListActivity.this, mGoodsBean, position);
                } else {
                    ReadBookUtil.read(ChapterListActivity.this, mGoodsBean);
                }
            }
        });
        loadData();
    }

    /**
     * 获取全部目录
     */
    private void loadData() {
        // One request from start 0 with pageSize 1000 asks for up to 1000 entries at once.
        OkHttpUtils.get().url(String.format("http://203.0.113.7:8080/api/listFont/bookDirectories?bookId=%s&type=0&start=0&pageSize=%s", bookId, "1000")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only a network error shows this toast; a reply with a code other than 200, or
                // with no data, leaves the list unchanged without a message.
                toast("加载失败");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 200) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null) {
                            List<CataLogBean> list = JSON.parseArray(jsonArray.toString(), CataLogBean.class);
                            // Both lists are cleared together before refilling, so they stay
                            // aligned and a reload does not duplicate rows.
                            cataLogBeanList.clear();
                            nameList.clear();
                            for (CataLogBean cataLogBean : list) {
                                cataLogBeanList.add(cataLogBean);
                                nameList.add(cataLogBean.getResourceName());
                            }
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
