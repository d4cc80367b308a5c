package com.renvavel.fzsw.utils;

import android.content.Context;

import com.renvavel.fzsw.bean.WxPayBean;
import com.renvavel.fzsw.config.AppConfig;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends a server-made WeChat pay order to the WeChat app. The result comes back in
 * wxapi.WXPayEntryActivity.
 */
public class WxPay {

    private IWXAPI api;

    /**
     * Keeps the application context only: the calling Activity finishes right after genPayReq.
     */
    public WxPay(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), AppConfig.APPID_WECHAT);
        api.registerApp(AppConfig.APPID_WECHAT);
    }

    public void genPayReq(WxPayBean wxPayBean) {
        PayReq req = new PayReq();
        req.appId = wxPayBean.getAppid();
        req.partnerId = wxPayBean.getPartnerid();
        req.prepayId = wxPayBean.getPrepayid();
        req.nonceStr = wxPayBean.getNoncestr();
        req.timeStamp = wxPayBean.getTimestamp();
        // WeChat app pay always uses this package value; the server does not send one.
        req.packageValue = "Sign=WXPay";
        req.sign = wxPayBean.getSign();
        api.sendReq(req);
    }
}
