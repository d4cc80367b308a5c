// Backend replacement: a stand-in for the app's server, which can't be had.
// Books and media: the book page (bookDetail), the catalogue (bookDirectories), the chapter media under /media/,
// reading records, play counts and adding to the device's shelf, the PDF/EPUB books' zips under /books/ and the
// reading reward (randomGlod). The catalogue is data/books.json.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class BookApi {

    /**
     * media() rebuilds this same prefix from the request path to find the chapter. Changing it
     * changes the URLs handed out and the lookup together.
     */
    private static final String MEDIA_URL = "http://203.0.113.7:8080/media/";
    /** The zip entries' time (2024-01-01 00:00), so a book's zip has the same bytes on every request. */
    private static final long ENTRY_TIME = 1704067200000L;

    private BookApi() {
    }

    static void register(BackendServer s) {
        // Paths ending in "/" ("/media/", "/books/") are prefix routes, so every file name under
        // them reaches one handler. All the others must match exactly.
        s.route("/api/listFont/bookDetail", BookApi::bookDetail);
        s.route("/api/listFont/bookDirectories", BookApi::bookDirectories);
        s.route("/media/", BookApi::media);
        // The two addBookReader paths share one handler. Only the reader one records a start time,
        // which addBookReaderEnd later turns into reading time.
        s.route("/api/listFont/addBookReader", c -> addReader(c, false));
        s.route("/api/reader/addBookReader", c -> addReader(c, true));
        s.route("/api/reader/addBookReaderEnd", BookApi::addBookReaderEnd);
        s.route("/api/listFont/addbookNovel", BookApi::addbookNovel);
        s.route("/bookcase/bookAdd", BookApi::bookAdd);
        s.route("/bookcase/bookList", BookApi::bookList);
        s.route("/bookcase/bookDel", BookApi::bookDel);
        s.route("/bookcase/bookCaseBan", BookApi::bookCaseBan);
        s.route("/books/", BookApi::bookZip);
        s.route("/api/customtask/randomGlod", BookApi::randomGlod);
    }

    /** "video" (14), "audio" (15, 17) or "text" (11, 12, 13): relatedList holds books of the same kind. */
    private static String kind(Store.Book b) {
        // Any bookType not listed here, including an unknown one, counts as text. That means it
        // gets no media URL and is grouped with the text books in related lists.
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
        // Only bookType "14" gets ".mp4"; "15" and "17" get ".mp3". For example, book 7 with
        // chapter resourceId 31 and type 15 gives the prefix plus "7/31.mp3".
        return MEDIA_URL + b.id + "/" + ch.resourceId + ("14".equals(b.bookType) ? ".mp4" : ".mp3");
    }

    /** The book list item (AppCommentItemBean) shelves, related lists and searches read. */
    static JSONObject itemJson(Store.Book b) {
        return Json.obj("resourceId", b.id, "resourceName", b.name, "resourceCover", b.coverImg, "resourceSummary", b.summary,
                "resourceAuthor", b.author, "bookType", b.bookType, "catName", b.catName);
    }

    /** ?bookId=&macId= : the GoodsBean, bookcase 1 when on that device's shelf, relatedList of the same kind. */
    private static void bookDetail(BackendServer.Call c) throws Exception {
        Store store = c.store();
        // bookById gets "" when the parameter is absent. A missing bookId therefore falls into the
        // 201 answer, unless some book has an empty id.
        Store.Book b = store.bookById(c.param("bookId"));
        if (b == null) {
            c.json(Json.fail(201, "书籍不存在"));
            return;
        }
        // A missing or unknown macId gives a null shelf, and the bookcase flag below is then 0.
        LinkedHashSet<String> shelf = store.shelves.get(c.param("macId"));
        JSONArray related = new JSONArray();
        for (Store.Book other : store.books) {
            // Related books are the first six of the same kind in store order. The book itself is
            // skipped by identity, not by id.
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
        // The sort runs on a copy, so the book's own chapter list keeps its order.
        List<Store.Chapter> list = new ArrayList<>(b.chapters);
        Comparator<Store.Chapter> order = Comparator.comparingInt(ch -> ch.orderNumber);
        list.sort("1".equals(c.param("type")) ? order.reversed() : order);
        // A negative start is clamped to 0, and text that is not a number gives the defaults
        // (start 0, end 20).
        int start = Math.max(0, number(c.param("start"), 0));
        // pageSize works as an exclusive end index, not a count. With 25 chapters, start=20 and
        // pageSize=40 give end=min(40,25)=25 and return items 20 to 24. If start is at or past
        // end, data is empty but count still reports all chapters.
        int end = Math.min(number(c.param("pageSize"), 20), list.size());
        String resourceType = "14".equals(b.bookType) ? "1" : "0";
        JSONArray data = new JSONArray();
        for (int i = start; i < end; i++) {
            Store.Chapter ch = list.get(i);
            // For audio and video books, resourceUrl is replaced by the generated media URL. Text
            // books pass on the URL stored with the chapter.
            data.add(Json.obj("id", ch.resourceId, "resourceId", ch.resourceId, "resourceName", ch.resourceName,
                    "resourceSummary", ch.resourceSummary, "resourceCover", ch.resourceCover,
                    "resourceUrl", isMedia(b) ? mediaUrl(b, ch) : ch.resourceUrl, "bookId", b.id, "bookType", b.bookType,
                    "timeLine", ch.timeLine, "fileSize", ch.fileSize, "orderNumber", ch.orderNumber,
                    "playCount", ch.playCount, "resourceType", resourceType));
        }
        // This answer sits at the top level (code, msg, count, data) rather than wrapped by
        // Json.ok like most routes here.
        c.json(Json.obj("code", 200, "msg", "成功", "count", list.size(), "data", data));
    }

    /** The text as an int, or otherwise. */
    static int number(String s, int otherwise) {
        try {
            // Callers pass param() values, which are never null. An empty or non-numeric string
            // throws NumberFormatException and falls back to the default.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** list[start, start + size), as far as it goes. */
    static JSONArray page(List<?> list, int start, int size) {
        JSONArray data = new JSONArray();
        // A negative start still stops at start + size, so start=-5 with size=10 yields items 0 to
        // 4. A start past the end yields an empty array.
        for (int i = Math.max(0, start); i < list.size() && i < start + size; i++) {
            data.add(list.get(i));
        }
        return data;
    }

    /** /media/<bookId>/<resourceId>.mp3|.mp4 : the chapter's file from data/files/media. */
    private static void media(BackendServer.Call c) throws Exception {
        // Rebuilds the absolute URL from the request path. The lookup can then compare it with the
        // exact strings that bookDirectories handed out.
        String url = MEDIA_URL + c.path.substring("/media/".length());
        Store.Chapter ch = null;
        for (Store.Book b : c.store().books) {
            for (Store.Chapter each : b.chapters) {
                // This is a linear scan over every chapter of every media book. When two chapters
                // produce the same URL, the last one found wins.
                if (isMedia(b) && mediaUrl(b, each).equals(url)) {
                    ch = each;
                }
            }
        }
        // The file name comes from the chapter's file field, resolved under files/media in the
        // store's data directory.
        Path f = ch == null ? null : c.store().dir.resolve("files").resolve("media").resolve(ch.file);
        if (f == null || !Files.isRegularFile(f)) {
            c.send(404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        sendRange(c, url.endsWith(".mp4") ? "video/mp4" : "audio/mpeg", Files.readAllBytes(f));
    }

    /** The whole of data, or with "Range: bytes=<from>-" (the download task resumes with it) the rest from that byte. */
    private static void sendRange(BackendServer.Call c, String type, byte[] data) throws IOException {
        // Only the open-ended form "bytes=N-" matches the whole header. A closed range such as
        // "bytes=0-99", or no Range header at all (header() gives ""), falls through to a full 200
        // answer.
        Matcher range = Pattern.compile("bytes=(\\d+)-").matcher(c.header("Range"));
        if (range.matches()) {
            long from = Long.parseLong(range.group(1));
            if (from >= data.length) {
                c.responseHeader("Content-Range", "bytes */" + data.length);
                c.send(416, type, new byte[0]);
                return;
            }
            // For a 1000-byte body and from=400, this answers 206 with "bytes 400-999/1000" and
            // the last 600 bytes. The int cast is safe because from is already below data.length.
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
        // History is a per-user list with the most recent book first.
        List<String> history = store.history.computeIfAbsent(userId, k -> new LinkedList<>());
        // The book is removed before it is put at the head, so each book appears once. For
        // example, [a, b, c] after reading c becomes [c, a, b].
        history.remove(bookId);
        history.add(0, bookId);
        if (withStart) {
            // The key joins userId and bookId with ":". A second start before the end simply
            // overwrites the earlier time.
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
        // The start time is removed as it is used. An end without a matching start, or a repeated
        // end, adds nothing but still answers success.
        Long start = store.readStart.remove(userId + ":" + bookId);
        if (start != null) {
            // merge with Long::sum adds to any earlier total, or starts the total at this span.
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
        // This changes the chapter held in the Store, so the new count shows in later
        // bookDirectories answers until reset() reloads the data.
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
        // The shelf is a LinkedHashSet, so adding a book that is already there neither duplicates
        // it nor moves it. Its place stays that of its first addition.
        store.shelves.computeIfAbsent(macId, k -> new LinkedHashSet<>()).add(c.param("bookId"));
        c.json(Json.obj("code", 200, "msg", "加入书架成功"));
    }

    /** ?macId= : the device's shelf, the book added last first. */
    private static void bookList(BackendServer.Call c) throws Exception {
        Store store = c.store();
        List<String> ids = new ArrayList<>(store.shelves.getOrDefault(c.param("macId"), new LinkedHashSet<String>()));
        JSONArray data = new JSONArray();
        // The loop walks the insertion order backwards, so the book added first comes out last.
        for (int i = ids.size() - 1; i >= 0; i--) {
            data.add(itemJson(store.bookById(ids.get(i))));
        }
        c.json(Json.ok(data));
    }

    /** ?macId=&bookId= : takes the book off the device's shelf. */
    private static void bookDel(BackendServer.Call c) throws Exception {
        LinkedHashSet<String> shelf = c.store().shelves.get(c.param("macId"));
        // remove() returns false when the book was not on the shelf. A missing shelf and a missing
        // book get the same 201 answer.
        if (shelf == null || !shelf.remove(c.param("bookId"))) {
            c.json(Json.fail(201, "书架上没有这本书"));
            return;
        }
        c.json(Json.obj("code", 200, "msg", "删除成功"));
    }

    /** ?userId= : the shelf header, the user's reading time in ms (userRead) and the activity text (ad). */
    private static void bookCaseBan(BackendServer.Call c) throws Exception {
        Long read = c.store().readMillis.get(c.param("userId"));
        // A user who has never finished a timed read gets 0. The ad text comes unchanged from the
        // store's shelfAd setting.
        c.json(Json.ok(Json.obj("userRead", read == null ? 0 : read, "ad", c.store().settings.getString("shelfAd"))));
    }

    /** ?id= (a userId): the reading reward, 10..50 gold. */
    private static void randomGlod(BackendServer.Call c) throws Exception {
        Store.User u = c.store().userById(c.param("id"));
        if (u == null) {
            c.json(Json.fail(201, "用户不存在"));
            return;
        }
        // The upper bound of nextInt is exclusive, so gold lies in 10..50 inclusive. It is added
        // straight to the user held in the Store.
        int gold = ThreadLocalRandom.current().nextInt(10, 51);
        u.gold += gold;
        c.json(Json.obj("code", 200, "msg", "恭喜获得" + gold + "金币"));
    }

    /** /books/<id>.zip : a zip holding <id>.pdf (bookType 11) or <id>.epub (12), built from the book's chapters. */
    private static void bookZip(BackendServer.Call c) throws Exception {
        String name = c.path.substring("/books/".length());
        // "42.zip" gives bookId "42". A name without ".zip" is a miss, and so is any book that is
        // not type 11 (PDF) or 12 (EPUB).
        Store.Book b = name.endsWith(".zip") ? c.store().bookById(name.substring(0, name.length() - ".zip".length())) : null;
        if (b == null || !("11".equals(b.bookType) || "12".equals(b.bookType))) {
            c.send(404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        boolean pdf = "11".equals(b.bookType);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry e = new ZipEntry(b.id + (pdf ? ".pdf" : ".epub"));
            // A fixed entry time, together with the generated content, keeps the zip
            // byte-identical across requests. A Range resume can therefore append to a partly
            // downloaded copy.
            e.setTime(ENTRY_TIME);
            zip.putNextEntry(e);
            zip.write(pdf ? pdf(b) : epub(b));
            zip.closeEntry();
        }
        sendRange(c, "application/zip", bytes.toByteArray());
    }

    /** A PDF 1.4, one A5 page per chapter with "Chapter N" and a line of ASCII in Helvetica (no embedded fonts). */
    private static byte[] pdf(Store.Book b) throws IOException {
        int n = b.chapters.size();
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Object numbers are 1 catalog, 2 pages, 3 font, 4 info, then for chapter i a page
            // object 5+2i and its content stream 6+2i. With two chapters, Kids is "5 0 R 7 0 R"
            // and the contents are 6 and 8.
            kids.append(5 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + n + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        // The title is written as a hex string of UTF-16 code units after the FEFF byte-order
        // mark, so non-Latin book names survive in the Info dictionary.
        StringBuilder title = new StringBuilder("<FEFF");
        for (char ch : b.name.toCharArray()) {
            title.append(String.format("%04X", (int) ch));
        }
        // The "> " ends the hex string that was opened with "<FEFF", and ">>" then ends the
        // dictionary.
        objects.add("<< /Title " + title + "> >>");
        for (int i = 0; i < n; i++) {
            String text = "BT /F1 20 Tf 40 530 Td (Chapter " + (i + 1) + ") Tj ET\n"
                    + "BT /F1 12 Tf 40 500 Td (Book " + b.id + ", page " + (i + 1) + " of " + n + ") Tj ET\n";
            // The page size is 420 by 595 points, and both lines of text start 40 points from the
            // left edge.
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 595] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (6 + 2 * i) + " 0 R >>");
            // The /Length is the character count of the stream. It matches the byte count only
            // while the text stays one byte per character.
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "endstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            // The offsets are counted in chars. They equal byte offsets because the result is
            // encoded as ISO-8859-1, one byte per char.
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        // The xref table has one more entry than there are objects. Entry 0 is the required
        // free-list head, and each object then gets a 10-digit offset in object-number order.
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R /Info 4 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** An EPUB 2: mimetype (stored, first), META-INF/container.xml, OEBPS/content.opf, toc.ncx, chapterN.xhtml. */
    private static byte[] epub(Store.Book b) throws IOException {
        StringBuilder manifest = new StringBuilder();
        StringBuilder spine = new StringBuilder();
        StringBuilder nav = new StringBuilder();
        // Chapters are numbered from 1 in the book's list order, not by orderNumber. The manifest,
        // spine, navMap and file names all use this same i.
        for (int i = 1; i <= b.chapters.size(); i++) {
            String title = esc(b.chapters.get(i - 1).resourceName);
            manifest.append("    <item id=\"chapter").append(i).append("\" href=\"chapter").append(i)
                    .append(".xhtml\" media-type=\"application/xhtml+xml\"/>\n");
            spine.append("    <itemref idref=\"chapter").append(i).append("\"/>\n");
            nav.append("    <navPoint id=\"navPoint-").append(i).append("\" playOrder=\"").append(i).append("\">\n")
                    .append("      <navLabel><text>").append(title).append("</text></navLabel>\n")
                    .append("      <content src=\"chapter").append(i).append(".xhtml\"/>\n    </navPoint>\n");
        }
        String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry e = new ZipEntry("mimetype");
            // An entry stored without compression needs its size and CRC set before putNextEntry,
            // or ZipOutputStream throws. Writing this entry first and uncompressed puts the EPUB
            // mimetype at the start of the archive.
            e.setMethod(ZipEntry.STORED);
            e.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            e.setCrc(crc.getValue());
            e.setTime(ENTRY_TIME);
            zip.putNextEntry(e);
            zip.write(mimetype);
            zip.closeEntry();
            put(zip, "META-INF/container.xml", head
                    + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">\n"
                    + "  <rootfiles>\n    <rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>\n"
                    + "  </rootfiles>\n</container>\n");
            put(zip, "OEBPS/content.opf", head
                    + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"BookId\">\n"
                    + "  <metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:opf=\"http://www.idpf.org/2007/opf\">\n"
                    + "    <dc:title>" + esc(b.name) + "</dc:title>\n    <dc:creator opf:role=\"aut\">" + esc(b.author) + "</dc:creator>\n"
                    + "    <dc:language>zh-CN</dc:language>\n    <dc:identifier id=\"BookId\">book-" + b.id + "</dc:identifier>\n"
                    + "  </metadata>\n  <manifest>\n"
                    + "    <item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>\n" + manifest
                    + "  </manifest>\n  <spine toc=\"ncx\">\n" + spine + "  </spine>\n</package>\n");
            put(zip, "OEBPS/toc.ncx", head
                    + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">\n"
                    + "  <head>\n    <meta name=\"dtb:uid\" content=\"book-" + b.id + "\"/>\n    <meta name=\"dtb:depth\" content=\"1\"/>\n"
                    + "    <meta name=\"dtb:totalPageCount\" content=\"0\"/>\n    <meta name=\"dtb:maxPageNumber\" content=\"0\"/>\n  </head>\n"
                    + "  <docTitle><text>" + esc(b.name) + "</text></docTitle>\n  <navMap>\n" + nav + "  </navMap>\n</ncx>\n");
            for (int i = 1; i <= b.chapters.size(); i++) {
                Store.Chapter ch = b.chapters.get(i - 1);
                StringBuilder body = new StringBuilder();
                // A null text becomes "", and splitting "" yields one element, so such a chapter
                // gets a single empty paragraph. Each "\n"-separated line becomes its own
                // paragraph.
                for (String p : (ch.text == null ? "" : ch.text).split("\n")) {
                    body.append("  <p>").append(esc(p)).append("</p>\n");
                }
                put(zip, "OEBPS/chapter" + i + ".xhtml", head
                        + "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">\n"
                        + "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head><title>" + esc(ch.resourceName) + "</title></head>\n"
                        + "<body>\n  <h1>" + esc(ch.resourceName) + "</h1>\n" + body + "</body>\n</html>\n");
            }
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setTime(ENTRY_TIME);
        zip.putNextEntry(e);
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static String esc(String s) {
        // "&" is replaced first, so the entities added afterwards are not escaped a second time.
        // Single quotes are left as they are, since every attribute here uses double quotes.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
