package ixronix.screenrecorder.Activity;

import static ixronix.screenrecorder.Activity.RecordVideoActivityTest.list;
import static ixronix.screenrecorder.Activity.RecordVideoActivityTest.openList;
import static ixronix.screenrecorder.Activity.RecordVideoActivityTest.recordings;
import static ixronix.screenrecorder.Activity.RecordVideoActivityTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import ixronix.screenrecorder.R;
import ixronix.screenrecorder.TokanData.Glob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecordPlayerActivityTest {

    /** Opens the player on {@code name} the way the app does: by tapping its row in the list. */
    private static RecordPlayerActivity play(String name, String... others) throws Exception {
        recordings(others);
        recordings(name);
        RecordVideoActivity activity = openList();
        ListView list = list(activity);
        int row = rowOf(list, name);
        list.performItemClick(null, row, row);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(RecordPlayerActivity.class, intent).setup().get();
    }

    private static ShadowVideoView video(RecordPlayerActivity player) {
        return shadowOf((VideoView) player.findViewById(R.id.videoview));
    }

    private static String text(RecordPlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void playsPausesAndSeeks() throws Exception {
        RecordPlayerActivity player = play("a.mp4");
        ShadowVideoView video = video(player);
        assertTrue(video.getVideoPath().endsWith("/SScreenRecorder/a.mp4"));
        assertTrue(player.videoView.isPlaying());

        video.setDuration(125000);
        video.getOnPreparedListener().onPrepared(null);
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar);
        assertEquals("02:05", text(player, R.id.lblDuration));
        assertEquals(124999, seekBar.getMax());

        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 65000, true);
        assertEquals(65000, player.videoView.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(65000, seekBar.getProgress());
        assertEquals("01:05", text(player, R.id.lblCurrentPosition));
        seekBar.setProgress(1000);
        assertEquals(65000, player.videoView.getCurrentPosition());

        player.findViewById(R.id.btnPlay).performClick();
        assertFalse(player.videoView.isPlaying());
        assertEquals(R.drawable.ic_play, shadowOf(player.findViewById(R.id.btnPlay).getBackground()).getCreatedFromResId());
        player.findViewById(R.id.btnPlay).performClick();
        assertTrue(player.videoView.isPlaying());
        assertEquals(R.drawable.ic_pause, shadowOf(player.findViewById(R.id.btnPlay).getBackground()).getCreatedFromResId());

        video.getOnCompletionListener().onCompletion(null);
        assertEquals("02:05", text(player, R.id.lblCurrentPosition));

        player.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void nextAndPreviousStepThroughTheListAndStopAtItsEnds() throws Exception {
        RecordPlayerActivity player = play("a.mp4", "b.mp4");
        ArrayList<String> names = player.getIntent().getStringArrayListExtra("list");
        int first = names.indexOf("a.mp4");
        String other = names.get(1 - first);

        player.findViewById(first == 0 ? R.id.next : R.id.pre).performClick();
        assertTrue(video(player).getVideoPath().endsWith("/SScreenRecorder/" + other));
        player.findViewById(first == 0 ? R.id.next : R.id.pre).performClick();
        assertTrue(video(player).getVideoPath().endsWith("/SScreenRecorder/" + other));

        player.findViewById(first == 0 ? R.id.pre : R.id.next).performClick();
        assertTrue(video(player).getVideoPath().endsWith("/SScreenRecorder/a.mp4"));
        player.findViewById(first == 0 ? R.id.pre : R.id.next).performClick();
        assertTrue(video(player).getVideoPath().endsWith("/SScreenRecorder/a.mp4"));
    }

    @Test
    public void shareSendsTheRecordingShown() throws Exception {
        RecordPlayerActivity player = play("a.mp4", "b.mp4");
        int first = player.getIntent().getIntExtra("pos", -1);
        String other = player.getIntent().getStringArrayListExtra("list").get(1 - first);
        player.findViewById(first == 0 ? R.id.next : R.id.pre).performClick();
        player.findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("ixronix.screenrecorder.provider", stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith("/SScreenRecorder/" + other));
        assertEquals(Glob.app_name + " Created By :" + Glob.app_link, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
