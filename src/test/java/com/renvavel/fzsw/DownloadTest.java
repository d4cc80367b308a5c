/*
 * Robolectric tests that run the app's audio download flow against a stub backend: picking
 * episodes, the download queue, the download manager, reordering and batch delete. Each test first
 * builds MainActivity and turns Wi-Fi on. Afterwards tearDown settles Host, stops the music
 * service and restores the default locale. The helpers chain: pick opens the episode picker for a
 * book, clicks the given rows and opens the queue; queue waits until the queue shows one row per
 * pick. download taps each queued row, then waitForDownloads runs the started services until each
 * record is complete and its radio.mp3 matches the server's bytes. Later steps read what earlier
 * steps wrote, through CourseDownDataManager records and the files under each record's video path.
 */
package com.renvavel.fzsw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvavel.fzsw.activity.BatchDeleteActivity;
import com.renvavel.fzsw.activity.DownLoadAlbumDetailsActivity;
import com.renvavel.fzsw.activity.DownloadBookActivity;
import com.renvavel.fzsw.activity.ManualSortingActivity;
import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.activity.radio.MusicService;
import com.renvavel.fzsw.activity.radio.SelectVideoToDownloadActivity2;
import com.renvavel.fzsw.activity.radio.XSRadioPlayActivity;
import com.renvavel.fzsw.activity.video.SelectVideoToDownloadActivity1;
import com.renvavel.fzsw.adapter.CourseDownLoadAdapter;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.util.CourseDownDataManager;
import com.renvavel.fzsw.util.DownFileUtils;
import com.renvavel.fzsw.util.DownStringUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** M8 download queue, M9 download manager, M10 reordering, M11 batch delete. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private BackendServer server;
    private MainActivity main;
    /**
     * The context passed to CourseDownDataManager for reading and writing download records.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is created, before any test body runs, so tearDown can undo
     * m8's switch to Locale.GERMANY.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        // waitForDownloads reads the served files from this server's store directory to compare
        // bytes.
        server = Host.backend();
        // the app's screens open from MainActivity, which creates the local tables
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Wi-Fi is on by default; the 4G test turns it off and back on.
        Host.wifi(true);
    }

    @After
    public void tearDown() throws Exception {
        Host.settle();
        // m9 starts playback through MusicService; stopping it keeps the service from running into
        // the next test.
        Host.stopMusicService();
        Locale.setDefault(locale);
    }

    /** M8: two episodes picked in M7 download into their files and rows, with progress on their rows. */
    @Test
    public void m8_queuedEpisodesDownload() throws Exception {
        // Rows 0 and 1 of album 103 are episodes 103001 and 103002.
        SelectVideoToDownloadActivity1 queue = queue("103", 0, 1);
        ListView rows = queue.findViewById(R.id.lv_downLoading);
        // in edit mode a picked row shows ticked; unticking and ticking it again keeps it in the queue
        ((CourseDownLoadAdapter) rows.getAdapter()).setEdit(true);
        // The first click unticks the row and the second ticks it again; the queue must still hold
        // both rows afterwards.
        rows.getChildAt(0).findViewById(R.id.rl_check_box).performClick();
        rows.getChildAt(0).findViewById(R.id.rl_check_box).performClick();
        Host.idle(100);
        assertEquals(2, rows.getAdapter().getCount());
        ((CourseDownLoadAdapter) rows.getAdapter()).setEdit(false);
        // on a device whose decimal mark is a comma
        Locale.setDefault(Locale.GERMANY);
        // Each tap on a row's download control starts that episode.
        tap(rows, 0);
        tap(rows, 1);
        assertEquals("正在下载", status(rows, 0));
        // Under the German locale, the downloads must still finish with the server's exact bytes.
        waitForDownloads("103001", "103002");
        // Completed rows leave the queue, so after both downloads it is empty.
        assertEquals("the finished rows leave the queue", 0, rows.getAdapter().getCount());
    }

    /** M8: pause and resume, and the 4G rule: without Wi-Fi a download starts only when 4G is allowed. */
    @Test
    public void m8_pauseResumeAnd4GRule() throws Exception {
        // Row 2 of album 104 is episode 104003.
        SelectVideoToDownloadActivity1 queue = queue("104", 2);
        ListView rows = queue.findViewById(R.id.lv_downLoading);

        // Without Wi-Fi, a tap must show the toast and write no record for the episode.
        Host.wifi(false);
        tap(rows, 0);
        assertEquals("请检查网络，或允许4G下载", ShadowToast.getTextOfLatestToast());
        assertFalse(CourseDownDataManager.getExist(app, "104003"));
        // Runs any started services so that a download begun despite the toast would show up in
        // the check below.
        Host.runStartedServices();
        Host.idle(300);
        assertFalse("nothing downloaded", CourseDownDataManager.getExist(app, "104003"));

        Host.wifi(true);
        tap(rows, 0);
        // The second tap pauses the download; the record keeps state -2 and the row shows 暂停.
        tap(rows, 0);
        assertEquals("暂停", status(rows, 0));
        assertEquals(-2, CourseDownDataManager.getCourseBean(app, "104003").getVideoState());
        // Running the services while paused must not complete the download.
        Host.runStartedServices();
        Host.idle(300);
        assertFalse("paused", CourseDownDataManager.getExistComplete(app, "104003"));

        // the file holds fewer bytes than the record says (the app stopped before they were written)
        File partial = new File(CourseDownDataManager.getCourseBean(app, "104003").getVideoPath(), "radio.mp3");
        // The served file is found by the chapter's file name under the store's files/media
        // directory.
        byte[] served = Files.readAllBytes(server.store().dir.resolve("files/media").resolve(server.store().chapterByResourceId("104003").file));
        partial.getParentFile().mkdirs();
        Files.write(partial.toPath(), Arrays.copyOf(served, 1000));
        // The record claims more progress (30, 3000) than the 1000 bytes on disk; the resumed
        // download must still end with the server's full bytes.
        CourseDownDataManager.upDateVideoDownLoadProgress(app, "104003", 30, 3000);

        // reopened from the shelf tab (下载 → 下载中), the queue shows the paused row from its record and resumes it
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // The shelf's download icon opens the manager, and its img_shelfDown opens the queue of
        // unfinished downloads.
        main.findViewById(R.id.img_shelfDownload).performClick();
        DownloadBookActivity manager = Host.next(main, DownloadBookActivity.class);
        manager.findViewById(R.id.img_shelfDown).performClick();
        ListView again = Host.next(manager, SelectVideoToDownloadActivity1.class).findViewById(R.id.lv_downLoading);
        Host.idle(300);
        Thread.setDefaultUncaughtExceptionHandler(host);
        assertEquals("no crash", new ArrayList<Throwable>(), crashes);
        // Only the paused 104003 is unfinished, so exactly one row is shown, rebuilt from its
        // record.
        assertEquals(1, again.getChildCount());
        assertEquals("暂停", status(again, 0));
        // Tapping the paused row resumes it.
        tap(again, 0);
        assertEquals("正在下载", status(again, 0));
        waitForDownloads("104003");

        // picked again with another, the downloaded episode stays out of the queue
        ListView one = pick("104", 1, 2).findViewById(R.id.lv_downLoading);
        // Rows 1 and 2 are 104002 and 104003; 104003 is already complete, so only 104002 enters
        // the queue.
        Host.waitFor("the downloaded episode to stay out", () -> one.getChildCount() == 1);
        assertEquals("104002", ((CataLogBean) one.getAdapter().getItem(0)).getResourceId());
    }

    /** M7: the picker skips a downloaded episode, adds the next page, and a refresh stops its spinner and drops the picks it hides. */
    @Test
    public void m7_pickerPagesAndRefresh() throws Exception {
        // 103001 is downloaded first, so the picker has one downloaded row.
        download("103", 0);
        SelectVideoToDownloadActivity2 select = Robolectric.buildActivity(SelectVideoToDownloadActivity2.class,
                new Intent().putExtra("radioId", "103").putExtra("type", "radio")).setup().get();
        RecyclerView rows = select.findViewById(R.id.swipe_target);
        Host.waitFor("the first window", () -> rows.getChildCount() > 2);
        // Clicking the downloaded row must leave it unselected.
        rows.getChildAt(0).findViewById(R.id.ll_courseSelectDown).performClick();
        assertFalse("downloaded", rows.getChildAt(0).findViewById(R.id.img_check).isSelected());

        // Scrolling to position 19 loads the next page, bringing the adapter to 30 items.
        rows.smoothScrollToPosition(19);
        Host.waitFor("the next page", () -> rows.getAdapter().getItemCount() == 30);

        rows.scrollToPosition(0);
        Host.idle(100);
        // Picks row 1 (103002) before the refresh.
        rows.getChildAt(1).findViewById(R.id.ll_courseSelectDown).performClick();
        SwipeRefreshLayout swipe = select.findViewById(R.id.swipeToLoadLayout);
        // The spinner is turned on and onRefresh is called directly, as a pull-to-refresh would
        // do.
        swipe.setRefreshing(true);
        select.onRefresh();
        // The refresh must turn the spinner off once it ends.
        Host.waitFor("the refresh to end", () -> !swipe.isRefreshing());
        // Picks row 2 (103003) after the refresh.
        rows.getChildAt(2).findViewById(R.id.ll_courseSelectDown).performClick();
        select.findViewById(R.id.tv_downLoadNow).performClick();
        ListView queue = Host.next(select, SelectVideoToDownloadActivity1.class).findViewById(R.id.lv_downLoading);
        Host.idle(300);
        // Only 103003 reaches the queue, so the pick made before the refresh was dropped.
        assertEquals(1, queue.getAdapter().getCount());
        assertEquals("103003", ((CataLogBean) queue.getAdapter().getItem(0)).getResourceId());
    }

    /** The download utilities: free space, sizes in megabytes, a paused id, a missing folder. */
    @Test
    public void downloadUtilities() throws Exception {
        // Registers 1000000 blocks for external storage, so the free-space check must not report a
        // shortage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        assertFalse(DownFileUtils.isFreeSpaceInsufficient());
        // 5 × 1024 × 1024 bytes gives 5.00M: megabytes of 1024 × 1024 bytes, with two decimals.
        assertEquals("5.00M", DownStringUtils.formatFileSizeM(5L * 1024 * 1024));
        // A thread registered for 103001 and then paused must count as canceled.
        CourseDownDataManager.addThread("103001");
        CourseDownDataManager.onPause("103001");
        assertTrue(CourseDownDataManager.isCanceled("103001"));
        List<File> files = new ArrayList<>();
        // A folder that does not exist must leave the list empty.
        DownFileUtils.getPdfFiles(files, new File(app.getFilesDir(), "none").getPath());
        assertTrue(files.isEmpty());
    }

    /** M9: the download manager lists the downloaded album, the album its episodes, and one plays from its file. */
    @Test
    public void m9_managerPlaysDownloadedEpisode() throws Exception {
        // Downloads 105001 and 105002, giving one album with 2 episodes.
        download("105", 0, 1);
        main.findViewById(R.id.img_shelfDownload).performClick();
        DownloadBookActivity manager = Host.next(main, DownloadBookActivity.class);
        RecyclerView albums = manager.findViewById(R.id.rc_downLoad);
        Host.waitFor("the album list", () -> albums.getChildCount() == 1);
        albums.getChildAt(0).findViewById(R.id.rl_downParent).performClick();
        DownLoadAlbumDetailsActivity album = Host.next(manager, DownLoadAlbumDetailsActivity.class);
        // The album header counts the 2 downloaded episodes.
        assertEquals("已下载2集", text(album, R.id.tv_downDNum));

        RecyclerView episodes = album.findViewById(R.id.rc_downDList);
        Host.waitFor("the episodes", () -> episodes.getChildCount() == 2);
        // Row 1 is 105002.
        episodes.getChildAt(1).findViewById(R.id.ll_album).performClick();
        Host.next(album, XSRadioPlayActivity.class);
        String file = CourseDownDataManager.getCourseBean(app, "105002").getVideoPath() + "radio.mp3";
        // The player's source must be the local file, and it must be playing.
        Host.waitFor("the local file playing", () -> file.equals(String.valueOf(shadowOf(player()).getSourceUri())) && player().isPlaying());

        // deleting the album removes its folder and its episodes' rows
        albums.getChildAt(0).findViewById(R.id.tv_parentDelete).performClick();
        Host.waitFor("the album's removal", () -> albums.getChildCount() == 0);
        assertFalse(new File(file).exists());
        // No completed records remain for book 105.
        assertTrue(CourseDownDataManager.initCourseListByDone(app, "105").isEmpty());
    }

    /** M10: a reordered album stays reordered when it is opened again. */
    @Test
    public void m10_reorderIsKept() throws Exception {
        download("103", 0, 1);
        DownLoadAlbumDetailsActivity album = album("103");
        // Before reordering, the episodes are shown in download order.
        assertEquals(Arrays.asList("103001", "103002"), ids(album));

        album.findViewById(R.id.tvManualSorting).performClick();
        ManualSortingActivity sort = Host.next(album, ManualSortingActivity.class);
        // Moving 0 to 1 swaps the two episodes.
        assertTrue(sort.onMove(0, 1));
        sort.findViewById(R.id.tv_sortComplete).performClick();
        assertTrue(sort.isFinishing());

        // album() builds a new manager, so this order is read back from storage.
        assertEquals(Arrays.asList("103002", "103001"), ids(album("103")));
    }

    /** M11: batch delete removes the chosen episodes' files and rows and leaves the others. */
    @Test
    public void m11_batchDeleteRemovesChosen() throws Exception {
        download("104", 0, 1);
        // The folders are taken from the records before the delete, because the deleted record can
        // no longer be read afterwards.
        File kept = new File(CourseDownDataManager.getCourseBean(app, "104001").getVideoPath());
        File gone = new File(CourseDownDataManager.getCourseBean(app, "104002").getVideoPath());
        DownLoadAlbumDetailsActivity album = album("104");
        album.findViewById(R.id.tvBatchDeletion).performClick();
        BatchDeleteActivity delete = Host.next(album, BatchDeleteActivity.class);
        RecyclerView rows = delete.findViewById(R.id.rc_deleteList);
        Host.waitFor("the rows", () -> rows.getChildCount() == 2);
        check(rows, 0);
        check(rows, 1);
        // Both rows checked gives 2 chosen.
        assertEquals("已选2首声音", text(delete, R.id.tv_selectSize));
        // 全选 is on once both are chosen; turning it off chooses nothing
        delete.findViewById(R.id.img_selectAll).performClick();
        Host.idle(100);
        assertEquals("已选0首声音", text(delete, R.id.tv_selectSize));
        delete.findViewById(R.id.tv_delete).performClick();
        // Deleting with nothing chosen only shows a toast.
        assertEquals("请先选择分集", ShadowToast.getTextOfLatestToast());

        // Chooses row 1 (104002) alone.
        check(rows, 1);
        delete.findViewById(R.id.tv_delete).performClick();

        assertFalse(gone.exists());
        assertFalse(CourseDownDataManager.getExist(app, "104002"));
        // 104001 keeps both its file and its complete record.
        assertTrue(new File(kept, "radio.mp3").exists());
        assertTrue(CourseDownDataManager.getExistComplete(app, "104001"));
        assertEquals(Arrays.asList("104001"), ids(album("104")));
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** M7 → M8: picks these rows of the album's first window and opens the download queue with them. */
    private SelectVideoToDownloadActivity1 queue(String bookId, int... picks) throws Exception {
        // Waits until the queue shows one row per pick before returning it.
        SelectVideoToDownloadActivity1 queue = pick(bookId, picks);
        ListView list = queue.findViewById(R.id.lv_downLoading);
        Host.waitFor("the queue", () -> list.getChildCount() == picks.length);
        return queue;
    }

    private SelectVideoToDownloadActivity1 pick(String bookId, int... picks) throws Exception {
        // The picker is opened for an audio album: radioId holds the book id and type is radio.
        SelectVideoToDownloadActivity2 select = Robolectric.buildActivity(SelectVideoToDownloadActivity2.class,
                new Intent().putExtra("radioId", bookId).putExtra("type", "radio")).setup().get();
        RecyclerView rows = select.findViewById(R.id.swipe_target);
        // More than 2 rows must be shown, so the pick positions used here (up to 2) exist.
        Host.waitFor("the first window", () -> rows.getChildCount() > 2);
        for (int pick : picks) {
            rows.getChildAt(pick).findViewById(R.id.ll_courseSelectDown).performClick();
        }
        select.findViewById(R.id.tv_downLoadNow).performClick();
        return Host.next(select, SelectVideoToDownloadActivity1.class);
    }

    private void download(String bookId, int... picks) throws Exception {
        ListView rows = queue(bookId, picks).findViewById(R.id.lv_downLoading);
        // The ids are read before any tap, because completed rows leave the queue and shift the
        // positions later taps rely on.
        String[] ids = new String[picks.length];
        for (int i = 0; i < picks.length; i++) {
            ids[i] = ((CataLogBean) rows.getAdapter().getItem(i)).getResourceId();
        }
        for (int i = 0; i < picks.length; i++) {
            tap(rows, i);
            // A short idle after each tap lets that download start before the next tap.
            Host.idle(300);
        }
        waitForDownloads(ids);
    }

    /** Runs the started downloads until each course is complete in its row and its file holds the server's bytes. */
    private void waitForDownloads(String... resourceIds) throws Exception {
        for (String id : resourceIds) {
            Host.waitFor("download " + id, () -> {
                // The started services are run inside the poll, so each pass moves the downloads
                // forward until the record is complete.
                Host.runStartedServices();
                return CourseDownDataManager.getExistComplete(app, id);
            });
            CataLogBean row = CourseDownDataManager.getCourseBean(app, id);
            byte[] served = Files.readAllBytes(server.store().dir.resolve("files/media").resolve(server.store().chapterByResourceId(id).file));
            // The file must hold exactly the server's bytes, which catches partial or doubled
            // writes.
            assertArrayEquals(id, served, Files.readAllBytes(new File(row.getVideoPath(), "radio.mp3").toPath()));
        }
    }

    private DownLoadAlbumDetailsActivity album(String bookId) throws Exception {
        // A new manager is built each time, so the album is loaded from storage.
        DownloadBookActivity manager = Robolectric.buildActivity(DownloadBookActivity.class).setup().get();
        RecyclerView albums = manager.findViewById(R.id.rc_downLoad);
        Host.waitFor("the album list", () -> albums.getChildCount() > 0);
        // Opens the first album; the assert below checks that it is the book asked for.
        albums.getChildAt(0).findViewById(R.id.rl_downParent).performClick();
        DownLoadAlbumDetailsActivity album = Host.next(manager, DownLoadAlbumDetailsActivity.class);
        assertEquals(bookId, ((com.renvavel.fzsw.bean.GoodsBean) album.getIntent().getSerializableExtra("goodsBean")).getId());
        return album;
    }

    private static List<String> ids(DownLoadAlbumDetailsActivity album) throws Exception {
        RecyclerView list = album.findViewById(R.id.rc_downDList);
        // Short idle so the rows are bound before their names are read.
        Host.idle(200);
        String[] ids = new String[list.getChildCount()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((TextView) list.getChildAt(i).findViewById(R.id.tv_albumName)).getText().toString();
        }
        // Each shown name is mapped to the resourceId of the completed record with that name; a
        // name with no match stays null.
        List<CataLogBean> done = CourseDownDataManager.initCourseListByDone(album, ((com.renvavel.fzsw.bean.GoodsBean) album.getIntent().getSerializableExtra("goodsBean")).getId());
        String[] shown = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            for (CataLogBean bean : done) {
                if (bean.getResourceName().equals(ids[i])) {
                    shown[i] = bean.getResourceId();
                }
            }
        }
        return Arrays.asList(shown);
    }

    private static void tap(ListView rows, int position) {
        // The row's download control starts, pauses or resumes that episode, as the m8 tests show.
        rows.getChildAt(position).findViewById(R.id.ll_downLoad).performClick();
    }

    private static void check(RecyclerView rows, int position) throws Exception {
        rows.getChildAt(position).findViewById(R.id.rl_deleteCheck).performClick();
        // Short idle so the selection count updates before the caller reads it.
        Host.idle(100);
    }

    private static String status(ListView rows, int position) {
        return ((TextView) rows.getChildAt(position).findViewById(R.id.tv_status)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static android.media.MediaPlayer player() {
        // Binds MusicService through Host and returns its MediaPlayer, so tests can check the
        // source and whether it is playing.
        return ((MusicService.MyBinder) Host.musicService().onBind(new Intent())).getPlayer();
    }
}
