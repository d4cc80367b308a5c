// Backend replacement: a stand-in for the app's server, which can't be had.
// The category tab: the top categories (booksCatagorys), a top category's sub-categories with their children
// (booksCatagory), a category's books, sorted and filtered (bookListByClassId), and its filter groups (bookBizMetaData).
// The categories are data/categories.json; the books are data/books.json.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class CategoryApi {

    /** The sort options (bookLimit): metaName, metaValue = the rankType the app sends back. */
    private static final String[][] SORTS = {{"最热", "1"}, {"最新", "2"}, {"好评", "3"}};
    /** 图书更新时间: metaName, metaValue = the time the app sends back, within how many days the book came in. */
    private static final String[][] TIMES = {{"一周内", "1", "7"}, {"一月内", "2", "30"}, {"三月内", "3", "90"}};
    /** 图书字数: metaName, metaValue = the startWordCount the app sends back (the least wordCount). */
    private static final String[][] WORDS = {{"5万字以上", "50000"}, {"10万字以上", "100000"}, {"30万字以上", "300000"}};
    /** 出版形式: metaName, metaId = the orderType the app sends back. */
    private static final String[][] FORMS = {{"完结", "20"}, {"连载", "10"}};

    private CategoryApi() {
    }

    static void register(BackendServer s) {
        s.route("/app/appIndex/booksCatagorys", CategoryApi::booksCatagorys);
        s.route("/app/appIndex/booksCatagory", CategoryApi::booksCatagory);
        s.route("/api/listFont/bookListByClassId", CategoryApi::bookListByClassId);
        s.route("/api/listFont/bookBizMetaData", CategoryApi::bookBizMetaData);
    }

    /** The category's books, its own and all its children's, in books.json order. */
    private static List<Store.Book> books(Store store, Store.Category cat) {
        Set<String> ids = new HashSet<>();
        collect(cat, ids);
        List<Store.Book> list = new ArrayList<>();
        for (Store.Book b : store.books) {
            if (ids.contains(b.id)) list.add(b);
        }
        return list;
    }

    private static void collect(Store.Category cat, Set<String> ids) {
        ids.addAll(cat.books);
        for (Store.Category child : cat.children) {
            collect(child, ids);
        }
    }

    private static int daysAgo(Store store, Store.Book b) {
        Integer days = store.addedDaysAgo.get(b.id);
        return days == null ? Integer.MAX_VALUE : days;
    }

    /** The cover of the category's first book, "" when it has none. */
    private static String cover(Store store, Store.Category cat) {
        List<Store.Book> list = books(store, cat);
        return list.isEmpty() ? "" : list.get(0).coverImg;
    }

    /** A CateBean: the category of that resourceType, its book count and its children (ClassifyData). Built anew on each
     * call, as fastjson writes an object met twice as a "$ref". */
    private static JSONObject cateJson(Store store, Store.Category cat, String type) {
        JSONArray children = new JSONArray();
        for (Store.Category child : cat.children) {
            children.add(Json.obj("resourceId", child.resourceId, "resourceName", child.resourceName, "resourceType", type,
                    "resourceCover", cover(store, child)));
        }
        return Json.obj("resourceId", cat.resourceId, "resourceName", cat.resourceName, "resourceType", type,
                "resourceCover", cover(store, cat), "resourceCount", books(store, cat).size(),
                "knowledgeKistsResourceList", children);
    }

    private static JSONArray subCategories(Store store, Store.Category top) {
        JSONArray list = new JSONArray();
        for (Store.Category sub : top == null ? new ArrayList<Store.Category>() : top.children) {
            list.add(cateJson(store, sub, top.resourceType));
        }
        return list;
    }

    /** The top categories: data[0].resourceList. */
    private static void booksCatagorys(BackendServer.Call c) throws Exception {
        Store store = c.store();
        JSONArray list = new JSONArray();
        for (Store.Category top : store.categories) {
            list.add(cateJson(store, top, top.resourceType));
        }
        JSONArray data = new JSONArray();
        data.add(Json.obj("resourceList", list));
        c.json(Json.ok(data));
    }

    /** ?resourceType=&parentId=0 : the top category's sub-categories in data, and again in data[0].resourceList;
     * count = its books, dayCount = those new this week. */
    private static void booksCatagory(BackendServer.Call c) throws Exception {
        Store store = c.store();
        Store.Category top = null;
        for (Store.Category cat : store.categories) {
            if (cat.resourceType.equals(c.param("resourceType"))) top = cat;
        }
        int count = 0;
        int dayCount = 0;
        for (Store.Book b : top == null ? new ArrayList<Store.Book>() : books(store, top)) {
            count++;
            if (daysAgo(store, b) < 7) dayCount++;
        }
        JSONArray data = subCategories(store, top);
        if (!data.isEmpty()) {
            data.getJSONObject(0).put("resourceList", subCategories(store, top));
        }
        c.json(Json.obj("code", 200, "msg", "成功", "count", count, "dayCount", dayCount, "data", data));
    }

    /** classificationId (a top category, sub-category or child), pageNo (from 1), pageSize; POST also rankType, time,
     * startWordCount, orderType, bookKeywords, and answers the sort options in bookLimit. */
    private static void bookListByClassId(BackendServer.Call c) throws Exception {
        Store store = c.store();
        Store.Category cat = store.categoryById(c.param("classificationId"));
        if (cat == null) {
            c.json(Json.fail(201, "分类不存在"));
            return;
        }
        int within = Integer.MAX_VALUE;
        for (String[] t : TIMES) {
            if (t[1].equals(c.param("time"))) within = Integer.parseInt(t[2]);
        }
        List<Store.Book> list = new ArrayList<>();
        for (Store.Book b : books(store, cat)) {
            if (daysAgo(store, b) < within
                    && BookApi.number(b.wordCount, 0) >= BookApi.number(c.param("startWordCount"), 0)
                    && (c.param("orderType").isEmpty() || c.param("orderType").equals(String.valueOf(b.orderType)))
                    && b.name.contains(c.param("bookKeywords"))) {
                list.add(b);
            }
        }
        String rank = c.param("rankType");
        Comparator<Store.Book> order = "2".equals(rank) ? Comparator.comparingInt((Store.Book b) -> BookApi.number(b.id, 0))
                : "3".equals(rank) ? Comparator.comparingInt((Store.Book b) -> BookApi.number(b.startNum, 0))
                : Comparator.comparingInt((Store.Book b) -> BookApi.number(b.readCount, 0));
        list.sort(order.reversed());
        List<JSONObject> items = new ArrayList<>();
        for (Store.Book b : list) {
            items.add(BookApi.itemJson(b));
        }
        int size = BookApi.number(c.param("pageSize"), 20);
        JSONArray resourceList = BookApi.page(items, (BookApi.number(c.param("pageNo"), 1) - 1) * size, size);
        if (!"POST".equals(c.method)) {
            c.json(Json.ok(Json.obj("resourceList", resourceList)));
            return;
        }
        JSONArray limits = new JSONArray();
        for (String[] s : SORTS) {
            limits.add(Json.obj("metaName", s[0], "metaValue", s[1]));
        }
        c.json(Json.ok(Json.obj("bookLimit", limits, "resourceList", resourceList)));
    }

    /** A filter chip (FilterBean); the app labels it by catName, else word, else metaName. */
    private static JSONObject chip(String metaName, String metaValue, String metaId, String word, String catId, String catName) {
        return Json.obj("metaName", metaName, "metaValue", metaValue, "metaId", metaId, "word", word, "catId", catId,
                "catName", catName);
    }

    /** ?classificationId= : the filter groups (FilterParentBean); 标签 when the category has tags, 分类 (its children)
     * when it has children. */
    private static void bookBizMetaData(BackendServer.Call c) throws Exception {
        Store.Category cat = c.store().categoryById(c.param("classificationId"));
        if (cat == null) {
            c.json(Json.fail(201, "分类不存在"));
            return;
        }
        JSONArray times = new JSONArray();
        for (String[] t : TIMES) {
            times.add(chip(t[0], t[1], "", "", "", ""));
        }
        JSONArray words = new JSONArray();
        for (String[] w : WORDS) {
            words.add(chip(w[0], w[1], "", "", "", ""));
        }
        JSONArray forms = new JSONArray();
        for (String[] f : FORMS) {
            forms.add(chip(f[0], "", f[1], "", "", ""));
        }
        JSONArray data = new JSONArray();
        data.add(Json.obj("metaName", "图书更新时间", "metaList", times));
        data.add(Json.obj("metaName", "图书字数", "metaList", words));
        data.add(Json.obj("metaName", "出版形式", "metaList", forms));
        if (!cat.tags.isEmpty()) {
            JSONArray tags = new JSONArray();
            for (String tag : cat.tags) {
                tags.add(chip(tag, "", "", tag, "", ""));
            }
            data.add(Json.obj("metaName", "标签", "metaList", tags));
        }
        if (!cat.children.isEmpty()) {
            JSONArray children = new JSONArray();
            for (Store.Category child : cat.children) {
                children.add(chip(child.resourceName, "", "", "", child.resourceId, child.resourceName));
            }
            data.add(Json.obj("metaName", "分类", "metaList", children));
        }
        c.json(Json.ok(data));
    }
}
