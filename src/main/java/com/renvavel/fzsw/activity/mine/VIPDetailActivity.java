/*
 * Lets the user buy a VIP membership plan with WeChat Pay, Alipay or their wallet balance, and
 * shows their current VIP status. At startup the user id and phone are read from VipUserCache,
 * then separate asynchronous GET requests fetch the user's name and expiry, the list of plans and
 * the wallet balance; each callback fills fields or views when its response arrives. setPayPrice
 * copies the chosen plan's price, id and name into fields that the three payment paths format into
 * their requests. The Alipay result comes back on a worker thread and is posted to mHandler, and a
 * successful Alipay or balance purchase calls getUserInfo again to refresh the VIP display.
 */
package com.renvavel.fzsw.activity.mine;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.adapter.VipChargeListAdapter;
import com.renvavel.fzsw.bean.VipChargeBean;
import com.renvavel.fzsw.bean.WxPayBean;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.utils.PayResult;
import com.renvavel.fzsw.utils.StatusBarCompat;
import com.renvavel.fzsw.utils.WxPay;
import com.jaeger.library.StatusBarUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VIPDetailActivity extends Activity implements View.OnClickListener {

    private static TextView tvTotalMoney;
    private TextView tvPayNow;
    private ImageView imgTitleBack;
    private RelativeLayout rlVipBg;
    private ImageView imgVipUserIcon;
    private TextView tvVipUserName;
    private TextView tvVipIsOpen;
    private RecyclerView rcPayList;
    /**
     * The adapter is built from this list; loadPayList refills it in place rather than replacing
     * it, then notifies the adapter.
     */
    private List<VipChargeBean> vipChargeBeanList = new ArrayList<>();
    private VipChargeListAdapter vipChargeListAdapter;
    private TextView tvZfbPay;
    private TextView tvWxPay;
    private TextView tvYuEPay;
    /**
     * Starts at 3, so pressing pay before choosing a method goes through the balance check in
     * onClick.
     */
    private int payType = 3;  //1代表微信  2代表支付宝   3代表余额

    /**
     * userId and phoneNum come from VipUserCache in initView; totalPrice, mTargetId and bodyDes
     * are set by setPayPrice and stay null until a plan has been applied.
     */
    private String userId;
    private String totalPrice;
    private String bodyDes;
    private String mTargetId;
    private String phoneNum;

    private IWXAPI api;
    /**
     * Wallet balance as the server's string, written by the getYuE callback and compared against
     * totalPrice when paying by balance; it keeps its previous value when a balance request fails.
     */
    private String amount;

    /**
     * The message what-code that payV2 uses to post the Alipay result, and the only case
     * handleMessage acts on.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * No Looper is passed, so the handler binds to the thread that creates the activity, the main
     * thread, which lets handleMessage show toasts and start requests.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by PayTask.payV2; PayResult wraps it so the
                    // status can be read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    Log.i("info","resultStatus=="+resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        try {
                            AppUtils.showToast(VIPDetailActivity.this, "支付成功");
                            // Reloads the user record so the new expiry date and VIP background
                            // appear.
                            getUserInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        AppUtils.showToast(VIPDetailActivity.this, "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing extra here.
            return false;
        }
    });


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_detail_layout);
        // Makes the status bar translucent over the header image; the title bar is then padded
        // down by the status bar height so it is not drawn under the bar.
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(R.id.img_vip_userIcon));
        View rlTitle = findViewById(R.id.rl_vip_tt);
        rlTitle.setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);
        initView();


        // The WeChat API object must exist before wxPay runs, since wxPay first asks it whether
        // WeChat is installed.
        api = WXAPIFactory.createWXAPI(this, AppConfig.APPID_WECHAT, false);
        api.registerApp(AppConfig.APPID_WECHAT);
        initView();

        // The balance arrives asynchronously, so amount stays unset until this response is
        // handled.
        getYuE();
    }

    /**
     * Binds views, routes all button clicks to onClick, and attaches the plan adapter. userId is
     * read from the cache before getUserInfo and loadPayList start, because the user request
     * formats it into its URL.
     */
    protected void initView() {
        tvTotalMoney = (TextView) findViewById(R.id.tv_totalMoney);
        tvPayNow = (TextView) findViewById(R.id.tv_payNow);
        imgTitleBack = (ImageView) findViewById(R.id.img_titleBack);
        rlVipBg = (RelativeLayout) findViewById(R.id.rl_vip_bg);
        imgVipUserIcon = (ImageView) findViewById(R.id.img_vip_userIcon);
        tvVipUserName = (TextView) findViewById(R.id.tv_vip_userName);
        tvVipIsOpen = (TextView) findViewById(R.id.tv_vip_isOpen);
        tvZfbPay = (TextView) findViewById(R.id.tv_zfbPay);
        tvWxPay = (TextView) findViewById(R.id.tv_wxPay);
        tvYuEPay = (TextView) findViewById(R.id.tv_yuEPay);
        rcPayList = (RecyclerView) findViewById(R.id.rc_payList);

        tvPayNow.setOnClickListener(this);
        imgTitleBack.setOnClickListener(this);
        tvZfbPay.setOnClickListener(this);
        tvWxPay.setOnClickListener(this);
        tvYuEPay.setOnClickListener(this);

        vipChargeListAdapter = new VipChargeListAdapter(this, vipChargeBeanList);
        rcPayList.setLayoutManager(new LinearLayoutManager(this));
        rcPayList.setAdapter(vipChargeListAdapter);

        VipUserCache vipUserCache = new VipUserCache(this);
        userId = vipUserCache.getUserId();
        phoneNum = vipUserCache.getUserPhone();

        getUserInfo();
        loadPayList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_titleBack:
                this.finish();
                break;
            // Dispatches on payType; WeChat and Alipay go straight to their request, while balance
            // payment first compares balance with price.
            case R.id.tv_payNow:
                if (payType == 1) {//微信支付
                    wxPay();
                } else if (payType == 2) {//支付宝支付
                    aliPay();
                } else if (payType == 3) {
                    // Both strings are parsed as floats. With price "30" and balance "25.5", 25.5
                    // < 30 shows the insufficient-balance toast; a balance of exactly "30" passes
                    // because the test is >=.
                    float tp = Float.valueOf(totalPrice);//总价
                    float ye = Float.valueOf(amount);//余额
                    if (ye >= tp) {
                        yuEPay();
                    } else {
                        Toast.makeText(this, "余额不足！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Each method button only changes payType and restyles the three buttons; nothing is
            // sent until pay is pressed.
            case R.id.tv_zfbPay:
                payType = 2;
                initPaySelect();
                break;
            case R.id.tv_yuEPay:
                payType = 3;
                initPaySelect();
                break;
            case R.id.tv_wxPay:
                payType = 1;
                initPaySelect();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the plan that later payments will buy and shows its total with two colors. For price
     * "30" the text is "总计  30元" (length 7): span covers indices 0–2, the label, in color_33, and
     * span2 covers 3–7, the second space, price and unit, in color_ff50; index 2, the first space,
     * is left uncolored.
     */
    public void setPayPrice(VipChargeBean vipChargeBean) {
        totalPrice = vipChargeBean.getPrice();
        mTargetId = vipChargeBean.getCommodityId();
        bodyDes= vipChargeBean.getCommodityName();
        String str = "总计  " + totalPrice + "元";
        SpannableString spanString = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_33));
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.color_ff50));
        spanString.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(span2, 3, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTotalMoney.setText(spanString);
    }

    /**
     * Resets all three method buttons to the unselected background, dark text and unselected icon,
     * then restyles just the one matching payType; any value other than 1 or 2 highlights the
     * balance button. The balance button reuses the WeChat icons. setBounds is called before each
     * setCompoundDrawables because that method draws the drawable at its current bounds.
     */
    private void initPaySelect() {

        Drawable zfbUnSelect = getResources().getDrawable(R.mipmap.icon_zfb_unselect);
        Drawable zfbSelected = getResources().getDrawable(R.mipmap.icon_zfb_selected);
        Drawable wxUnSelect = getResources().getDrawable(R.mipmap.icon_wx_unselect);
        Drawable wxSelected = getResources().getDrawable(R.mipmap.icon_wx_selected);
        tvZfbPay.setBackgroundResource(R.drawable.bg_corner_pay_btn_unselect);
        tvZfbPay.setTextColor(getResources().getColor(R.color.color_33));
        zfbUnSelect.setBounds(0, 0, zfbUnSelect.getMinimumWidth(), zfbUnSelect.getMinimumHeight());
        tvZfbPay.setCompoundDrawables(zfbUnSelect, null, null, null);
        tvWxPay.setBackgroundResource(R.drawable.bg_corner_pay_btn_unselect);
        tvWxPay.setTextColor(getResources().getColor(R.color.color_33));
        wxUnSelect.setBounds(0, 0, wxUnSelect.getMinimumWidth(), wxUnSelect.getMinimumHeight());
        tvWxPay.setCompoundDrawables(wxUnSelect, null, null, null);

        tvYuEPay.setBackgroundResource(R.drawable.bg_corner_pay_btn_unselect);
        tvYuEPay.setTextColor(getResources().getColor(R.color.color_33));
        wxUnSelect.setBounds(0, 0, wxUnSelect.getMinimumWidth(), wxUnSelect.getMinimumHeight());
        tvYuEPay.setCompoundDrawables(wxUnSelect, null, null, null);

        if (payType == 1) {
            tvWxPay.setBackgroundResource(R.drawable.bg_corner_pay_btn_selected);
            tvWxPay.setTextColor(getResources().getColor(R.color.white));
            wxSelected.setBounds(0, 0, wxSelected.getMinimumWidth(), wxSelected.getMinimumHeight());
            tvWxPay.setCompoundDrawables(wxSelected, null, null, null);
        } else if (payType == 2) {
            tvZfbPay.setBackgroundResource(R.drawable.bg_corner_pay_btn_selected);
            tvZfbPay.setTextColor(getResources().getColor(R.color.white));
            zfbSelected.setBounds(0, 0, zfbSelected.getMinimumWidth(), zfbSelected.getMinimumHeight());
            tvZfbPay.setCompoundDrawables(zfbSelected, null, null, null);
        } else {
            tvYuEPay.setBackgroundResource(R.drawable.bg_corner_pay_btn_selected);
            tvYuEPay.setTextColor(getResources().getColor(R.color.white));
            wxSelected.setBounds(0, 0, wxSelected.getMinimumWidth(), wxSelected.getMinimumHeight());
            tvYuEPay.setCompoundDrawables(wxSelected, null, null, null);
        }
    }

    /**
     * Fetches the purchasable plans. On code 200 the list is cleared, the data array is parsed by
     * fastjson into VipChargeBean objects, the first plan is marked selected and applied via
     * setPayPrice so a price exists before any payment. A missing or empty array leaves the list
     * cleared without notifying the adapter and keeps the previous total; a network error changes
     * nothing.
     */
    private void loadPayList() {
        OkHttpUtils
                .get()
                .url("http://203.0.113.7:8080/api/wallet/memberList")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("info","MemberChargeListURL="+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt yields 0 when "code" is absent, so such a response is treated
                            // as non-200.
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                vipChargeBeanList.clear();
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    List<VipChargeBean> list = JSON.parseArray(jsonArray.toString(), VipChargeBean.class);
                                    vipChargeBeanList.addAll(list);
                                    vipChargeBeanList.get(0).setSelected(true);
                                    setPayPrice(vipChargeBeanList.get(0));
                                    vipChargeListAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Only runs when WeChat is installed; otherwise a toast is shown and no request is made.
     */
    private void wxPay() {
        if (api.isWXAppInstalled()) {
            try {
                // Asks the server for a signed prepay order for this user, phone, price and plan.
                OkHttpUtils
                        .get()
                        .url(String.format("http://203.0.113.7:8080/api/wxpay/wxWeb?userId=%s&phone=%s&amountInt=%s&targetId=%s",
                                userId, phoneNum, totalPrice, mTargetId))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    Log.i("info","WXPayURL="+response);
                                    JSONObject jsonObject = new JSONObject(response);
                                    // optString turns a numeric 200 into "200", so the comparison
                                    // works whether the server sends the code as a number or a
                                    // string.
                                    String code = jsonObject.optString("code");
                                    String info = jsonObject.optString("msg");
                                    if ("200".equals(code)) {
                                        // The signing fields are copied one by one into a
                                        // WxPayBean for WxPay.genPayReq; if data is missing,
                                        // nothing further happens and no message is shown.
                                        JSONObject data = jsonObject.optJSONObject("data");
                                        if (data != null) {
                                            String sign = data.optString("sign");
                                            String timestamp = data.optString("timestamp");
                                            String partnerid = data.optString("partnerid");
                                            String noncestr = data.optString("noncestr");
                                            String prepayid = data.optString("prepayid");
                                            String appid = data.optString("appid");
                                            WxPayBean wxPayBean = new WxPayBean();
                                            wxPayBean.setAppid(appid);
                                            wxPayBean.setSign(sign);
                                            wxPayBean.setTimestamp(timestamp);
                                            wxPayBean.setPartnerid(partnerid);
                                            wxPayBean.setNoncestr(noncestr);
                                            wxPayBean.setPrepayid(prepayid);
                                            WxPay wxPay = new WxPay(VIPDetailActivity.this);
                                            wxPay.genPayReq(wxPayBean);
                                            // The screen closes right after handing off to WeChat,
                                            // so no VIP refresh follows on this screen.
                                            VIPDetailActivity.this.finish();
                                        }
                                    } else {
                                        // Any code other than "200" shows the server's msg text
                                        // after the error prefix.
                                        AppUtils.showToast(VIPDetailActivity.this, "错误：" + info);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppUtils.showToast(this, "未安装微信");
        }
    }

    private void aliPay() {
        // Requests an Alipay order string for the selected plan; comform and body are passed
        // alongside the user, phone, price and plan id.
        String buyMember = String.format("http://203.0.113.7:8080/web/aviation/orderInfo?userId=%s&phone=%s&amountInt=%s&targetId=%s&comform=android&body=%s",
                userId, phoneNum, totalPrice, mTargetId, bodyDes);
        OkHttpUtils
                .get()
                .url(buyMember)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("info","ZFBPayURL="+response);
                        // The raw response body is used unchanged as the order string for the
                        // Alipay SDK; a network error leaves the user with no feedback.
                        payV2(response);
                    }
                });
    }

    /**
     * 支付宝支付业务
     */
    public void payV2(final String strTrade) {
        // PayTask.payV2 waits until the payment flow finishes, so it runs on a new thread; its
        // result map is wrapped in a SDK_PAY_FLAG message and handed to mHandler so the outcome is
        // handled on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VIPDetailActivity.this);
                Map<String, String> result = alipay.payV2(strTrade, true);
                Log.i("info", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Loads the user record by id. When code is 200 and data exists, a non-empty userName is
        // shown, and a non-empty member value is parsed as an expiry time in milliseconds and
        // compared with the current time. Expired means the VIP flag is cleared in both AppConfig
        // and VipUserCache and the not-opened background and text are shown; otherwise the flag is
        // set in both and the expiry date from AppUtils.strToDateY is shown. For example member
        // "0" is always earlier than now, so it counts as not VIP.
        OkHttpUtils
                .get()
                .url(String.format("http://203.0.113.7:8080/api/login/getUser?id=%s", userId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("info","GetUserInfoURL="+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 200) {
                                JSONObject object = jsonObject.optJSONObject("data");
                                if (object != null) {
                                    String userName = object.optString("userName");
                                    String member = object.optString("member");
                                    if (!StringUtils.isEmpty(userName)) {
                                        tvVipUserName.setText(userName);
                                    }
                                    if (!StringUtils.isEmpty(member)) {
                                        long vipTime = Long.parseLong(member);
                                        VipUserCache vipUserCache = new VipUserCache(VIPDetailActivity.this);
                                        if (System.currentTimeMillis() > (vipTime)) {
                                            AppConfig.getInstance().isVip = false;
                                            vipUserCache.setIsVIP(false);
                                            rlVipBg.setBackgroundResource(R.mipmap.icon_vip_info_bg);
                                            tvVipIsOpen.setText("暂未开通VIP会员");
                                        } else {
                                            AppConfig.getInstance().isVip = true;
                                            vipUserCache.setIsVIP(true);
                                            rlVipBg.setBackgroundResource(R.mipmap.icon_vip_open_bg);
                                            String date = AppUtils.strToDateY(member);
                                            tvVipIsOpen.setText(date + "到期");
                                        }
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
     * 余额购买VIP
     */
    private void yuEPay() {
        // Asks the server to buy plan mTargetId for this user from the wallet. Code 200 shows
        // success and reloads the user record so the VIP status updates; any other code or a
        // network error shows the failure toast.
        String buyMemberURL = String.format("http://203.0.113.7:8080/api/wallet/amountBuyMember?userId=%s&memberId=%s",
                userId, mTargetId);
        OkHttpUtils
                .get()
                .url(buyMemberURL)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AppUtils.showToast(VIPDetailActivity.this, "支付失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 200) {
                                AppUtils.showToast(VIPDetailActivity.this, "支付成功");
                                getUserInfo();//刷新VIP状态
                            } else {
                                AppUtils.showToast(VIPDetailActivity.this, "支付失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获得余额
     */
    private void getYuE() {
        // Fetches the wallet balance once at startup and stores data.amount as a string; error,
        // non-200 code or missing data leave amount unchanged.
        OkHttpUtils
                .get()
                .url(String.format("http://203.0.113.7:8080/api/wallet/balance?userId=%s", userId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("info","GetBalanceURL="+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 200) {
                                JSONObject obj = jsonObject.optJSONObject("data");
                                if (obj != null) {
                                    amount = obj.optString("amount");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }
}
