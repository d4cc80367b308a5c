// Backend replacement: a stand-in for the app's server, which can't be had.
// Wallet and VIP: the balance, the cash/gold records (data/records.json), the VIP plans (data/plans.json), buying VIP
// from the wallet, WeChat and Alipay orders (created, never paid), binding WeChat and cash withdrawals.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class WalletApi {

    /** AppConfig.APPID_WECHAT. */
    private static final String WX_APPID = "YOUR_WECHAT_APP_ID";
    private static final String WX_PARTNER_ID = "1900000109";
    private static final String ALIPAY_APP_ID = "2021000000000000";

    private WalletApi() {
    }

    static void register(BackendServer s) {
        s.route("/api/wallet/balance", WalletApi::balance);
        s.route("/api/wallet/detailList", WalletApi::detailList);
        s.route("/api/wallet/memberList", WalletApi::memberList);
        s.route("/api/wallet/amountBuyMember", WalletApi::amountBuyMember);
        s.route("/api/wxpay/wxWeb", WalletApi::wxWeb);
        s.route("/web/aviation/orderInfo", WalletApi::orderInfo);
        s.route("/api/weixin/wxBinding", WalletApi::wxBinding);
        s.route("/api/weixin/withdrawals", WalletApi::withdrawals);
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static void addRecord(Store store, Store.User u, String des, BigDecimal price, String type) {
        Store.Record r = new Store.Record();
        r.kind = "cash";
        r.des = des;
        r.addtime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        r.price = money(price);
        r.type = type;
        store.recordsOf(u.id).add(0, r);
    }

    /** ?userId= : amount, gold, withdrawMoney (cash withdrawn so far), readTime (ms read, MineFragment). */
    private static void balance(BackendServer.Call c) throws Exception {
        Store store = c.store();
        Store.User u = store.userById(c.param("userId"));
        if (u == null) {
            c.json(Json.fail(201, "用户不存在"));
            return;
        }
        BigDecimal withdrawn = BigDecimal.ZERO;
        for (Store.Record r : store.recordsOf(u.id)) {
            if ("cash".equals(r.kind) && "4".equals(r.type)) {
                withdrawn = withdrawn.add(new BigDecimal(r.price));
            }
        }
        Long read = store.readMillis.get(u.id);
        c.json(Json.ok(Json.obj("amount", money(u.amount), "gold", String.valueOf(u.gold),
                "withdrawMoney", money(withdrawn), "readTime", read == null ? 0 : read)));
    }

    /** ?userId=&type= : "1" cash records, "2" gold records, newest first (IncomeBean rows). */
    private static void detailList(BackendServer.Call c) throws Exception {
        Store.User u = c.store().userById(c.param("userId"));
        if (u == null) {
            c.json(Json.fail(201, "用户不存在"));
            return;
        }
        String kind = "2".equals(c.param("type")) ? "gold" : "cash";
        List<Store.Record> list = new ArrayList<>(c.store().recordsOf(u.id));
        list.sort((a, b) -> b.addtime.compareTo(a.addtime));
        JSONArray data = new JSONArray();
        for (Store.Record r : list) {
            if (kind.equals(r.kind)) {
                data.add(Json.obj("des", r.des, "addtime", r.addtime, "price", r.price, "type", r.type));
            }
        }
        c.json(Json.ok(data));
    }

    /** The VIP plans (VipChargeBean rows). */
    private static void memberList(BackendServer.Call c) throws Exception {
        JSONArray data = new JSONArray();
        for (Store.Plan p : c.store().plans) {
            data.add(Json.obj("commodityId", p.commodityId, "commodityName", p.commodityName, "price", p.price,
                    "preferentialPrice", p.preferentialPrice));
        }
        c.json(Json.ok(data));
    }

    /** ?userId=&memberId= : pays the plan from the cash balance and moves the VIP expiry on by its days. */
    private static void amountBuyMember(BackendServer.Call c) throws Exception {
        Store store = c.store();
        Store.User u = store.userById(c.param("userId"));
        Store.Plan p = store.planById(c.param("memberId"));
        if (u == null) {
            c.json(Json.fail(201, "用户不存在"));
            return;
        }
        if (p == null) {
            c.json(Json.fail(201, "会员套餐不存在"));
            return;
        }
        BigDecimal price = new BigDecimal(p.price);
        if (u.amount.compareTo(price) < 0) {
            c.json(Json.fail(201, "余额不足"));
            return;
        }
        u.amount = u.amount.subtract(price);
        u.member = Math.max(System.currentTimeMillis(), u.member) + p.days * 86400000L;
        addRecord(store, u, "开通VIP" + p.commodityName, price, "5");
        c.json(Json.obj("code", 200, "msg", "购买成功"));
    }

    /** A new unpaid order for the user and plan, or null (and the answer sent) when either is unknown. */
    private static Store.Order newOrder(BackendServer.Call c, String channel) throws Exception {
        Store store = c.store();
        if (store.userById(c.param("userId")) == null || store.planById(c.param("targetId")) == null) {
            return null;
        }
        Store.Order o = new Store.Order();
        o.id = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + (100000 + store.orders.size());
        o.channel = channel;
        o.userId = c.param("userId");
        o.targetId = c.param("targetId");
        o.amount = c.param("amountInt");
        store.orders.add(o);
        return o;
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** ?userId=&phone=&amountInt=&targetId= : a WeChat app-pay order; code is the string "200". */
    private static void wxWeb(BackendServer.Call c) throws Exception {
        Store.Order o = newOrder(c, "wxpay");
        if (o == null) {
            c.json(Json.obj("code", "201", "msg", "用户或会员套餐不存在"));
            return;
        }
        String prepayId = "wx" + o.id;
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The sign is an uppercase MD5 of these fields with no merchant key appended, while WeChat
        // Pay's MD5 signing appends the key before hashing, so WeChat would not accept this order.
        String sign = md5("appid=" + WX_APPID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_PARTNER_ID
                + "&prepayid=" + prepayId + "&timestamp=" + timestamp);
        c.json(Json.obj("code", "200", "msg", "下单成功", "data", Json.obj("appid", WX_APPID, "partnerid", WX_PARTNER_ID,
                "prepayid", prepayId, "noncestr", nonce, "timestamp", timestamp, "sign", sign)));
    }

    /** ?userId=&phone=&amountInt=&targetId=&comform=&body= : the whole answer is an Alipay app-pay order string. */
    private static void orderInfo(BackendServer.Call c) throws Exception {
        Store.Order o = newOrder(c, "alipay");
        if (o == null) {
            c.send(200, "text/plain;charset=utf-8", "用户或会员套餐不存在".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject biz = Json.obj("out_trade_no", o.id, "total_amount", o.amount, "subject", c.param("body"),
                "product_code", "QUICK_MSECURITY_PAY");
        String unsigned = "app_id=" + ALIPAY_APP_ID + "&biz_content=" + URLEncoder.encode(biz.toJSONString(), "UTF-8")
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + URLEncoder.encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()), "UTF-8")
                + "&version=1.0";
        // The order string says sign_type=RSA2, but the sign here is an MD5 hex of the unsigned
        // string rather than the base64 SHA256-with-RSA signature Alipay checks for RSA2, so
        // Alipay would not accept it.
        String order = unsigned + "&sign=" + md5(unsigned);
        c.send(200, "text/plain;charset=utf-8", order.getBytes(StandardCharsets.UTF_8));
    }

    /** POST ?userId= with form city, country, province, headimgurl, nickname, openid, sex, unionid. */
    private static void wxBinding(BackendServer.Call c) throws Exception {
        Store.User u = c.store().userById(c.param("userId"));
        String openId = c.param("openid").trim();
        Store.User owner = c.store().userByOpenId(openId);
        if (u == null) {
            c.json(Json.fail(201, "用户不存在"));
        } else if (openId.isEmpty()) {
            c.json(Json.fail(201, "微信授权失败"));
        } else if (owner != null && owner != u) {
            c.json(Json.fail(201, "该微信已绑定其他账号"));
        } else {
            u.openId = openId;
            u.unionId = c.param("unionid");
            c.json(Json.obj("code", 200, "msg", "绑定成功"));
        }
    }

    /** ?userId=&amount= : 231 while WeChat is not bound; takes the amount from the cash balance. */
    private static void withdrawals(BackendServer.Call c) throws Exception {
        Store store = c.store();
        Store.User u = store.userById(c.param("userId"));
        BigDecimal amount;
        try {
            amount = new BigDecimal(c.param("amount").trim());
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (u == null) {
            c.json(Json.fail(201, "用户不存在"));
        } else if (u.openId == null || u.openId.isEmpty()) {
            c.json(Json.fail(231, "请先绑定微信"));
        } else if (amount.signum() <= 0) {
            c.json(Json.fail(201, "提现金额有误"));
        } else if (u.amount.compareTo(amount) < 0) {
            c.json(Json.fail(201, "余额不足"));
        } else {
            u.amount = u.amount.subtract(amount);
            addRecord(store, u, "提现", amount, "4");
            c.json(Json.obj("code", 200, "msg", "提现申请已提交"));
        }
    }
}
