/*
 * Shows the user's wallet: balance figures from the server above two tabbed detail lists. start
 * passes a "type" extra, and onCreate reads it before calling initView. initView builds a
 * ViewPager holding two DetailListFragment pages, links the TabLayout to it, and opens the page
 * that matches type. loadData then fetches the balance and fills the three summary TextViews.
 */
package com.renvavel.fzsw.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.adapter.ViewPagerFragmentAdapter;
import com.renvavel.fzsw.fragment.xiaoshuo.DetailListFragment;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgTitleBack;
    private TextView tvTitle;
    private TextView tvXianJin;
    private TextView tvJinBi;
    private TextView tvTiXianYuE;
    private TabLayout tabWallet;
    private ViewPager vpWallet;
    /**
     * Decides which detail page opens first. Any value other than the two strings compared in
     * initView, including null, leaves the pager on page 0.
     */
    private String type;

    /**
     * The type argument should equal one of the strings initView compares against, or the default
     * page is shown.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet_layout);
        // Read before initView runs, because initView uses it to choose the starting page.
        type = getIntent().getStringExtra("type");
        initView();
    }

    @Override
    protected void initView() {
        imgTitleBack = (ImageView) findViewById(R.id.img_titleBack);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        imgTitleBack.setOnClickListener(this);
        tvTitle.setText("我的钱包");

        tvXianJin = (TextView) findViewById(R.id.tv_xianJin);
        tvJinBi = (TextView) findViewById(R.id.tv_jinBi);
        tvTiXianYuE = (TextView) findViewById(R.id.tv_tiXianYuE);
        tabWallet = (TabLayout) findViewById(R.id.tab_wallet);
        vpWallet = (ViewPager) findViewById(R.id.vp_wallet);

        List<String> list = new ArrayList<>();
        list.add("现金明细");
        list.add("金币明细");

        // The order here must match the titles list above. Index 0 is the cash detail and index 1
        // the gold detail, which is what the setCurrentItem calls below depend on.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(DetailListFragment.newInstance("现金"));
        fragmentList.add(DetailListFragment.newInstance("金币"));

        ViewPagerFragmentAdapter pagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragmentList, list);
        vpWallet.setAdapter(pagerFragmentAdapter);
        // The tabs are built from the pager's adapter, so they follow the fragment order and stay
        // in sync when pages are swiped.
        tabWallet.setupWithViewPager(vpWallet);

        // For example, start(context, "金币") opens page 1; "现金" or an unmatched value shows page 0.
        if ("金币".equals(type)) {
            vpWallet.setCurrentItem(1);
        } else if ("现金".equals(type)) {
            vpWallet.setCurrentItem(0);
        }

        loadData();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_titleBack:
                finish();
                break;
        }
    }

    private void loadData() {
        // The user id is read fresh from VipUserCache on each call and put into the balance query.
        String userId = new VipUserCache(mActivity).getUserId();
        OkHttpUtils.get()
                .url(String.format("http://203.0.113.7:8080/api/wallet/balance?userId=%s", userId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // 请求失败
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("info", "GetBalanceURL=" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // The TextViews change only when the code is 200 and data is present.
                            // Each field updates only if its value is non-empty; optString returns
                            // an empty string for a missing key, which leaves that view's current
                            // text in place.
                            if (code == 200) {
                                JSONObject obj = jsonObject.optJSONObject("data");
                                if (obj != null) {
                                    String amount = obj.optString("amount");
                                    String gold = obj.optString("gold");
                                    String withdrawMoney = obj.optString("withdrawMoney");
                                    if (!StringUtils.isEmpty(amount)) {
                                        tvXianJin.setText(amount);
                                    }
                                    if (!StringUtils.isEmpty(gold)) {
                                        tvJinBi.setText(gold);
                                    }
                                    if (!StringUtils.isEmpty(withdrawMoney)) {
                                        // For example, a withdrawMoney value of "12.5" becomes the
                                        // cumulative-earnings label ending in "12.5元 ", followed
                                        // by the fixed 1000-gold-to-1-yuan note.
                                        String yue = "已累计赚取现金：" + withdrawMoney + "元 " + "(1000金币≈1元)";
                                        tvTiXianYuE.setText(yue);
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            // A malformed response is only printed; the earlier text in all three
                            // views stays.
                            e.printStackTrace();
                        }
                    }
                });
    }

}
