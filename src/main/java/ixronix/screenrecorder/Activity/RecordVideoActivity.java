/*
 * Lists the files in the SScreenRecorder folder of external storage, opens one in
 * RecordPlayerActivity on a tap and deletes one after a confirmation on a long press. bindview
 * reads the folder once into the fileName list, which ImageAdapter shares, so a removal from that
 * list shows once notifyDataSetChanged is called. Two interstitial ads run alongside. The Google
 * Mobile Ads one is built and loaded in onCreate, shown after a tap opens the player and reloaded
 * when closed. The Facebook Audience Network one is built in each onResume, shown by a runnable 3
 * seconds later while fbshow is true, and destroyed in onPause.
 */
package ixronix.screenrecorder.Activity;

import ixronix.screenrecorder.R;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;

public class RecordVideoActivity extends AppCompatActivity implements View.OnClickListener {

    ListView listView;
    ImageView back;
    String root;
    File[] mediaFiles;
    ImageAdapter adapter;
    Context mContext;
    /**
     * Bare names in listFiles order; a row's position indexes this list and is passed to the
     * player as "pos".
     */
    private ArrayList<String> fileName = new ArrayList<String>();
    File recordingsDir;
    String[] filecheck;
    Handler handler = new Handler();
    /**
     * Starts true and turns false once a Facebook interstitial is dismissed, so later resumes
     * still load the ad but the runnable no longer shows it.
     */
    boolean fbshow = true;
    private InterstitialAd interstitialAdFB;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        // The ad object must exist before loadAdmobAd, which calls loadAd on it.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        bindview();
    }

    /**
     * This suppresses lint for the raw millisecond duration passed to Toast.makeText below.
     */
    @SuppressLint("WrongConstant")
    private void bindview() {

        listView = findViewById(R.id.gridView1);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        root = Environment.getExternalStorageDirectory().toString();

        recordingsDir = new File(root + "/SScreenRecorder");
        if (recordingsDir.length() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.firstly_create), 1000).show();
        }
        // If the folder does not exist, listFiles returns null, the length check below throws, and
        // the catch leaves the list empty.
        mediaFiles = recordingsDir.listFiles();

        try {
            if (mediaFiles.length > 0) {
                for (File file : mediaFiles) {
                    String name = readFileName(file);
                    fileName.add(name);
                }
                filecheck = recordingsDir.list();
            } else {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.firstly_create), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new ImageAdapter(this, fileName);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds the same root plus "/SScreenRecorder/" plus name form that the player
                // uses for next and previous.
                String gridPath = root + "/SScreenRecorder/" + fileName.get(position);

                Intent intent = new Intent(RecordVideoActivity.this, RecordPlayerActivity.class);
                intent.putExtra("file_dir", gridPath);
                intent.putExtra("value", 2);
                intent.putExtra("pos", position);
                // Passes the whole list with the tapped index, so the player can step to
                // neighbouring files.
                intent.putExtra("list", fileName);
                startActivity(intent);
                // The ad is shown only if it has finished loading; otherwise the tap just opens
                // the player.
                showAdmobInterstitial();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the item click listener does not also
                // open the player.
                Show_Alert_box(view.getContext(), getResources().getString(R.string.deleted), position);
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.back) {
            finish();
        }
    }

    public String readFileName(File file) {
        return file.getName();
    }

    /**
     * Shows one row per file name, each with the launcher icon and a label parsed from the name.
     */
    public class ImageAdapter extends BaseAdapter {

        LayoutInflater inflater;
        BitmapFactory.Options options;
        ArrayList<String> imagesPathList;
        Bitmap bitmap;

        public ImageAdapter(RecordVideoActivity recordVideoActivity, ArrayList<String> fileName) {
            imagesPathList = fileName;
            // Stores the activity in the outer class's mContext field.
            mContext = recordVideoActivity;
            options = new BitmapFactory.Options();
            options.inSampleSize = 5;
        }

        @Override
        public int getCount() {
            return imagesPathList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the file name.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Inflates a fresh row on every call instead of reusing the view argument.
            View v = getLayoutInflater().inflate(R.layout.inflate, viewGroup, false);

            TextView txtslide = v.findViewById(R.id.textslide);
            ImageView imageView = v.findViewById(R.id.slide);
            imageView.setImageResource(R.mipmap.ic_launcher);

            try {
                // Keeps the text after the last slash, drops ".mp4" and splits on dashes; a name
                // a-b-c-d-e-f-g.mp4 shows "a-b-c", then "d:e g" on a second line, leaving out part
                // f.
                String dateTime = imagesPathList.get(i).substring(imagesPathList.get(i).lastIndexOf("/") + 1).replace(".mp4", "").trim();
                String[] dateTimeParts = dateTime.split("-");
                txtslide.setText(dateTimeParts[0] + "-" + dateTimeParts[1] + "-" + dateTimeParts[2] + "\n" + dateTimeParts[3] + ":" + dateTimeParts[4] + " " + dateTimeParts[6]);
            } catch (Exception e) {
                // A name with fewer than seven dash parts throws on indexing, and the row then
                // shows the bare name.
                txtslide.setText(imagesPathList.get(i).substring(imagesPathList.get(i).lastIndexOf("/") + 1));
            }
            return v;
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(10)
    public static Bitmap getVideoFrame(String videoPath) {

        // Builds a small thumbnail from the file at videoPath; ThumbnailUtils returns null if no
        // frame can be read.
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    @SuppressLint("NewApi")
    @TargetApi(11)
    public void Show_Alert_box(Context c, String msg, final int pos) {
        // Asks for confirmation; OK deletes the file at list index pos, and Cancel closes the
        // dialog.
        final AlertDialog altdialog = new AlertDialog.Builder(c, AlertDialog.THEME_HOLO_LIGHT).create();

        altdialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    // The path is rebuilt from the name at pos when OK is pressed, not when the
                    // dialog opens.
                    File file = new File(root + "/SScreenRecorder/" + fileName.get(pos));
                    if (file.exists()) {
                        // The entry is removed from the list only if the file was deleted. The
                        // adapter shares this same list, so notifyDataSetChanged() below picks up
                        // the removal.
                        if (file.delete())
                            fileName.remove(pos);
                        else
                            Toast.makeText(getApplicationContext(), "not deleted", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "not exist", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }

                // The list is refreshed whether or not the delete succeeded.
                adapter.notifyDataSetChanged();
                listView.invalidateViews();
            }
        });

        altdialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                altdialog.dismiss();
            }
        });
        altdialog.setMessage(msg);
        altdialog.show();
    }

    /**
     * Deletes depth first, emptying each subfolder before deleting it, because File.delete removes
     * only empty directories; the result of each delete is ignored.
     */
    public static void deleteFolder(File folder) {

        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteFolder(f);
                } else {
                    f.delete();
                }
            }
        }
        folder.delete();
    }

    private void loadFBInterstitialAd() {
        // A new ad object is made on each resume, and onPause destroys it.
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // After a dismissal the ad is reloaded, but fbshow stays false and any pending
                // show is cancelled.
                fbshow = false;
                interstitialAdFB.loadAd();
                handler.removeCallbacks(runnable);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        // If the ad has not loaded when the runnable fires, nothing is shown for this resume.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFBInterstitialAd();
        // Gives the Facebook ad 3000 ms to load before the runnable tries to show it.
        handler.postDelayed(runnable,3000);
    }

    @Override
    protected void onPause() {
        // onResume builds the ad and posts the show again.
        handler.removeCallbacks(runnable);
        interstitialAdFB.destroy();
        super.onPause();
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (fbshow)
                showFBInterstitial();
        }
    };

    private com.google.android.gms.ads.InterstitialAd createAdmobFullAd() {
        com.google.android.gms.ads.InterstitialAd admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        admobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // Loads a new ad after each close, so the next tap into the player has one ready.
                loadAdmobAd();
            }
        });

        return admobInterstitialAd;
    }

    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded())
            mInterstitialAdMob.show();
    }
}
