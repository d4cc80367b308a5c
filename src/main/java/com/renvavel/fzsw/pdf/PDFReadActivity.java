/*
 * Shows a local PDF file, restores and reports the reading page, and ties reading time to server
 * calls and a repeating reward timer. initView reads the intent extras and opens the file at the
 * saved page. For non-VIP users without the "isOpenAd" flag, it also loads one banner ad into the
 * ad container. Each onResume starts the countdown and reports a read start, and each onPause
 * broadcasts the current page and page count, cancels the countdown and reports a read end. When a
 * countdown finishes it restarts itself and requests a coin reward, so rewards repeat while the
 * screen stays in front.
 */
package com.renvavel.fzsw.pdf;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.config.ConstantAd;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.utils.SharedPreUtils;
import com.renvavel.fzsw.utils.TTAdManagerHolder;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.kooreader.util.CompletedView;
import com.kooreader.util.ToastUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PDFReadActivity extends BaseActivity {

    private PDFView pdfview;
    /**
     * Page the viewer opens at, zero unless the "progress" extra supplies one.
     */
    private int currentPage = 0;
    private String goodsId, userId;
    private FrameLayout flAd;
    private TTAdNative mTTAdNative;
    private CompletedView circleProView;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_read_layout);
        // userId is read here so the read-time and coin requests made from onResume and the timer
        // have it.
        userId = new VipUserCache(this).getUserId();
    }

    @Override
    protected void initView() {
        pdfview = findViewById(R.id.pdfview);

        ImageView img_titleBack = findViewById(R.id.img_titleBack);
        TextView tv_title = findViewById(R.id.tv_title);
        img_titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        flAd = findViewById(R.id.fl_ad);
        circleProView = findViewById(R.id.circleProView);

        // The filePath extra is required, since new File throws NullPointerException on a null
        // path.
        String filePath = getIntent().getStringExtra("filePath");
        String bookTitle = getIntent().getStringExtra("bookTitle");
        goodsId = getIntent().getStringExtra("goodsId");
        String progress = getIntent().getStringExtra("progress");
        // Progress arrives as "page,pageCount", the same format onPause broadcasts. For "12,200"
        // the split gives two parts and the viewer opens at page 12, while a value without a comma
        // leaves page 0.
        if (!StringUtils.isEmpty(progress)) {
            String[] rpL = progress.split(",");
            if (rpL.length > 1) {
                currentPage = Integer.parseInt(rpL[0]);
            }
        }
        if (!StringUtils.isEmpty(bookTitle)) {
            tv_title.setText(bookTitle);
        }
        // A missing file leaves the viewer empty and shows no message.
        File f = new File(filePath);
        if (f.exists()) {
            pdfview.fromFile(f)// 选择文件
                    .enableSwipe(true) // 是否支持手势滑动
                    .swipeHorizontal(false)// 是否横向滑动
                    .enableDoubletap(true)// 是否双击放大
                    .defaultPage(currentPage)// 默认从第几页开始
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            //每次加载完成之后执行!!
                        }
                    }) // pdf加载完成后事件
                    .enableAnnotationRendering(false) // 是否显示注解
                    .load();
        }

        // The flag defaults to false when it was never stored, so the ad shows unless the user is
        // VIP or the flag was set.
        boolean isOpenAd = SharedPreUtils.getInstance().getBoolean("isOpenAd", false);

        if (!AppConfig.getInstance().isVip && !isOpenAd) {
            flAd.setVisibility(View.VISIBLE);
            loadAd();
        } else {
            flAd.setVisibility(View.GONE);
        }

    }

    /**
     * 当前页面进入到前台
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground starts a fresh countdown, so progress toward the next coin
        // starts again from zero.
        startCount();
        startReadTime(userId, goodsId);
    }

    /**
     * 当前页面进入到后台
     */
    @Override
    protected void onPause() {
        super.onPause();
        // This local value shadows the field and holds where the user stopped, not where reading
        // began.
        int currentPage = pdfview.getCurrentPage();
        int pageCount = pdfview.getPageCount();

        Intent intent = new Intent();
        intent.setAction("BOOKPROGRESS");
        intent.putExtra("bookId", goodsId);
        // Receivers get "page,pageCount", for example "12,200", which can later come back as the
        // "progress" extra.
        intent.putExtra("PROGRESS", currentPage + "," + pageCount);
        mContext.sendBroadcast(intent);
        // Stops the reward cycle while the screen is in the background. The field always holds the
        // newest timer because startCount reassigns it on every restart.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        endReadTime(goodsId, userId);
    }

    /**
     * The arguments come in the order userId then goodsId, the reverse of endReadTime, but both
     * put goodsId into bookId and userId into userId. The response is ignored.
     */
    private static void startReadTime(String userId, String goodsId) {
        OkHttpUtils
                .get()
                .url(String.format("http://203.0.113.7:8080/api/reader/addBookReader?bookId=%s&userId=%s", goodsId, userId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                    }
                });
    }

    private void endReadTime(String goodsId, String userId) {
        OkHttpUtils
                .get()
                .url(String.format("http://203.0.113.7:8080/api/reader/addBookReaderEnd?bookId=%s&userId=%s", goodsId, userId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                    }
                });
    }

    /**
     * Multiplies through the decimal string forms to avoid binary rounding, so mul(0.1, 3.0) gives
     * 0.3 instead of 0.30000000000000004. A null argument throws NullPointerException at toString.
     */
    public static Double mul(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.multiply(b2).doubleValue();
    }

    /**
     * Requests one banner-type native ad. A load error shows as a toast, and a successful load is
     * inflated into the ad container.
     */
    private void loadAd() {
        TTAdManager ttAdManager = TTAdManagerHolder.getInstance();
        mTTAdNative = ttAdManager.createAdNative(getApplicationContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ConstantAd.TTAdPlace.BannerID)  //广告位id
                .setNativeAdType(AdSlot.TYPE_BANNER)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 100)
                .setAdCount(1)
                .build();
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                Toast.makeText(PDFReadActivity.this, "load error : " + i + ", " + s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                if (list.get(0) != null) {
                    View bannerView = LayoutInflater.from(PDFReadActivity.this).inflate(R.layout.native_ad, flAd, false);
                    if (bannerView != null) {
                        // Clearing first keeps the container to a single banner.
                        flAd.removeAllViews();
                        flAd.addView(bannerView);
                        setAdData(bannerView, list.get(0));
                    }
                }
            }
        });
    }

    private void startCount() {
        // readTimeGetG counts seconds. The timer lasts readTimeGetG*1000 ms and ticks every
        // readTimeGetG*10 ms, which gives about one hundred ticks.
        final int readTimeGetG = new VipUserCache(this).getReadTimeGetG();
        countDownTimer = new CountDownTimer(readTimeGetG * 1000, readTimeGetG * 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Counts the ticks remaining. With readTimeGetG 30 there is a tick every 300 ms,
                // and 15000 ms left gives 50, so the progress shows 50 of 100.
                int count = (int) (millisUntilFinished / (readTimeGetG * 10));
                circleProView.setProgress(100 - count);
            }

            @Override
            public void onFinish() {
                // Restarting before the request keeps the cycle going whether or not the coin
                // request succeeds.
                startCount();
                getCoin();
            }
        };
        countDownTimer.start();
    }

    private void getCoin() {
        OkHttpUtils
                .get()
                .url(String.format("http://203.0.113.7:8080/api/customtask/randomGlod?id=%s", userId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("info", "TimeGetCoinURLError=" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("info", "TimeGetCoinURL=" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // Only code 200 shows the server message, while other codes and parse
                            // failures show the user nothing.
                            if (code == 200) {
                                String msg = jsonObject.optString("msg");
                                ToastUtils.showToast(PDFReadActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void setAdData(View nativeView, TTNativeAd nativeAd) {
        TextView tv_native_ad_title = nativeView.findViewById(R.id.tv_native_ad_title);
        TextView tv_native_ad_desc = nativeView.findViewById(R.id.tv_native_ad_desc);
        ImageView imgDislike = nativeView.findViewById(R.id.img_native_dislike);
        ImageView iv_native_image = nativeView.findViewById(R.id.iv_native_image);
        ImageView iv_native_icon = nativeView.findViewById(R.id.iv_native_icon);

        tv_native_ad_title.setText(nativeAd.getTitle());
        tv_native_ad_desc.setText(nativeAd.getDescription());
        bindDislikeAction(nativeAd, imgDislike);
        // Only the first image is loaded, and only if the SDK marks it valid.
        if (nativeAd.getImageList() != null && !nativeAd.getImageList().isEmpty()) {
            TTImage image = nativeAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                Glide.with(this).load(image.getImageUrl()).into(iv_native_image);
            }
        }

        TTImage icon = nativeAd.getIcon();
        if (icon != null && icon.isValid()) {
            Glide.with(this).load(icon.getImageUrl()).into(iv_native_icon);
        }
        // The whole banner is the click area. The creative list stays empty, and imgDislike is
        // passed separately as the dislike view.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(nativeView);
        List<View> creativeViewList = new ArrayList<>();
        nativeAd.registerViewForInteraction((ViewGroup) nativeView, clickViewList, creativeViewList, imgDislike, new TTNativeAd.AdInteractionListener() {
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

    private void bindDislikeAction(final TTNativeAd ad, View dislikeView) {
        // The dialog may be null, in which case the dislike button does nothing.
        final TTAdDislike ttAdDislike = ad.getDislikeDialog(this);
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    // Choosing a dislike reason removes the banner but leaves the container
                    // visible.
                    flAd.removeAllViews();
                }

                @Override
                public void onCancel() {
                }
            });
        }
        dislikeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }
        });
    }

}
