// Backend replacement: a stand-in for the app's server, which can't be had.
// The mine tab: the reading history (bookReadered), the friends a user invited (tudiList, and logintudiList for the
// ones to wake up) and entering an inviter's code afterwards (invitationUser).
package stubserver;

import com.alibaba.fastjson.JSONArray;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class MineApi {

    /** A friend who has not read for this long is one to wake up (唤醒好友). */
    private static final long DORMANT_MS = 7 * 86400000L;

    private MineApi() {
    }

    static void register(BackendServer s) {
        s.route("/api/listFont/bookReadered", MineApi::bookReadered);
        s.route("/api/customtask/tudiList", c -> friends(c, false));
        s.route("/api/customtask/logintudiList", c -> friends(c, true));
        s.route("/api/customtask/invitationUser", MineApi::invitationUser);
        s.route("/api/customtask/taskList", MineApi::taskList);
    }

    /** ?userId=&start=&pageSize= : data.resourceList = the books read, most recent first, from start, pageSize of them. */
    private static void bookReadered(BackendServer.Call c) throws Exception {
        Store store = c.store();
        Store.User u = store.userById(c.param("userId"));
        if (u == null) {
            c.json(Json.fail(201, "用户不存在"));
            return;
        }
        List<String> ids = store.history.getOrDefault(u.id, Collections.<String>emptyList());
        int start = Math.max(0, BookApi.number(c.param("start"), 0));
        int size = BookApi.number(c.param("pageSize"), 20);
        JSONArray list = new JSONArray();
        for (int i = start; i < ids.size() && i < start + size; i++) {
            list.add(BookApi.itemJson(store.bookById(ids.get(i))));
        }
        c.json(Json.ok(Json.obj("resourceList", list)));
    }

    /** ?id= : the users this one invited (FriendBean: userName, userIcon); dormant = only those who have not read for 7 days. */
    private static void friends(BackendServer.Call c, boolean dormant) throws Exception {
        Store store = c.store();
        Store.User u = store.userById(c.param("id"));
        if (u == null) {
            c.json(Json.fail(201, "用户不存在"));
            return;
        }
        JSONArray data = new JSONArray();
        for (Store.User f : store.users) {
            if (!u.id.equals(f.inviterId)) {
                continue;
            }
            boolean readLately = f.readDate != null && !f.readDate.isEmpty()
                    && System.currentTimeMillis() - Long.parseLong(f.readDate) < DORMANT_MS;
            if (!dormant || !readLately) {
                data.add(Json.obj("userName", f.nickName == null || f.nickName.isEmpty() ? f.loginName : f.nickName,
                        "userIcon", f.icon == null ? "" : f.icon));
            }
        }
        c.json(Json.ok(data));
    }

    /** ?invitationcode=&id= : the user names his inviter; both get settings.inviteRewardGold gold and a gold record. */
    private static void invitationUser(BackendServer.Call c) throws Exception {
        Store store = c.store();
        Store.User u = store.userById(c.param("id"));
        Store.User inviter = store.userByInvitationCode(c.param("invitationcode").trim());
        if (u == null) {
            c.json(Json.fail(201, "用户不存在"));
        } else if (inviter == null) {
            c.json(Json.fail(201, "邀请码不存在"));
        } else if (inviter == u) {
            c.json(Json.fail(201, "不能填写自己的邀请码"));
        } else if (u.inviterId != null && !u.inviterId.isEmpty()) {
            c.json(Json.fail(201, "已经填写过邀请码"));
        } else {
            u.inviterId = inviter.id;
            int gold = store.settings.getIntValue("inviteRewardGold");
            reward(store, u, gold);
            reward(store, inviter, gold);
            c.json(Json.obj("code", 200, "msg", "领取成功"));
        }
    }

    private static void reward(Store store, Store.User u, int gold) {
        u.gold += gold;
        Store.Record r = new Store.Record();
        r.kind = "gold";
        r.des = "邀请好友奖励";
        r.addtime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        r.price = String.valueOf(gold);
        r.type = "2";
        store.recordsOf(u.id).add(0, r);
    }

    /** ?userId= : the task groups of data/tasks.json (title and list of tasks with title, content, buttontitle, integral, status, url). */
    private static void taskList(BackendServer.Call c) throws Exception {
        if (c.store().userById(c.param("userId")) == null) {
            c.json(Json.fail(201, "用户不存在"));
            return;
        }
        c.json(Json.ok(JSONArray.parseArray(c.store().read("tasks.json"))));
    }
}
