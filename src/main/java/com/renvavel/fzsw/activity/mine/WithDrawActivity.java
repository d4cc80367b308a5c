/*
 * Runs a withdrawal screen: it fetches the user's cash and gold balances, shows a fixed grid of
 * six cash amounts, and after a confirmation dialog sends a withdrawal request for the tapped
 * amount. When the server answers that request with code 231, it asks the user to bind WeChat.
 * Accepting starts ShareSDK authorization, and the profile fields it returns are posted to the
 * binding endpoint. The user id read in initView goes into all three request URLs, so initView
 * must run before any request is made. Every network result is handled in a StringCallback, which
 * shows toasts or updates the balance texts.
 */
package com.renvavel.fzsw.activity.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.adapter.WithDrawListAdapter;
import com.renvavel.fzsw.bean.WithDrawBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.views.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own title and link views, so onClick dispatches on view id.
 */
public class WithDrawActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgTitleBack;
    private TextView tvTitle;
    private TextView tvJbDetail;
    private TextView tvJinBiDetailNum;
    private MyGridView mgvJinbiTiXian;
    private TextView tvInviteNow;
    private TextView tvMoneyDetail;
    private TextView tvMoneyDetailNum;
    private MyGridView mgvMoneyTiXian;
    private TextView withDrawHistory;

    /**
     * Filled by loadWithDrawList before the adapter is built. Selection flags are toggled in place
     * on its elements.
     */
    private List<WithDrawBean> wdMoneyList = new ArrayList<>();
    private WithDrawListAdapter drawMoneyListAdapter;
    /**
     * Read once in initView and inserted into every request URL through String.format.
     */
    private String userId;

    /**
     * Launches this screen from any Context without passing any extras.
     */
    public static void start(Context c) {
        Intent intent = new Intent(c, WithDrawActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw_layout);
        // Called only after setContentView, because every findViewById inside initView needs the
        // inflated layout.
        initView();
    }

    @Override
    protected void initView() {
        // Read before any request is issued, since loadData and withDraw format this value into
        // their URLs.
        userId = new VipUserCache(mActivity).getUserId();
        imgTitleBack = (ImageView) findViewById(R.id.img_titleBack);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("提现");
        tvJbDetail = (TextView) findViewById(R.id.tv_jbDetail);
        tvJinBiDetailNum = (TextView) findViewById(R.id.tv_jinBiDetailNum);
        mgvJinbiTiXian = (MyGridView) findViewById(R.id.mgv_jinbiTiXian);
        tvInviteNow = (TextView) findViewById(R.id.tv_inviteNow);
        tvMoneyDetail = (TextView) findViewById(R.id.tv_moneyDetail);
        tvMoneyDetailNum = (TextView) findViewById(R.id.tv_moneyDetailNum);
        mgvMoneyTiXian = (MyGridView) findViewById(R.id.mgv_moneyTiXian);
        withDrawHistory = (TextView) findViewById(R.id.tv_withDrawHistory);
        imgTitleBack.setOnClickListener(this);
        tvJbDetail.setOnClickListener(this);
        tvInviteNow.setOnClickListener(this);
        tvMoneyDetail.setOnClickListener(this);
        withDrawHistory.setOnClickListener(this);

        //提现列表
        loadWithDrawList();
        // The list has already been filled synchronously just above, so the grid has six entries
        // from its first layout.
        drawMoneyListAdapter = new WithDrawListAdapter(this, wdMoneyList);
        mgvMoneyTiXian.setAdapter(drawMoneyListAdapter);
        mgvMoneyTiXian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every flag before setting the tapped one, so at most one amount is
                // selected and the adapter redraws after notifyDataSetChanged.
                for (int i = 0; i < wdMoneyList.size(); i++) {
                    wdMoneyList.get(i).setSelected(false);
                }
                wdMoneyList.get(position).setSelected(true);
                drawMoneyListAdapter.notifyDataSetChanged();
                //当点击某个item的时候，提交申请提现
                final String money = wdMoneyList.get(position).getMoney();
                // Holds money in a final local because the anonymous dialog listener captures it.
                // For example, tapping position 2 yields "9", the dialog asks to confirm 9, and
                // the positive button passes "9" to withDraw.
                AlertDialog.Builder dialog = new AlertDialog.Builder(WithDrawActivity.this)
                        .setTitle("提示")
                        .setMessage("确认提现" + money + "元？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //提现申请
                                withDraw(money);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only closes the dialog: no request is sent and the
                                // highlighted amount stays selected.
                                dialog.dismiss();
                            }
                        });
                dialog.create().show();


            }
        });


        // The balance request is asynchronous, so the balance texts change only when the response
        // arrives.
        loadData();

    }

    @Override
    public void onClick(View v) {
        // The gold and cash detail links open MyWalletActivity with a gold or cash label, and the
        // history link opens the same cash view.
        switch (v.getId()) {
            case R.id.img_titleBack:
                finish();
                break;
            case R.id.tv_jbDetail:
                MyWalletActivity.start(mActivity, "金币");
                break;
            case R.id.tv_inviteNow:
                InviteFriendActivity.start(mActivity);
                break;
            case R.id.tv_moneyDetail:
                MyWalletActivity.start(mActivity, "现金");
                break;
            case R.id.tv_withDrawHistory:
                MyWalletActivity.start(mActivity, "现金");
                break;
        }
    }

    private void loadData() {
        // userId becomes a query parameter. If it is null, String.format writes the text null.
        String balanceURL = String.format("http://203.0.113.7:8080/api/wallet/balance?userId=%s", userId);
        OkHttpUtils.get().url(balanceURL).build().execute(new StringCallback() {
            // On failure nothing is shown and the balance texts keep their layout values.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("info","GetBalanceURL="+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when code is absent, so a response without code 200 changes
                    // nothing.
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject obj = jsonObject.optJSONObject("data");
                        if (obj != null) {
                            String amount = obj.optString("amount");
                            String gold = obj.optString("gold");
                            // The two balances are checked and set independently, so a response
                            // carrying only amount updates the cash text and leaves the gold text
                            // as it was.
                            if (!StringUtils.isEmpty(amount)) {
                                tvMoneyDetailNum.setText("现金余额：" + amount);
                            }
                            if (!StringUtils.isEmpty(gold)) {
                                tvJinBiDetailNum.setText("金币余额：" + gold);
                            }
                        }
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only printed, and the views stay unchanged.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Sends the chosen amount string and userId as GET query parameters. The reply decides between
     * the binding prompt and a message.
     */
    private void withDraw(String amount) {
        String withDrawURL = String.format("http://203.0.113.7:8080/api/weixin/withdrawals?userId=%s&amount=%s", userId, amount);
        OkHttpUtils.get().url(withDrawURL).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info","WithDrawURLError="+e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("info","WithDrawURL"+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // Any non-empty server message is shown first, whatever the code.
                    if (!StringUtils.isEmpty(msg)) {
                        Toast.makeText(WithDrawActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                    // Code 231 leads to the WeChat binding prompt. Every other code, including
                    // success, shows msg through AppUtils.
                    if (code == 231) {
                        showBandingWXDialog();
                    }else {
                        AppUtils.showToast(WithDrawActivity.this, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Asks the user to bind WeChat. Confirming starts auth for the Wechat platform, and cancelling
     * just closes the dialog.
     */
    private void showBandingWXDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("请先绑定微信！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        auth(Wechat.NAME);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();

    }

    /**
     * Clears first so that repeated calls do not append duplicate amounts.
     */
    private void loadWithDrawList() {
        wdMoneyList.clear();
        WithDrawBean withDrawBean = new WithDrawBean();
        // Each amount is a string because it is shown in the dialog and sent unchanged as the
        // amount query value.
        withDrawBean.setMoney("1");
        withDrawBean.setType("2");

        WithDrawBean withDrawBean2 = new WithDrawBean();
        withDrawBean2.setMoney("5");
        withDrawBean2.setType("2");

        WithDrawBean withDrawBean3 = new WithDrawBean();
        withDrawBean3.setMoney("9");
        withDrawBean3.setType("2");

        WithDrawBean withDrawBean4 = new WithDrawBean();
        withDrawBean4.setMoney("15");
        withDrawBean4.setType("2");

        WithDrawBean withDrawBean5 = new WithDrawBean();
        withDrawBean5.setMoney("30");
        withDrawBean5.setType("2");

        WithDrawBean withDrawBean6 = new WithDrawBean();
        withDrawBean6.setMoney("50");
        withDrawBean6.setType("2");


        // The insertion order is the grid order, so the click position indexes it directly:
        // position 0 gives "1" and position 5 gives "50".
        wdMoneyList.add(withDrawBean);
        wdMoneyList.add(withDrawBean2);
        wdMoneyList.add(withDrawBean3);
        wdMoneyList.add(withDrawBean4);
        wdMoneyList.add(withDrawBean5);
        wdMoneyList.add(withDrawBean6);
    }

    //微信登陆
    void auth(String name) {
        // Looks up the ShareSDK platform registered under the given name, here Wechat.NAME.
        Platform platform = ShareSDK.getPlatform(name);
        // Removes an existing valid authorization so the flow below runs again and returns fresh
        // profile data.
        if (platform.isAuthValid()) {
            Log.i("info", "isAuthValid");
            platform.removeAccount(true);
        }

        //处理授权信息的回调
        platform.setPlatformActionListener(new MyPlatformActionListener(name));
        platform.SSOSetting(false);
        // Starts authorization and the user-info fetch. The result reaches the listener set above,
        // so setPlatformActionListener must come before this call.
        platform.showUser(null);
    }

    /**
     * Form parameter names used in the binding POST body.
     */
    public static final String WECHAT_CITY = "city";
    public static final String WECHAT_COUNTRY = "country";
    public static final String WECHAT_PROVINCE = "province";
    public static final String WECHAT_HEADIMGURL = "headimgurl";
    public static final String WECHAT_NICKNAME = "nickname";
    public static final String WECHAT_OPENID = "openid";
    public static final String WECHAT_SEX = "sex";
    public static final String WECHAT_UNIONID = "unionid";

    //微信登陆
    private void weChatLogin(HashMap<String, String> paramsMap) {

        // userId goes in the query string, while the profile fields travel as POST form
        // parameters.
        String wxLoginURL = String.format("http://203.0.113.7:8080/api/weixin/wxBinding?userId=%s", userId);
        OkHttpUtils.post().url(wxLoginURL).params(paramsMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "WeChatLoginURLError=" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("info", "WeChatLoginURL=" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    String msg = object.optString("msg");
                    // Code 200 shows a fixed success text, and any other code shows the server's
                    // msg.
                    if (code == 200) {
                        Toast.makeText(WithDrawActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(WithDrawActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //处理微信授权回来的信息
    class MyPlatformActionListener implements PlatformActionListener {

        String mName;

        public MyPlatformActionListener(String name) {
            mName = name;
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // Handles a completed WeChat authorization. The request is started inside
            // runOnUiThread, so toasts and the OkHttp call begin on the UI thread.
            final PlatformDb db = platform.getDb();
            Log.i("info", "从微信哪里获取的数据为：" + platform.getDb().exportData());
            WithDrawActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> paramsMap = new HashMap<String, String>();
                    // City, country and province are always sent empty. Only the avatar, nickname,
                    // openid, sex and unionid carry values from the platform database.
                    paramsMap.put(WECHAT_CITY, "");//城市
                    paramsMap.put(WECHAT_COUNTRY, "");//国家
                    paramsMap.put(WECHAT_PROVINCE, "");//省份
                    paramsMap.put(WECHAT_HEADIMGURL, db.get("icon"));//头像
                    paramsMap.put(WECHAT_NICKNAME, db.get("nickname"));//昵称
                    paramsMap.put(WECHAT_OPENID, db.get("openid"));//标识
                    // Maps the stored gender to the sent value: "0" becomes "2", and anything else
                    // becomes "1".
                    String gender = "1";
                    if (db.get("gender").equals("0")) {
                        gender = "2";
                    }
                    paramsMap.put(WECHAT_SEX, gender);//性别
                    paramsMap.put(WECHAT_UNIONID, db.get("unionid"));//微信开放平台id

                    // Hands the collected fields to the binding request, which attaches the
                    // current userId.
                    weChatLogin(paramsMap);
                }
            });



        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // An authorization error is only logged, so no binding request is made.
            Log.i("info", "登录错误：" + throwable.toString());
        }

        @Override
        public void onCancel(Platform platform, int i) {
            // Cancelling authorization is only logged and leaves the account unbound.
            Log.i("info", "登录取消");
        }

    }

}
