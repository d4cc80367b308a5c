/*
 * Backs the bookshelf RecyclerView with one row per entry of the caller's list, plus at most one
 * ad row at position 2 once an AdResult or TTFeedAd has been set and the list holds at least three
 * books. Each book row shows local reading progress from ShenJiDataManager. A tap either opens the
 * reader, the video or radio screen, or fetches the book detail, which then flows through
 * checkDownLoad into downBook. A long press turns on a shared delete mode. Deleting calls the
 * server first and only then cleans local storage and the list. Each bound row's ProgressBar is
 * exposed to outside code through getPb.
 */
package com.renvavel.fzsw.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.LoginSecondActivity;
import com.renvavel.fzsw.activity.radio.XSRadioDetailActivity;
import com.renvavel.fzsw.activity.video.XSVideoPlayActivity;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.config.AppConfig;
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
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.utils.SystemUtils;
import com.renvavel.middleware.util.LoadingDialog;
import com.renvavel.reader.model.local.BookRepository;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 书架页面的适配器
 */
public class ShelfNewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type returned by getItemViewType for every position except the ad slot.
     */
    private static final int TYP_BOOK = 1;

    /**
     * View type for position 2, used only while isAdValid() is true.
     */
    private static final int TYP_AD = 2;

    /**
     * Kept as an Activity, not a plain Context, because downBook calls setResult on it and the
     * click handlers start screens from it.
     */
    private Activity mContext;
    /**
     * Held by reference, not copied, so the caller's list sees removals made by deleteShelves.
     */
    private List<AppCommentItemBean> list;
    /**
     * Maps a book id to the ProgressBar of the row it was last bound to; rebinding a row
     * overwrites the entry with that holder's bar.
     */
    private HashMap<String, ProgressBar> pbList = new HashMap<>();
    /**
     * One flag for the whole adapter, so entering delete mode shows the delete icon on every book
     * row at once.
     */
    private boolean isShowDelete = false;

    /**
     * Either ad source being non-null turns on the ad slot; adResult wins when both are set.
     */
    private AdResult adResult;
    private TTFeedAd ttFeedAd;

    public ShelfNewListAdapter(Activity ctx, List<AppCommentItemBean> list) {
        this.mContext = ctx;
        this.list = list;
    }

    /**
     * Refreshes everything because setting an ad changes both the item count and which position is
     * the ad.
     */
    public void setAdResult(AdResult adResult) {
        this.adResult = adResult;
        notifyDataSetChanged();
    }

    public void setTtFeedAd(TTFeedAd ttFeedAd) {
        this.ttFeedAd = ttFeedAd;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any other view type, but getItemViewType only ever returns the two
        // handled values.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYP_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ad_shujia, parent, false);
            holder = new AdHolder(view);
        } else if (viewType == TYP_BOOK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_book_shelf, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The ad takes position 2, so later rows shift back by one. Example: five books with
            // an ad gives positions 0–5; position 2 is the ad and position 4 reads list index 3.
            int index;
            if (isAdValid()) {
                if (position < 3) {
                    index = position;
                } else {
                    index = position - 1;
                }
            } else {
                index = position;
            }

            final AppCommentItemBean appCommentItemBean = list.get(index);
            final String bookId = appCommentItemBean.getResourceId();
            final GoodsBean goodsBean = ShenJiDataManager.getGoodBean(mContext, bookId);
            String imageUrl = appCommentItemBean.getResourceCover();
            String name = appCommentItemBean.getResourceName();
            final String bookType = appCommentItemBean.getBookType();

            if (goodsBean != null) {
                String readProgress = goodsBean.getProgress();
                if (!StringUtils.isEmpty(readProgress)) {
                    double progress = 0;
                    // Type "11" stores progress as "current,total" pages. Example: "12,48" gives
                    // 12/48 = 0.25, shown as "已读：25.00%" because the minimum of two fraction
                    // digits also raises the maximum.
                    if ("11".equals(bookType) && readProgress.contains(",")) {
                        String[] progressParts = readProgress.split(",");
                        if (progressParts.length > 1) {
                            int currentPage = Integer.parseInt(progressParts[0]);
                            int pageCount = Integer.parseInt(progressParts[1]);
                            progress = (double) currentPage / pageCount;
                            NumberFormat percentInstance = NumberFormat.getPercentInstance();
                            percentInstance.setMinimumFractionDigits(2);
                            viewHolder.text_author_name.setText("已读：" + percentInstance.format(progress));
                        }
                    } else {
                        // Other types, or progress without a comma, show the stored progress
                        // string unchanged.
                        viewHolder.text_author_name.setText("已读：" + readProgress);
                    }
                }
            } else {
                // With no local record, the row falls back to the server summary, or to "unread"
                // when that summary is empty.
                if (!TextUtils.isEmpty(appCommentItemBean.getResourceSummary())) {
                    viewHolder.text_author_name.setText(appCommentItemBean.getResourceSummary());
                } else {
                    viewHolder.text_author_name.setText("未读");
                }
            }
            if (!StringUtils.isEmpty(name)) {
                viewHolder.text_book_name.setText(name.trim());
            }

            // The default cover is used both while loading and when the URL fails or is null.
            Glide.with(mContext).load(imageUrl).error(R.mipmap.icon_re_book_default).placeholder(R.mipmap.icon_re_book_default).into(viewHolder.image_cover);
            // The download progress of the row's book is drawn by the shelf's download receiver.
            pbList.put(bookId, viewHolder.pb_progress);
            viewHolder.image_delete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
            // Captured at bind time and used by deleteShelves to remove this exact entry once the
            // server confirms the deletion.
            final int listIndex = index;
            viewHolder.image_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteShelves(appCommentItemBean, goodsBean, listIndex);
                }
            });
            // A long press shows the delete icons for three seconds.
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    isShowDelete = true;
                    notifyDataSetChanged();
                    startCount(viewHolder);
                    return true;
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any tap leaves delete mode before acting, so the icons disappear even when
                    // the tap opens another screen.
                    isShowDelete = false;
                    notifyDataSetChanged();
                    // Only a fully downloaded book opens straight away, and reading still requires
                    // a stored user id.
                    if (goodsBean != null && goodsBean.state == GoodsBean.DOWNLOAD_SUCCESS) {
                        VipUserCache instance = new VipUserCache(mContext);
                        String userId = instance.getUserId();
                        if (!StringUtils.isEmpty(userId)) {
                            ReadBookUtil.read(mContext, goodsBean);
                        } else {
                            Intent intent = new Intent(mContext, LoginSecondActivity.class);
                            mContext.startActivity(intent);
                        }
                    } else {
                        // This reads the same getBookType value as bookType, so "17" matches as
                        // well as "15".
                        String type = appCommentItemBean.getBookType();
                        if ("14".equals(type)) {
                            //播放视频
                            XSVideoPlayActivity.start(mContext, bookId);
                        } else if ("15".equals(type) || "17".equals(bookType)) {
                            XSRadioDetailActivity.start(mContext, bookId);
                        } else if (goodsBean != null && goodsBean.state == GoodsBean.DOWNLOADING) {
                            AppUtils.showToast(mContext, "正在下载，请稍等");
                        } else {
                            // The dialog is closed in both getBookDetail callbacks; a failed
                            // request just closes it.
                            LoadingDialog.showLoading(mContext);
                            getBookDetail(appCommentItemBean);
                        }
                    }
                }
            });

        } else if (holder instanceof AdHolder) {
            AdHolder adHolder = (AdHolder) holder;
            // The server-provided ad takes priority; the TTFeedAd is bound only when no AdResult
            // is set.
            if (adResult != null) {
                AdLoader.renderAd(adResult, mContext, adHolder.ad_cover, adHolder.ad_title, adHolder.ad_desc);

                // This runs on every bind, so scrolling the ad row back into view logs another
                // show.
                AdLog.logShow(adResult);

                adHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 广告点击记录
                        AdLog.logClick(adResult);
                        AdActivity.newIntent(mContext, AdResult.getTargetUrl(adResult));
                    }
                });
            } else if (ttFeedAd != null) {
                bindData(adHolder, ttFeedAd);
            }
        }
    }

    @Override
    public int getItemCount() {
        int length;
        // The extra ad row is counted only when there are at least three books, so position 2
        // always exists. Example: 2 books gives 2 rows; 3 books gives 4 rows.
        if (isAdValid()) {
            if (list == null || list.isEmpty()) {
                length = 0;
            } else if (list.size() < 3) {
                length = list.size();
            } else {
                length = list.size() + 1;
            }
        } else {
            length = list != null ? list.size() : 0;
        }
        return length;

    }

    @Override
    public int getItemViewType(int position) {
        // With fewer than three books, getItemCount never reaches position 2, so no book row is
        // mistaken for the ad.
        if (isAdValid() && position == 2) {
            return TYP_AD;
        } else {
            return TYP_BOOK;
        }
    }

    private boolean isAdValid() {
        return adResult != null || ttFeedAd != null;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_book_name, text_author_name;
        ImageView image_cover, image_delete;
        ProgressBar pb_progress;

        public ViewHolder(View itemView) {
            super(itemView);
            text_book_name = (TextView) itemView.findViewById(R.id.tv_bs_book_name);
            text_author_name = (TextView) itemView.findViewById(R.id.tv_bs_author_name);
            image_cover = (ImageView) itemView.findViewById(R.id.bs_book_cover);
            image_delete = (ImageView) itemView.findViewById(R.id.img_bs_delete);
            pb_progress = (ProgressBar) itemView.findViewById(R.id.pb_bs_progress);
        }
    }

    class AdHolder extends RecyclerView.ViewHolder {
        ImageView ad_cover;
        TextView ad_title, ad_desc;

        public AdHolder(View itemView) {
            super(itemView);
            ad_cover = (ImageView) itemView.findViewById(R.id.ad_cover);
            ad_title = (TextView) itemView.findViewById(R.id.ad_title);
            ad_desc = (TextView) itemView.findViewById(R.id.ad_desc);
        }
    }

    /**
     * Audio types "15"/"17" and video type "14" get a square cover with a matching badge. Other
     * types get the book width and height, and their badge is hidden with INVISIBLE so it still
     * takes up layout space. Nothing changes when mContext is null.
     */
    private void setCoverSize(ImageView image_cover, String type, ImageView shuJiaFlag) {
        FrameLayout.LayoutParams pms = (FrameLayout.LayoutParams) image_cover.getLayoutParams();
        if (mContext != null) {
            if ("15".equals(type) || "17".equals(type)) {
                pms.width = (int) mContext.getResources().getDimension(R.dimen.book_detail_book_width_xs);
                pms.height = (int) mContext.getResources().getDimension(R.dimen.book_detail_book_width_xs);
                image_cover.setLayoutParams(pms);
                shuJiaFlag.setVisibility(View.VISIBLE);
                shuJiaFlag.setImageResource(R.mipmap.book_flag_audio);
            } else if ("14".equals(type)) {
                pms.width = (int) mContext.getResources().getDimension(R.dimen.book_detail_book_width_xs);
                pms.height = (int) mContext.getResources().getDimension(R.dimen.book_detail_book_width_xs);
                image_cover.setLayoutParams(pms);
                shuJiaFlag.setVisibility(View.VISIBLE);
                shuJiaFlag.setImageResource(R.mipmap.book_flag_video);
            } else {
                pms.width = (int) mContext.getResources().getDimension(R.dimen.book_detail_book_width);
                pms.height = (int) mContext.getResources().getDimension(R.dimen.book_detail_book_height);
                image_cover.setLayoutParams(pms);
                shuJiaFlag.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Requests the book detail using the device IMEI as macId. On code 200 the "data" object is
     * parsed with fastjson into a GoodsBean, tagged with type "500", and passed to checkDownLoad.
     */
    private void getBookDetail(final AppCommentItemBean itemBean) {
        String macId = SystemUtils.getIMEI(mContext);
        OkHttpUtils.get()
                .url(String.format("http://203.0.113.7:8080/api/listFont/bookDetail?bookId=%s&macId=%s", itemBean.getResourceId(), macId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialog.finishLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The loading dialog is closed before parsing, so a JSON error or a
                            // non-200 code still closes it.
                            LoadingDialog.finishLoading();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 200) {
                                JSONObject obj = jsonObject.optJSONObject("data");
                                GoodsBean goodsBean = JSON.parseObject(obj.toString(), GoodsBean.class);
                                if (goodsBean != null) {
                                    goodsBean.setType("500");
                                    checkDownLoad(goodsBean);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Without a stored user id, every path ends at the login screen. Type "13" opens the reader at
     * once. Other types read a book that is already downloaded (state 1) or start a download for
     * one that is new (state 0).
     */
    private void checkDownLoad(GoodsBean mGoodsBean) {
        VipUserCache vipUserCache = new VipUserCache(mContext);
        String userId = vipUserCache.getUserId();
        String bookId = mGoodsBean.getId();
        if (!StringUtils.isEmpty(userId)) {
            // For type "13", the reading record is created or has its read time refreshed. The
            // book is then stored on the shelf as not downloaded and opened directly, without any
            // download step.
            if ("13".equals(mGoodsBean.getBookType())) {
                boolean isRead = ShenJiDataManager.getYuedu(mContext, bookId);

                if (!isRead) {
                    ShenJiDataManager.createYuedu(mContext, mGoodsBean, System.currentTimeMillis() + "");
                } else {
                    ShenJiDataManager.updateReadTime(mContext, bookId, System.currentTimeMillis() + "");
                }
                mGoodsBean.state = GoodsBean.DOWNLOAD_UN;
                mGoodsBean.setIsAddShelf("true");
                ShenJiDataManager.createNewPublication(mContext, mGoodsBean);
                ReadBookUtil.read(mContext, mGoodsBean);
            } else {
                int pubState = ShenJiDataManager.getPublicationIsExist(mContext, bookId);
                // A download starts only on Wi-Fi, or on 4G when the user has turned on the
                // ALLOW_4G preference, which defaults to false.
                if (pubState == 0) {
                    boolean is4G = PreferencesUtil.getPrefBoolean(mContext, AppConfig.ALLOW_4G, false);
                    boolean is4GCon = NetUtils.is4GConnected(mContext);
                    boolean isWifi = NetUtils.isWifiConnected(mContext);
                    if (isWifi || (is4GCon && is4G)) {
                        downBook(mGoodsBean);
                    } else {
                        Toast.makeText(mContext, "请检查网络，或允许4G下载", Toast.LENGTH_SHORT).show();
                    }
                } else if (pubState == 1) {
                    ReadBookUtil.read(mContext, mGoodsBean);
                }
            }
        } else {
            Intent intent = new Intent(mContext, LoginSecondActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * Ticks every second but only onFinish acts: after three seconds it clears delete mode for all
     * rows. Each long press starts its own timer, so an earlier timer can end the mode started by
     * a later press.
     */
    private void startCount(final ViewHolder holder) {
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                isShowDelete = false;
                notifyDataSetChanged();
            }
        }.start();


    }

    /**
     * Returns null for a book id that has not yet been bound to a row in this adapter.
     */
    public ProgressBar getPb(String pubId) {
        return pbList.get(pubId);
    }

    /**
     * The server delete runs first. On code 200, a book with a local record also has its
     * repository entry, reading record and publication removed, and the list entry at the index
     * captured during binding is then dropped. A request error or a non-200 code leaves everything
     * as it was.
     */
    private void deleteShelves(final AppCommentItemBean appCommentItemBean, final GoodsBean goodsBean, final int position) {
        String macId = SystemUtils.getIMEI(mContext);
        OkHttpUtils.get()
                .url(String.format("http://203.0.113.7:8080/bookcase/bookDel?macId=%s&bookId=%s", macId, appCommentItemBean.getResourceId()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 200) {
                                if (goodsBean != null) {
                                    BookRepository.getInstance().deleteBook(appCommentItemBean.getResourceId());
                                    BookRepository.getInstance().deleteBookRecord(appCommentItemBean.getResourceId());
                                    ShenJiDataManager.deletePublication(mContext, goodsBean);
                                }
                                list.remove(position);
                                notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Re-reads the publication state rather than trusting the caller. States 0 and 2 start or
     * restart a download, state 1 opens the reader, and any other state does nothing.
     */
    private void downBook(GoodsBean mGoodsBean) {
        String bookId = mGoodsBean.getId();
        int pubState = ShenJiDataManager.getPublicationIsExist(mContext, bookId);
        if (!StringUtils.isEmpty(bookId) && (pubState == 0 || pubState == 2)) {// 没有下载过，或者下载失败
            if (!AppUtils.IsCanUseSdCard()) {
                //判断是否有机身存储
                Toast.makeText(mContext, "没有可用的sdcard", Toast.LENGTH_SHORT).show();
            }
            // Without a connection the method stops after the toast, and the publication state is
            // not changed.
            boolean netConnected = AppUtils.isNetConnected(mContext);
            if (!netConnected) {
                Toast.makeText(mContext, "无网络连接", Toast.LENGTH_SHORT).show();
            } else {
                String downloadUrl = mGoodsBean.getFileUrl();
                if (downloadUrl == null) {
                    Toast.makeText(mContext, "下载链接有问题", Toast.LENGTH_SHORT).show();
                } else {
                    // When a stored record exists, it is reused and only its state is moved to
                    // DOWNLOADING.
                    GoodsBean pub = ShenJiDataManager.getBookByID(bookId);
                    if (pub != null) {//如果数据库里已经存了Publication，从Publication中取
                        BookDownLoadTask task = new BookDownLoadTask(mContext);
                        pub.state = GoodsBean.DOWNLOADING;
                        ShenJiDataManager.updatePublicationState(mContext, pub.getId(), pub.state);
                        // The progress broadcast goes out before the task starts, so listeners can
                        // mark the row as downloading right away. This branch sends the book id
                        // and type 100004, not the whole bean.
                        Intent intent = new Intent("action_progress");
                        intent.putExtra("type", 100004);
                        intent.putExtra("bookID", pub.getId());
                        intent.putExtra("bookType", pub.getBookType());
                        mContext.sendBroadcast(intent);
                        // From Honeycomb on, an AsyncTask's plain execute() is serial, so the
                        // thread pool lets several book downloads run at the same time.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            task.executeOnExecutor(BookDownLoadTask.THREAD_POOL_EXECUTOR, pub);
                        } else {
                            task.execute(pub);
                        }
                    } else {//如果数据库里没有存Publication，首次下载
                        // For a first download, any partial record is deleted, then a fresh shelf
                        // entry and reading record are created in the DOWNLOADING state. The whole
                        // bean is broadcast under "book".
                        ShenJiDataManager.deletePublication(mContext, mGoodsBean);
                        mGoodsBean.state = GoodsBean.DOWNLOADING;
                        mGoodsBean.setIsAddShelf("true");
                        ShenJiDataManager.createNewPublication(mContext, mGoodsBean);// 创建新的
                        ShenJiDataManager.createYuedu(mContext, mGoodsBean, System.currentTimeMillis() + "");
                        Intent intent = new Intent();
                        intent.putExtra("book", mGoodsBean);
                        intent.setAction("action_progress");
                        intent.putExtra("bookType", mGoodsBean.getBookType());
                        mContext.sendBroadcast(intent);
                        BookDownLoadTask task = new BookDownLoadTask(mContext);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            task.executeOnExecutor(BookDownLoadTask.THREAD_POOL_EXECUTOR, mGoodsBean);
                        } else {
                            task.execute(mGoodsBean);
                        }
                    }
                    // Runs after either download branch starts, giving the hosting activity a
                    // result code of 200.
                    mContext.setResult(200);
                }
            }
        } else if (!StringUtils.isEmpty(bookId) && pubState == 1) {//已经下载
            ReadBookUtil.read(mContext, mGoodsBean);
        }
    }

    /**
     * Hands the whole row to the SDK as the clickable view, with no creative views, so the SDK
     * handles taps and impressions. The listener callbacks add nothing of their own.
     */
    private void bindData(final AdHolder adViewHolder, final TTFeedAd ad) {

        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adViewHolder.itemView);
        List<View> creativeViewList = new ArrayList<>();

        ad.registerViewForInteraction((ViewGroup) adViewHolder.itemView, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {


            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {

            }

            @Override
            public void onAdShow(TTNativeAd ad) {

            }
        });

    }
}
