/*
 * Decides on each run whether to show a rating dialog, from a launch count and a start time kept
 * in private preferences. The setters must come before run: unset minimums stay 0, and then the
 * very first run already prompts. A prompt resets both counters and switches to the "next"
 * minimums. Only the positive button ends prompting for good.
 */
package com.belmera.demo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks for a rating once the app has been launched often enough and used for long enough. The
 * counts are kept in the "rate_me_maybe" preferences.
 */
public class RateMeMaybe {
    private final Activity mActivity;
    private int mLaunchesUntilFirst, mDaysUntilFirst, mLaunchesUntilNext, mDaysUntilNext;
    private String mDialogTitle, mDialogMessage, mPositiveBtn;

    public RateMeMaybe(Activity activity) {
        mActivity = activity;
    }

    public void setPromptMinimums(int launchesUntilFirst, int daysUntilFirst, int launchesUntilNext, int daysUntilNext) {
        mLaunchesUntilFirst = launchesUntilFirst;
        mDaysUntilFirst = daysUntilFirst;
        mLaunchesUntilNext = launchesUntilNext;
        mDaysUntilNext = daysUntilNext;
    }

    public void setDialogTitle(String title) {
        mDialogTitle = title;
    }

    public void setDialogMessage(String message) {
        mDialogMessage = message;
    }

    public void setPositiveBtn(String label) {
        mPositiveBtn = label;
    }

    /**
     * Counts this launch. Launches and days count from the first launch, and after a prompt from
     * that prompt, against the "next" minimums.
     */
    public void run() {
        final SharedPreferences prefs = mActivity.getSharedPreferences("rate_me_maybe", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontShowAgain", false)) {
            return;
        }
        long now = System.currentTimeMillis();
        int launches = prefs.getInt("launches", 0) + 1;
        // On the first run no start time is stored yet, so the current time becomes it and the
        // days check starts counting from here.
        long since = prefs.getLong("since", now);
        boolean prompted = prefs.getBoolean("prompted", false);
        int launchesNeeded = prompted ? mLaunchesUntilNext : mLaunchesUntilFirst;
        int daysNeeded = prompted ? mDaysUntilNext : mDaysUntilFirst;

        // Example with minimums of 3 launches and 2 days: the third launch prompts only if at
        // least two days have passed since the stored start. Otherwise the count 3 is saved and
        // the fourth launch checks again.
        if (launches >= launchesNeeded && now - since >= daysNeeded * DateUtils.DAY_IN_MILLIS) {
            prefs.edit().putInt("launches", 0).putLong("since", now).putBoolean("prompted", true).apply();
            showDialog(prefs);
        } else {
            // The start time is written back unchanged, so days keep counting from the first
            // launch or the last prompt.
            prefs.edit().putInt("launches", launches).putLong("since", since).apply();
        }
    }

    private void showDialog(final SharedPreferences prefs) {
        new AlertDialog.Builder(mActivity)
                .setTitle(mDialogTitle)
                .setMessage(mDialogMessage)
                .setPositiveButton(mPositiveBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this button stops later prompts; "Not now" just closes the dialog
                        // and leaves prompted set.
                        prefs.edit().putBoolean("dontShowAgain", true).apply();
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + mActivity.getPackageName())));
                    }
                })
                .setNegativeButton("Not now", null)
                .show();
    }
}
