/*
 * Tests the recording player by reaching it through the list screen. RecordVideoActivityTest's
 * helpers create files in the recordings folder and build the list, and the intent captured from a
 * row tap starts the player. Each test then drives the player through its views and through the
 * ShadowVideoView listeners, which it fires by hand. The checks cover play and pause, seeking both
 * ways, the time labels, stepping through the list, and sharing the shown file as a content URI.
 */
package ixronix.screenrecorder.Activity;

import static ixronix.screenrecorder.Activity.RecordVideoActivityTest.list;
import static ixronix.screenrecorder.Activity.RecordVideoActivityTest.openList;
import static ixronix.screenrecorder.Activity.RecordVideoActivityTest.recordings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordPlayerActivityTest {

    /** Opens the player the way the app does: by tapping the first row of the list. */
    private static RecordPlayerActivity play(String... names) throws Exception {
        recordings(names);
        RecordVideoActivity activity = openList();
        // The test does not assume which file sits in row 0; tests that care read names back with
        // name().
        list(activity).performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(RecordPlayerActivity.class, intent).setup().get();
    }

    private static String name(RecordPlayerActivity player, int position) {
        // Reads the file-name list the list screen put in the "list" extra; the index is the row
        // position.
        return player.getIntent().getStringArrayListExtra("list").get(position);
    }

    private static ShadowVideoView video(RecordPlayerActivity player) {
        // The shadow exposes the path set on the VideoView and its registered listeners, which
        // stand in for media events that Robolectric never produces.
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

        // The shadow reports no duration until one is set. 125000 ms is 2 min 5 s, so the prepared
        // callback should show 02:05 and set the seek bar max to 124999, one below the duration.
        video.setDuration(125000);
        video.getOnPreparedListener().onPrepared(null);
        SeekBar seekBar = player.findViewById(R.id.seekBar);
        assertEquals("02:05", text(player, R.id.lblDuration));
        assertEquals(124999, seekBar.getMax());

        // Passing fromUser true stands for a drag by the user, and the player must seek the video
        // to 65000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 65000, true);
        assertEquals(65000, player.videoView.getCurrentPosition());
        // Idling 500 ms lets the player's periodic update copy the position back to the bar: 65000
        // ms shows as 01:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(65000, seekBar.getProgress());
        assertEquals("01:05", text(player, R.id.lblCurrentPosition));
        // A programmatic setProgress reaches the listener with fromUser false, so the video
        // position must stay at 65000.
        seekBar.setProgress(1000);
        assertEquals(65000, player.videoView.getCurrentPosition());

        // A tap while playing pauses and swaps the button background to the play icon; the next
        // tap resumes and shows the pause icon.
        player.findViewById(R.id.btnPlay).performClick();
        assertFalse(player.videoView.isPlaying());
        assertEquals(R.drawable.ic_play, shadowOf(player.findViewById(R.id.btnPlay).getBackground()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        player.findViewById(R.id.btnPlay).performClick();
        assertTrue(player.videoView.isPlaying());
        assertEquals(R.drawable.ic_pause, shadowOf(player.findViewById(R.id.btnPlay).getBackground()).getCreatedFromResId());
        // A seek made on the video itself must show on the seek bar after the next update tick.
        player.videoView.seekTo(70000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(70000, seekBar.getProgress());

        // On completion, the current-position label is set to the full duration, 02:05.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("02:05", text(player, R.id.lblCurrentPosition));

        player.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void nextAndPreviousStepThroughTheListAndStopAtItsEnds() throws Exception {
        RecordPlayerActivity player = play("a.mp4", "b.mp4");
        String first = name(player, 0);
        String second = name(player, 1);

        // With two files, next moves from row 0 to row 1. A second next leaves the path unchanged
        // because the list ends there, and pre does the same at row 0.
        player.findViewById(R.id.next).performClick();
        assertTrue(video(player).getVideoPath().endsWith("/SScreenRecorder/" + second));
        player.findViewById(R.id.next).performClick();
        assertTrue(video(player).getVideoPath().endsWith("/SScreenRecorder/" + second));

        player.findViewById(R.id.pre).performClick();
        assertTrue(video(player).getVideoPath().endsWith("/SScreenRecorder/" + first));
        player.findViewById(R.id.pre).performClick();
        assertTrue(video(player).getVideoPath().endsWith("/SScreenRecorder/" + first));
    }

    @Test
    public void shareSendsTheRecordingShown() throws Exception {
        RecordPlayerActivity player = play("a.mp4", "b.mp4");
        // Stepping to row 1 first shows that share sends the file now playing, not the one the
        // player opened with.
        player.findViewById(R.id.next).performClick();
        player.findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content URI under the app's provider authority, not as a file
        // path.
        assertEquals("content", stream.getScheme());
        assertEquals("ixronix.screenrecorder.provider", stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith("/SScreenRecorder/" + name(player, 1)));
        // The text extra joins Glob's name and link with the fixed " Created By :" separator.
        assertEquals(Glob.app_name + " Created By :" + Glob.app_link, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
