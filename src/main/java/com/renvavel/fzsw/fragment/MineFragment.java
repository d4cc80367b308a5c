/*
 * Builds the "mine" profile tab: it shows the logged-in user's avatar, name, gender, coin and cash
 * balances and today's reading time, and routes taps on each row or tile to the matching screen.
 * Local data comes from VipUserCache in setLoginSate, and fresher balances come from a wallet HTTP
 * call in getUserInfo, whose results overwrite the cached figures on screen. Both run on every
 * onResume, and setLoginSate also runs after onCreateView and after the login or settings screen
 * returns. Every click reads the user id from the cache again, and almost every target sends a
 * logged-out user to LoginSecondActivity with request code 111 instead.
 */
package com.renvavel.fzsw.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.LoginSecondActivity;
import com.renvavel.fzsw.activity.mine.FaceToFaceInviteActivity;
import com.renvavel.fzsw.activity.mine.InviteFriendActivity;
import com.renvavel.fzsw.activity.mine.MyCollectionAndHistoryActivity;
import com.renvavel.fzsw.activity.mine.MyFriendActivity;
import com.renvavel.fzsw.activity.mine.MyPurchaseActivity;
import com.renvavel.fzsw.activity.mine.MyWalletActivity;
import com.renvavel.fzsw.activity.mine.ProfileActivity;
import com.renvavel.fzsw.activity.mine.SettingActivity;
import com.renvavel.fzsw.activity.mine.VIPDetailActivity;
import com.renvavel.fzsw.activity.mine.WithDrawActivity;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.util.ImageLoader;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.middleware.mvp.BaseFragment;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so onClick dispatches on the tapped view's id.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Saved in onAttach, which runs before onCreateView, so the cache, image loader and intents
     * built later can use it as their context.
     */
    private Activity mActivity;

    /**
     * Written only by setLoginSate; onClick and getUserInfo each read the id straight from the
     * cache instead of from these fields.
     */
    private String userId;
    private String userName;
    /**
     * Menu rows; initView sets a click listener on every one of them.
     */
    private RelativeLayout btnPersonalHistory,
            btnPersonalMessage,
            btnPersonalCollection,
            btnPersonalSetting,
            btnPersonalPinglun,
            btnPersonalFriend,
            btnPersonalWithDraw,
            btnPersonalFtf;
    private ImageView ivPersonalUserHead;
    private TextView tvPersonalAccount;
    //用户今日阅读时长
    private TextView tvUserReadTime;
    private RelativeLayout rlTiXian;
    private RelativeLayout rlVipDetail;
    private RelativeLayout rlLogin;
    private ImageView mIvGender;
    /**
     * Held as a plain View because it only needs a click listener.
     */
    private View imgRedPackageAD;
    private Switch swSetting;

    /**
     * Tappable tiles in the task strip; coins and cash open the wallet, and reading time opens
     * MyPurchaseActivity.
     */
    private FrameLayout flJinbi; // 金币
    private FrameLayout flXianjin;//现金
    private FrameLayout flTime;//阅读时长

    /**
     * The coin and cash numbers are set both from the cache in setLoginSate and from the server in
     * getUserInfo, so whichever runs last decides what is shown.
     */
    private TextView tvJinbiNum;
    private TextView tvJinbiChange; //金币变化
    private TextView tvXianjinNum;
    private TextView tvXianjinChange; //现金变化
    private TextView tvTime;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // initView must bind the views before setLoginSate writes to them, or those fields would
        // still be null.
        View view = inflater.inflate(R.layout.fragment_mine_layout,null);
        initView(view);
        setLoginSate();
        return view;
    }

    @Override
    protected void initView(View v) {

        mIvGender = v.findViewById(R.id.iv_gender);
        rlLogin = v.findViewById(R.id.rl_login);
        ivPersonalUserHead = v.findViewById(R.id.img_userIcon);
        tvPersonalAccount = v.findViewById(R.id.tv_userName);
        tvUserReadTime = v.findViewById(R.id.text_jinri_yuedu);
        rlVipDetail = v.findViewById(R.id.rl_vipDetail);

        LinearLayout ll_task = v.findViewById(R.id.ll_task);
        flJinbi = v.findViewById(R.id.fl_jinbi);
        tvJinbiNum = v.findViewById(R.id.tv_jinbiNum);
        tvJinbiChange = v.findViewById(R.id.tv_jinbiChange);
        flXianjin = v.findViewById(R.id.fl_xianjin);
        tvXianjinNum = v.findViewById(R.id.tv_xianjinNum);
        tvXianjinChange = v.findViewById(R.id.tv_xianjinChange);
        flTime = v.findViewById(R.id.fl_time);
        tvTime = v.findViewById(R.id.tv_time);
        imgRedPackageAD = v.findViewById(R.id.img_redPackageAD);

        rlTiXian = v.findViewById(R.id.rl_tiXian);
        btnPersonalPinglun = v.findViewById(R.id.btn_personal_pinglun);
        btnPersonalHistory = v.findViewById(R.id.btn_personal_history);
        btnPersonalMessage = v.findViewById(R.id.btn_personal_message);
        btnPersonalCollection = v.findViewById(R.id.btn_personal_collection);
        btnPersonalSetting = v.findViewById(R.id.btn_personal_setting);
        btnPersonalFriend = v.findViewById(R.id.btn_personal_friend);
        btnPersonalWithDraw = v.findViewById(R.id.btn_personal_withDraw);
        btnPersonalFtf = v.findViewById(R.id.btn_personal_ftf);

        swSetting = v.findViewById(R.id.sw_setting);


        rlLogin.setOnClickListener(this);
        ivPersonalUserHead.setOnClickListener(this);
        tvUserReadTime.setOnClickListener(this);
        btnPersonalMessage.setOnClickListener(this);
        btnPersonalPinglun.setOnClickListener(this);
        btnPersonalHistory.setOnClickListener(this);
        btnPersonalCollection.setOnClickListener(this);
        btnPersonalSetting.setOnClickListener(this);
        rlVipDetail.setOnClickListener(this);
        btnPersonalFriend.setOnClickListener(this);
        btnPersonalWithDraw.setOnClickListener(this);
        btnPersonalFtf.setOnClickListener(this);
        flJinbi.setOnClickListener(this);
        flXianjin.setOnClickListener(this);
        flTime.setOnClickListener(this);
        rlTiXian.setOnClickListener(this);
        imgRedPackageAD.setOnClickListener(this);


        // When AppConfig.isOpen is false, both the task strip and the VIP row are hidden, so their
        // tiles cannot be tapped.
        if (AppConfig.isOpen){
            ll_task.setVisibility(View.VISIBLE);
            rlVipDetail.setVisibility(View.VISIBLE);
        }else {
            ll_task.setVisibility(View.GONE);
            rlVipDetail.setVisibility(View.GONE);
        }

        // This icon shares the settings case in onClick, so it opens the same screen as the
        // settings row.
        v.findViewById(R.id.iv_shezhi).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cache is re-read first so the page shows something at once, then the network call
        // replaces the balances and reading time when it answers.
        setLoginSate();
        getUserInfo();

    }

    private void getUserInfo() {
        // The id is read fresh from the cache and put into the query string as is.
        String userId = new VipUserCache(mActivity).getUserId();
        OkHttpUtils.get().url(String.format("http://203.0.113.7:8080/api/wallet/balance?userId=%s", userId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("info", "GetBalanceURL=" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a body with code 200 and a data object changes the view; any
                            // other code leaves the values that are already shown.
                            if (jsonObject.optInt("code") == 200) {
                                JSONObject obj = jsonObject.optJSONObject("data");
                                if (obj != null) {
                                    // optString gives an empty string for a missing key, which the
                                    // emptiness checks below treat as keep the old text; unlike
                                    // setLoginSate, no unit suffix is added to the amount.
                                    String amount = obj.optString("amount");
                                    String gold = obj.optString("gold");
                                    long readTime = obj.optLong("readTime");
                                    if (!StringUtils.isEmpty(amount)) {
                                        tvXianjinNum.setText(amount);
                                    }
                                    if (!StringUtils.isEmpty(gold)) {
                                        tvJinbiNum.setText(gold);
                                    }
                                    // readTime is in milliseconds and is cut down to whole
                                    // minutes; for example 150000 becomes 150000 / 60000 = 2,
                                    // shown as "2分钟" on both the tile and the header line.
                                    if (readTime > 60 * 1000) {
                                        int todayRead = (int) (readTime / (1000 * 60)); //分钟数
                                        tvTime.setText(todayRead + "分钟");
                                        tvUserReadTime.setText("今日阅读时长" + todayRead + "分钟");
                                    }else
                                    {
                                        // Below the threshold, both labels show zero minutes
                                        // instead of keeping older text.
                                        tvTime.setText( 0 + "分钟");
                                        tvUserReadTime.setText("今日阅读时长" +  0 + "分钟");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    private void setLoginSate() {

        // Copies id and user name from the cache into the fields, and the login test depends only
        // on whether the id is empty.
        VipUserCache userCache = new VipUserCache(mActivity);
        userId = userCache.getUserId();
        userName = userCache.getUserName();
        if (!TextUtils.isEmpty(userId)) {
            String userNickName = userCache.getNickName();
            String userIcon = userCache.getUserIcon();
            // With no icon URL, the avatar is left as it was, which may be the default head set
            // earlier by the logged-out branch.
            if (!TextUtils.isEmpty(userIcon)) {
                ImageLoader.loadAvatar(getContext(), ivPersonalUserHead, userIcon);
            }
            String amount = userCache.getUserAmount();
            String gold = userCache.getUserGold();
            userCache.getUserInvitationCode();
            String readDate = userCache.getUserReadDate();
            String sex = userCache.getSex();

            // The label prefers the nickname, then the user name, and is hidden when both are
            // empty.
            if (!TextUtils.isEmpty(userNickName)) {
                tvPersonalAccount.setText(userNickName);
            } else if (!TextUtils.isEmpty(userName)) {
                tvPersonalAccount.setText(userName);
            } else {
                tvPersonalAccount.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(amount)) {
                // The cached amount is shown with a "元" suffix, for example "12.5" becomes
                // "12.5元".
                tvXianjinNum.setText(amount + "元");
            }
            if (!TextUtils.isEmpty(gold)) {
                tvJinbiNum.setText(gold);
            }

            if (!TextUtils.isEmpty(readDate)) {
                AppUtils.strToDate(readDate);
            }

            // Only the exact value "男" picks the male icon; any other value, including an empty
            // one, gets the female icon.
            if (sex.equals("男")) {
                mIvGender.setImageResource(R.drawable.gender_nan);
            } else {
                mIvGender.setImageResource(R.drawable.gender_nv);
            }

        } else {
            // Logged-out state: default avatar and a "立即登录" prompt. The label is made visible
            // again because the logged-in branch may have hidden it.
            ivPersonalUserHead.setImageResource(R.drawable.ic_member_head_def);
            tvPersonalAccount.setVisibility(View.VISIBLE);
            tvPersonalAccount.setText("立即登录");
            tvUserReadTime.setText("");
        }

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        int id = view.getId();
        // Read fresh on each click so a login or logout that happened elsewhere is reflected at
        // once.
        String userId = new VipUserCache(mActivity).getUserId();
        switch (id) {

            // The login row does nothing for a user who is already logged in.
            case R.id.rl_login:
                if (StringUtils.isEmpty(userId)) {
                    intent = new Intent(mActivity, LoginSecondActivity.class);
                    startActivityForResult(intent, 111);
                }
                break;

            // Settings opens whether or not a user is logged in; code 122 makes onActivityResult
            // refresh the login state when it returns, for example after a logout.
            case R.id.iv_shezhi:
            case R.id.btn_personal_setting:
                intent = new Intent(mActivity, SettingActivity.class);
                startActivityForResult(intent, 122);
                break;

            case R.id.img_userIcon:// 用户信息
                if (StringUtils.isEmpty(userId)) {

                    intent = new Intent(mActivity, LoginSecondActivity.class);
                    startActivityForResult(intent, 111);
                } else {
                    intent = new Intent(mActivity, ProfileActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fl_jinbi: // 金币


                // The same gate as the rest: no cached id means the login screen with code 111,
                // whose result triggers a refresh.
                if (StringUtils.isEmpty(userId)) {

                    intent = new Intent(mActivity, LoginSecondActivity.class);
                    startActivityForResult(intent, 111);

                } else {

                    // The string argument tells the wallet screen which balance was tapped, coins
                    // here and cash in the next case.
                    MyWalletActivity.start(mActivity, "金币");
                }
                break;
            case R.id.fl_xianjin: // 现金

                if (StringUtils.isEmpty(userId)) {

                    intent = new Intent(mActivity, LoginSecondActivity.class);
                    startActivityForResult(intent, 111);
                } else {

                    MyWalletActivity.start(mActivity, "现金");
                }

                break;
            case R.id.img_redPackageAD: // 红包广告，进入邀请好友

                if (StringUtils.isEmpty(userId)) {

                    intent = new Intent(mActivity, LoginSecondActivity.class);
                    startActivityForResult(intent, 111);
                } else {
                    InviteFriendActivity.start(mActivity);
                }

                break;

            case R.id.rl_tiXian:
            case R.id.btn_personal_withDraw:// 提现

                if (StringUtils.isEmpty(userId)) {
                    intent = new Intent(mActivity, LoginSecondActivity.class);
                    startActivityForResult(intent, 111);

                } else {
                    WithDrawActivity.start(mActivity);
                }
                break;


            case R.id.btn_personal_ftf:

                if (StringUtils.isEmpty(userId)) {
                    intent = new Intent(mActivity, LoginSecondActivity.class);
                    startActivityForResult(intent, 111);

                } else {
                    FaceToFaceInviteActivity.start(mActivity);
                }

                break;


            case R.id.rl_vipDetail: //VIP详情
                if (StringUtils.isEmpty(userId)) {

                    intent = new Intent(mActivity, LoginSecondActivity.class);
                    startActivityForResult(intent, 111);

                } else {

                    intent = new Intent(mActivity, VIPDetailActivity.class);
                    startActivity(intent);
                }

                break;

            case R.id.btn_personal_friend: // 我的好友

                if (StringUtils.isEmpty(userId)) {
                    intent = new Intent(mActivity, LoginSecondActivity.class);
                    startActivityForResult(intent, 111);
                } else {
                    MyFriendActivity.start(mActivity);
                }

                break;


            case R.id.fl_time:
            // The reading-time tile and the header's reading line both open the purchase screen.
            case R.id.text_jinri_yuedu: // 今日阅读时长，进入我的阅读
                if (StringUtils.isEmpty(userId)) {
                    intent = new Intent(mActivity, LoginSecondActivity.class);
                    startActivityForResult(intent, 111);
                } else {
                    intent = new Intent(mActivity, MyPurchaseActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.btn_personal_history: //浏览历史
                if (StringUtils.isEmpty(userId)) {
                    intent = new Intent(mActivity, LoginSecondActivity.class);
                    startActivityForResult(intent, 111);
                } else {
                    intent = new Intent(mActivity, MyCollectionAndHistoryActivity.class);
                    // The same activity serves history and collections, and the "title" extra is
                    // the only thing that tells them apart.
                    intent.putExtra("title", "浏览历史");
                    mActivity.startActivity(intent);
                }

                break;

            case R.id.btn_personal_collection: //个人收藏
                if (StringUtils.isEmpty(userId)) {
                    intent = new Intent(mActivity, LoginSecondActivity.class);
                    startActivityForResult(intent, 111);
                } else {
                    intent = new Intent(mActivity, MyCollectionAndHistoryActivity.class);
                    intent.putExtra("title", "我的收藏");
                    mActivity.startActivity(intent);
                }

                break;

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from login (111) or settings (122) re-reads the cache whatever the result
        // code, so a cancelled login also causes a refresh; the balance request is only repeated
        // in onResume.
        if (requestCode == 111 || requestCode == 122) {
            setLoginSate();
        }
    }
}
