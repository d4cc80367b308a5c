/*
 * Takes the book and a starting chapter index from the intent, reads the book's stored chapters
 * synchronously and shows one chapter at a time. mCurrentChapter is the state everything shares:
 * the prev/next handlers check it against the ends of the list, showChapter moves it and saves it
 * as the reading record, and the HTTP callbacks compare against it to drop stale answers.
 */
package com.renvavel.reader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.reader.model.bean.BookChapterBean;
import com.renvavel.reader.model.bean.BookRecordBean;
import com.renvavel.reader.model.local.BookRepository;

import java.util.List;

import okhttp3.Call;

/**
 * Reads an online book (type 13) chapter by chapter; the chapters come from BookRepository and
 * each chapter's text from its link.
 */
public class ReadActivity extends BaseActivity implements View.OnClickListener {

    private GoodsBean mGoodsBean;
    private List<BookChapterBean> mChapterList;
    private int mCurrentChapter;
    private TextView tvReadChapterTitle, tvReadContent;

    /**
     * chapter is an index into the stored chapter list; goodsBean travels as a Serializable extra,
     * under the keys onCreate reads back.
     */
    public static void startActivity(Activity activity, GoodsBean goodsBean, int chapter) {
        Intent intent = new Intent(activity, ReadActivity.class);
        intent.putExtra("goodsBean", goodsBean);
        intent.putExtra("chapter", chapter);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoodsBean = (GoodsBean) getIntent().getSerializableExtra("goodsBean");
        // A missing extra means chapter 0; the index must not be negative, as only its upper end
        // is clamped.
        mCurrentChapter = getIntent().getIntExtra("chapter", 0);
        // Runs on the main thread and waits until the repository's queue reaches this read.
        mChapterList = BookRepository.getInstance().getBookChapters(mGoodsBean.getId());
        // An empty list also results from a failed read; returning before setContentView leaves
        // the closing activity without its layout.
        if (mChapterList.isEmpty()) {
            toast("暂无章节");
            finish();
            return;
        }
        // A record may point past the chapters stored now (the book page stores only the first ones).
        if (mCurrentChapter >= mChapterList.size()) {
            // Example: with 5 chapters stored and a record of 7, reading starts at index 4.
            mCurrentChapter = mChapterList.size() - 1;
        }
        setContentView(R.layout.activity_read);
    }

    /**
     * Looks up views from activity_read, so it needs that layout set first.
     */
    @Override
    protected void initView() {
        ImageView img_readBack = findViewById(R.id.img_readBack);
        TextView tvReadBookTitle = findViewById(R.id.tv_readBookTitle);
        tvReadChapterTitle = findViewById(R.id.tv_readChapterTitle);
        tvReadContent = findViewById(R.id.tv_readContent);
        TextView tvReadPrev = findViewById(R.id.tv_readPrev);
        TextView tvReadNext = findViewById(R.id.tv_readNext);
        img_readBack.setOnClickListener(this);
        tvReadPrev.setOnClickListener(this);
        tvReadNext.setOnClickListener(this);
        tvReadBookTitle.setText(mGoodsBean.getName());
        // Showing the start chapter also saves it as the record, so a clamped index replaces the
        // old one: 7 becomes 4 in the example above.
        showChapter(mCurrentChapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_readBack:
                finish();
                break;
            case R.id.tv_readPrev:
                // At either end a toast is shown, and no request or record is made.
                if (mCurrentChapter == 0) {
                    toast("已经是第一章");
                } else {
                    showChapter(mCurrentChapter - 1);
                }
                break;
            case R.id.tv_readNext:
                if (mCurrentChapter == mChapterList.size() - 1) {
                    toast("已经是最后一章");
                } else {
                    showChapter(mCurrentChapter + 1);
                }
                break;
        }
    }

    /**
     * Shows the chapter's title, records it as the book's reading position and loads its text.
     */
    private void showChapter(final int chapter) {
        // Updated before the request goes out, so callbacks for a chapter the reader has left find
        // a different value.
        mCurrentChapter = chapter;
        BookChapterBean chapterBean = mChapterList.get(chapter);
        tvReadChapterTitle.setText(chapterBean.getTitle());
        tvReadContent.setText("加载中…");
        // Returns a scrolled view to the top for the new chapter.
        if (tvReadContent.getParent() instanceof ScrollView) {
            ((ScrollView) tvReadContent.getParent()).scrollTo(0, 0);
        }

        BookRecordBean record = new BookRecordBean();
        record.setBookId(mGoodsBean.getId());
        record.setChapter(chapter);
        // The record is saved before the text loads, so it moves even if the load then fails.
        BookRepository.getInstance().saveBookRecord(record);

        OkHttpUtils.get().url(chapterBean.getLink()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // An answer for a chapter the reader has already left is dropped.
                if (chapter == mCurrentChapter) {
                    tvReadContent.setText("加载失败");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // Example: tapping next twice from chapter 2 sends requests for 3 and 4; if the
                // text for 3 arrives last, 3 differs from mCurrentChapter 4 and that text is
                // ignored.
                if (chapter == mCurrentChapter) {
                    tvReadContent.setText(response);
                }
            }
        });
    }
}
