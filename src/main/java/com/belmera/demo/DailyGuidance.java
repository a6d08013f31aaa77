/*
 * Shows a card of the day and lets the user switch daily guidance notifications on or off at a
 * chosen time. The card index comes from the "prefs" SharedPreferences and names a string array
 * resource whose first two items fill the heading and body. The stored "dailyReading" flag decides
 * which of the card panel and the pre-subscription panel is visible, and what the menu item says.
 * Turning guidance on or off goes through changeDailyReadingMenu, which saves the flag and then
 * asks the bound ScheduleClient to set or cancel the alarm. The client is bound in onCreate and
 * unbound in onStop, and the time picker callback needs the menu built by onCreateOptionsMenu.
 */
package com.belmera.demo;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DailyGuidance extends AppCompatActivity {

    LinearLayout preSubscriptionView;
    RelativeLayout cardLayoutView;
    TextView cardHeadingText, cardDataText;
    /**
     * Index of the card shown, read from the "cardOfTheDay" preference with 1 as the default.
     */
    Integer cardOfTheDay;
    /**
     * Mirrors the "dailyReading" preference; changeDailyReadingMenu writes both together when
     * saving.
     */
    private boolean dailyReading = false;
    SharedPreferences settings;
    /**
     * Null until onCreateOptionsMenu runs; the time picker callback looks up the toggle item
     * through it.
     */
    private Menu menu;
    private boolean startNotificationsBoolean;
    TimePickerDialog timePickerDialog;
    Resources res;
    private ScheduleClient scheduleClient;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_guidance);

        res = getResources();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle notificationBundle = getIntent().getExtras();

        // The extra is checked only for presence, so any value marks this launch as coming from a
        // notification and logs one read event.
        if (notificationBundle != null) {
            if (notificationBundle.containsKey("com.belmera.demo.fromNotification")) {
                Bundle params = new Bundle();
                params.putString("screen_name", "daily_guidance");
                params.putString("source", "notification");
                mFirebaseAnalytics.logEvent("read_daily_guidance_message", params);
            }
        }

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Bound here and released in onStop; start and stop requests for the alarm are sent
        // through it.
        scheduleClient = new ScheduleClient(this);
        scheduleClient.doBindService();

        preSubscriptionView = findViewById(R.id.preSubscriptionView);
        cardLayoutView = findViewById(R.id.cardLayoutView);

        settings = getSharedPreferences("prefs", MODE_PRIVATE);
        dailyReading = settings.getBoolean("dailyReading", false);
        cardOfTheDay = settings.getInt("cardOfTheDay", 1);

        // The resource name is built from the index, e.g. index 7 gives "card7", looked up as a
        // string array in this package; an index with no matching array gives id 0 and
        // getStringArray throws.
        String card = "card"+cardOfTheDay;
        int resID = getResources().getIdentifier(card, "array", getPackageName());
        String[] cardContents = res.getStringArray(resID);
        cardHeadingText = findViewById(R.id.cardHeadingText);
        cardDataText = findViewById(R.id.cardDataText);

        // Item 0 is the heading and item 1 the body, so each card array needs at least two items.
        cardHeadingText.setText(cardContents[0]);
        cardDataText.setText(cardContents[1]);

        // Shows the card panel when guidance is on and the pre-subscription panel otherwise.
        changeLayouts(dailyReading);

//        Set listeners
        Button send = findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedStartNotifications();
            }
        });

    }

    /**
     * Opens a time picker preset to the current hour and minute. On confirmation it builds a
     * Calendar for today with the picked hour and minute, keeping the current seconds, and toggles
     * against the current flag: when guidance is off the picked time is scheduled, when it is on
     * the same call turns it off.
     */
    public void clickedStartNotifications() {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                Calendar theTime = Calendar.getInstance();
                theTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                theTime.set(Calendar.MINUTE, selectedMinute);

                // Shows the card panel first; changeDailyReadingMenu switches back to the
                // pre-subscription panel if the toggle turns guidance off.
                changeLayouts(true);
                MenuItem menuItem = menu.findItem(R.id.checkable_menu);
                changeDailyReadingMenu(menuItem, !dailyReading, true, theTime);
            }
        }, hour, minute, false);//12 hour time
        timePickerDialog.show();

    }

//    Notification functions
    public void startNotifications(Calendar calendar) {
        // Asks the schedule client to set the alarm, then confirms with a toast and logs the time.
        // The logged string has no zero padding, e.g. 9:05 becomes "9:5", while the toast uses
        // "h:mm a" and reads "9:05 AM" in an English locale.
        startNotificationsBoolean = true;

        scheduleClient.setAlarmForNotification(calendar, true);

        // Notify the user what they just did
        String time = calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE);
        Toast.makeText(DailyGuidance.this, "Your daily guidance is scheduled at "
                +new SimpleDateFormat("h:mm a", Locale.getDefault()).format(calendar.getTime())
                +".",Toast.LENGTH_LONG).show();

        Bundle params = new Bundle();
        params.putString("screen_name", "daily_guidance");
        params.putString("time", time);
        mFirebaseAnalytics.logEvent("dg_set_time", params);
    }

    /**
     * Sends the same schedule call with false and the given calendar, then confirms with a toast
     * and logs the stop.
     */
    public void stopNotifications(Calendar calendar) {
        startNotificationsBoolean = false;

        scheduleClient.setAlarmForNotification(calendar, false);

        // Notify the user what they just did
        Toast.makeText(DailyGuidance.this, "Daily guidance has been stopped",Toast.LENGTH_LONG).show();

        Bundle params = new Bundle();
        params.putString("screen_name", "daily_guidance");
        mFirebaseAnalytics.logEvent("dg_stop_guidance", params);
    }



    /**
     * The Boolean is unboxed by the comparison, so a null argument throws NullPointerException.
     * Only the card branch logs dg_view_card, and it does so on every call, including the one from
     * onCreate.
     */
    public void changeLayouts(Boolean cardView) {
        if (cardView==true) {
            preSubscriptionView.setVisibility(View.GONE);
            cardLayoutView.setVisibility(View.VISIBLE);

            Bundle params = new Bundle();
            params.putString("screen_name", "daily_guidance");
            mFirebaseAnalytics.logEvent("dg_view_card", params);

        } else {
            preSubscriptionView.setVisibility(View.VISIBLE);
            cardLayoutView.setVisibility(View.GONE);
        }
    }

    /**
     * The dailyReading parameter shadows the field. With saveBool true the value is saved to
     * preferences and the field before the title, panel and alarm change, and time is passed on;
     * with saveBool false only the title and panel follow the value and time is ignored.
     */
    public void changeDailyReadingMenu(MenuItem menuItem, Boolean dailyReading, Boolean saveBool, Calendar time) {
        if (saveBool == true) {
            settings.edit().putBoolean("dailyReading", dailyReading).apply();
            this.dailyReading = dailyReading;

            if (dailyReading == true) {
                menuItem.setTitle("Stop Daily Angelic Guidance");

                changeLayouts(true);
                startNotifications(time);
            } else {
                menuItem.setTitle("Start Daily Angelic Guidance");

                changeLayouts(false);
                stopNotifications(time);
            }
        } else {
            if (dailyReading == true) {
                menuItem.setTitle("Stop Daily Angelic Guidance");
                changeLayouts(true);
            } else {
                menuItem.setTitle("Start Daily Angelic Guidance");
                changeLayouts(false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Kept so the time picker callback can find and retitle the toggle item.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.daily_reading_menu, menu);

        // Re-reads the stored flag and applies it without saving, so building the menu never sets
        // or cancels an alarm; the Calendar passed is not used on this path.
        settings = getSharedPreferences("prefs", MODE_PRIVATE);
        dailyReading = settings.getBoolean("dailyReading", false);
        changeDailyReadingMenu(menu.findItem(R.id.checkable_menu), dailyReading, false, Calendar.getInstance());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id) {
            case R.id.checkable_menu:{
                // Toggling from the menu passes the current time, so turning guidance on here
                // schedules it at the present hour and minute rather than a picked one.
                changeDailyReadingMenu(item, !dailyReading, true, Calendar.getInstance());
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onStop() {
        // Releases the binding made in onCreate.
        if (scheduleClient != null)
            scheduleClient.doUnbindService();

        super.onStop();
    }
}
