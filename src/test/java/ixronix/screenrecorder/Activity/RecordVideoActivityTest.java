/*
 * Tests the recordings list screen and its static helpers. recordings() creates empty files in the
 * SScreenRecorder folder under external storage, and openList() builds the activity; each test
 * creates its files before building the activity whose list it checks. The player tests reuse
 * these package-visible helpers. Other checks cover the toast for an empty folder, row labels, the
 * intent a tapped row sends, confirming a delete, deleting folders recursively and getting a
 * thumbnail.
 */
package ixronix.screenrecorder.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import ixronix.screenrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordVideoActivityTest {

    static File recordings(String... names) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "SScreenRecorder");
        // mkdirs returns false when the folder already exists, and that result is ignored, so a
        // second call in one test adds files to the same folder.
        dir.mkdirs();
        for (String name : names) {
            // createNewFile leaves an existing file alone, so repeated names do no harm; empty
            // files are enough for listing.
            new File(dir, name).createNewFile();
        }
        return dir;
    }

    static RecordVideoActivity openList() {
        return Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
    }

    static ListView list(RecordVideoActivity activity) {
        return activity.findViewById(R.id.gridView1);
    }

    static String rowText(ListView list, int position) {
        // Builds a fresh row view from the adapter and reads its label, so this works without the
        // ListView being laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textslide)).getText().toString();
    }

    /**
     * Finds rows by label because the tests do not rely on list order; a missing name fails the
     * test.
     */
    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (rowText(list, i).equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void listsRecordingsOrToastsWhenThereAreNone() throws Exception {
        RecordVideoActivity empty = openList();
        // With no recordings, the activity shows the firstly_create string as a toast and lists
        // nothing.
        assertEquals(empty.getString(R.string.firstly_create), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(empty).getCount());

        recordings("16-12-2026-08-45-23-PM.mp4", "clip.mp4");
        ListView list = list(openList());
        List<String> rows = new ArrayList<>(Arrays.asList(rowText(list, 0), rowText(list, 1)));
        // Sorting removes any reliance on list order. A name shaped as
        // day-month-year-hour-minute-second-AM/PM shows the date on one line and hour:minute with
        // AM/PM on the next, without the seconds, while clip.mp4 is shown unchanged.
        rows.sort(null);
        assertEquals(Arrays.asList("16-12-2026\n08:45 PM", "clip.mp4"), rows);

        empty.findViewById(R.id.back).performClick();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void tappingARowOpensThePlayer() throws Exception {
        File dir = recordings("a.mp4", "b.mp4");
        RecordVideoActivity activity = openList();
        ListView list = list(activity);
        int row = rowOf(list, "b.mp4");
        list.performItemClick(null, row, row);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the full path in "file_dir", the tapped row in "pos" and the whole
        // name list in "list", indexed the same way as the rows.
        assertEquals(new File(dir, "b.mp4").getPath(), intent.getStringExtra("file_dir"));
        assertEquals(row, intent.getIntExtra("pos", -1));
        assertEquals("b.mp4", intent.getStringArrayListExtra("list").get(row));
    }

    private static void longPressThenAnswer(ListView list, int row, int button) {
        // Calling the listener directly with a freshly built row view stands for a long press on
        // that row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getContext().getString(R.string.deleted), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Idling lets any work posted by the dialog button run before the test checks files and
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressDeletesOnOkOnly() throws Exception {
        File dir = recordings("a.mp4", "b.mp4");
        ListView list = list(openList());
        int row = rowOf(list, "a.mp4");

        // Cancel must leave both the file and its row in place.
        longPressThenAnswer(list, row, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(dir, "a.mp4").exists());
        assertEquals(2, list.getCount());

        // The same row index still names a.mp4 here because cancel changed nothing. OK must delete
        // the file and drop its row.
        longPressThenAnswer(list, row, DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(dir, "a.mp4").exists());
        assertEquals(Arrays.asList("b.mp4"), Arrays.asList(rowText(list, 0)));

        // Deleting b.mp4 outside the list leaves a stale row. Confirming then toasts "not exist",
        // and the row count stays at 1.
        new File(dir, "b.mp4").delete();
        longPressThenAnswer(list, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals("not exist", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCount());
    }

    @Test
    public void deleteFolderRemovesEverythingUnderIt() throws Exception {
        File dir = recordings("a.mp4");
        new File(dir, "nested").mkdir();
        new File(dir, "nested/b.mp4").createNewFile();

        // The folder holds a nested folder with a file in it, and File.delete fails on a non-empty
        // folder, so this passes only if deleteFolder removes the contents first.
        RecordVideoActivity.deleteFolder(dir);
        assertFalse(dir.exists());
    }

    @Test
    public void getVideoFrameReturnsTheVideosThumbnail() {
        String path = "/sdcard/SScreenRecorder/clip.mp4";
        // The shadow retriever answers only for paths registered with it, so size, duration and a
        // frame are all registered for this path.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The frame is stored at 1000000 µs, which is 1 s into the 2000 ms clip; sameAs then shows
        // getVideoFrame returns that frame at its 320x240 size.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, frame);

        Bitmap thumbnail = RecordVideoActivity.getVideoFrame(path);
        // The size of the returned bitmap is the failure message, so a mismatch shows what came
        // back.
        assertTrue(thumbnail.getWidth() + "x" + thumbnail.getHeight(), frame.sameAs(thumbnail));
    }
}
