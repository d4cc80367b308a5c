/*
 * Robolectric tests for the book page, its download and the readers for each book type, plus the
 * audio album page, run against BackendServer with PDF pages drawn through the HostPdfRenderer
 * shadows. setUp opens MainActivity first, and the helper open() starts each book page from it,
 * waiting until the title shows. From there the tests click through the screens with Host.next and
 * poll with Host.waitFor. Assertions read the server's store, the local ShenJiDataManager and
 * BookRepository records, files under AppConfig's book path and progress broadcasts. Several tests
 * change the store, VipUserCache or AppConfig.isVip in place before acting.
 */
package com.renvavel.fzsw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.ixleria.android.kooreader.KooReader;
import com.renvavel.fzsw.activity.book.ChapterListActivity;
import com.renvavel.fzsw.activity.book.XSBookDetailActivity;
import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.activity.radio.XSRadioDetailActivity;
import com.renvavel.fzsw.activity.radio.XSRadioPlayActivity;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.pdf.PDFReadActivity;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.reader.model.local.BookRepository;
import com.renvavel.reader.ui.activity.ReadActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.Store;

/** B1 book page, B2 book download, B3 opening books, B4 PDF, B5 EPUB, B6 online chapters, M1 audio album. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostPdfRenderer.class, HostPdfRenderer.HostPage.class})
public class BookTest {

    private BackendServer server;
    private MainActivity main;
    // The application context, used where no screen is at hand, for VipUserCache and the progress
    // receiver.
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Host.backend();
        // the app's screens open from MainActivity, which creates the local tables
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.wifi(true);
    }

    @After
    public void tearDown() throws Exception {
        Host.settle();
        Host.stopMusicService();
    }

    /** B1: the page shows the book, its catalogue and related books; an online book goes onto the shelf. */
    @Test
    public void b1_bookPageShowsBookAndAddsToShelf() throws Exception {
        XSBookDetailActivity page = open("111", "13");
        assertEquals("江湖夜雨录", text(page, R.id.tv_bookTitle));
        GridView related = page.findViewById(R.id.mgv_relativeBookList);
        assertEquals(5, related.getAdapter().getCount());

        page.findViewById(R.id.mulu_container).performClick();
        ChapterListActivity chapters = Host.next(page, ChapterListActivity.class);
        ListView list = chapters.findViewById(R.id.lv_chapterList);
        // The catalogue arrives asynchronously, so the adapter is checked for null before its
        // count.
        Host.waitFor("the catalogue", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

        page.findViewById(R.id.tv_addShelf).performClick();
        assertEquals("已加入书架", text(page, R.id.tv_addShelf));
        // The shelf row is written in the background; this test expects the value 2 for an online
        // book, where b2_pdfDownloadsUnzipsAndIsRecorded expects 1 after a download.
        Host.waitFor("the shelf row", () -> ShenJiDataManager.getPublicationIsExist(page, "111") == 2);
        // Takes the first shelf in the store, so this relies on only one shelf existing.
        assertTrue(server.store().shelves.values().iterator().next().contains("111"));
    }

    /** B1: reading a book whose page failed to load says so; a book without a rating still shows. */
    @Test
    public void b1_bookPageWithoutBookOrRating() throws Exception {
        new VipUserCache(app).setUserId("1");
        // Book 999 is not on the server, so open() is bypassed: its wait for a title would never
        // end.
        XSBookDetailActivity.start(main, "999", "11");
        XSBookDetailActivity missing = Host.next(main, XSBookDetailActivity.class);
        // Host.settle takes the place of a title wait before the read click.
        Host.settle();
        missing.findViewById(R.id.tv_bookRead).performClick();
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());

        // Clearing startNum in the store alters what the next page load receives; the title must
        // still show.
        server.store().bookById("111").startNum = "";
        assertEquals("江湖夜雨录", text(open("111", "13"), R.id.tv_bookTitle));
    }

    /** B2: a download cut off earlier whose zip won't unzip fails and can be retried; one cut off intact resumes, counted against the whole zip. */
    @Test
    public void b2_cutOffDownloadsFailOrResume() throws Exception {
        new VipUserCache(app).setUserId("1");
        // The whole zip is read once from the server; both cut-off heads are made from this copy.
        byte[] zip = okio.Okio.buffer(okio.Okio.source(new java.net.URL("http://203.0.113.7:8080/books/109.zip").openStream())).readByteArray();
        // XOR with 0x55 flips bits in the middle byte so the stored head no longer unzips; the
        // second XOR below restores the byte, as 0x10 becomes 0x45 and then 0x10 again.
        zip[zip.length / 2] ^= 0x55;
        // Dropping the last 10 bytes makes the file look like a download cut off near its end.
        cutOff(Arrays.copyOf(zip, zip.length - 10));
        XSBookDetailActivity page = open("109", "11");
        page.findViewById(R.id.tv_bookRead).performClick();
        // The read button shows the retry label and stays clickable after the failure.
        Host.waitFor("the failure", () -> "重新加载".equals(text(page, R.id.tv_bookRead)));
        assertTrue(page.findViewById(R.id.tv_bookRead).isClickable());

        // The same XOR undoes the change, so this head is an intact prefix of the served zip.
        zip[zip.length / 2] ^= 0x55;
        cutOff(Arrays.copyOf(zip, zip.length - 10));
        final List<Double> rates = new ArrayList<>();
        // Collects the currentRate of every progress broadcast for the check below.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                rates.add(intent.getDoubleExtra("currentRate", 0));
            }
        }, new IntentFilter("action_progress"));
        page.findViewById(R.id.tv_bookRead).performClick();
        Host.next(page, PDFReadActivity.class);
        // Rates are fractions of the whole zip: with 990 of 1000 bytes already on disk the last
        // value is 1000/1000 = 1, while a rate measured against only the 10 remaining bytes would
        // go far above 1.
        assertTrue(rates.toString(), Collections.max(rates) <= 1);
        File pdf = new File(AppConfig.getInstance().PATH_APP_BOOK + "/109/109.pdf");
        // Byte-for-byte equality with the served entry shows the unzipped PDF is complete and
        // undamaged.
        assertArrayEquals(served("109", "109.pdf"), Files.readAllBytes(pdf.toPath()));
    }

    /** B1/B2: a PDF book downloads with progress, unzips to <id>.pdf and is recorded; a guest logs in before reading. */
    @Test
    public void b2_pdfDownloadsUnzipsAndIsRecorded() throws Exception {
        XSBookDetailActivity page = open("109", "11");
        page.findViewById(R.id.tv_bookRead).performClick();
        // With no user id set in this test, the read click starts the login screen instead of a
        // reader.
        assertEquals("a guest logs in first", "com.renvavel.fzsw.activity.LoginSecondActivity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.tv_addShelf).performClick();
        // Adding this PDF book to the shelf downloads it; the label changes once that is done.
        Host.waitFor("the download", () -> "已加入书架".equals(text(page, R.id.tv_addShelf)));
        // 1 is the value this test expects once the book is downloaded and recorded.
        assertEquals(1, ShenJiDataManager.getPublicationIsExist(page, "109"));
        File pdf = new File(AppConfig.getInstance().PATH_APP_BOOK + "/109/109.pdf");
        assertArrayEquals(served("109", "109.pdf"), Files.readAllBytes(pdf.toPath()));
    }

    /** B3 and B4: reading a downloaded PDF opens PDFReadActivity on its file, records the reading and pays the reading reward; no ad for VIP. */
    @Test
    public void b4_pdfOpensInReaderAndRewardsReading() throws Exception {
        // User 2 is the non-VIP account, so the reader is expected to show its ad.
        new VipUserCache(app).setUserId("2");
        XSBookDetailActivity page = open("106", "11");
        page.findViewById(R.id.tv_bookRead).performClick();
        PDFReadActivity pdf = Host.next(page, PDFReadActivity.class);
        assertEquals(AppConfig.getInstance().PATH_APP_BOOK + "/106/106.pdf", pdf.getIntent().getStringExtra("filePath"));
        assertEquals("古诗词鉴赏辞典（选编）", text(pdf, R.id.tv_title));
        PDFView pages = pdf.findViewById(R.id.pdfview);
        // The shadows give one page per chapter, three here, and the reader opens on page 0.
        assertEquals("one page a chapter", 3, pages.getPageCount());
        assertEquals(0, pages.getCurrentPage());
        assertEquals("an ad for a non-VIP reader", View.VISIBLE, pdf.findViewById(R.id.fl_ad).getVisibility());
        // The server's history for user 2 must gain the book.
        Host.waitFor("the reading record", () -> server.store().history.get("2").contains("106"));

        // Gold is read before the clock moves, so any rise afterwards counts as the reward.
        int gold = server.store().userById("2").gold;
        // Moves the main looper's clock 61 seconds forward, running the tasks posted within that
        // span without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Host.waitFor("the reward", () -> server.store().userById("2").gold > gold);
        Host.waitFor("the reward's message", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("恭喜获得"));

        // The global VIP flag is set directly, and a second reader is built from the same intent;
        // that reader must hide the ad.
        AppConfig.getInstance().isVip = true;
        PDFReadActivity vip = Robolectric.buildActivity(PDFReadActivity.class, pdf.getIntent()).setup().get();
        assertEquals("no ad for VIP", View.GONE, vip.findViewById(R.id.fl_ad).getVisibility());
    }

    /** B3 and B5: an EPUB book (a one-character id) opens in KooReader, which shows its chapters' text and turns pages. */
    @Test
    public void b5_epubOpensInKooReader() throws Exception {
        new VipUserCache(app).setUserId("1");
        Store.Book book = server.store().bookById("110");
        // Book 110 is renamed to a one-character id and given a matching file address in the store
        // before the page opens.
        book.id = "7";
        book.fileUrl = "http://203.0.113.7:8080/books/7.zip";
        XSBookDetailActivity page = open("7", "12");
        page.findViewById(R.id.tv_bookRead).performClick();
        // The reader is started through the application, so its intent is looked for there; peek
        // waits without consuming it, then get takes it.
        Host.waitFor("KooReader", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KooReader.class.getName(), intent.getComponent().getClassName());
        // The local store must mark the book as read.
        assertTrue(ShenJiDataManager.getYuedu(page, "7"));

        KooReader reader = Robolectric.buildActivity(KooReader.class, intent).setup().get();
        assertEquals("海边的灯塔", text(reader, R.id.tv_kooTitle));
        String first = text(reader, R.id.tv_kooPage);
        // Only the first 8 characters of the chapter's text are matched, so the check holds
        // however the page breaks the text.
        assertTrue(first, first.contains(server.store().chapterByResourceId("110001").text.substring(0, 8)));
        String count = text(reader, R.id.tv_kooPageNum);
        assertTrue(count, count.startsWith("1/"));
        // Next moves the counter to page 2; prev must bring back exactly the first page's text.
        reader.findViewById(R.id.tv_kooNext).performClick();
        assertTrue(text(reader, R.id.tv_kooPageNum).startsWith("2/"));
        reader.findViewById(R.id.tv_kooPrev).performClick();
        assertEquals(first, text(reader, R.id.tv_kooPage));
    }

    /** B3 and B6: an online book reads chapter by chapter, and opens again at the chapter read last. */
    @Test
    public void b6_onlineBookReadsChaptersAndResumes() throws Exception {
        new VipUserCache(app).setUserId("1");
        XSBookDetailActivity page = open("108", "13");
        // The book page stores its chapters in the background, and ReadActivity finishes at once
        // on an empty list, so the test waits for all 3 first.
        Host.waitFor("the stored catalogue", () -> BookRepository.getInstance().getBookChapters("108").size() == 3);
        page.findViewById(R.id.tv_bookRead).performClick();
        ReadActivity reader = Host.next(page, ReadActivity.class);
        // Each chapter's text comes over HTTP, hence the waits.
        Host.waitFor("chapter 1", () -> text(reader, R.id.tv_readContent).contains("误入山海"));
        reader.findViewById(R.id.tv_readNext).performClick();
        Host.waitFor("chapter 2", () -> text(reader, R.id.tv_readContent).contains("青丘狐影"));
        reader.findViewById(R.id.tv_readPrev).performClick();
        Host.waitFor("chapter 1 again", () -> text(reader, R.id.tv_readContent).contains("误入山海"));
        reader.findViewById(R.id.tv_readPrev).performClick();
        // At chapter 0, prev only shows a toast, so the toast is asserted without waiting.
        assertEquals("已经是第一章", ShadowToast.getTextOfLatestToast());
        reader.findViewById(R.id.tv_readNext).performClick();
        Host.waitFor("chapter 2 again", () -> text(reader, R.id.tv_readContent).contains("青丘狐影"));
        // The server's reading history for user 1 must hold the book.
        assertTrue(server.store().history.get("1").contains("108"));

        // The second chapter was shown last, so the page is expected to reopen the reader there
        // from the saved record.
        page.findViewById(R.id.tv_bookRead).performClick();
        ReadActivity again = Host.next(page, ReadActivity.class);
        Host.waitFor("the recorded chapter", () -> text(again, R.id.tv_readContent).contains("青丘狐影"));
    }

    /** M1: the album page shows the album, its episodes and similar albums, and an episode opens the player. */
    @Test
    public void m1_albumShowsEpisodesAndSimilar() throws Exception {
        new VipUserCache(app).setUserId("1");
        XSRadioDetailActivity.start(main, "103");
        XSRadioDetailActivity album = Host.next(main, XSRadioDetailActivity.class);
        Host.waitFor("the album", () -> "夜读西游记".equals(text(album, R.id.tv_bookTitle)));
        ViewPager pager = album.findViewById(R.id.vp_radioDetail);
        // The pager opens on item 1, the episodes tab.
        assertEquals("the episodes tab first", 1, pager.getCurrentItem());
        ListView episodes = album.findViewById(R.id.mlv_catalog);
        // The episode list fills from the server, and 20 entries are expected.
        Host.waitFor("the episodes", () -> episodes.getAdapter().getCount() == 20);

        // Item 2 is the similar-albums tab; its adapter may still be null, hence the null check.
        pager.setCurrentItem(2);
        RecyclerView similar = album.findViewById(R.id.swipe_target);
        Host.waitFor("similar albums", () -> similar.getAdapter() != null && similar.getAdapter().getItemCount() == 2);

        // Clicks position 0 of the list, the first episode, without a row view.
        episodes.performItemClick(null, 0, 0);
        XSRadioPlayActivity play = Host.next(album, XSRadioPlayActivity.class);
        // The player receives the album id as parentId.
        assertEquals("103", play.getIntent().getStringExtra("parentId"));
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private XSBookDetailActivity open(String bookId, String type) throws Exception {
        // Waits until the title is non-empty, so this helper suits only books the server knows.
        XSBookDetailActivity.start(main, bookId, type);
        XSBookDetailActivity page = Host.next(main, XSBookDetailActivity.class);
        Host.waitFor("the book", () -> text(page, R.id.tv_bookTitle).length() > 0);
        return page;
    }

    /** A download of book 109 (PDF) cut off earlier: the first bytes of its zip on disk, its entry still listed. */
    private static void cutOff(byte[] head) throws Exception {
        // Writes the head where the page keeps book 109's zip, then lists the book in
        // ShenJiDataManager so the page finds a download already begun.
        File stored = new File(AppConfig.getInstance().PATH_APP_BOOK + "/109/book.zip");
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), head);
        GoodsBean book = new GoodsBean();
        book.setId("109");
        book.setBookType("11");
        book.setFileUrl("http://203.0.113.7:8080/books/109.zip");
        // The entry is added to the list getBookList returns; the test relies on the page
        // consulting that same list.
        ShenJiDataManager.getBookList().add(book);
    }

    /** The bytes of the named entry in the book's zip as the backend serves it. */
    private byte[] served(String bookId, String entry) throws Exception {
        // Fetches the zip again on each call; nothing is cached.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://203.0.113.7:8080/books/" + bookId + ".zip").openConnection();
        try (ZipInputStream zip = new ZipInputStream(c.getInputStream())) {
            // Scans the entries in order until the name matches; an absent entry ends in the
            // AssertionError below.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.getName().equals(entry)) {
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    // read returns -1 at the end of the current entry, which ends the copy.
                    for (int n; (n = zip.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    return out.toByteArray();
                }
            }
        }
        throw new AssertionError("no " + entry);
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
