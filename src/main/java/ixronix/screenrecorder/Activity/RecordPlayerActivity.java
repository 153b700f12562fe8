/*
 * Plays one screen recording in a VideoView and steps through the list of recordings given by the
 * caller. The launching intent supplies the first file's full path, its index and the list of file
 * names; bindview reads them, starts playback and wires the buttons. onPrepared sizes the seek bar
 * and starts the updateProgress loop, and the play button restarts that loop after a pause. Next
 * and previous move the shared position index and build a path under the SScreenRecorder folder of
 * external storage, while share sends the current uri through a FileProvider.
 */
package ixronix.screenrecorder.Activity;

import ixronix.screenrecorder.R;
import ixronix.screenrecorder.TokanData.Glob;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class RecordPlayerActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView back, share, btnPlay, pre, next;
    VideoView videoView;
    /**
     * path is the full path of the first file from the intent; root is the external storage
     * directory, used to build paths for next and previous.
     */
    String path, root;
    Uri uri;
    /**
     * position is the index in fileNames of the recording now loaded; lastIndex is the largest
     * valid index, so for a list of 3 names it is 2.
     */
    int position, lastIndex;
    TextView lblCurrentPosition, lblDuration;
    SeekBar seekBar;
    int time;
    /**
     * Bare file names with no folder, as RecordVideoActivity builds them with getName; next and
     * previous prefix each one with root and "/SScreenRecorder/".
     */
    ArrayList<String> fileNames;
    Intent intent;

    /**
     * Redraws the seek bar and position label every 500 ms. It reposts itself only while the video
     * is playing, so the loop ends once playback stops; the play button starts it again.
     */
    private Runnable updateProgress = new Runnable() {

        @Override
        @SuppressLint({ "NewApi", "DefaultLocale" })
        public void run() {
            if (seekBar != null) {
                // Progress is in milliseconds, on the same scale as the maximum set in onPrepared.
                seekBar.setProgress(videoView.getCurrentPosition());
                time = videoView.getCurrentPosition() * 1000;
                // Formats mm:ss as minutes modulo 60 and seconds modulo 60, so 125000 ms shows
                // 02:05; hours are dropped, and 3725000 ms also shows 02:05.
                lblCurrentPosition.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(videoView.getCurrentPosition()) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(videoView.getCurrentPosition()) % TimeUnit.MINUTES.toSeconds(1)));
            }

            if (videoView.isPlaying()) {
                seekBar.postDelayed(updateProgress, 500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_player);
        bindview();

    }

    private void bindview() {
        intent = getIntent();
        path = intent.getStringExtra("file_dir");
        // Defaults to 0 when the caller passes no "pos" extra.
        position = intent.getIntExtra("pos",0);
        root = Environment.getExternalStorageDirectory().toString();
        fileNames = intent.getStringArrayListExtra("list");
        lastIndex = fileNames.size() - 1;
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        share = findViewById(R.id.share);
        share.setOnClickListener(this);

        videoView = findViewById(R.id.videoview);
        new MediaController(this).setAnchorView(videoView);
        // Parsed from the raw file path; share later turns uri.toString() back into a File.
        uri = Uri.parse(path);
        // With no media controller attached, only the custom buttons and the seek bar control
        // playback.
        videoView.setMediaController(null);
        videoView.setVideoPath(path);
        videoView.requestFocus();
        videoView.start();

        pre = findViewById(R.id.pre);
        pre.setOnClickListener(this);

        btnPlay = findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(this);

        next = findViewById(R.id.next);
        next.setOnClickListener(this);

        lblCurrentPosition = findViewById(R.id.lblCurrentPosition);
        lblDuration = findViewById(R.id.lblDuration);
        seekBar = findViewById(R.id.seekBar);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                // Sets the label to the full duration, because the last updateProgress run can
                // come up to 500 ms before the end.
                videoView.pause();
                lblCurrentPosition.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(videoView.getDuration()) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(videoView.getDuration()) % TimeUnit.MINUTES.toSeconds(1)));
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                // The maximum is the duration in milliseconds minus one, so setProgress in
                // updateProgress and seekTo below use the same unit.
                seekBar.setMax(videoView.getDuration() - 1);
                // The loop starts only once the duration is known; each setVideoPath call prepares
                // again and comes back here.
                seekBar.postDelayed(updateProgress, 500);
                lblDuration.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(videoView.getDuration()) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(videoView.getDuration()) % TimeUnit.MINUTES.toSeconds(1)));
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // updateProgress also fires this callback through setProgress, with fromUser
                // false; seeking only on user drags stops playback from seeking to where it
                // already is.
                if (fromUser)
                    videoView.seekTo(progress);
            }
        });
    }
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                try {
                    // Sends the current uri, set at start or by next and previous, as EXTRA_STREAM
                    // with read permission granted to the receiving app, plus a text line from
                    // Glob.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    // The authority must match a provider declared as "<package>.provider". Any
                    // failure here is shown as a toast, and nothing is shared.
                    Uri videoUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(uri.toString()));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By :" + Glob.app_link);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    startActivity(Intent.createChooser(shareIntent, "Share"));
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "share failed", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnPlay:
                // Pausing does not cancel updateProgress; its next run sees playback stopped and
                // does not repost.
                if (videoView.isPlaying()) {
                    btnPlay.setBackgroundResource(R.drawable.ic_play);
                    videoView.pause();
                } else {
                    btnPlay.setBackgroundResource(R.drawable.ic_pause);
                    videoView.start();
                    // Removing the pending run first keeps repeated presses from starting two
                    // loops.
                    seekBar.removeCallbacks(updateProgress);
                    seekBar.postDelayed(updateProgress, 500);
                }
                break;
            case R.id.next:
                // At the last index nothing new plays and only the icons are set; with 3 names and
                // position 1, ++position gives 2 and plays fileNames.get(2).
                if (position == lastIndex) {
                    next.setBackgroundResource(R.drawable.ic_forward);
                    pre.setBackgroundResource(R.drawable.ic_previous);
                } else {
                    String videoPath = fileNames.get(++position);
                    videoPath = root + "/SScreenRecorder/" + videoPath;
                    uri = Uri.parse(videoPath);
                    // Loading a new path prepares again, so onPrepared resets the seek bar maximum
                    // and the duration label for this file.
                    videoView.setVideoPath(videoPath);
                    videoView.start();
                    pre.setBackgroundResource(R.drawable.ic_previous);
                }
                break;
            case R.id.pre:
                // At index 0 there is no earlier file; from position 2, --position gives 1 and
                // plays fileNames.get(1).
                if(position < 1) {
                    pre.setBackgroundResource(R.drawable.ic_previous);
                    next.setBackgroundResource(R.drawable.ic_forward);
                } else {
                    String videoPath = fileNames.get(--position);
                    videoPath = root + "/SScreenRecorder/" + videoPath;
                    uri = Uri.parse(videoPath);
                    videoView.setVideoPath(videoPath);
                    videoView.start();
                    next.setBackgroundResource(R.drawable.ic_forward);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the previous, next and play icons each time the screen returns to the
        // foreground.
        if(position == 0) {
            pre.setBackgroundResource(R.drawable.ic_previous);
        } else {
            pre.setBackgroundResource(R.drawable.ic_previous);
        }

        if(position == lastIndex)
            next.setBackgroundResource(R.drawable.ic_forward);
        else
            next.setBackgroundResource(R.drawable.ic_forward);

        if (videoView.isPlaying()){
            btnPlay.setBackgroundResource(R.drawable.ic_play);
        }
        else
            btnPlay.setBackgroundResource(R.drawable.ic_pause);
    }
}
