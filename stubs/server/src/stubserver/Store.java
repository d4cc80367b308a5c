// Backend replacement: a stand-in for the app's server, which can't be had (WORKING.md decision 6).
// The state, in memory, seeded from the JSON files in the data folder: settings.json, users.json, ads.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class Store {

    /** A user. member = VIP expiry in epoch ms (0 = never VIP). */
    public static class User {
        public String id;
        public String phone;
        public String loginName;
        public String password;
        public String nickName;
        public String icon;
        public String email;
        public String sex;
        public BigDecimal amount = BigDecimal.ZERO;
        public int gold;
        public String invitationCode;
        public String inviterId;
        public String readDate;
        public long member;
        public String openId;
        public String unionId;
    }

    public final Path dir;
    /** openMetaValue (IOSUtil/android), adDerailMetaValue (IOSUtil/adDerail), inviteRewardGold. */
    public final JSONObject settings;
    public final List<User> users;
    /** aid -> {title, des, img, impression[], click[], landing_url}. */
    public final JSONObject ads;

    private Store(Path dir) throws IOException {
        this.dir = dir;
        settings = JSON.parseObject(read("settings.json"));
        users = JSON.parseArray(read("users.json"), User.class);
        ads = JSON.parseObject(read("ads.json"));
    }

    public static Store load(Path dir) throws IOException {
        return new Store(dir);
    }

    public String read(String name) throws IOException {
        return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
    }

    public User userById(String id) {
        for (User u : users) {
            if (u.id.equals(id)) return u;
        }
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) {
            if (!phone.isEmpty() && phone.equals(u.phone)) return u;
        }
        return null;
    }

    public User userByLoginName(String name) {
        for (User u : users) {
            if (!name.isEmpty() && name.equals(u.loginName)) return u;
        }
        return null;
    }

    public User userByOpenId(String openId) {
        for (User u : users) {
            if (!openId.isEmpty() && openId.equals(u.openId)) return u;
        }
        return null;
    }

    public User userByInvitationCode(String code) {
        for (User u : users) {
            if (!code.isEmpty() && code.equalsIgnoreCase(u.invitationCode)) return u;
        }
        return null;
    }

    /** Gives the user the next id and an invitation code, and keeps it. */
    public User addUser(User u) {
        int max = 0;
        for (User other : users) {
            max = Math.max(max, Integer.parseInt(other.id));
        }
        u.id = String.valueOf(max + 1);
        u.invitationCode = "QN" + (100000 + max + 1);
        users.add(u);
        return u;
    }
}
