/*
 * Shows a splash layout, counts launches in the private "prefs" SharedPreferences, logs a splash
 * view to Firebase Analytics and posts a task that opens HomePage and finishes this activity. The
 * delay comes from SPLASH_DISPLAY_LENGTH, which starts at 0 and is set to 0 again from the second
 * launch on, so the handoff runs as soon as the main thread's queue reaches it.
 */
package com.belmera.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

public class SplashActivity extends Activity{
    private int SPLASH_DISPLAY_LENGTH = 0;
    int splashDisplayTimes;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle icicle) {
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        splashDisplayTimes = prefs.getInt("splashDisplayTimes", 0);

        Log.d("----splash", "" + splashDisplayTimes);

        // The count is read before it is bumped, and apply() writes in the background; on a first
        // launch this reads 0 and stores 1.
        prefs.edit().putInt("splashDisplayTimes", splashDisplayTimes + 1).apply();
        super.onCreate(icicle);
        setContentView(R.layout.splash);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        String token = FirebaseInstanceId.getInstance().getToken();
        // Only whether a token exists is logged, not the token itself.
        Log.d("TOKEN", "Refreshed token: " + (token != null ? "received" : "null"));

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "splash");
        mFirebaseAnalytics.logEvent("view_splash", params);
        if (splashDisplayTimes >= 1) {
            SPLASH_DISPLAY_LENGTH = 0; }
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                /* Create an intent that will start the main activity. */
                Intent mainIntent = new Intent(SplashActivity.this, HomePage.class);
                SplashActivity.this.startActivity(mainIntent);

                /* Finish splash activity so user cant go back to it. */
                SplashActivity.this.finish();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }




}
