/*
 * Shows the detail screen for a radio item whose id comes in the launching Intent under
 * "parentId". Setup builds three tabbed fragments that share one argument bundle, reads the item's
 * local shelf state, then starts two asynchronous GET requests. The detail response parses into
 * mGoodsBean and fills the header views. The directory response fills courseBeanList with the
 * first page of entries. The shelf and share actions depend on mGoodsBean and show an error toast
 * until the detail response has set it.
 */
package com.renvavel.fzsw.activity.radio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.adapter.ViewPagerFragmentAdapter;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.fragment.GoodsDetailFragment;
import com.renvavel.fzsw.fragment.VideoDetailFragment;
import com.renvavel.fzsw.fragment.xiaoshuo.XSRadioRelativeListFragment;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.ShareUtils;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.utils.SystemUtils;
import com.renvavel.fzsw.views.CustomViewPager;
import com.renvavel.fzsw.views.RollTextView;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks from the title bar and the three action texts all go through onClick and are dispatched
 * by view id.
 */
public class XSRadioDetailActivity extends BaseActivity implements View.OnClickListener {

    private RollTextView tv_title;
    private CustomViewPager vpRadioDetail;
    private TextView tvRadioShare, tvRadioDownLoad;
    private SlidingTabLayout stbRadio;
    private ImageView nivGoodsDetailBookCover;
    private TextView tvBookTitle;
    private TextView tvRadioAuthor;
    private TextView tvCateName;
    private TextView tvBookReadNum;
    private TextView tvAddShelf;
    /**
     * Item id read from the Intent in initView; it is used in both request URLs, the fragments'
     * "bookId" argument and every local database lookup.
     */
    private String radioId;
    /**
     * Stays null until a detail response with code 200 parses successfully.
     */
    private GoodsBean mGoodsBean;

    /**
     * Stores the id under "parentId", the same key initView reads back.
     */
    public static void start(Context context,String id){
        Intent intent = new Intent(context,XSRadioDetailActivity.class);
        intent.putExtra("parentId",id);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xs_radio_detail_layout);
    }




    @Override
    protected void initView() {
        radioId = getIntent().getStringExtra("parentId");
        ImageView img_titleBack = findViewById(R.id.img_titleBack);
        tv_title = findViewById(R.id.tv_title);
        ImageView img_titleMore = findViewById(R.id.img_titleMore);
        img_titleBack.setOnClickListener(this);
        img_titleMore.setOnClickListener(this);

        nivGoodsDetailBookCover = (ImageView) findViewById(R.id.niv_goods_detail_book_cover);
        tvBookTitle = (TextView) findViewById(R.id.tv_bookTitle);
        tvRadioAuthor = (TextView) findViewById(R.id.tv_radioAuthor);
        tvCateName = (TextView) findViewById(R.id.tv_cateName);
        tvBookReadNum = (TextView) findViewById(R.id.tv_bookReadNum);
        tvAddShelf = (TextView) findViewById(R.id.tv_addShelf);
        tvRadioShare  = (TextView) findViewById(R.id.tv_radioShare);
        tvRadioDownLoad = (TextView) findViewById(R.id.tv_radioDownLoad);
        tvAddShelf.setOnClickListener(this);
        tvRadioShare.setOnClickListener(this);
        tvRadioDownLoad.setOnClickListener(this);
        stbRadio = findViewById(R.id.stbRadio);
        vpRadioDetail = findViewById(R.id.vp_radioDetail);
        // Tab titles; their order must match fragmentList, because the adapter receives the two
        // lists side by side.
        List<String> list = new ArrayList<>();
        // A single bundle instance is passed as the arguments of all three fragments, so each of
        // them sees the same bookId and type.
        Bundle bundle =  new Bundle();
        bundle.putString("bookId",radioId);
        bundle.putString("type", "15");//电台 15

        GoodsDetailFragment goodsDetailFragment = new GoodsDetailFragment();
        goodsDetailFragment.setArguments(bundle);
        VideoDetailFragment catalogFragment = new VideoDetailFragment();
        catalogFragment.setArguments(bundle);
        XSRadioRelativeListFragment recommendFragment = new XSRadioRelativeListFragment();
        recommendFragment.setArguments(bundle);

        // Page order is detail (index 0), programs (index 1), similar (index 2), matching the
        // titles added just below.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(goodsDetailFragment);
        fragmentList.add(catalogFragment);
        fragmentList.add(recommendFragment);
        list.add("详情");
        list.add("节目");
        list.add("找相似");
        ViewPagerFragmentAdapter pagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragmentList, list);
        vpRadioDetail.setAdapter(pagerFragmentAdapter);
        stbRadio.setViewPager(vpRadioDetail);
        // Opens on index 1, the programs tab, rather than the detail tab.
        vpRadioDetail.setCurrentItem(1);

        // pubState of 0 is treated here as "no local record yet"; the detail response and the
        // shelf click both branch on it.
        pubState = ShenJiDataManager.getPublicationIsExist(this, radioId);
        isAdd = ShenJiDataManager.getPublicationIsExist2(this, radioId);
        // Both requests are asynchronous, so their responses may arrive in either order and only
        // after initView has returned.
        initPlayer();
        loadRadioData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.img_titleBack:
                finish();
                break;
            case R.id.tv_addShelf:
                // mGoodsBean is null if the detail request failed, returned a code other than 200,
                // or has not answered yet.
                if (mGoodsBean != null){
                    // Re-read rather than using the cached value, because the detail response may
                    // already have inserted a record without updating pubState; reusing a stale 0
                    // would insert the item a second time.
                    pubState = ShenJiDataManager.getPublicationIsExist(this, radioId);
                    if (pubState == 0) {
                        // Uses the same state value of 2 as the record created when the detail
                        // loads; only the shelf flag differs.
                        mGoodsBean.state = 2;
                        mGoodsBean.setIsAddShelf("true");
                        ShenJiDataManager.createNewPublication(this, mGoodsBean);
                    } else {
                        ShenJiDataManager.updateIsAddShelf(this,  radioId,"true");
                    }
                    // Disabling the button stops a second tap from repeating the database write.
                    tvAddShelf.setText("已添加书架");
                    tvAddShelf.setClickable(false);
                }else{
                    Toast.makeText(mContext,"数据错误",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_radioShare:
                showShareDilaog();
                break;
            case R.id.tv_radioDownLoad:
                // The download screen receives the radio id plus the fixed type "radio".
                Intent intent = new Intent(this,SelectVideoToDownloadActivity2.class);
                intent.putExtra("radioId",radioId);
                intent.putExtra("type","radio");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //分享弹出框
    private void showShareDilaog() {
        // Builds a new dialog each time the share button is tapped, anchored to the bottom of the
        // window.
        Dialog mDialog=new Dialog(mContext,R.style.dialog_share);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        View mShareDialogView = View.inflate(mContext, R.layout.dialog_invite_friend_share, null);
        LinearLayout ll_wechat_friend_share_icon = mShareDialogView.findViewById(R.id.ll_wechat_friend_share_icon);
        LinearLayout ll_wechat_comment_share_icon = mShareDialogView.findViewById(R.id.ll_wechat_comment_share_icon);
        LinearLayout ll_qq_share_icon = mShareDialogView.findViewById(R.id.ll_qq_share_icon);
        LinearLayout ll_qrcode_share_icon = mShareDialogView.findViewById(R.id.ll_qrcode_share_icon);
        ll_qq_share_icon.setVisibility(View.GONE);
        ll_qrcode_share_icon.setVisibility(View.GONE);
        //微信好友
        ll_wechat_friend_share_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGoodsBean != null) {
                    // The platform name string ("Wechat" here, "WechatMoments" below) selects the
                    // share target inside ShareUtils; title, link and image all come from the
                    // loaded bean.
                    ShareUtils.share(mGoodsBean.getName(), "分享内容", mGoodsBean.getShareUrl(), mGoodsBean.getCoverImg(), "Wechat",XSRadioDetailActivity.this);
                } else {
                    Toast.makeText(mContext, "数据错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //朋友圈
        ll_wechat_comment_share_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGoodsBean != null) {
                    ShareUtils.share(mGoodsBean.getName(), "分享内容", mGoodsBean.getShareUrl(), mGoodsBean.getCoverImg(), "WechatMoments",XSRadioDetailActivity.this);
                } else {
                    Toast.makeText(mContext, "数据错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //QQ好友
        ll_qq_share_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mDialog.setContentView(mShareDialogView);
        mDialog.show();
    }
    /**
     * Local record state, filled in initView and refreshed on each shelf click.
     */
    private int pubState;
    private String isAdd;
    /**
     * Holds the directory entries from initPlayer; it is replaced on each successful response.
     */
    private ArrayList<CataLogBean> courseBeanList = new ArrayList<>();


    private void loadRadioData() {
        // The device identifier is sent as macId along with the item id in the detail query.
        String macId = SystemUtils.getIMEI(mContext);
        OkHttpUtils.get().url(String.format("http://203.0.113.7:8080/api/listFont/bookDetail?bookId=%s&macId=%s", radioId,macId))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "error=" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    // Any other code, or a response that fails to parse as JSON, leaves mGoodsBean
                    // and the views unchanged.
                    if (code == 200) {
                        JSONObject obj = object.optJSONObject("data");
                        // fastjson maps the "data" object onto GoodsBean fields by name.
                        GoodsBean goodsBean = JSON.parseObject(obj.toString(), GoodsBean.class);
                        if (goodsBean != null) {
                            mGoodsBean = goodsBean;
                            String bookName = goodsBean.getName();
                            String author = goodsBean.getAuthor();
                            String coverImg = goodsBean.getCoverImg();
                            String fileUrl = goodsBean.getFileUrl();
                            String publisher = goodsBean.getPublisher();
                            String space1 = goodsBean.getSpace1();
                            String summary = goodsBean.getSummary();
                            String type = goodsBean.getCatName();
                            String readNumber = goodsBean.getReadCount();
                            int bookCase = goodsBean.getBookcase();
                            // A bookcase value of 1 means the server already lists this item on
                            // the shelf, so the button is shown as added and disabled before any
                            // local check.
                            if (bookCase == 1){
                                tvAddShelf.setText("已添加书架");
                                tvAddShelf.setClickable(false);
                            }

                            // Each field is applied only when it is non-empty, so layout defaults
                            // remain for missing values.
                            if (!TextUtils.isEmpty(bookName)) {
                                tvBookTitle.setText(bookName);
                                tv_title.setText(bookName);
                            }
                            if (!TextUtils.isEmpty(type)) {
                                tvCateName.setText(type);
                            }
                            if (!TextUtils.isEmpty(readNumber)) {
                                // For example, a readCount of "120" is shown as "120人收听".
                                tvBookReadNum.setText(readNumber+"人收听");
                            }
                            if (!TextUtils.isEmpty(author)) {
                                tvRadioAuthor.setText("主播："+author);
                            }
                            // The response can arrive after the activity has been destroyed, and
                            // Glide refuses to start a load for a destroyed activity, so the image
                            // load is skipped in that case.
                            if (!TextUtils.isEmpty(coverImg) && !isDestroyed()) {

                                Glide.with(XSRadioDetailActivity.this).load(coverImg).placeholder(R.mipmap.icon_re_video_default).into(nivGoodsDetailBookCover);
                            }

                            // pubState is still the value read in initView; when no local record
                            // exists, one is created with the shelf flag "false", so the item is
                            // stored locally without being on the shelf.
                            if (pubState == 0){
                                mGoodsBean.state = 2;
                                mGoodsBean.setIsAddShelf("false");
                                ShenJiDataManager.createNewPublication(XSRadioDetailActivity.this, mGoodsBean);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void initPlayer() {
        // Requests the first page only (start=0, pageSize=20) with type "0".
        String url = String.format("http://203.0.113.7:8080/api/listFont/bookDirectories?bookId=%s&type=%s&start=0&pageSize=20", radioId, "0");
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int code = obj.optInt("code");
                        if (code == 200) {
                            // Cleared only after a code-200 response, so a failed or non-200 reply
                            // leaves the previous list in place.
                            courseBeanList.clear();
                            JSONArray jsonArray = obj.optJSONArray("data");
                            if(jsonArray != null){
                                //json数组转换成list
                                List<CataLogBean> list = JSON.parseArray(jsonArray.toString(),CataLogBean.class);
                                // An empty array leaves the list empty after the clear above.
                                if (list != null &&list.size() >0){
                                    courseBeanList.addAll(list);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
