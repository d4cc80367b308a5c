// Backend replacement: a stand-in for the app's server, which can't be had.
// The bookstore tab: the columns (getShelfColumn), each column's feed of sections (appComments), a section's or a
// column's list ("more", channels), a column's ranking and the book search (selectBook). The columns and their
// sections are data/home.json; the books are data/books.json.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class HomeApi {

    private HomeApi() {
    }

    static void register(BackendServer s) {
        s.route("/api/book/getShelfColumn", HomeApi::getShelfColumn);
        s.route("/app/appIndex/appComments", HomeApi::appComments);
        s.route("/app/appIndex/appCommentLists", HomeApi::appCommentLists);
        s.route("/api/book/rankList", HomeApi::rankList);
        s.route("/api/front/selectBook", HomeApi::selectBook);
    }

    /** A section item: a book id gives the book's list item, an object is the item as it is (icons, channels). */
    private static List<JSONObject> items(Store store, Store.Section sec) {
        List<JSONObject> list = new ArrayList<>();
        for (Object item : sec.items) {
            list.add(item instanceof String ? BookApi.itemJson(store.bookById((String) item)) : (JSONObject) item);
        }
        return list;
    }

    private static List<JSONObject> books(Store store, List<String> ids) {
        List<JSONObject> list = new ArrayList<>();
        for (String id : ids) {
            list.add(BookApi.itemJson(store.bookById(id)));
        }
        return list;
    }

    /** ?parentId=&pageNo=&pageSize= : the columns under parentId ("0" = the top tabs), page pageNo (from 1). */
    private static void getShelfColumn(BackendServer.Call c) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (Store.Column col : c.store().columns) {
            if (col.parentId.equals(c.param("parentId"))) {
                list.add(Json.obj("colId", col.colId, "colName", col.colName, "icon", col.icon));
            }
        }
        int size = BookApi.number(c.param("pageSize"), 10);
        c.json(Json.ok(BookApi.page(list, (BookApi.number(c.param("pageNo"), 1) - 1) * size, size)));
    }

    /** ?colId= : the column's sections (AppCommentBean rows); none for an unknown column. */
    private static void appComments(BackendServer.Call c) throws Exception {
        Store store = c.store();
        Store.Column col = store.columnById(c.param("colId"));
        JSONArray data = new JSONArray();
        for (Store.Section sec : col == null ? new ArrayList<Store.Section>() : col.sections) {
            data.add(Json.obj("id", sec.id, "commentType", sec.commentType, "advocateTitle", sec.advocateTitle,
                    "assistantTitle", sec.assistantTitle, "coverImg", sec.coverImg, "bannerShow", sec.bannerShow,
                    "contentShow", sec.contentShow, "appCommentList", items(store, sec)));
        }
        c.json(Json.ok(data));
    }

    /** ?listId=&start=&pageSize= : a section's items or a column's books, from offset start. */
    private static void appCommentLists(BackendServer.Call c) throws Exception {
        Store store = c.store();
        Store.Section sec = store.sectionById(c.param("listId"));
        Store.Column col = store.columnById(c.param("listId"));
        List<JSONObject> list = sec != null ? items(store, sec)
                : col != null ? books(store, col.books) : new ArrayList<JSONObject>();
        c.json(Json.ok(BookApi.page(list, BookApi.number(c.param("start"), 0), BookApi.number(c.param("pageSize"), 20))));
    }

    /** ?colId=&start=&pageSize= : the column's books, most read first. */
    private static void rankList(BackendServer.Call c) throws Exception {
        Store store = c.store();
        Store.Column col = store.columnById(c.param("colId"));
        List<Store.Book> list = new ArrayList<>();
        for (String id : col == null ? new ArrayList<String>() : col.books) {
            list.add(store.bookById(id));
        }
        list.sort(Comparator.comparingInt((Store.Book b) -> BookApi.number(b.readCount, 0)).reversed());
        List<JSONObject> items = new ArrayList<>();
        for (Store.Book b : list) {
            items.add(BookApi.itemJson(b));
        }
        c.json(Json.ok(BookApi.page(items, BookApi.number(c.param("start"), 0), BookApi.number(c.param("pageSize"), 20))));
    }

    /** ?bookName=&bookType=&start=&pageSize= : the books whose name holds bookName (all for ""), of bookType when given
     * ("13" = the text books 11/12/13, "15" = audio 15/17); data.book[] without a bookType, data[] with one. */
    private static void selectBook(BackendServer.Call c) throws Exception {
        String type = c.param("bookType");
        List<String> types = "13".equals(type) ? Arrays.asList("11", "12", "13")
                : "15".equals(type) ? Arrays.asList("15", "17") : Arrays.asList(type);
        List<JSONObject> list = new ArrayList<>();
        for (Store.Book b : c.store().books) {
            if (b.name.contains(c.param("bookName")) && (type.isEmpty() || types.contains(b.bookType))) {
                list.add(Json.obj("bookId", b.id, "bookName", b.name, "bookAuthors", b.author, "bookSummary", b.summary,
                        "coverUrl", b.coverImg, "bookType", BookApi.number(b.bookType, 0)));
            }
        }
        JSONArray data = BookApi.page(list, BookApi.number(c.param("start"), 0), BookApi.number(c.param("pageSize"), 20));
        c.json(Json.ok(type.isEmpty() ? Json.obj("book", data) : data));
    }
}
