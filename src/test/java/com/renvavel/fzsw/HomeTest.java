/*
 * Drives the app's home screen under Robolectric against a stub backend. Each test starts from a
 * freshly reset backend and a MainActivity switched to the store tab, with its four column tabs
 * and eight-section feed loaded. Tests tap views, then either read the started intent through
 * shadowOf(main).getNextStartedActivity() or build the started screen with Host.next. Host.waitFor
 * runs the main looper until a condition holds. answer reroutes one backend path to a fixed status
 * and body, so later requests on that path in the same test get the failure or the odd payload.
 * tearDown lets in-flight requests land before the screens go.
 */
package com.renvavel.fzsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.renvavel.fzsw.activity.LoginSecondActivity;
import com.renvavel.fzsw.activity.book.XSBookDetailActivity;
import com.renvavel.fzsw.activity.home.FindParentActivity;
import com.renvavel.fzsw.activity.home.NewBookCateActivity;
import com.renvavel.fzsw.activity.home.RankListActivity;
import com.renvavel.fzsw.activity.main.ChannelListActivity;
import com.renvavel.fzsw.activity.main.HomeMoreListActivity;
import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.activity.radio.XSRadioDetailActivity;
import com.renvavel.fzsw.activity.search.SearchActivity;
import com.renvavel.fzsw.activity.video.XSVideoPlayActivity;
import com.renvavel.fzsw.recycleview.SwipeToLoadLayout;
import com.renvavel.fzsw.util.VipUserCache;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

/** H1 home feed, H2 shortcuts, H3 "more", H4 channels, H5 ranking, H6 online search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeTest {

    /**
     * The stub backend from Host.backend; tests count its hits per path and reroute paths through
     * answer.
     */
    private BackendServer server;
    private MainActivity main;
    private RecyclerView feed;
    /**
     * The Robolectric application, used in h2 to write a user id into VipUserCache.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Host.backend must run before the activity is built: it resets the stub and clears the
        // app's static state, so the activity's first requests meet a clean backend and install.
        server = Host.backend();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feed sits under the store tab, so this click is what loads the columns.
        main.findViewById(R.id.tv_main_store).performClick();
        // Both the view and its four tabs arrive asynchronously, so the check guards against the
        // view being absent before counting tabs.
        Host.waitFor("the column tabs", () -> main.findViewById(R.id.tab_column) != null
                && ((TabLayout) main.findViewById(R.id.tab_column)).getTabCount() == 4);
        // The feed is read only after the tabs are in; eight sections is the count h1 and the
        // helpers rely on.
        feed = main.findViewById(R.id.rc_homeFeed);
        Host.waitFor("the feed", () -> feed.getAdapter().getItemCount() == 8);
    }

    @After
    public void tearDown() throws Exception {
        // settle waits for the OkHttp dispatcher to drain and then idles, so a late callback runs
        // while this test's activities are still alive.
        Host.settle();
    }

    /** H1: the columns are tabs, the first column's feed draws every section type, and a tap opens by book type. */
    @Test
    public void h1_columnsAndFeedOpenByType() throws Exception {
        TabLayout tabs = main.findViewById(R.id.tab_column);
        assertEquals("精选", tabs.getTabAt(0).getText().toString());
        Set<Integer> types = new HashSet<>();
        // Each of the eight positions is scrolled to and waited on until its holder exists, so
        // every section is actually created and bound rather than only reported by the adapter.
        for (int i = 0; i < 8; i++) {
            types.add(feed.getAdapter().getItemViewType(i));
            final int position = i;
            feed.scrollToPosition(i);
            Host.waitFor("section " + i, () -> feed.findViewHolderForAdapterPosition(position) != null);
        }
        // Eight distinct view types across eight positions means no two sections share a type.
        assertEquals("one view type a section", 8, types.size());

        // Section 7's grid mixes kinds: positions 0, 2 and 5 must open the video, radio and book
        // screens with ids 101, 103 and 106 in the extras.
        GridView grid = section(7).findViewById(R.id.myGVFourC);
        assertOpens(grid, 0, XSVideoPlayActivity.class, "101");
        assertOpens(grid, 2, XSRadioDetailActivity.class, "103");
        assertOpens(grid, 5, XSBookDetailActivity.class, "106");
    }

    /** H2: each shortcut headType does what the code says; the task tab asks a guest to log in. */
    @Test
    public void h2_shortcuts() throws Exception {
        // Section 1 holds the shortcut icons; each tap is followed by next(), which pops the
        // started intent so the following check sees only its own tap.
        GridView icons = section(1).findViewById(R.id.myGvCateList);
        tapIcon(icons, 0);
        assertEquals(FindParentActivity.class.getName(), next());
        tapIcon(icons, 1);
        assertEquals(NewBookCateActivity.class.getName(), next());
        tapIcon(icons, 2);
        // With no user id cached, the shortcut at position 2 starts the login screen instead of
        // switching tabs.
        assertEquals(LoginSecondActivity.class.getName(), next());
        assertFalse("a guest stays on the store tab", main.findViewById(R.id.tv_main_task).isSelected());
        tapIcon(icons, 3);
        assertEquals(RankListActivity.class.getName(), next());
        tapIcon(icons, 4);
        // Position 4 starts no activity; it selects the category tab on the main screen.
        assertTrue(main.findViewById(R.id.tv_main_category).isSelected());

        // Writing user id "1" makes the app see a logged-in user; the store tab is clicked again
        // before repeating the tap at position 2.
        new VipUserCache(app).setUserId("1");
        main.findViewById(R.id.tv_main_store).performClick();
        tapIcon(icons, 2);
        assertTrue("a user goes to the task tab", main.findViewById(R.id.tv_main_task).isSelected());
    }

    /** H3: "more" lists a section's items, asks for the next page at the end and refreshes from page 0; a failed refresh shows the emptied list. */
    @Test
    public void h3_moreListsAndRefreshes() throws Exception {
        section(7).findViewById(R.id.tv_goMore).performClick();
        HomeMoreListActivity more = Host.next(main, HomeMoreListActivity.class);
        RecyclerView list = more.findViewById(R.id.swipe_target);
        Host.waitFor("the section's items", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
        // The first page is fetched with exactly one request to the list path.
        assertEquals(1, server.hits("/app/appIndex/appCommentLists"));
        more.onRefresh();
        Host.waitFor("the refresh", () -> server.hits("/app/appIndex/appCommentLists") == 2);
        // The idle lets the refresh callback run after its hit is counted; a count of 8 rather
        // than 16 shows the refresh replaced the items instead of appending.
        Host.idle(200);
        assertEquals("a refresh replaces the list", 8, list.getAdapter().getItemCount());

        SwipeToLoadLayout swipe = more.findViewById(R.id.swipeToLoadLayout);
        // The spinner is turned on by hand so the later check shows the failure path turns it off.
        swipe.setRefreshing(true);
        answer("/app/appIndex/appCommentLists", 500, "");
        more.onRefresh();
        Host.settle();
        // No child views means the failed refresh cleared the previously shown items.
        assertEquals("a failed refresh shows the emptied list", 0, list.getChildCount());
        assertFalse("a failed refresh stops the spinner", swipe.isRefreshing());
    }

    /** H4: a theme opens its channel with its header and items. */
    @Test
    public void h4_channelShowsHeaderAndItems() throws Exception {
        // performItemClick with a null view and id 0 calls the grid's item listener for position
        // 0.
        GridView themes = section(4).findViewById(R.id.myGVTheme);
        themes.performItemClick(null, 0, 0);
        ChannelListActivity channel = Host.next(main, ChannelListActivity.class);
        assertEquals("新书", text(channel, R.id.tv_channelName));
        RecyclerView items = channel.findViewById(R.id.rc_channelList);
        Host.waitFor("the channel's books", () -> items.getAdapter().getItemCount() == 4);
    }

    /** H5: ranking has a tab per column, each listing its books by reads. */
    @Test
    public void h5_rankingPerColumn() throws Exception {
        // The ranking screen is started through its static start with column "1"; Host.next then
        // builds the screen from the intent it started.
        RankListActivity.start(main, "1");
        RankListActivity rank = Host.next(main, RankListActivity.class);
        TabLayout tabs = rank.findViewById(R.id.tab_ranking);
        // Three tabs and four books in the list come from the stub's answers.
        Host.waitFor("the ranking tabs", () -> tabs.getTabCount() == 3);
        RecyclerView list = rank.findViewById(R.id.rc_rankList);
        Host.waitFor("the ranked books", () -> list.getAdapter().getItemCount() == 4);
    }

    /** H6: search finds by part of a name and opens a result; no match shows the code's message; an empty box cancels. */
    @Test
    public void h6_searchFindsOpensAndReportsNothing() throws Exception {
        main.findViewById(R.id.tv_homeSearch).performClick();
        SearchActivity search = Host.next(main, SearchActivity.class);
        EditText key = search.findViewById(R.id.et_search_search);
        RecyclerView results = search.findViewById(R.id.swipe_target);

        // A part of a name must produce exactly one result.
        key.setText("西游");
        search.findViewById(R.id.btn_search_search).performClick();
        Host.waitFor("one result", () -> results.getAdapter().getItemCount() == 1);
        // Measuring with unspecified sizes and idling gives the list a pass to create its child
        // views, so getChildAt(0) is not null.
        results.measure(0, 0);
        Host.idle(100);
        results.getChildAt(0).performClick();
        assertEquals(XSRadioDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        key.setText("没有这本书");
        search.findViewById(R.id.btn_search_search).performClick();
        // A term with no match must make the empty view visible.
        Host.waitFor("the empty message", () -> search.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        // An empty box makes the search click finish the search screen.
        key.setText("");
        search.findViewById(R.id.btn_search_search).performClick();
        assertTrue(search.isFinishing());
    }

    /** H2, H6: an answer without its data array shows none; a failed search refresh stops the spinner. */
    @Test
    public void h7_missingArrayAndFailedRefresh() throws Exception {
        // The shelf-column path answers 200 with no data array; the three screens started next are
        // each built and set up under that answer, and settle lets their requests land.
        answer("/api/book/getShelfColumn", 200, "{\"code\":200}");
        FindParentActivity.start(main, "1");
        Host.next(main, FindParentActivity.class);
        NewBookCateActivity.start(main, "1");
        Host.next(main, NewBookCateActivity.class);
        RankListActivity.start(main, "1");
        Host.next(main, RankListActivity.class);
        Host.settle();

        main.findViewById(R.id.tv_homeSearch).performClick();
        SearchActivity search = Host.next(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search_search)).setText("西游");
        // A data object with no array must leave the empty view showing.
        answer("/api/front/selectBook", 200, "{\"code\":200,\"data\":{}}");
        search.findViewById(R.id.btn_search_search).performClick();
        Host.settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty).getVisibility());
        SwipeToLoadLayout swipe = search.findViewById(R.id.swipeToLoadLayout);
        // The spinner is set by hand so the 500 answer on refresh is seen to turn it off.
        swipe.setRefreshing(true);
        answer("/api/front/selectBook", 500, "");
        search.onRefresh();
        Host.settle();
        assertFalse("a failed refresh stops the spinner", swipe.isRefreshing());
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** The backend answers path with this status and body until the next test resets it. */
    private void answer(String path, int status, String body) {
        // Every request to path gets this status, a JSON UTF-8 content type and the body's UTF-8
        // bytes.
        server.route(path, c -> c.send(status, "application/json;charset=utf-8", body.getBytes("UTF-8")));
    }

    /** The feed's section at this position, bound. */
    private View section(int position) throws Exception {
        // Scrolling alone need not bind the holder; waiting for it makes sure the returned view is
        // bound.
        feed.scrollToPosition(position);
        Host.waitFor("section " + position, () -> feed.findViewHolderForAdapterPosition(position) != null);
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertOpens(GridView grid, int position, Class<? extends Activity> type, String id) {
        // getView is called with a null convertView, so a fresh item view is built for that
        // position, and its rl_videoLayout is clicked.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.rl_videoLayout).performClick();
        android.content.Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The extras only have to contain the id somewhere in their text, whatever key holds it;
        // the message prints the extras on failure.
        assertTrue(intent.getExtras().toString(), intent.getExtras().toString().contains(id));
    }

    private static void tapIcon(GridView icons, int position) {
        // A fresh item view is built for the position through getView, and its rl_homeCate is
        // clicked.
        icons.getAdapter().getView(position, null, icons).findViewById(R.id.rl_homeCate).performClick();
    }

    private String next() {
        android.content.Intent intent = shadowOf(main).getNextStartedActivity();
        // Returning "nothing" when no activity started makes the caller's assertEquals fail with
        // readable text instead of a NullPointerException.
        return intent == null ? "nothing" : intent.getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
