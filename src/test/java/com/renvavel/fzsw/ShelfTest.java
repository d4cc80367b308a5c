/*
 * Runs the bookshelf tab and the shelf search end to end against the stub backend, with PDF
 * rendering shadowed so the reader can start. Books reach the shelf only through addToShelf, which
 * opens a book's detail page and taps its add button. After that, a user id is stored in
 * VipUserCache, and the shelf is then checked both in the UI and in the server's store and the
 * local database. Each test gets a fresh backend and Wi-Fi from setUp, and Host.settle runs after
 * each test.
 */
package com.renvavel.fzsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvavel.fzsw.activity.DownloadBookActivity;
import com.renvavel.fzsw.activity.LoginSecondActivity;
import com.renvavel.fzsw.activity.book.XSBookDetailActivity;
import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.activity.search.SearchShelfByCateActivity;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.fragment.xiaoshuo.NewBookShelvesFragment;
import com.renvavel.fzsw.pdf.PDFReadActivity;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.reader.model.local.BookRepository;
import com.renvavel.reader.ui.activity.ReadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

/** B7 bookshelf tab, B8 shelf search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostPdfRenderer.class, HostPdfRenderer.HostPage.class})
public class ShelfTest {

    // Kept so that b7 can read the server's stored shelves after a removal.
    private BackendServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Host.backend();
        // Wi-Fi is switched on before each test, so nothing here runs the shelf without a network.
        Host.wifi(true);
    }

    @After
    public void tearDown() throws Exception {
        Host.settle();
    }

    /** B7: the shelf lists the books added from their pages, shows a download's progress, opens, removes, and its buttons work. */
    @Test
    public void b7_shelfListsOpensAndRemovesBooks() throws Exception {
        // The first MainActivity runs with no user id, so the sign and download buttons take their
        // guest paths.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.text_sign).performClick();
        // getNextStartedActivity removes the intent it returns, so the next assertion sees only
        // the download screen's intent.
        assertEquals("a guest logs in first", LoginSecondActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.img_shelfDownload).performClick();
        assertEquals(DownloadBookActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The order matters: 111 is added first and 109 last, and the shelf lists the most recent
        // book first.
        addToShelf(main, "111", "13");
        addToShelf(main, "109", "11");

        new VipUserCache(app).setUserId("1");
        // A new MainActivity is built after the id is stored, so the shelf is loaded as user 1
        // rather than as a guest.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView shelf = main.findViewById(R.id.swipe_target);
        Host.waitFor("the shelf", () -> shelf.getChildCount() == 2);
        assertEquals("the book added last first", "家庭园艺入门", name(shelf, 0));
        assertEquals("江湖夜雨录", name(shelf, 1));

        // the download task's progress broadcast draws the row's bar
        main.sendBroadcast(new Intent("action_progress").putExtra("type", 100001).putExtra("bookID", "109").putExtra("currentRate", 0.4));
        Host.idle(100);
        ProgressBar bar = shelf.getChildAt(0).findViewById(R.id.pb_bs_progress);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());

        // Book 109 is a PDF, so tapping it should start PDFReadActivity; the renderer shadows in
        // the class config let that screen run.
        shelf.getChildAt(0).performClick();
        Host.next(main, PDFReadActivity.class);

        // A long press puts the rows into delete mode; the idle lets the delete icon show before
        // it is tapped.
        shelf.getChildAt(1).performLongClick();
        Host.idle(100);
        shelf.getChildAt(1).findViewById(R.id.img_bs_delete).performClick();
        Host.waitFor("the removal", () -> shelf.getChildCount() == 1);
        assertEquals("家庭园艺入门", name(shelf, 0));
        // This reads the first shelf in the server's store, which assumes user 1's shelf is the
        // only one stored.
        assertFalse(server.store().shelves.values().iterator().next().contains("111"));
        // The removal must also clear the local database row, not just the server's shelf.
        assertEquals(0, ShenJiDataManager.getPublicationIsExist(main, "111"));

        // With a user id set, the same sign button no longer opens the login screen.
        main.findViewById(R.id.text_sign).performClick();
        assertTrue("the sign button switches to the category tab", main.findViewById(R.id.tv_main_category).isSelected());

        // the tab's view made anew keeps the receivers it has
        int receivers = shadowOf(main.getApplication()).getRegisteredReceivers().size();
        // This cast assumes the shelf tab is the first fragment that MainActivity's fragment
        // manager holds.
        NewBookShelvesFragment tab = (NewBookShelvesFragment) main.getSupportFragmentManager().getFragments().get(0);
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // Detaching and reattaching rebuilds the tab's view; an equal count shows that the rebuild
        // did not register the receivers a second time.
        assertEquals(receivers, shadowOf(main.getApplication()).getRegisteredReceivers().size());
    }

    /** B8: shelf search finds a shelf book by part of its name and opens it, or says it found none; with no text the button cancels. */
    @Test
    public void b8_shelfSearchFindsAndOpens() throws Exception {
        // Both books are added while the user is still a guest, and the id is stored only
        // afterwards, without rebuilding main.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        addToShelf(main, "111", "13");
        addToShelf(main, "108", "13");
        new VipUserCache(app).setUserId("1");

        main.findViewById(R.id.img_shelfSearch).performClick();
        SearchShelfByCateActivity search = Host.next(main, SearchShelfByCateActivity.class);
        RecyclerView results = search.findViewById(R.id.swipe_target);
        // Before any search, the result list shows every book on the shelf.
        Host.waitFor("the shelf's books", () -> results.getChildCount() == 2);

        EditText key = search.findViewById(R.id.et_search_search);
        // A key that matches nothing should empty the list and show the tv_empty view.
        key.setText("无此书");
        search.findViewById(R.id.btn_search_search).performClick();
        Host.waitFor("no result", () -> results.getChildCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty).getVisibility());
        // Part of a name is enough: this key matches only 江湖夜雨录, one of the two shelf books.
        key.setText("夜雨");
        search.findViewById(R.id.btn_search_search).performClick();
        Host.waitFor("one result", () -> results.getChildCount() == 1);
        assertEquals(View.GONE, search.findViewById(R.id.tv_empty).getVisibility());
        assertEquals("江湖夜雨录", ((TextView) results.getChildAt(0).findViewById(R.id.tv_shelfSearchName)).getText().toString());
        results.getChildAt(0).performClick();
        // This book opens in ReadActivity, not in the PDF reader.
        Host.next(search, ReadActivity.class);

        // With the key cleared, the button's label becomes 取消 and tapping it closes the screen.
        key.setText("");
        assertEquals("取消", text(search, R.id.btn_search_search));
        search.findViewById(R.id.btn_search_search).performClick();
        assertTrue(search.isFinishing());
    }

    // Opens the book's detail page, then waits for its title and stored chapters before tapping
    // add. It returns only after the local shelf row exists and the button shows 已加入书架.
    private static void addToShelf(MainActivity main, String bookId, String type) throws Exception {
        XSBookDetailActivity.start(main, bookId, type);
        XSBookDetailActivity page = Host.next(main, XSBookDetailActivity.class);
        Host.waitFor("the book", () -> text(page, R.id.tv_bookTitle).length() > 0);
        // The add tap waits until BookRepository holds this book's chapters.
        Host.waitFor("the stored catalogue", () -> !BookRepository.getInstance().getBookChapters(bookId).isEmpty());
        page.findViewById(R.id.tv_addShelf).performClick();
        Host.waitFor("the shelf row of " + bookId, () -> ShenJiDataManager.getPublicationIsExist(page, bookId) > 0
                && "已加入书架".equals(text(page, R.id.tv_addShelf)));
    }

    // Reads the name text from the laid-out child at this position, so the row must already be on
    // screen.
    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_bs_book_name)).getText().toString();
    }

    // Returns the text of a TextView in the activity, so the id must belong to a TextView.
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
