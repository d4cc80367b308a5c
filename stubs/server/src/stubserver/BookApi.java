// Backend replacement: a stand-in for the app's server, which can't be had (WORKING.md decision 6).
// Books and media: the book page (bookDetail), the catalogue (bookDirectories), the chapter media under /media/,
// reading records, play counts and adding to the device's shelf. The catalogue is data/books.json.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BookApi {

    private static final String MEDIA_URL = "http://203.0.113.7:8080/media/";

    private BookApi() {
    }

    static void register(BackendServer s) {
        s.route("/api/listFont/bookDetail", BookApi::bookDetail);
        s.route("/api/listFont/bookDirectories", BookApi::bookDirectories);
        s.route("/media/", BookApi::media);
        s.route("/api/listFont/addBookReader", c -> addReader(c, false));
        s.route("/api/reader/addBookReader", c -> addReader(c, true));
        s.route("/api/reader/addBookReaderEnd", BookApi::addBookReaderEnd);
        s.route("/api/listFont/addbookNovel", BookApi::addbookNovel);
        s.route("/bookcase/bookAdd", BookApi::bookAdd);
    }

    /** "video" (14), "audio" (15, 17) or "text" (11, 12, 13): relatedList holds books of the same kind. */
    private static String kind(Store.Book b) {
        switch (b.bookType) {
            case "14": return "video";
            case "15": case "17": return "audio";
            default: return "text";
        }
    }

    private static boolean isMedia(Store.Book b) {
        return !"text".equals(kind(b));
    }

    /** Where the app streams and downloads an audio/video chapter; served by media(). */
    private static String mediaUrl(Store.Book b, Store.Chapter ch) {
        return MEDIA_URL + b.id + "/" + ch.resourceId + ("14".equals(b.bookType) ? ".mp4" : ".mp3");
    }

    /** The book list item (AppCommentItemBean) shelves, related lists and searches read. */
    private static JSONObject itemJson(Store.Book b) {
        return Json.obj("resourceId", b.id, "resourceName", b.name, "resourceCover", b.coverImg, "resourceSummary", b.summary,
                "resourceAuthor", b.author, "bookType", b.bookType, "catName", b.catName);
    }

    /** ?bookId=&macId= : the GoodsBean, bookcase 1 when on that device's shelf, relatedList of the same kind. */
    private static void bookDetail(BackendServer.Call c) throws Exception {
        Store store = c.store();
        Store.Book b = store.bookById(c.param("bookId"));
        if (b == null) {
            c.json(Json.fail(201, "书籍不存在"));
            return;
        }
        LinkedHashSet<String> shelf = store.shelves.get(c.param("macId"));
        JSONArray related = new JSONArray();
        for (Store.Book other : store.books) {
            if (other != b && kind(other).equals(kind(b)) && related.size() < 6) {
                related.add(itemJson(other));
            }
        }
        c.json(Json.ok(Json.obj("id", b.id, "name", b.name, "author", b.author, "coverImg", b.coverImg, "summary", b.summary,
                "bookType", b.bookType, "catName", b.catName, "publisher", b.publisher, "readCount", b.readCount,
                "commentCount", b.commentCount, "favoriteCount", b.favoriteCount, "startNum", b.startNum,
                "wordCount", b.wordCount, "orderType", b.orderType, "fileUrl", b.fileUrl, "shareUrl", b.shareUrl,
                "space1", b.space1, "classifications", b.classifications,
                "bookcase", shelf != null && shelf.contains(b.id) ? 1 : 0, "relatedList", related)));
    }

    /** ?bookId=&type=&start=&pageSize= : type "1" = descending; pageSize is the END index (exclusive) the callers send. */
    private static void bookDirectories(BackendServer.Call c) throws Exception {
        Store.Book b = c.store().bookById(c.param("bookId"));
        if (b == null) {
            c.json(Json.fail(201, "书籍不存在"));
            return;
        }
        List<Store.Chapter> list = new ArrayList<>(b.chapters);
        Comparator<Store.Chapter> order = Comparator.comparingInt(ch -> ch.orderNumber);
        list.sort("1".equals(c.param("type")) ? order.reversed() : order);
        int start = Math.max(0, number(c.param("start"), 0));
        int end = Math.min(number(c.param("pageSize"), 20), list.size());
        String resourceType = "14".equals(b.bookType) ? "1" : "0";
        JSONArray data = new JSONArray();
        for (int i = start; i < end; i++) {
            Store.Chapter ch = list.get(i);
            data.add(Json.obj("id", ch.resourceId, "resourceId", ch.resourceId, "resourceName", ch.resourceName,
                    "resourceSummary", ch.resourceSummary, "resourceCover", ch.resourceCover,
                    "resourceUrl", isMedia(b) ? mediaUrl(b, ch) : ch.resourceUrl, "bookId", b.id, "bookType", b.bookType,
                    "timeLine", ch.timeLine, "fileSize", ch.fileSize, "orderNumber", ch.orderNumber,
                    "playCount", ch.playCount, "resourceType", resourceType));
        }
        c.json(Json.obj("code", 200, "msg", "成功", "count", list.size(), "data", data));
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** /media/<bookId>/<resourceId>.mp3|.mp4 : the chapter's file from data/files/media. */
    private static void media(BackendServer.Call c) throws Exception {
        String url = MEDIA_URL + c.path.substring("/media/".length());
        Store.Chapter ch = null;
        for (Store.Book b : c.store().books) {
            for (Store.Chapter each : b.chapters) {
                if (isMedia(b) && mediaUrl(b, each).equals(url)) {
                    ch = each;
                }
            }
        }
        Path f = ch == null ? null : c.store().dir.resolve("files").resolve("media").resolve(ch.file);
        if (f == null || !Files.isRegularFile(f)) {
            c.send(404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        byte[] data = Files.readAllBytes(f);
        String type = url.endsWith(".mp4") ? "video/mp4" : "audio/mpeg";
        // "Range: bytes=<from>-" (the download task resumes with it): the rest of the file from that byte
        Matcher range = Pattern.compile("bytes=(\\d+)-").matcher(c.header("Range"));
        if (range.matches()) {
            long from = Long.parseLong(range.group(1));
            if (from >= data.length) {
                c.responseHeader("Content-Range", "bytes */" + data.length);
                c.send(416, type, new byte[0]);
                return;
            }
            c.responseHeader("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            c.send(206, type, Arrays.copyOfRange(data, (int) from, data.length));
            return;
        }
        c.send(200, type, data);
    }

    /** ?userId=&bookId= : the book goes first in the user's history; withStart (reader/addBookReader) also notes the time. */
    private static void addReader(BackendServer.Call c, boolean withStart) throws Exception {
        Store store = c.store();
        String userId = c.param("userId");
        String bookId = c.param("bookId");
        if (userId.isEmpty()) {
            c.json(Json.fail(201, "缺少用户"));
            return;
        }
        if (store.bookById(bookId) == null) {
            c.json(Json.fail(201, "书籍不存在"));
            return;
        }
        List<String> history = store.history.computeIfAbsent(userId, k -> new LinkedList<>());
        history.remove(bookId);
        history.add(0, bookId);
        if (withStart) {
            store.readStart.put(userId + ":" + bookId, System.currentTimeMillis());
        }
        c.json(Json.obj("code", 200, "msg", "成功"));
    }

    /** ?bookId=&userId= : adds the time since reader/addBookReader to the user's reading time. */
    private static void addBookReaderEnd(BackendServer.Call c) throws Exception {
        Store store = c.store();
        String userId = c.param("userId");
        String bookId = c.param("bookId");
        if (userId.isEmpty()) {
            c.json(Json.fail(201, "缺少用户"));
            return;
        }
        if (store.bookById(bookId) == null) {
            c.json(Json.fail(201, "书籍不存在"));
            return;
        }
        Long start = store.readStart.remove(userId + ":" + bookId);
        if (start != null) {
            store.readMillis.merge(userId, System.currentTimeMillis() - start, Long::sum);
        }
        c.json(Json.obj("code", 200, "msg", "成功"));
    }

    /** ?mediaId= (a resourceId): one more play. */
    private static void addbookNovel(BackendServer.Call c) throws Exception {
        Store.Chapter ch = c.store().chapterByResourceId(c.param("mediaId"));
        if (ch == null) {
            c.json(Json.fail(201, "节目不存在"));
            return;
        }
        ch.playCount++;
        c.json(Json.obj("code", 200, "msg", "成功"));
    }

    /** ?macId=&bookId= : onto that device's shelf. */
    private static void bookAdd(BackendServer.Call c) throws Exception {
        Store store = c.store();
        String macId = c.param("macId");
        if (macId.isEmpty()) {
            c.json(Json.fail(201, "缺少设备号"));
            return;
        }
        if (store.bookById(c.param("bookId")) == null) {
            c.json(Json.fail(201, "书籍不存在"));
            return;
        }
        store.shelves.computeIfAbsent(macId, k -> new LinkedHashSet<>()).add(c.param("bookId"));
        c.json(Json.obj("code", 200, "msg", "加入书架成功"));
    }
}
