/*
 * Shows one book's detail page. initView reads bookId and type from the launching Intent, reads
 * the local publication state, and fetches the book detail over HTTP. That response fills the
 * views, the related-items grid and a CollBookBean before a second request stores the first
 * directory page as chapters in BookRepository. The shelf and read buttons either record the book
 * locally and open the reader, or start a BookDownLoadTask whose progress returns as
 * "action_progress" broadcasts to the inner receiver. pubState, flagAddShelf and mGoodsBean are
 * shared by the click handler, downBook and the receiver. Non-VIP users with the isOpenAd flag off
 * also get an ad, delivered through a Handler, with a feed ad tried when the first load fails.
 */
package com.renvavel.fzsw.activity.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.activity.LoginSecondActivity;
import com.renvavel.fzsw.activity.radio.XSRadioDetailActivity;
import com.renvavel.fzsw.activity.video.XSVideoPlayActivity;
import com.renvavel.fzsw.adapter.XiangGuanListAdapter;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.config.ConstantAd;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.ad.AdActivity;
import com.renvavel.fzsw.http.ad.AdLoader;
import com.renvavel.fzsw.http.ad.AdLog;
import com.renvavel.fzsw.http.ad.AdResult;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.util.BookDownLoadTask;
import com.renvavel.fzsw.util.NetUtils;
import com.renvavel.fzsw.util.PreferencesUtil;
import com.renvavel.fzsw.util.ReadBookUtil;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.Utils;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.utils.SharedPreUtils;
import com.renvavel.fzsw.utils.SystemUtils;
import com.renvavel.fzsw.views.MyGridView;
import com.renvavel.reader.model.bean.BookChapterBean;
import com.renvavel.reader.model.bean.CollBookBean;
import com.renvavel.reader.model.local.BookRepository;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XSBookDetailActivity extends BaseActivity implements View.OnClickListener {
    private GoodsBean mGoodsBean;
    private ImageView nivGoodsDetailBookCover;
    private TextView tvAddShelf, tvBookRead, tvBookTitle, tvCateName, tvIsDone, tvBookDes, tvGoodsDetailBookPage, tvGoodsDetailBookSize, tvGoodsDetailPublishRight, tvGoodsDetailBookValidPeriod,
            tvBookWordsNum, tvBookReadNum, tvDuGuo, text_pingfen;
    /**
     * Both come from the launching Intent in initView; bookId also filters incoming broadcasts in
     * the receiver and keys every ShenJiDataManager call, and type is copied onto the fetched
     * GoodsBean.
     */
    private String bookId, type;
    private View jiarushujia;
    private ImageView iv_jirushujia;
    private DownloadProgressReceiver receiver;
    private View muluContainer;

    /**
     * Puts bookId and type under the same extra keys that initView reads back, so the key names
     * here and there must stay in step.
     */
    public static void start(Context context, String bookId, String type) {
        Intent intent = new Intent(context, XSBookDetailActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    /**
     * Matches the "action_progress" broadcasts that downBook sends; onCreate adds a second action
     * and raises the priority before registering it.
     */
    private IntentFilter filter = new IntentFilter("action_progress");
    private TextView tvTitle;
    /**
     * Local publication state from ShenJiDataManager; the click handler treats 0 as needing a
     * download and 1 as ready to read, downBook also accepts 2 as downloadable, and the receiver
     * sets 1 or 0 when a download ends.
     */
    private int pubState = 0;
    private MyGridView mgvRelativeBookList;
    private List<AppCommentItemBean> relativeList = new ArrayList<>();
    private XiangGuanListAdapter listAdapter;
    /**
     * Records which button started the current download, 1 for the shelf button and 2 for the read
     * button; the receiver uses it to pick the label that shows progress and whether to open the
     * reader on success.
     */
    private int flagAddShelf = 1;
    private ViewGroup layoutRelative;
    /**
     * cataLogBeanList and chapterBeanList are refilled by loadMuLu; collBookBean is created in
     * loadData just before loadMuLu runs, because loadMuLu attaches the chapter list to it.
     */
    private List<CataLogBean> cataLogBeanList = new ArrayList<>();
    private List<BookChapterBean> chapterBeanList = new ArrayList<>();
    private CollBookBean collBookBean;
    /**
     * Refreshed in onResume, so coming back from the login screen lets the read button pass its
     * login check without recreating the activity.
     */
    private String userId;
    /**
     * Ad views start hidden and are only shown once renderAd reports a successful render.
     */
    private View ad_container, ad_divider;
    private ImageView ad_cover;
    private TextView ad_title, ad_desc;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xs_book_detail_layout);
        com.wxx.autollayoutibrary.autolayout.statusbar.StatusBarUtil.setColor(XSBookDetailActivity.this,
                XSBookDetailActivity.this.getResources().getColor(R.color.white), 0);
        setStatusFontColor(true);
        // The receiver is registered here and unregistered in onDestroy, so it is in place before
        // any download can start and progress broadcasts are not missed.
        receiver = new DownloadProgressReceiver();
        /**
         * 同级别广播接收器接受优先级 自定义
         */
        filter.setPriority(Integer.MAX_VALUE);
        // Intents with this extra action still reach onReceive, which drops any that lack a bookID
        // equal to this page's bookId.
        filter.addAction("SHARE");
        registerReceiver(receiver, filter);
        jiarushujia = findViewById(R.id.jiarushujia);
        iv_jirushujia = (ImageView) findViewById(R.id.iv_jirushujia);
        ad_container = findViewById(R.id.ad_container);
        ad_divider = findViewById(R.id.ad_divider);
        ad_cover = (ImageView) findViewById(R.id.ad_cover);
        ad_title = (TextView) findViewById(R.id.ad_title);
        ad_desc = (TextView) findViewById(R.id.ad_desc);
        ad_container.setVisibility(View.GONE);
        ad_divider.setVisibility(View.GONE);

        muluContainer = findViewById(R.id.mulu_container);
        muluContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChapterListActivity.newIntent(XSBookDetailActivity.this, mGoodsBean, bookId);
            }
        });

        // Ads load only when the user is not VIP and the stored isOpenAd flag is false; an unset
        // flag reads as false.
        boolean isOpenAd = SharedPreUtils.getInstance().getBoolean("isOpenAd", false);
        if (!com.renvavel.fzsw.config.AppConfig.getInstance().isVip && !isOpenAd) {
            loadAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        userId = new VipUserCache(this).getUserId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field after unregistering keeps a second onDestroy pass from unregistering
        // twice.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * On API 21 and up the status bar takes colorPrimary; older versions keep the window default.
     */
    private void setStatusFontColor(boolean isDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    @Override
    protected void initView() {
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        img_back.setOnClickListener(this);
        text_pingfen = (TextView) findViewById(R.id.pingfen);

        // bookId must be set before the ShenJiDataManager lookup and loadData below, since both
        // use it.
        bookId = getIntent().getStringExtra("bookId");
        type = getIntent().getStringExtra("type");
        tvAddShelf = (TextView) findViewById(R.id.tv_addShelf);
        tvBookRead = (TextView) findViewById(R.id.tv_bookRead);
        nivGoodsDetailBookCover = (ImageView) findViewById(R.id.niv_goods_detail_book_cover);
        tvBookTitle = (TextView) findViewById(R.id.tv_bookTitle);
        tvCateName = (TextView) findViewById(R.id.tv_cateName);
        tvBookWordsNum = (TextView) findViewById(R.id.tv_bookWordsNum);
        tvBookReadNum = (TextView) findViewById(R.id.tv_bookReadNum);
        tvDuGuo = (TextView) findViewById(R.id.tv_duGuo);
        tvIsDone = (TextView) findViewById(R.id.tv_isDone);
        tvBookDes = (TextView) findViewById(R.id.tv_bookDes);
        tvGoodsDetailBookSize = (TextView) findViewById(R.id.tv_goods_detail_book_size);
        tvGoodsDetailPublishRight = (TextView) findViewById(R.id.tv_goods_detail_publish_right);
        tvGoodsDetailBookPage = (TextView) findViewById(R.id.tv_goods_detail_book_page);
        tvGoodsDetailBookValidPeriod = (TextView) findViewById(R.id.tv_goods_detail_book_valid_period);
        tvAddShelf.setOnClickListener(this);
        tvBookRead.setOnClickListener(this);
        layoutRelative = (ViewGroup) findViewById(R.id.layout_relative);
        mgvRelativeBookList = (MyGridView) findViewById(R.id.mgv_relativeBookList);
        listAdapter = new XiangGuanListAdapter(this, relativeList);
        mgvRelativeBookList.setAdapter(listAdapter);
        // Routes by the related item's bookType: "14" opens the video player, "15" or "17" opens
        // the radio detail, and any other value, including null, opens another instance of this
        // page with that bookType as its type.
        mgvRelativeBookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppCommentItemBean itemBean = relativeList.get(position);

                if (itemBean != null) {
                    String bookType = itemBean.getBookType();

                    if ("14".equals(bookType)) {
                        XSVideoPlayActivity.start(XSBookDetailActivity.this, itemBean.getResourceId());
                    } else if ("15".equals(bookType) || "17".equals(bookType)) {
                        XSRadioDetailActivity.start(XSBookDetailActivity.this, itemBean.getResourceId());
                    } else {
                        XSBookDetailActivity.start(XSBookDetailActivity.this, itemBean.getResourceId(), bookType);
                    }
                }
            }
        });
        // Read before loadData so the detail response can use the current local state when setting
        // the read label.
        pubState = ShenJiDataManager.getPublicationIsExist(this, bookId);
        loadData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_addShelf:
                // A null mGoodsBean (detail not loaded yet) also enters this branch and only shows
                // the error toast. For book type "13" the book is recorded locally once, when
                // pubState is 0, and the button switches to its added look without any download.
                if (mGoodsBean == null || "13".equals(mGoodsBean.getBookType())) {
                    if (mGoodsBean != null) {
                        pubState = ShenJiDataManager.getPublicationIsExist(this, bookId);
                        if (pubState == 0) {
                            mGoodsBean.state = 2;
                            mGoodsBean.setIsAddShelf("true");
                            ShenJiDataManager.createNewPublication(this, mGoodsBean);
                        }
                        jiarushujia();
                    } else {
                        Toast.makeText(mContext, "数据错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (pubState == 0 || mGoodsBean != null) {// 未下载

                        // Without Wi-Fi the download proceeds only when a 4G connection is present
                        // and the ALLOW_4G preference (default false) is on; for example, 4G
                        // connected with the preference off shows the toast and returns.
                        boolean is4G = PreferencesUtil.getPrefBoolean(this, AppConfig.ALLOW_4G, false);
                        boolean is4GCon = NetUtils.is4GConnected(this);
                        boolean isWifi = NetUtils.isWifiConnected(this);

                        if (!isWifi) {
                            if (!is4GCon || !is4G) {
                                Toast.makeText(this, "请检查网络，或允许4G下载", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        flagAddShelf = 1;
                        downBook();
                    }


                }
                break;
            case R.id.tv_bookRead:
                // An empty userId sends the user to the login screen first; onResume picks up the
                // new id afterwards.
                if (StringUtils.isEmpty(userId)) {
                    Intent intent = new Intent(mContext, LoginSecondActivity.class);
                    startActivity(intent);
                    return;
                }
                if (mGoodsBean == null) {
                    Toast.makeText(mContext, "数据错误", Toast.LENGTH_SHORT).show();
                    return;
                }

                // For type "13" a read record is created on first read or its read time updated
                // otherwise, with the current epoch milliseconds as a string, then the reader
                // opens directly without a download.
                if ("13".equals(mGoodsBean.getBookType())) {
                    boolean isRead = ShenJiDataManager.getYuedu(this, bookId);
                    if (!isRead) {
                        ShenJiDataManager.createYuedu(this, mGoodsBean, System.currentTimeMillis() + "");
                    } else {
                        ShenJiDataManager.updateReadTime(this, bookId, System.currentTimeMillis() + "");
                    }
                    mGoodsBean.state = 2;
                    mGoodsBean.setIsAddShelf("true");
                    ReadBookUtil.read(this, mGoodsBean);
                } else {
                    // Re-read here so a download finished or deleted since initView is taken into
                    // account.
                    pubState = ShenJiDataManager.getPublicationIsExist(this, bookId);

                    if (pubState == 0 && mGoodsBean != null) {// 未下载
                        boolean is4G = PreferencesUtil.getPrefBoolean(this, AppConfig.ALLOW_4G, false);
                        NetUtils.is4GConnected(this);
                        boolean isWifi = NetUtils.isWifiConnected(this);

                        if (!isWifi && !is4G) {
                            Toast.makeText(this, "请检查网络，或允许4G下载", Toast.LENGTH_SHORT).show();
                            return;
                        }


                        // Flag 2 makes the receiver relabel the read button and open the reader
                        // once the download succeeds.
                        flagAddShelf = 2;
                        downBook();
                    } else if (pubState == 1) {
                        ReadBookUtil.read(this, mGoodsBean);
                    }
                }
                break;
        }
    }

    /**
     * Puts the shelf button into its added state and disables it; called from the shelf click,
     * from loadData when the server reports bookcase 1, and on download success.
     */
    private void jiarushujia() {

        tvAddShelf.setText("已加入书架");
        tvAddShelf.setClickable(false);
        jiarushujia.setBackgroundResource(R.drawable.abc_btn_add_sj_yes);
        iv_jirushujia.setImageResource(R.drawable.tab_sj_un);
        tvAddShelf.setTextColor(ContextCompat.getColor(this, R.color.color_a7));
    }


    /**
     * 获取书籍详情
     */
    private void loadData() {
        // The device IMEI from SystemUtils goes into the query as macId. On a request error the
        // failure is only logged, so the views keep their layout defaults and mGoodsBean stays
        // null.
        String macId = SystemUtils.getIMEI(mContext);
        OkHttpUtils.get().url(String.format("http://203.0.113.7:8080/api/listFont/bookDetail?bookId=%s&macId=%s", bookId, macId)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "error=" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    // Only code 200 is handled; any other code leaves the page unfilled and
                    // mGoodsBean unchanged.
                    if (code == 200) {
                        GoodsBean goodsBean = JSON.parseObject(object.optJSONObject("data").toString(), GoodsBean.class);
                        if (goodsBean != null) {
                            mGoodsBean = goodsBean;
                            // The type passed in the Intent overwrites whatever type the server
                            // sent, so later reads of getType return the caller's value.
                            mGoodsBean.setType(type);
                            String bookName = goodsBean.getName();
                            String author = goodsBean.getAuthor();
                            String coverImg = goodsBean.getCoverImg();
                            String fileUrl = goodsBean.getFileUrl();
                            String publisher = goodsBean.getPublisher();
                            String bookPeriod = goodsBean.getSpace1();
                            String cractsDes = goodsBean.getSummary();
                            String bookTtypeStr = goodsBean.getType();
                            String countComment = goodsBean.getCommentCount();
                            String favCount = goodsBean.getFavoriteCount();
                            String readCount = goodsBean.getReadCount();
                            String startNum = goodsBean.getStartNum();
                            String cateName = goodsBean.getCatName();
                            String wordCount = goodsBean.getWordCount();

                            int orderType = goodsBean.getOrderType();
                            int bookCase = goodsBean.getBookcase();
                            // A bookcase value of 1 shows the book as already on the shelf and
                            // changes the read button label.
                            if (bookCase == 1) {
                                jiarushujia();
                                if (pubState == 1) {
                                    tvBookRead.setText("免费阅读全书");
                                }
                                tvBookRead.setText("免费阅读全书");
                            }

                            // orderType 20 selects the first status label; every other value,
                            // including the default, selects the second.
                            if (orderType == 20) {
                                tvIsDone.setText("完结");
                            } else {
                                tvIsDone.setText("连载");
                            }

                            if (!TextUtils.isEmpty(cractsDes)) {
                                tvBookDes.setText(cractsDes);
                            } else {
                                tvBookDes.setVisibility(View.GONE);
                            }


                            if (!TextUtils.isEmpty(countComment)) {
                            }

                            if (!TextUtils.isEmpty(favCount)) {
                            }

                            if (!TextUtils.isEmpty(readCount)) {
                                tvDuGuo.setText(readCount);
                            }

                            if (!TextUtils.isEmpty(publisher)) {
                                tvGoodsDetailPublishRight.setText("出版社：" + publisher);
                            }

                            if (!TextUtils.isEmpty(cateName)) {
                                tvCateName.setText(cateName);
                            }

                            // The word count is parsed as an int and formatted by Utils.formatNum;
                            // text that is not a plain integer is caught and leaves the label
                            // unchanged.
                            if (!TextUtils.isEmpty(wordCount)) {
                                try {
                                    StringBuffer stringBuffer = Utils.formatNum(Integer.parseInt(wordCount));
                                    tvBookWordsNum.setText("字数：" + stringBuffer.toString());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                            }

                            // The score must parse as an int, e.g. "4" shows "4分"; "4.5" or a null
                            // value throws NumberFormatException, which is caught and leaves the
                            // label as laid out.
                            try {
                                int start = Integer.parseInt(startNum);
                                text_pingfen.setText(String.valueOf(start) + "分");
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            if (!TextUtils.isEmpty(bookName)) {
                                tvBookTitle.setText(bookName);
                            }
                            if (!TextUtils.isEmpty(author)) {
                                tvBookReadNum.setText(author + "（著）");
                            }

                            if (!TextUtils.isEmpty(coverImg)) {
                                Glide.with(XSBookDetailActivity.this).load(coverImg).placeholder(R.mipmap.icon_re_book_default).into(nivGoodsDetailBookCover);
                            }

                            // 相关阅读
                            List<AppCommentItemBean> list = goodsBean.getRelatedList();
                            // relativeList is the list handed to the adapter in initView, so it is
                            // cleared and refilled in place rather than replaced before notifying
                            // the adapter.
                            if (list != null && list.size() > 0) {
                                layoutRelative.setVisibility(View.VISIBLE);
                                relativeList.clear();
                                relativeList.addAll(list);
                                listAdapter.notifyDataSetChanged();
                            } else {
                                layoutRelative.setVisibility(View.GONE);
                            }

                            // Built before loadMuLu is started, since that request's response
                            // attaches the chapter list to this object.
                            collBookBean = new CollBookBean();
                            collBookBean.set_id(bookId);
                            collBookBean.setCover(coverImg);
                            collBookBean.setAuthor(author);
                            collBookBean.setTitle(bookName);
                            loadMuLu();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void downBook() {
        // Downloads only for a non-empty bookId with pubState 0 or 2; with pubState 1 and a loaded
        // bean it opens the reader instead. The SD card check shows a toast but does not return; a
        // missing network stops here.
        if (!StringUtils.isEmpty(bookId) && (pubState == 0 || pubState == 2)) {// 未下载
            if (!AppUtils.IsCanUseSdCard()) {
                Toast.makeText(mContext, "没有可用的sdcard", Toast.LENGTH_SHORT).show();
            }
            boolean netConnected = AppUtils.isNetConnected(XSBookDetailActivity.this);
            if (!netConnected) {
                Toast.makeText(mContext, "无网络连接", Toast.LENGTH_SHORT).show();
            } else {
                String downloadUrl = mGoodsBean.getFileUrl();

                // A null file URL stops before any label or database change is made.
                if (downloadUrl == null) {
                    Toast.makeText(this, "下载链接有问题", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The button that started the download shows the loading text, and both buttons
                // are disabled until the receiver re-enables them.
                if (flagAddShelf == 1) {
                    tvAddShelf.setText("加载中");
                } else {
                    tvBookRead.setText("加载中");
                }

                tvBookRead.setClickable(false);
                tvAddShelf.setClickable(false);

                GoodsBean pub = ShenJiDataManager.getBookByID(bookId);
                // When a record for this bookId already exists, its state is reset to 0 in the
                // database and a BEGIN_DOWNLOAD broadcast carrying its id is sent before the task
                // starts, so the receiver shows progress at once.
                if (pub != null) {// 如果存在则执行下载
                    BookDownLoadTask task = new BookDownLoadTask(this);
                    pub.state = 0;
                    ShenJiDataManager.updatePublicationState(this, pub.getId(), pub.state);
                    Intent intent = new Intent("action_progress");
                    intent.putExtra("type", DownloadProgressReceiver.BEGIN_DOWNLOAD);
                    intent.putExtra("bookID", pub.getId());
                    intent.putExtra("bookType", pub.getBookType());
                    sendBroadcast(intent);
                    // From API 11 the task runs on the AsyncTask thread pool instead of the
                    // default serial executor, so it does not queue behind other AsyncTasks.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        task.executeOnExecutor(BookDownLoadTask.THREAD_POOL_EXECUTOR, pub);
                    } else {
                        task.execute(pub);
                    }
                } else {
                    // With no existing record, any old entry is deleted and a new one is created
                    // with state 0, along with a read record stamped with the current time. The
                    // broadcast then carries the bean under "book" but no "bookID", so this page's
                    // receiver ignores it.
                    ShenJiDataManager.deletePublication(this, mGoodsBean);
                    mGoodsBean.state = 0;
                    mGoodsBean.setIsAddShelf("true");
                    ShenJiDataManager.createNewPublication(this, mGoodsBean);
                    ShenJiDataManager.createYuedu(this, mGoodsBean, System.currentTimeMillis() + "");
                    // 开始下载
                    Intent intent = new Intent();
                    intent.putExtra("book", mGoodsBean);
                    intent.setAction("action_progress");
                    intent.putExtra("bookType", mGoodsBean.getBookType());
                    sendBroadcast(intent);

                    BookDownLoadTask task = new BookDownLoadTask(this);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        task.executeOnExecutor(BookDownLoadTask.THREAD_POOL_EXECUTOR, mGoodsBean);
                    } else {
                        task.execute(mGoodsBean);
                    }
                }
                // Result code 200 lets a caller that started this page for a result know a
                // download was started.
                setResult(200);
            }
        } else if (!StringUtils.isEmpty(bookId) && pubState == 1 && mGoodsBean != null) {
            ReadBookUtil.read(this, mGoodsBean);
        }
    }

    /**
     * 获取目录
     */
    private void loadMuLu() {
        // Requests the first 20 directory entries (start 0, pageSize 20, type "0"); request errors
        // are ignored, leaving the lists empty.
        OkHttpUtils.get().url(String.format("http://203.0.113.7:8080/api/listFont/bookDirectories?bookId=%s&type=%s&start=0&pageSize=20", bookId, "0")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.i("info", "rrrrrrrr=" + response);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // The catalog is cleared only on a code 200 response, so other codes keep
                        // any earlier list.
                        cataLogBeanList.clear();
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null) {
                            List<CataLogBean> list = JSON.parseArray(jsonArray.toString(), CataLogBean.class);
                            if (list != null && list.size() > 0) {
                                cataLogBeanList.addAll(list);

                                chapterBeanList.clear();
                                // Each CataLogBean becomes a BookChapterBean tagged with this
                                // bookId: resourceId becomes the id, resourceName the title and
                                // resourceUrl the link.
                                for (int i = 0; i < list.size(); i++) {
                                    BookChapterBean chapterBean = new BookChapterBean();
                                    chapterBean.setBookId(bookId);
                                    chapterBean.setId(list.get(i).getResourceId());
                                    chapterBean.setTitle(list.get(i).getResourceName());
                                    chapterBean.setLink(list.get(i).getResourceUrl());
                                    chapterBeanList.add(chapterBean);
                                }
                                collBookBean.setBookChapters(chapterBeanList);
                                // Saved asynchronously so the reader can load the chapters from
                                // BookRepository later.
                                BookRepository.getInstance().saveBookChaptersWithAsync(chapterBeanList);
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载广告
     */
    Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                final AdResult adResult = (AdResult) msg.obj;
                renderAd(adResult);
            } else if (msg.what == 2) {
                loadTtAd();
            }
        }
    };

    private void loadAd() {
        AdLoader.load(this, 129, new AdLoader.OnLoadAdListener() {
            @Override
            public void onSuccess(AdResult adResult) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = adResult;
                adHandler.sendMessage(message);
            }

            @Override
            public void onFail() {
                Message message = Message.obtain();
                message.what = 2;
                adHandler.sendMessage(message);
            }
        });
    }

    private void loadTtAd() {
        // If the feed ad also fails nothing happens, so the ad container stays hidden.
        AdLoader.loadTTFeedAd(this, ConstantAd.TTAdPlace.Custom_1, new AdLoader.OnTTFeedAdLoadListener() {
            @Override
            public void onLoadTTAdSuccess(TTFeedAd feedAd) {
                renderTtFeedAd(feedAd);
            }

            @Override
            public void onLoadTTAdFail() {

            }
        });
    }

    private void renderAd(final AdResult adResult) {
        // The container and divider become visible only on a successful render, but the show is
        // logged and the click handler attached either way.
        boolean success = AdLoader.renderAd(adResult, this, ad_cover, ad_title, ad_desc);
        if (success) {
            ad_container.setVisibility(View.VISIBLE);
            ad_divider.setVisibility(View.VISIBLE);
        }

        AdLog.logShow(adResult);
        ad_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLog.logClick(adResult);
                // A click logs the event and opens AdActivity with the result's target URL.
                AdActivity.newIntent(XSBookDetailActivity.this, AdResult.getTargetUrl(adResult));
            }
        });
    }

    private void renderTtFeedAd(TTFeedAd feedAd) {
        // Fills the same cover, title and description views that renderAd uses.
        AdLoader.renderTtFeedAd(feedAd, this, ad_cover, ad_title, ad_desc);
    }


    /**
     * 监听广播
     */
    private class DownloadProgressReceiver extends BroadcastReceiver {

        /**
         * Codes carried in the broadcast's "type" extra; senders must use these same values for a
         * case to match.
         */
        public static final int BEGIN_DOWNLOAD = 100001;
        public static final int SUCCESS_DOWNLOAD = 100002;
        public static final int FAILED_DOWNLOAD = 100003;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a bookID or for another book return at once; a missing "type"
            // reads as 0, which matches no case.
            String bookID = intent.getStringExtra("bookID");
            int type = intent.getIntExtra("type", 0);
            double currentRate = intent.getDoubleExtra("currentRate", 0);
            if (StringUtils.isEmpty(bookID) || !bookID.equals(bookId)) {// 不是此书不处理
                return;
            }
            switch (type) {
                case BEGIN_DOWNLOAD:// 开始下载
                    if (flagAddShelf == 1) {
                        tvAddShelf.setText("加载中");
                    } else {
                        tvBookRead.setText("加载中");
                    }
                    // 设置百分比
                    try {
                        // Percent format with no fraction digits, so a currentRate of 0.37 shows
                        // as "37%", with the exact symbol and spacing set by the default locale.
                        NumberFormat nt = NumberFormat.getPercentInstance();
                        nt.setMinimumFractionDigits(0);
                        if (flagAddShelf == 1) {
                            tvAddShelf.setText(nt.format(currentRate));
                        } else {
                            tvBookRead.setText(nt.format(currentRate));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SUCCESS_DOWNLOAD:// 下载成功
                    // Success marks the book downloaded both in memory and in the database, so
                    // later read taps open the reader directly.
                    pubState = 1;
                    ShenJiDataManager.updatePublicationState(XSBookDetailActivity.this, bookId, 1);
                    if (flagAddShelf == 1) {
                        jiarushujia();
                    } else {
                        // For a download started from the read button, the reader opens as soon as
                        // the file arrives; in both branches jiarushujia leaves the shelf button
                        // disabled.
                        jiarushujia();
                        tvBookRead.setText("阅读");
                        ReadBookUtil.read(XSBookDetailActivity.this, mGoodsBean);
                    }

                    tvBookRead.setClickable(true);

                    break;
                case FAILED_DOWNLOAD:// 下载失败
                    // Failure returns pubState to 0, re-enables both buttons and deletes the local
                    // record, so the next attempt goes through downBook again.
                    pubState = 0;
                    tvBookRead.setText("重新加载");
                    tvBookRead.setClickable(true);
                    tvAddShelf.setClickable(true);
                    ShenJiDataManager.deletePublication(XSBookDetailActivity.this, mGoodsBean);
                    break;
            }
        }
    }

}
