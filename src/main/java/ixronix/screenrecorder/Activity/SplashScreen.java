/*
 * Shows a full-screen splash for 5 seconds, then opens start_Activity, tries to show an
 * interstitial ad and finishes. The Google Mobile Ads interstitial is created and loaded in
 * onCreate, so it has the splash time to load, and the delayed runnable shows it only if loading
 * has finished by then. onDestroy removes the pending runnable.
 */
package ixronix.screenrecorder.Activity;

import ixronix.screenrecorder.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager.LayoutParams;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreen extends AppCompatActivity {

  /**
   * Delay in milliseconds before the next screen opens.
   */
  private static int SPLASH_TIME_OUT = 5000;
  private InterstitialAd mInterstitialAdMob;
  private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        // Registers the device id from resources as a Facebook Audience Network test device.
        AdSettings.addTestDevice(getResources().getString(R.string.device_id));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreen.this, start_Activity.class));
                // Shows the ad only if it loaded during the 5 seconds; otherwise the next screen
                // opens with no ad.
                showAdmobInterstitial();
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        // A splash left before the time out starts no next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private InterstitialAd createAdmobFullAd() {
        InterstitialAd admobInterstitialAd = new InterstitialAd(this);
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
                // Loads a new ad after each close.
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
