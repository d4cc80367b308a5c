/*
 * Robolectric tests that drive the app's category screens against a stub backend and check what
 * the screens show and which activities they start. Before each test, setUp gets the server from
 * Host.backend() and builds a new MainActivity. Tests that change the data edit server.store()
 * before opening the screen that loads it. The helpers open the category tab and wait for its five
 * top-category tabs, read the book ids a RecyclerView's adapter holds, and return the content of
 * the latest popup window. The list and filter checks are made by comparing those ids.
 */
package com.renvavel.fzsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.activity.category.CategoryDetailListActivity;
import com.renvavel.fzsw.activity.category.CategoryFilterActivity;
import com.renvavel.fzsw.activity.category.SecondCategoryActivity;
import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.activity.search.SearchByCateActivity;
import com.renvavel.fzsw.adapter.CateNovelChildAdapter;
import com.renvavel.fzsw.adapter.SecondCateListAdapter;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.renvavel.fzsw.bean.CateBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubserver.BackendServer;
import stubserver.Store;

/** C1 category tab, C2 sort and filter, C3 second level and its lists, C4 search in a category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CategoryTest {

    /**
     * The tests edit this server's store to shape what a screen loads next: c1 clears the
     * categories, and c2 adds a sub-category and 24 books.
     */
    private BackendServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Called before MainActivity is built, so the server already exists when the activity's
        // setup runs.
        server = Host.backend();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Being @After, this runs after every test, including one that failed.
        Host.settle();
    }

    /** C1: tab 2 shows the top categories as tabs and each one's grid; a cell opens CategoryFilterActivity. */
    @Test
    public void c1_categoryTabShowsGridsAndOpensFilter() throws Exception {
        TabLayout tabs = categoryTab();
        // The tab order follows the store's top categories, and 男生 comes first.
        assertEquals("男生", tabs.getTabAt(0).getText().toString());
        // The grid appears only once its data has loaded, so the wait covers both the view
        // existing and its adapter holding 2 cells.
        Host.waitFor("男生's grid", () -> main.findViewById(R.id.mGV_cateSList) != null
                && ((GridView) main.findViewById(R.id.mGV_cateSList)).getAdapter().getCount() == 2);
        // 女生's page loads its own grid; back on 男生, its grid still opens 男生's sub-categories
        tabs.getTabAt(1).select();
        // The decor view is searched for any GridView whose first cell is c21, because 女生's page
        // may hold its own grid, which the 男生 id lookup would not find.
        Host.waitFor("女生's grid", () -> Host.find(main.getWindow().getDecorView(), v -> v instanceof GridView
                && ((GridView) v).getCount() > 0 && "c21".equals(((CateBean) ((GridView) v).getItemAtPosition(0)).getResourceId())) != null);
        // Back on tab 0, clicking cell 0 must start the filter screen with 男生's c11; it would get
        // c21 if 女生's data had replaced the 男生 grid.
        tabs.getTabAt(0).select();
        GridView grid = main.findViewById(R.id.mGV_cateSList);
        grid.performItemClick(null, 0, 0);
        // Returns the intent recorded when main started the filter screen, and removes it from the
        // queue.
        Intent filter = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryFilterActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals("c11", ((CateBean) filter.getSerializableExtra("secondCate")).getResourceId());

        // the top categories are gone since: a new category screen shows no tabs
        server.store().categories.clear();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.tv_main_category).performClick();
        // Passes only on exactly zero tabs, so tabs left over from earlier data would fail it.
        Host.waitFor("no tabs", () -> again.findViewById(R.id.tab_cateF) != null
                && ((TabLayout) again.findViewById(R.id.tab_cateF)).getTabCount() == 0);
    }

    /** C2: the list pages on scrolling to its end and follows each sort option and a filter chip, each from page 1. */
    @Test
    public void c2_pagesSortAndFilter() throws Exception {
        // 玄幻武侠 gets a fourth sub-category of 24 little-read books: 27 in all, 20 to a page
        Store.Category extra = new Store.Category();
        extra.resourceId = "c114";
        extra.resourceName = "番外";
        // 24 new books plus the 3 already in c11 make 27, which is one full page of 20 and a
        // second page of 7.
        for (int i = 1; i <= 24; i++) {
            Store.Book book = new Store.Book();
            book.id = String.valueOf(i);
            book.name = "番外" + i;
            // With zero counts, and 30 days since they were added, these books stay behind 108,
            // 111 and 106 under all three sorts checked below.
            book.readCount = book.startNum = book.wordCount = "0";
            book.bookType = "13";
            book.coverImg = "http://203.0.113.7:8080/files/ad_splash.png";
            server.store().books.add(book);
            server.store().addedDaysAgo.put(book.id, 30);
            extra.books.add(book.id);
        }
        // c11 (玄幻武侠) is the category opened by clicking cell 0 of 男生's grid.
        server.store().categoryById("c11").children.add(extra);

        categoryTab();
        Host.waitFor("男生's grid", () -> main.findViewById(R.id.mGV_cateSList) != null
                && ((GridView) main.findViewById(R.id.mGV_cateSList)).getAdapter().getCount() == 2);
        ((GridView) main.findViewById(R.id.mGV_cateSList)).performItemClick(null, 0, 0);
        CategoryFilterActivity filter = Host.next(main, CategoryFilterActivity.class);
        RecyclerView list = filter.findViewById(R.id.swipe_target);
        // 20 of the 27 books, led by the three existing ones in 最热 order.
        Host.waitFor("最热's first page", () -> firstPage(list, "108", "111", "106"));
        // Position 19 is the last row of page one; reaching it must load page two and bring the
        // total to 27, with book 24 last at index 26.
        list.smoothScrollToPosition(19);
        Host.waitFor("the second page", () -> ids(list).size() == 27);
        assertEquals("24", ids(list).get(26));

        // Order list positions: 0 is the default 最热, 1 is 最新, 2 is 好评, as the label check below
        // confirms for 1.
        filter.findViewById(R.id.rl_cateOrder).performClick();
        ListView orders = popup().findViewById(R.id.lv_cateOrderList);
        orders.performItemClick(null, 1, 1);
        list.scrollBy(0, -400); // while 最新 loads
        // The list must again hold exactly 20 items: a new sort starts from page 1 and does not
        // append to the 27 already shown.
        Host.waitFor("最新", () -> firstPage(list, "111", "108", "106"));
        assertEquals("最新", ((TextView) filter.findViewById(R.id.tv_cateOrder)).getText().toString());
        filter.findViewById(R.id.rl_cateOrder).performClick();
        ((ListView) popup().findViewById(R.id.lv_cateOrderList)).performItemClick(null, 2, 2);
        // 好评 leads with 106, which shows that each sort option orders the same three books
        // differently.
        Host.waitFor("好评", () -> firstPage(list, "106", "111", "108"));

        filter.findViewById(R.id.rl_cateFilter).performClick();
        View pop = popup();
        RecyclerView groups = pop.findViewById(R.id.rc_cateFilterList);
        // Waits for 5 filter groups before touching any of them.
        Host.waitFor("the filter groups", () -> groups.getAdapter().getItemCount() == 5);
        // The popup is measured and laid out by hand at 1080 wide so the RecyclerView binds its
        // rows; without this, findViewHolderForAdapterPosition finds no holder at position 3.
        pop.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        pop.layout(0, 0, 1080, pop.getMeasuredHeight());
        // Group 3's grid holds the tags; position 1 is the 江湖 tag.
        GridView tags = groups.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.mgv_cateFilterList);
        tags.performItemClick(null, 1, 1);
        pop.findViewById(R.id.tv_sureFilter).performClick();
        // The filter result replaces the list instead of adding to it, leaving only book 111.
        Host.waitFor("the 江湖 tag", () -> ids(list).equals(Arrays.asList("111")));
    }

    /** C3: 全部 beside the tabs lists the top category's sub-categories; one opens "all" and a tab per child, each listing its books. */
    @Test
    public void c3_secondLevelAndDetailLists() throws Exception {
        // Tab 2 is the third top category. 全部 must open that category's second level, so the
        // intent carries c3.
        categoryTab().getTabAt(2).select();
        main.findViewById(R.id.tv_cateAll).performClick();
        SecondCategoryActivity second = Host.next(main, SecondCategoryActivity.class);
        assertEquals("c3", ((CateBean) second.getIntent().getSerializableExtra("cateBean")).getResourceId());
        // The title view appears only after the second-level data loads.
        View title = waitForView(second, R.id.tv_secondCateName);
        title.performClick();
        Intent intent = shadowOf(second).getNextStartedActivity();
        assertEquals(CategoryDetailListActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the recorded intent so the detail screen gets the same extras the click gave
        // it.
        CategoryDetailListActivity detail = Robolectric.buildActivity(CategoryDetailListActivity.class, intent).setup().get();
        TabLayout tabs = detail.findViewById(R.id.tab_weiCate);
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        // 4 tabs: 全部 and one for each of c3's three children.
        assertEquals(4, tabs.getTabCount());
        RecyclerView all = detail.findViewById(R.id.swipe_target);
        Host.waitFor("all of 文学小说", () -> all.getAdapter() != null && all.getAdapter().getItemCount() == 3);
        // Waits 1.5 s for any further page load. The count must stay 3, so a second page must not
        // add the same books again.
        Host.idle(1500);
        assertEquals("the next page adds nothing twice", 3, all.getAdapter().getItemCount());
    }

    /** C4: search in a category finds by part of a name within the chosen type. */
    @Test
    public void c4_searchWithinType() throws Exception {
        categoryTab();
        main.findViewById(R.id.img_cate_search).performClick();
        SearchByCateActivity search = Host.next(main, SearchByCateActivity.class);
        RecyclerView results = search.findViewById(R.id.swipe_target);
        // The first tab lists the 6 text books before any keyword is entered.
        Host.waitFor("all text books", () -> results.getAdapter().getItemCount() == 6);
        EditText key = search.findViewById(R.id.et_search_search);
        // 灯塔 is only part of a book name, which tests partial matching.
        key.setText("灯塔");
        search.findViewById(R.id.btn_search_search).performClick();
        Host.waitFor("灯塔 among the books", () -> results.getAdapter().getItemCount() == 1);

        TabLayout tabs = search.findViewById(R.id.tab_searchCate);
        // Tab 1 holds the audio books. The same keyword must find none there and show the empty
        // view.
        tabs.getTabAt(1).select();
        Host.waitFor("no 灯塔 among the audio", () -> results.getAdapter().getItemCount() == 0
                && search.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    /** C3: a recycled row shows its own category: no sub-category names or child grid left from the row before. */
    @Test
    public void c3_recycledRowsShowTheirOwnCategory() throws Exception {
        // Two beans: c11 with two named sub-categories, and c14 with no sub-category list at all.
        List<CateBean> cates = JSON.parseArray("[{\"resourceId\":\"c11\",\"resourceName\":\"玄幻武侠\",\"knowledgeKistsResourceList\":"
                + "[{\"resourceName\":\"东方玄幻\"},{\"resourceName\":\"传统武侠\"}]},{\"resourceId\":\"c14\",\"resourceName\":\"新书\"}]", CateBean.class);
        FrameLayout parent = new FrameLayout(main);
        CateNovelChildAdapter cells = new CateNovelChildAdapter(main, cates);
        // The view made for c11 at position 0 is passed back as convertView for c14, so both
        // sub-category labels must be cleared rather than keep 东方玄幻 and 传统武侠.
        View cell = cells.getView(1, cells.getView(0, null, parent), parent);
        assertEquals("", ((TextView) cell.findViewById(R.id.tv_cate1)).getText().toString());
        assertEquals("", ((TextView) cell.findViewById(R.id.tv_cate2)).getText().toString());

        SecondCateListAdapter rows = new SecondCateListAdapter(main, cates);
        // One holder is bound to c11 and then to c14, as recycling would do. Its child grid must
        // end up with no adapter or an empty one.
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(parent, 0);
        rows.onBindViewHolder(row, 0);
        rows.onBindViewHolder(row, 1);
        GridView children = row.itemView.findViewById(R.id.myGVSecondCate);
        assertTrue(children.getAdapter() == null || children.getAdapter().isEmpty());
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** MainActivity's category tab, once its top categories are its tabs. */
    private TabLayout categoryTab() throws Exception {
        // Opens the category tab from MainActivity's bottom bar.
        main.findViewById(R.id.tv_main_category).performClick();
        // The stub store has 5 top categories; waiting for all 5 keeps callers from using a tab
        // bar that is still filling.
        Host.waitFor("the top categories", () -> main.findViewById(R.id.tab_cateF) != null
                && ((TabLayout) main.findViewById(R.id.tab_cateF)).getTabCount() == 5);
        return main.findViewById(R.id.tab_cateF);
    }

    /** The list holds one page of 20 that starts with these books. */
    private static boolean firstPage(RecyclerView list, String... first) {
        List<String> ids = ids(list);
        // True only at exactly 20 items, so a list that has appended page two (27 items) fails.
        // For example, after 最新 the 20 items must start 111, 108, 106.
        return ids.size() == 20 && ids.subList(0, first.length).equals(Arrays.asList(first));
    }

    private static View popup() {
        // Takes the most recent popup in the whole application, so the popup must have been opened
        // just before this call.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The book ids the list's adapter holds, in order. */
    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // Returns an empty list while no adapter is set, so waits can poll before the screen has
        // data.
        if (list.getAdapter() == null) {
            return ids;
        }
        // Reads the adapter's field named list by reflection, as AppCommentItemBean items, because
        // the tests need the book ids it holds.
        List<AppCommentItemBean> items = ReflectionHelpers.getField(list.getAdapter(), "list");
        for (AppCommentItemBean item : items) {
            ids.add(item.getResourceId());
        }
        return ids;
    }

    private static View waitForView(android.app.Activity activity, int id) throws Exception {
        // Returns the view only after it exists, so callers can click it at once.
        Host.waitFor("view " + id, () -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }
}
