/*
 * Exercises the video list, the player screen and the video page against two kinds of media
 * address: a generated local WAV file that can really play, and FAILING_URL, which cannot. Player
 * and database work runs off the main thread, so waitFor alternates main-looper idling with short
 * real sleeps until a view state is reached. Saved positions are read and written through
 * JxkmySPUtil under keys of the form video_progress_<id>, and the tests check how the list and the
 * player use them.
 */
package com.evvelin.jxkmy.activity;

import static android.os.Looper.getMainLooper;
import static com.evvelin.jxkmy.JxkmyTestSupport.click;
import static com.evvelin.jxkmy.JxkmyTestSupport.freshApp;
import static com.evvelin.jxkmy.JxkmyTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvelin.jxkmy.adapter.JxkmyVideoAdapter;
import com.evvelin.jxkmy.entity.JxkmyVideo;
import com.evvelin.jxkmy.utils.JxkmySPUtil;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import uni.dcloud.io.uniplugin_module.R;

/**
 * The video list, the player and the video page.
 */
@RunWith(RobolectricTestRunner.class)
public class JxkmyVideoTest {
    /** Refused at once on this machine. */
    private static final String FAILING_URL = "http://127.0.0.1:1/kemu2.mp4";
    /**
     * Set before each test from freshApp(); wav() and the DAO check use it for the cache directory
     * and the database.
     */
    private Application app;

    @Before
    public void setUp() {
        app = freshApp();
    }

    /** Idles the main thread while background threads (the player, the database) work. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 50 ms of looper time and 20 ms of real sleep: about 25 s of
        // simulated time and at least 10 s of wall time before failing.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Checked again after the loop, so running out of rounds fails the test instead of
        // carrying on quietly.
        assertTrue("reached in time", done.getAsBoolean());
    }

    /** Two seconds of 8 kHz mono silence as a WAV file: a media file the player can read here. */
    private String wav() throws Exception {
        // 16000 samples at 8000 Hz is two seconds of sound.
        int samples = 16000;
        // The standard 44-byte WAV header plus 2 bytes per 16-bit sample gives 32044 bytes.
        // Little-endian order is what the RIFF format needs, and the sample area is left at zero,
        // which is silence.
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8. The fmt chunk is 16 bytes: PCM format 1, one
        // channel, 8000 Hz, byte rate 16000 (8000 × 2), block align 2, 16 bits. The data chunk
        // then holds 32000 bytes.
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        // The file name is fixed, so every call writes over the same file in the cache directory.
        File file = new File(app.getCacheDir(), "kemu2.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return Uri.fromFile(file).toString();
    }

    private static Intent video(int id, String url) {
        return new Intent().putExtra("video_id", id).putExtra("video_url", url).putExtra("video_title", "倒车入库");
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listSeedsTheSubjectTwoVideosWithTheirSavedProgress() throws Exception {
        // 150000 ms saved for video 1; with that video lasting 5:00, or 300000 ms, its row should
        // show 50%.
        JxkmySPUtil.jxkmyPutLong("video_progress_1", 150000);
        Activity list = Robolectric.buildActivity(JxkmyVideoListActivity.class,
                new Intent().putExtra("jxkmy_extra_subject", 2)).setup().get();
        assertEquals("科目二视频教程", text(list, R.id.jxkmy_tv_title));
        RecyclerView rows = list.findViewById(R.id.jxkmy_rv_video_list);
        // The list fills the ten subject-two videos in the background, so the test waits for the
        // adapter count instead of reading it at once.
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        // A RecyclerView creates child views only after it is measured and laid out; the
        // 4000-pixel height makes room for the first rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);

        View first = rows.getLayoutManager().findViewByPosition(0);
        assertEquals("倒车入库", ((android.widget.TextView) first.findViewById(R.id.jxkmy_tv_title)).getText().toString());
        assertEquals("5:00", ((android.widget.TextView) first.findViewById(R.id.jxkmy_tv_duration)).getText().toString());
        assertEquals("50%", ((android.widget.TextView) first.findViewById(R.id.jxkmy_tv_progress_text)).getText().toString());
        // The play-status label shows for a video that has saved progress.
        assertEquals(View.VISIBLE, first.findViewById(R.id.jxkmy_tv_play_status).getVisibility());
        View second = rows.getLayoutManager().findViewByPosition(1);
        assertEquals("0%", ((android.widget.TextView) second.findViewById(R.id.jxkmy_tv_progress_text)).getText().toString());

        first.performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(JxkmyVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("video_id", 0));
        assertEquals("倒车入库", play.getStringExtra("video_title"));
        // The first seeded video points at an HLS playlist whose name ends in kemu301.m3u8.
        assertTrue(play.getStringExtra("video_url").endsWith("kemu301.m3u8"));

        // A row that showed a thumbnail, bound again to a video without one, shows none.
        RecyclerView.ViewHolder recycled = rows.findViewHolderForAdapterPosition(1);
        ImageView thumb = recycled.itemView.findViewById(R.id.jxkmy_img_thumb);
        thumb.setImageDrawable(new ColorDrawable(0xFF336699));
        JxkmyVideo bare = new JxkmyVideo();
        bare.jxkmySetTitle("无封面");
        JxkmyVideoAdapter adapter = (JxkmyVideoAdapter) rows.getAdapter();
        adapter.jxkmySetData(java.util.Collections.singletonList(bare));
        ((RecyclerView.Adapter) adapter).onBindViewHolder(recycled, 0);
        assertNull(thumb.getDrawable());

        // Opening the list again seeds nothing twice.
        Activity again = Robolectric.buildActivity(JxkmyVideoListActivity.class,
                new Intent().putExtra("category", "倒车入库")).setup().get();
        assertEquals("科目二 - 倒车入库", text(again, R.id.jxkmy_tv_title));
        // Gives any background seeding started by the second list time to run before counting.
        Thread.sleep(300);
        // The subject-2 count stays 10, which shows that seeding does not insert the videos a
        // second time.
        assertEquals(10, new com.evvelin.jxkmy.database.JxkmyVideoDao(
                com.evvelin.jxkmy.database.JxkmyDatabaseHelper.jxkmyGetInstance(app)).jxkmyGetCount(2));
    }

    @Test
    public void playerPlaysALocalFileWithTheOverlaysHiddenAndSavesThePositionOnBack() throws Exception {
        // Plays the generated two-second WAV as video 3.
        ActivityController<JxkmyVideoPlayActivity> controller =
                Robolectric.buildActivity(JxkmyVideoPlayActivity.class, video(3, wav())).setup();
        JxkmyVideoPlayActivity player = controller.get();
        assertEquals("倒车入库", text(player, R.id.jxkmy_tv_title));

        // The loading overlay hides once the player is ready; the error overlay must stay hidden.
        waitFor(() -> !shown(player, R.id.jxkmy_loading_layout));
        assertTrue(!shown(player, R.id.jxkmy_error_layout));
        // Left and shown again, the video plays on.
        controller.pause().resume();
        assertTrue(((PlayerView) player.findViewById(R.id.jxkmy_player_view)).getPlayer().getPlayWhenReady());

        // The back icon finishes the screen and writes a video_progress_3 entry.
        click(player, R.id.jxkmy_iv_back);
        assertTrue(player.isFinishing());
        assertTrue(JxkmySPUtil.jxkmyContains("video_progress_3"));
    }

    @Test
    public void playerResumesFromTheSavedPosition() {
        // 1200 ms is saved for video 4 before the screen opens.
        JxkmySPUtil.jxkmyPutLong("video_progress_4", 1200);
        // An address that fails keeps the player where it was put, so back saves that position.
        JxkmyVideoPlayActivity player = Robolectric.buildActivity(JxkmyVideoPlayActivity.class, video(4, FAILING_URL)).setup().get();

        // The failing address never moves the player, so the position saved on back is still 1200.
        player.onBackPressed();

        assertEquals(1200, JxkmySPUtil.jxkmyGetLong("video_progress_4", 0));
    }

    @Test
    public void playerShowsTheErrorForABlankOrFailingAddressAndRetries() throws Exception {
        // An address of one space counts as blank and shows the error at once, with no loading
        // wait.
        JxkmyVideoPlayActivity blank = Robolectric.buildActivity(JxkmyVideoPlayActivity.class, video(5, " ")).setup().get();
        assertTrue(shown(blank, R.id.jxkmy_error_layout));
        assertEquals("视频地址为空", text(blank, R.id.jxkmy_tv_error_msg));
        // With no extras at all, the title falls back to 视频教程.
        assertEquals("视频教程", text(Robolectric.buildActivity(JxkmyVideoPlayActivity.class, new Intent()).setup().get(), R.id.jxkmy_tv_title));

        JxkmyVideoPlayActivity player = Robolectric.buildActivity(JxkmyVideoPlayActivity.class, video(6, FAILING_URL)).setup().get();
        // An unreachable address ends in the error overlay with loading hidden.
        waitFor(() -> shown(player, R.id.jxkmy_error_layout));
        assertTrue(!shown(player, R.id.jxkmy_loading_layout));

        // Retry hides the error and shows loading at once, then the failing address brings the
        // error back.
        click(player, R.id.jxkmy_btn_retry);
        assertTrue(!shown(player, R.id.jxkmy_error_layout));
        assertTrue(shown(player, R.id.jxkmy_loading_layout));
        waitFor(() -> shown(player, R.id.jxkmy_error_layout));
    }

    @Test
    public void videoPageShowsTitleAndDescriptionAndPlays() throws Exception {
        // A bare host activity records the Intent that jxkmyStart builds, so the video page can be
        // built from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JxkmyVideoActivity.jxkmyStart(host, wav(), "坡道定点停车", "停车点对准后平稳停车");
        JxkmyVideoActivity page = Robolectric.buildActivity(JxkmyVideoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        assertEquals("坡道定点停车", text(page, R.id.jxkmy_tv_video_title));
        assertEquals("停车点对准后平稳停车", text(page, R.id.jxkmy_tv_video_desc));
        // The local WAV is playable here, so loading clears without an error.
        waitFor(() -> !shown(page, R.id.jxkmy_loading_layout));
        assertTrue(!shown(page, R.id.jxkmy_error_layout));
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void videoPageShowsTheErrorAndRetries() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The three-argument jxkmyStart passes no description, so the page shows the default
        // 科目二视频学习; an empty address shows the same empty-address error as the player screen.
        JxkmyVideoActivity.jxkmyStart(host, "", "直角转弯");
        JxkmyVideoActivity blank = Robolectric.buildActivity(JxkmyVideoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("视频地址为空", text(blank, R.id.jxkmy_tv_error_msg));
        assertEquals("科目二视频学习", text(blank, R.id.jxkmy_tv_video_desc));

        JxkmyVideoActivity.jxkmyStart(host, FAILING_URL, "直角转弯");
        JxkmyVideoActivity page = Robolectric.buildActivity(JxkmyVideoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> shown(page, R.id.jxkmy_error_layout));
        // Retry on the video page shows loading again, and the failing address ends in the error
        // once more.
        click(page, R.id.jxkmy_btn_retry);
        assertTrue(shown(page, R.id.jxkmy_loading_layout));
        waitFor(() -> shown(page, R.id.jxkmy_error_layout));
    }
}
