/*
 * Shows a full-screen splash for 3 seconds, starts the home screen, and then shows a preloaded
 * interstitial ad if it has finished loading. It also arms a daily broadcast alarm to
 * PopupNotification for 11:00. A new ad is requested each time one is closed, and leaving the
 * splash with back ends the whole process.
 */
package com.mitero.eyelashesphotoeditoreyebutification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.mitero.eyelashesphotoeditoreyebutification.util.AppHelper;
import com.mitero.eyelashesphotoeditoreyebutification.util.PopupNotification;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Calendar;

public class LaunchActivity extends AppCompatActivity {

    InterstitialAd interstitialAd;
    final Handler handler = new Handler();

    private void scheduleNotification() {
        new AppHelper(this);
        Calendar calendar = Calendar.getInstance();
        // An AppHelper is constructed with this context before its static setter is called.
        AppHelper.setNotificationEnabled(true);

        // The time is set on today's date; if 11:00 has already passed, AlarmManager treats the
        // trigger as due and fires once at once, then daily. For example, a launch at 15:00 fires
        // right away and again at about 11:00 the next day.
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        Intent intent = new Intent(this, PopupNotification.class);
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every launch, so
        // the alarm set below replaces the earlier one instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
        // Repeats every 24 h and wakes the device.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ending the process after the back press also discards the delayed start of the home
        // screen.
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launch);

        MobileAds.initialize(this, getString(R.string.app_id));

        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getString(R.string.full_id));

        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Each close requests a new ad so that a later show has one ready.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The home screen is started and the splash finished before the ad is shown, so
                // closing the ad reveals the home screen.
                startActivity(new Intent(LaunchActivity.this, FirstActivity.class));
                finish();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();

                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }

        }, 3000);

        scheduleNotification();
    }

    @Override
    protected void onDestroy() {
        // A recreated splash posts its own delay, so this one's pending start is dropped.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
