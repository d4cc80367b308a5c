// Backend replacement: a stand-in for the app's server, which can't be had.
// The state, in memory, seeded from the JSON files in the data folder: settings.json, users.json, ads.json, books.json,
// records.json, plans.json, home.json, categories.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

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

    /** A catalogue entry, with the GoodsBean keys the app reads; chapters are its catalogue (CataLogBean rows). */
    public static class Book {
        public String id;
        public String name;
        public String author;
        public String coverImg;
        public String summary;
        public String bookType;
        public String catName;
        public String publisher;
        public String readCount;
        public String commentCount;
        public String favoriteCount;
        public String startNum;
        public String wordCount;
        public int orderType;
        public String fileUrl;
        public String shareUrl;
        public String space1;
        public List<JSONObject> classifications;
        public List<Chapter> chapters;
    }

    /** One catalogue entry; file = its media file under data/files/media ("" for text chapters); text = the body of a PDF/EPUB book's chapter. */
    public static class Chapter {
        public String resourceId;
        public String resourceName;
        public String resourceSummary;
        public String resourceCover;
        public String resourceUrl;
        public String timeLine;
        public long fileSize;
        public int orderNumber;
        public int playCount;
        public String file;
        public String text;
    }

    /** A wallet record (IncomeBean keys des, addtime, price, type); kind "cash" or "gold". */
    public static class Record {
        public String kind;
        public String des;
        public String addtime;
        public String price;
        public String type;
    }

    /** A VIP plan (VipChargeBean keys commodityId, commodityName, price, preferentialPrice); days it adds. */
    public static class Plan {
        public String commodityId;
        public String commodityName;
        public String price;
        public String preferentialPrice;
        public int days;
    }

    /** A WeChat or Alipay order (channel "wxpay" / "alipay"); never paid, as no payment provider calls back. */
    public static class Order {
        public String id;
        public String channel;
        public String userId;
        public String targetId;
        public String amount;
    }

    /** A bookstore column (ColumnBean keys colId, colName, icon); parentId "0" = a top tab; books = its books (ids);
     * sections = its feed. */
    public static class Column {
        public String colId;
        public String colName;
        public String icon;
        public String parentId;
        public List<String> books;
        public List<Section> sections;
    }

    /** A feed section (AppCommentBean keys); items: a book id (a book's list item) or an item object as it is. */
    public static class Section {
        public String id;
        public String commentType;
        public String advocateTitle;
        public String assistantTitle;
        public String coverImg;
        public String bannerShow;
        public int contentShow;
        public List<Object> items;
    }

    /** A category (CateBean keys resourceId, resourceName; resourceType on the top ones): children = its sub-categories
     * (or a sub-category's children); books = its own books (ids), it also holds its children's; tags = the 标签 filter words. */
    public static class Category {
        public String resourceId;
        public String resourceName;
        public String resourceType;
        public List<String> tags = new ArrayList<>();
        public List<String> books = new ArrayList<>();
        public List<Category> children = new ArrayList<>();
    }

    public final Path dir;
    /** openMetaValue (IOSUtil/android), adDerailMetaValue (IOSUtil/adDerail), inviteRewardGold. */
    public final JSONObject settings;
    public final List<User> users;
    /** aid -> {title, des, img, impression[], click[], landing_url}. */
    public final JSONObject ads;
    public final List<Book> books;
    /** The bookstore columns and their sections (home.json), in order. */
    public final List<Column> columns;
    /** The top categories with their sub-categories and children (categories.json), in order. */
    public final List<Category> categories;
    /** bookId -> days since the book came in (categories.json); under 7 = new this week. */
    public final Map<String, Integer> addedDaysAgo;
    /** macId -> bookIds on that device's shelf, in the order added. */
    public final Map<String, LinkedHashSet<String>> shelves = new HashMap<>();
    /** userId -> bookIds read, most recent first, no duplicates. */
    public final Map<String, List<String>> history = new HashMap<>();
    /** userId + ":" + bookId -> epoch ms the reader opened the book (reader/addBookReader). */
    public final Map<String, Long> readStart = new HashMap<>();
    /** userId -> total ms read (reader/addBookReaderEnd). */
    public final Map<String, Long> readMillis = new HashMap<>();
    /** userId -> wallet records, newest first. */
    public final Map<String, List<Record>> records;
    public final List<Plan> plans;
    /** Payment orders, in the order created. */
    public final List<Order> orders = new ArrayList<>();

    private Store(Path dir) throws IOException {
        this.dir = dir;
        settings = JSON.parseObject(read("settings.json"));
        users = JSON.parseArray(read("users.json"), User.class);
        ads = JSON.parseObject(read("ads.json"));
        books = JSON.parseArray(read("books.json"), Book.class);
        columns = JSON.parseArray(read("home.json"), Column.class);
        records = JSON.parseObject(read("records.json"), new TypeReference<Map<String, List<Record>>>() {
        });
        plans = JSON.parseArray(read("plans.json"), Plan.class);
        JSONObject cat = JSON.parseObject(read("categories.json"));
        categories = JSON.parseArray(cat.getString("categories"), Category.class);
        addedDaysAgo = JSON.parseObject(cat.getString("addedDaysAgo"), new TypeReference<Map<String, Integer>>() {
        });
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

    public Book bookById(String id) {
        for (Book b : books) {
            if (b.id.equals(id)) return b;
        }
        return null;
    }

    public Chapter chapterByResourceId(String resourceId) {
        for (Book b : books) {
            for (Chapter ch : b.chapters) {
                if (ch.resourceId.equals(resourceId)) return ch;
            }
        }
        return null;
    }

    public Column columnById(String id) {
        for (Column col : columns) {
            if (col.colId.equals(id)) return col;
        }
        return null;
    }

    public Section sectionById(String id) {
        for (Column col : columns) {
            for (Section sec : col.sections) {
                if (sec.id.equals(id)) return sec;
            }
        }
        return null;
    }

    /** A top category, sub-category or child by resourceId, or null. */
    public Category categoryById(String id) {
        return categoryById(categories, id);
    }

    private static Category categoryById(List<Category> list, String id) {
        for (Category cat : list) {
            Category found = cat.resourceId.equals(id) ? cat : categoryById(cat.children, id);
            if (found != null) return found;
        }
        return null;
    }

    public Plan planById(String id) {
        for (Plan p : plans) {
            if (p.commodityId.equals(id)) return p;
        }
        return null;
    }

    /** The user's records, newest first; an empty list kept for the user when there are none. */
    public List<Record> recordsOf(String userId) {
        return records.computeIfAbsent(userId, k -> new ArrayList<>());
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
