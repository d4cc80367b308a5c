/*
 * Holds the six strings a WeChat app payment request needs (app id, partner id, prepay id, nonce,
 * timestamp and signature), each stored and returned unchanged with no validation.
 */
package com.renvavel.fzsw.bean;

/**
 * The WeChat pay order of /api/wxpay/wxWeb, handed to WxPay.
 */
public class WxPayBean {

    private String appid;
    /**
     * Kept as received; nothing here computes or checks the signature, so the other fields have to
     * stay exactly as they were signed.
     */
    private String sign;
    private String timestamp;
    private String partnerid;
    private String noncestr;
    private String prepayid;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * A string, not a number, so it is passed on in whatever form the server sent.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }
}
