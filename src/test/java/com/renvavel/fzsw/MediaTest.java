/*
 * Tests audio and video playback with Robolectric against the stub backend. Each test starts from
 * a MainActivity, drives a player screen by clicks, seek-bar callbacks and hand-delivered activity
 * results, then checks one of two players. Audio checks read the MediaPlayer that MusicService
 * hands out through its binder. Video checks read the last player Robolectric created, which a
 * static create listener records. tearDown settles pending work and then stops the music service.
 */
package com.renvavel.fzsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvavel.fzsw.activity.LoginSecondActivity;
import com.renvavel.fzsw.activity.PlayCourseActivity;
import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.activity.radio.MusicService;
import com.renvavel.fzsw.activity.radio.RadioPlayActivity;
import com.renvavel.fzsw.activity.radio.RadioPlayListActivity;
import com.renvavel.fzsw.activity.radio.SelectVideoToDownloadActivity2;
import com.renvavel.fzsw.activity.radio.XSRadioDetailActivity;
import com.renvavel.fzsw.activity.radio.XSRadioPlayActivity;
import com.renvavel.fzsw.activity.video.SelectVideoToDownloadActivity1;
import com.renvavel.fzsw.activity.video.XSVideoPlayActivity;
import com.renvavel.fzsw.adapter.CataLogListAdapter;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.util.CourseDownDataManager;
import com.renvavel.fzsw.util.PreferencesUtil;
import com.renvavel.fzsw.util.VipUserCache;

import java.util.Arrays;
import java.util.List;

import io.vov.vitamio.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** M2 audio player, M3 player from the bar, M4 background audio, M5 video book, M6 video course, M7 pick episodes. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Prefix of every media source URI. Expected sources are this prefix plus the album folder,
     * resource id and extension, e.g. MEDIA + "103/103001.mp3" for album 103, episode 1.
     */
    private static final String MEDIA = "http://203.0.113.7:8080/media/";

    private BackendServer server;
    private MainActivity main;
    /**
     * Static because ShadowMediaPlayer.setCreateListener is a static hook. Each creation
     * overwrites it, so it always names the most recently created player, whichever screen made
     * it.
     */
    private static MediaPlayer lastCreated;

    @Before
    public void setUp() throws Exception {
        server = Host.backend();
        // the app's screens open from MainActivity, which creates the local tables
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Registered after MainActivity is set up, so players made during that setup are not
        // recorded here; only later creations are.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastCreated = player);
    }

    @After
    public void tearDown() throws Exception {
        Host.settle();
        // Stopping the service after each test means one test's playing episode does not meet the
        // next test's waits on the service player.
        Host.stopMusicService();
    }

    /** M2: XSRadioPlayActivity plays episode 1 through MusicService, pauses, resumes, seeks, skips, picks from the list. */
    @Test
    public void m2_radioPlayerControlsTheService() throws Exception {
        // parentId picks the album on the stub backend; album 103's episodes are served as
        // 103/103001.mp3 onward, as the waits below show.
        XSRadioPlayActivity play = Robolectric.buildActivity(XSRadioPlayActivity.class, new Intent().putExtra("parentId", "103")).setup().get();
        waitForSource("103/103001.mp3");
        // The episode name is filled in after the episode loads, so it is waited for rather than
        // asserted at once.
        Host.waitFor("the episode name", () -> text(play, R.id.tv_radioName).startsWith("第1集"));
        assertTrue(player().isPlaying());
        // The backend's play count for chapter 103001 shows the screen reported the play to the
        // server, not only that audio started.
        Host.waitFor("the play count", () -> server.store().chapterByResourceId("103001").playCount > 0);

        // The play button toggles the service's player: one click pauses, a second resumes. Both
        // checks follow the click with no wait, so the toggle must take effect at once.
        play.findViewById(R.id.img_radioPlay).performClick();
        assertFalse("paused", player().isPlaying());
        play.findViewById(R.id.img_radioPlay).performClick();
        assertTrue("resumed", player().isPlaying());

        SeekBar seek = play.findViewById(R.id.sb_multimedia);
        // The shadow exposes the SeekBar listener so the seek is fired as if by the user: progress
        // 50 with fromUser true.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 50, true);
        // Worked number: progress 50 on a 5000 ms episode (shown as 00:05 in the M4 test) is 2500
        // ms, so progress is read as a percentage of the duration. The 200 ms tolerance allows for
        // the player moving on during the wait.
        Host.waitFor("the seek to the middle", () -> Math.abs(player().getCurrentPosition() - 2500) < 200);

        // Next moves to 103002 and previous back to 103001. A second previous on the first episode
        // stays put and only shows the toast checked below.
        play.findViewById(R.id.img_radioNext).performClick();
        waitForSource("103/103002.mp3");
        play.findViewById(R.id.img_radioPre).performClick();
        waitForSource("103/103001.mp3");
        play.findViewById(R.id.img_radioPre).performClick();
        assertEquals("已为第一个", ShadowToast.getTextOfLatestToast());

        play.findViewById(R.id.tv_playList).performClick();
        // Peeks at the started intent without removing it; receiveResult below needs that same
        // request intent to deliver the list's answer.
        Intent request = shadowOf(play).peekNextStartedActivityForResult().intent;
        RadioPlayListActivity list = Host.next(play, RadioPlayListActivity.class);
        // Position 4 is the fifth row, so the expected source is 103005.
        pick(list, 4);
        // Robolectric does not pass a finished activity's result back by itself, so the list's
        // result code and intent are handed to the player by hand.
        shadowOf(play).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitForSource("103/103005.mp3");
        assertTrue("the picked episode plays while the last one was playing", player().isPlaying());
    }

    /** M3: the bar of a BaseActivity screen opens RadioPlayActivity for the playing album, whose list picks another episode. */
    @Test
    public void m3_barOpensPlayerWhoseListPicks() throws Exception {
        // Only the side effect is used: this screen starts album 105 in the service, which makes
        // the playback bar appear on MainActivity.
        Robolectric.buildActivity(XSRadioPlayActivity.class, new Intent().putExtra("parentId", "105")).setup();
        waitForSource("105/105001.mp3");
        Host.waitFor("the bar", () -> main.findViewById(R.id.group_multimedia_ctl).isShown());

        // Tapping the bar's surface opens RadioPlayActivity; the parentId extra checked next shows
        // the playing album was passed on.
        main.findViewById(R.id.swipe_multimedia_ctl_surface).performClick();
        RadioPlayActivity radio = Host.next(main, RadioPlayActivity.class);
        assertEquals("105", radio.getIntent().getStringExtra("parentId"));
        Host.waitFor("the album title", () -> text(radio, R.id.tv_multimedia_title).length() > 0);

        radio.findViewById(R.id.btn_multimedia_play_list).performClick();
        Intent request = shadowOf(radio).peekNextStartedActivityForResult().intent;
        RadioPlayListActivity list = Host.next(radio, RadioPlayListActivity.class);
        // Position 2 is the third episode, 105003; the list finishes itself once a row is picked.
        pick(list, 2);
        assertTrue(list.isFinishing());
        shadowOf(radio).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitForSource("105/105003.mp3");
        // The subtitle is updated after the new source starts, so it is waited for separately from
        // the source.
        Host.waitFor("the episode name", () -> text(radio, R.id.tv_radioSubTitle).startsWith("第3期"));
    }

    /**
     * M4: at the end of an episode the service plays the next one and its broadcasts drive the bar (S4),
     * also after another BaseActivity screen has connected to the service.
     */
    @Test
    public void m4_serviceMovesOnAndBroadcasts() throws Exception {
        // Episode 104001 starts first; the later MainActivity is created while it plays. The
        // service's own move to 104002 at the episode's end must then reach this newer screen's
        // bar.
        Robolectric.buildActivity(XSRadioPlayActivity.class, new Intent().putExtra("parentId", "104")).setup();
        waitForSource("104/104001.mp3");
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForSource("104/104002.mp3");
        Host.waitFor("the bar title", () -> text(later, R.id.tv_multimedia_ctl_title).startsWith("第2集"));
        // The bar's second time field shows the episode length, 00:05, the same 5000 ms used for
        // the seek check in M2.
        assertEquals("00:05", text(later, R.id.tv_multimedia_ctl_time_2));
    }

    /** M4: the screens that bind to the MusicService release the binding when destroyed, however often they were started. */
    @Test
    public void m4_screensUnbindTheServiceAtDestroy() throws Exception {
        // The shadow application's bound connections. The size taken here is the baseline that
        // must come back once all three screens are destroyed.
        List<ServiceConnection> bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections();
        int before = bound.size();
        ActivityController<XSRadioPlayActivity> play = Robolectric.buildActivity(XSRadioPlayActivity.class, new Intent().putExtra("parentId", "103")).setup();
        waitForSource("103/103001.mp3");
        // RadioPlayActivity opens on the same album while it plays, so two player screens are
        // bound at once.
        ActivityController<RadioPlayActivity> radio = Robolectric.buildActivity(RadioPlayActivity.class, new Intent().putExtra("parentId", "103")).setup();
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
        // An extra stop, restart and start cycle covers screens started more than once; the count
        // must still return to the baseline.
        other.pause().stop().restart().start().resume();
        Host.settle();
        // Each screen goes through pause and stop before destroy, the usual lifecycle order, so
        // any unbinding in earlier callbacks also runs.
        radio.pause().stop().destroy();
        play.pause().stop().destroy();
        other.pause().stop().destroy();
        assertEquals(before, bound.size());
    }

    /** M5: the video book plays its first episode in the Vitamio view and shows the episodes, related videos and catalogue. */
    @Test
    public void m5_videoBookPlaysAndListsEpisodes() throws Exception {
        // Wi-Fi is on so the video streams rather than meeting the mobile-network rule covered in
        // M6.
        Host.wifi(true);
        XSVideoPlayActivity video = Robolectric.buildActivity(XSVideoPlayActivity.class, new Intent().putExtra("parentId", "101")).setup().get();
        VideoView view = video.findViewById(R.id.surface_view);
        Host.waitFor("the first episode playing", view::isPlaying);
        // lastPlayer is the player the Vitamio view created; its source shows the first episode
        // streamed from the media prefix.
        assertEquals(MEDIA + "101/101001.mp4", shadowOf(lastPlayer()).getSourceUri().toString());
        // The end-time label shows the 5000 ms length as 00:05.
        assertEquals("00:05", text(video, R.id.play_end_time));

        // 20 episode chips while album 101 has 26 episodes (see the 21-26 chip in the range test):
        // the first window holds 20.
        Host.waitFor("the episode chips", () -> count(video, R.id.rc_xuanji) == 20);
        Host.waitFor("the related videos", () -> count(video, R.id.rc_videoRelative) == 1);

        ((ViewPager) video.findViewById(R.id.vp_videoContent)).setCurrentItem(1);
        ListView catalog = video.findViewById(R.id.mlv_catalog);
        Host.waitFor("the catalogue", () -> catalog.getAdapter().getCount() == 20);
        // Position and id 2 pick the third catalogue row, resource 101003.
        catalog.performItemClick(null, 2, 2);
        // With no user id cached, the click starts the login screen instead of the course.
        assertEquals("a guest logs in first", LoginSecondActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());

        // A cached user id is what turns the same click into opening PlayCourseActivity.
        new VipUserCache(video).setUserId("1");
        catalog.performItemClick(null, 2, 2);
        Intent course = shadowOf(video).getNextStartedActivity();
        assertEquals(PlayCourseActivity.class.getName(), course.getComponent().getClassName());
        // The picked row travels as a serialized CataLogBean under courseBean; row index 2 gives
        // 101003.
        assertEquals("101003", ((CataLogBean) course.getSerializableExtra("courseBean")).getResourceId());
    }

    /** M5 on the mobile network: a downloaded episode plays from its file, the play button starts it again after its end, and portrait after landscape is whole. */
    @Test
    public void m5_videoBookDownloadedEpisodeOnMobile() throws Exception {
        Host.wifi(false);
        // A local course record for 101001 with a video folder; the expected source below is that
        // folder plus video.mp4.
        CataLogBean downloaded = new CataLogBean();
        downloaded.setResourceId("101001");
        downloaded.setVideoPath("/sdcard/fzsw/101001/");
        // The record is written through main because the local tables are created by MainActivity.
        CourseDownDataManager.createNewCourse(main, downloaded);
        ActivityController<XSVideoPlayActivity> controller = Robolectric.buildActivity(XSVideoPlayActivity.class, new Intent().putExtra("parentId", "101")).setup();
        XSVideoPlayActivity video = controller.get();
        VideoView view = video.findViewById(R.id.surface_view);
        // The null check covers the wait starting before any player exists; String.valueOf turns a
        // null URI into "null" instead of throwing.
        Host.waitFor("the downloaded file", () -> lastPlayer() != null && view.isPlaying()
                && "/sdcard/fzsw/101001/video.mp4".equals(String.valueOf(shadowOf(lastPlayer()).getSourceUri())));

        // The shadow player runs the episode to its end; once it stops, the play button must start
        // it again from the end.
        Host.waitFor("the end of the episode", () -> !view.isPlaying());
        video.findViewById(R.id.play).performClick();
        Host.waitFor("the episode again", view::isPlaying);

        // Rotation is checked last, after the restart, on the same controller whose screen is
        // still playing.
        rotateAndBack(controller, view);
    }

    /** M5 catalogue ranges: a chip loads its whole range (both ends) and is marked when the popup opens again. */
    @Test
    public void m5_rangeChipLoadsItsEpisodes() throws Exception {
        XSVideoPlayActivity video = Robolectric.buildActivity(XSVideoPlayActivity.class, new Intent().putExtra("parentId", "101")).setup().get();
        ((ViewPager) video.findViewById(R.id.vp_videoContent)).setCurrentItem(1);
        ListView catalog = video.findViewById(R.id.mlv_catalog);
        // The catalogue first shows the first range, 20 rows, before the range popup is opened.
        Host.waitFor("the catalogue", () -> catalog.getAdapter().getCount() == 20);

        // tv_xuanji opens the range popup; chip(1) reads the second chip of the latest popup
        // window.
        video.findViewById(R.id.tv_xuanji).performClick();
        TextView chip = chip(1);
        // Worked ranges: 26 episodes split into 1-20 and 21-26, so the second chip holds the
        // remaining six.
        assertEquals("21-26", chip.getText().toString());
        chip.performClick();
        // Both ends are checked: 6 rows, 21 through 26 inclusive, and the first row is 101021.
        Host.waitFor("episodes 21-26", () -> catalog.getAdapter().getCount() == 6
                && "101021".equals(((CataLogBean) catalog.getAdapter().getItem(0)).getResourceId()));

        // Reopening gives a new popup whose chips must show the chosen range: white text for the
        // chosen chip, color_33 for the others.
        video.findViewById(R.id.tv_xuanji).performClick();
        assertEquals("the chosen range is marked", video.getResources().getColor(R.color.white), chip(1).getCurrentTextColor());
        assertEquals(video.getResources().getColor(R.color.color_33), chip(0).getCurrentTextColor());
        // Chip 0 then loads the first 20 again, so moving back to a range works too.
        chip(0).performClick();
        Host.waitFor("episodes 1-20", () -> catalog.getAdapter().getCount() == 20);
    }

    /** M5 catalogue ranges in descending order (the album detail keeps the order): the first chip loads its own episodes and is marked. */
    @Test
    public void m5_descendingRangeChipLoadsItsEpisodes() throws Exception {
        XSRadioDetailActivity detail = Robolectric.buildActivity(XSRadioDetailActivity.class, new Intent().putExtra("parentId", "103")).setup().get();
        ListView catalog = detail.findViewById(R.id.mlv_catalog);
        // The wait covers both the catalogue and the locally stored album, so the order switch
        // does not run before the album record exists.
        Host.waitFor("the catalogue and the stored album", () -> catalog.getAdapter().getCount() == 20
                && ShenJiDataManager.getPublicationIsExist(detail, "103") != 0);
        detail.findViewById(R.id.tv_daoxu).performClick();
        // After the switch the first row is 103030, so album 103 has 30 episodes.
        Host.waitFor("the descending catalogue", () -> "103030".equals(((CataLogBean) catalog.getAdapter().getItem(0)).getResourceId()));

        detail.findViewById(R.id.tv_xuanji).performClick();
        // In descending order the first chip counts down from the top: 30 to 21, ten episodes.
        assertEquals("30-21", chip(0).getText().toString());
        chip(0).performClick();
        // Ten rows, with 103030 first, show the chip loaded its range without undoing the
        // descending order.
        Host.waitFor("episodes 30-21", () -> catalog.getAdapter().getCount() == 10
                && "103030".equals(((CataLogBean) catalog.getAdapter().getItem(0)).getResourceId()));
        detail.findViewById(R.id.tv_xuanji).performClick();
        assertEquals("the chosen range is marked", detail.getResources().getColor(R.color.white), chip(0).getCurrentTextColor());
    }

    /** M5: a reused catalogue row shows an episode's empty name, length and progress blank, not the row's last ones. */
    @Test
    public void m5_reusedCatalogueRowBlanksEmptyFields() {
        CataLogBean full = new CataLogBean();
        full.setResourceName("第1集");
        full.setTimeLine("05:00");
        full.setPlayProgress("已播50%");
        CataLogListAdapter adapter = new CataLogListAdapter(main, Arrays.asList(full, new CataLogBean()));
        // Row 0's filled view is passed back as convertView for row 1, so the empty bean must
        // overwrite every text left from row 0.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        // Name, length and progress must all read as empty strings, not "第1集", "05:00" or the
        // progress text.
        for (int id : new int[] {R.id.tv_playListName, R.id.tv_timeLength, R.id.tv_playingProgress}) {
            assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
        }
    }

    /** M5 album detail: sharing before the detail has loaded says so; a detail answering after the screen closed is let go. */
    @Test
    public void m5_albumDetailBeforeAndAfterItsData() throws Exception {
        // Album 999 is unknown to the backend, so the detail never loads and sharing has no data.
        XSRadioDetailActivity unknown = Robolectric.buildActivity(XSRadioDetailActivity.class, new Intent().putExtra("parentId", "999")).setup().get();
        Host.settle();
        unknown.findViewById(R.id.tv_radioShare).performClick();
        // The share button opens a dialog; its friend-share icon starts the share that shows the
        // data-error toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat_friend_share_icon).performClick();
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());

        // The block locks the server object; the settle after it lets the late answer arrive with
        // no screen, and the test passes if handling it raises nothing.
        synchronized (server) {
            // the backend answers once the screen is gone
            Robolectric.buildActivity(XSRadioDetailActivity.class, new Intent().putExtra("parentId", "103")).setup().pause().stop().destroy();
        }
        Host.settle();
    }

    /** M6: the course loads its directories, plays, switches episodes and records the reading. */
    @Test
    public void m6_courseLoadsPlaysAndRecordsReading() throws Exception {
        Host.wifi(true);
        // User 2 is logged in so the reading record is stored under key "2".
        new VipUserCache(RuntimeEnvironment.getApplication()).setUserId("2");
        ActivityController<PlayCourseActivity> controller = Robolectric.buildActivity(PlayCourseActivity.class, new Intent().putExtra("parentId", "102")).setup();
        PlayCourseActivity course = controller.get();
        VideoView view = course.findViewById(R.id.surface_view);
        Host.waitFor("the first episode playing", view::isPlaying);
        ListView list = course.findViewById(R.id.listViewChildSelection);
        // Asserted without a wait: by the time the first episode plays, the directory list is
        // already filled with 20 rows.
        assertEquals(20, list.getAdapter().getCount());
        // history maps a user id to the ids of books read; 102 must be listed under user 2.
        Host.waitFor("the reading record", () -> server.store().history.get("2") != null && server.store().history.get("2").contains("102"));

        // Row 3 is the fourth episode, so the expected source is 102004.
        list.performItemClick(null, 3, 3);
        Host.waitFor("episode 4", () -> shadowOf(lastPlayer()).getSourceUri().toString().equals(MEDIA + "102/102004.mp4") && view.isPlaying());

        // The play button toggles the video view, checked at once after each click.
        course.findViewById(R.id.play).performClick();
        assertFalse(view.isPlaying());
        course.findViewById(R.id.play).performClick();
        assertTrue(view.isPlaying());
        // One tap moves the speed on one step and shows it in the label.
        course.findViewById(R.id.set_speed_tv).performClick();
        assertEquals("语速×1.2", text(course, R.id.set_speed_tv));

        // landscape and back: the portrait layout is whole again
        rotateAndBack(controller, view);

        // played to the end, the play button starts it again
        Host.waitFor("the end of episode 4", () -> !view.isPlaying());
        // After the episode ends, the play button starts it again.
        course.findViewById(R.id.play).performClick();
        Host.waitFor("episode 4 again", view::isPlaying);
    }

    /** M6 4G rule: on the mobile network a stream starts only when 4G is allowed in the settings. */
    @Test
    public void m6_mobileNetworkNeedsAllow4G() throws Exception {
        Host.wifi(false);
        PlayCourseActivity course = Robolectric.buildActivity(PlayCourseActivity.class, new Intent().putExtra("parentId", "102")).setup().get();
        // On the mobile network without ALLOW_4G the screen shows the refusal toast and opens no
        // stream.
        Host.waitFor("the refusal", () -> "请检查网络，或允许4G下载".equals(ShadowToast.getTextOfLatestToast()));
        // No MediaPlayer was ever created, so the view has none.
        assertNull("no stream opened", course.<VideoView>findViewById(R.id.surface_view).getMediaPlayer());
        // Idles so a delayed start, if any followed the refusal, would show in the check below.
        Host.idle(500);
        assertFalse(course.<VideoView>findViewById(R.id.surface_view).isPlaying());
        ListView list = course.findViewById(R.id.listViewChildSelection);

        // on Wi-Fi again, the refused episode can be picked again
        Host.wifi(true);
        // Row 0 again: the refused episode must be pickable once Wi-Fi is back.
        list.performItemClick(null, 0, 0);
        Host.waitFor("episode 1 on Wi-Fi", course.<VideoView>findViewById(R.id.surface_view)::isPlaying);

        // a downloaded episode plays from its file on the mobile network
        Host.wifi(false);
        CataLogBean downloaded = new CataLogBean();
        downloaded.setResourceId("102002");
        downloaded.setVideoPath("/sdcard/fzsw/102002/");
        // A local record for 102002 lets its row play from the file on the mobile network.
        CourseDownDataManager.createNewCourse(course, downloaded);
        list.performItemClick(null, 1, 1);
        // The expected source is the record's folder plus video.mp4.
        Host.waitFor("the downloaded file", () -> "/sdcard/fzsw/102002/video.mp4".equals(String.valueOf(shadowOf(lastPlayer()).getSourceUri()))
                && course.<VideoView>findViewById(R.id.surface_view).isPlaying());

        // With ALLOW_4G stored, a new screen on the mobile network streams instead of refusing.
        PreferencesUtil.setPrefBoolean(course, AppConfig.ALLOW_4G, true);
        PlayCourseActivity allowed = Robolectric.buildActivity(PlayCourseActivity.class, new Intent().putExtra("parentId", "102")).setup().get();
        Host.waitFor("the stream on 4G", allowed.<VideoView>findViewById(R.id.surface_view)::isPlaying);
    }

    /** M7: the album's episodes load a window at a time; the picked ones are handed to the download queue. */
    @Test
    public void m7_pickedEpisodesGoToTheQueue() throws Exception {
        // radioId picks album 103 and type is handed on unchanged to the queue screen, as asserted
        // below.
        SelectVideoToDownloadActivity2 select = Robolectric.buildActivity(SelectVideoToDownloadActivity2.class,
                new Intent().putExtra("radioId", "103").putExtra("type", "radio")).setup().get();
        RecyclerView rows = select.findViewById(R.id.swipe_target);
        // 20 rows in the first window, while the summary reports the album's 30 episodes.
        Host.waitFor("the first window", () -> rows.getAdapter().getItemCount() == 20);
        assertEquals("共30集", text(select, R.id.tvSelectionSum));
        // Lets the RecyclerView lay out its rows before getChildAt is used.
        Host.idle(200);
        // Children 1 and 2 are episodes 103002 and 103003, the ids expected in the handed list.
        rows.getChildAt(1).findViewById(R.id.ll_courseSelectDown).performClick();
        rows.getChildAt(2).findViewById(R.id.ll_courseSelectDown).performClick();

        select.findViewById(R.id.tv_downLoadNow).performClick();
        Intent queue = shadowOf(select).getNextStartedActivity();
        assertEquals(SelectVideoToDownloadActivity1.class.getName(), queue.getComponent().getClassName());
        assertEquals("radio", queue.getStringExtra("type"));
        @SuppressWarnings("unchecked")
        List<CataLogBean> picked = (List<CataLogBean>) queue.getSerializableExtra("data");
        assertEquals(2, picked.size());
        assertEquals("103002", picked.get(0).getResourceId());
        assertEquals("103003", picked.get(1).getResourceId());
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private static MediaPlayer player() {
        // onBind is called directly on the running service, and its binder exposes the service's
        // MediaPlayer.
        return ((MusicService.MyBinder) Host.musicService().onBind(new Intent())).getPlayer();
    }

    private static String source() {
        android.net.Uri uri = shadowOf(player()).getSourceUri();
        // An empty string when no source is set lets waits compare instead of throwing on null.
        return uri == null ? "" : uri.toString();
    }

    private static void waitForSource(String path) throws Exception {
        // Both the exact source and playing must hold, so a wait does not pass on the previous
        // episode still playing or a new source not yet started.
        Host.waitFor(path, () -> source().equals(MEDIA + path) && player().isPlaying());
    }

    /** The MediaPlayer created last (the video view's). */
    private static MediaPlayer lastPlayer() {
        return lastCreated;
    }

    private static void pick(RadioPlayListActivity list, int position) throws Exception {
        ListView rows = list.findViewById(R.id.listViewChildSelection);
        // Waits until the adapter exists and has more rows than position, so the click lands on a
        // real row.
        Host.waitFor("the playlist", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > position);
        rows.performItemClick(null, position, position);
    }

    /** A range chip of the catalogue's latest popup. */
    private static TextView chip(int position) {
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mgvSelections);
        // getView with no convertView builds a new chip, so its text and color show what the
        // adapter currently holds.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_selectionNum);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int count(Activity activity, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(id)).getAdapter();
        // 0 while no adapter is set, so waits can poll before the list loads.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Landscape and back to portrait: the video and its frame fill the portrait layout again, not full screen. */
    private static void rotateAndBack(ActivityController<? extends android.app.Activity> controller, View view) {
        // Qualifiers plus configurationChange rotate the same activity to landscape and back,
        // instead of building a new one.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        // After portrait returns, the video view and its frame fill the layout in height again.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, controller.get().findViewById(R.id.frameLayout).getLayoutParams().height);
        // The FLAG_FULLSCREEN bit must be clear in the window flags once back in portrait.
        assertEquals(0, controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
