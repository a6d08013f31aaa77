/*
 * Runs the daily guidance screen against Robolectric's alarm and notification managers and checks
 * what is scheduled, posted and stored in the shared prefs. Before each test the real
 * ScheduleService is created and its binder registered, so the screen's schedule client gets a
 * working service when it binds. Alarms are then fired by hand. fire builds the target service
 * from the PendingIntent an alarm holds and runs one start command. That is what lets a test see
 * the notification or the new card of the day.
 */
package com.belmera.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

/** Daily guidance, its notification and the change of the card of the day. */
public class DailyGuidanceTest extends AppTest {
    /**
     * One day in milliseconds, the repeat interval expected for both alarms.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private AlarmManager alarms;

    @Before
    public void hostBindsScheduleService() {
        // onBind(null) returns the service's binder, which ScheduleClient casts to
        // ScheduleService.ServiceBinder.
        IBinder binder = Robolectric.buildService(ScheduleService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ScheduleService.class), binder);
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The toggle sits in the toolbar used as the action bar, and its title shows whether guidance
     * is on.
     */
    private static MenuItem toggle(Activity screen) {
        return ((Toolbar) screen.findViewById(androidx.appcompat.R.id.action_bar)).getMenu()
                .findItem(R.id.checkable_menu);
    }

    /**
     * Goes through the menu as a tap would, then idles so the toast is shown before the checks.
     */
    private static void tapToggle(Activity screen) {
        ((Toolbar) screen.findViewById(androidx.appcompat.R.id.action_bar)).getMenu()
                .performIdentifierAction(R.id.checkable_menu, 0);
        idle();
    }

    /**
     * Card n's title is item 0 of the string array resource named card plus n; for example,
     * title(7) reads item 0 of card7.
     */
    private String title(int card) {
        return app.getResources().getStringArray(app.getResources()
                .getIdentifier("card" + card, "array", app.getPackageName()))[0];
    }

    private ScheduledAlarm alarm(Class<?> service) {
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Matches on the component of the intent saved inside the alarm's PendingIntent; the
            // first match wins.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(service.getName())) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm for " + service.getSimpleName());
    }

    /** The host's part when an alarm goes off: it starts the service with the alarm's intent. */
    private ServiceController<?> fire(Class<? extends android.app.Service> service) {
        return Robolectric.buildService(service, shadowOf(alarm(service).operation).getSavedIntent())
                .create().startCommand(0, 0);
    }

    private Notification lastNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Returns the newest posted notification; with none posted, get throws.
        return all.get(all.size() - 1);
    }

    @Test
    public void timePickerStartsAndMenuStopsTheDailyGuidance() {
        // Stored ahead so the card shown after scheduling can be checked against card 7.
        prefs.edit().putInt("cardOfTheDay", 7).commit();
        launch(MainActivity.class).findViewById(R.id.dayCardReading).performClick();
        DailyGuidance daily = follow(DailyGuidance.class);
        assertTrue(daily.findViewById(R.id.send).isShown());
        assertFalse(daily.findViewById(R.id.cardLayoutView).isShown());
        assertEquals("Start Daily Angelic Guidance", toggle(daily).getTitle().toString());

        daily.findViewById(R.id.send).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 21:30 in 24-hour form; the toast below shows it as 9:30 PM.
        picker.updateTime(21, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Your daily guidance is scheduled at 9:30 PM.", ShadowToast.getTextOfLatestToast());
        assertTrue(daily.findViewById(R.id.cardLayoutView).isShown());
        assertFalse(daily.findViewById(R.id.send).isShown());
        assertEquals(title(7), text(daily, R.id.cardHeadingText));
        assertEquals("Stop Daily Angelic Guidance", toggle(daily).getTitle().toString());
        assertTrue(prefs.getBoolean("dailyReading", false));

        ScheduledAlarm notify = alarm(NotifyService.class);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(notify.triggerAtTime);
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(DAY, notify.interval);
        ScheduledAlarm change = alarm(CardChangeService.class);
        at.setTimeInMillis(change.triggerAtTime);
        // The sum is 0 only when hour, minute and second are each 0, so the card change is set for
        // a midnight.
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY) + at.get(Calendar.MINUTE) + at.get(Calendar.SECOND));
        long now = System.currentTimeMillis();
        // That midnight must be the next one, within a day from now.
        assertTrue(change.triggerAtTime > now && change.triggerAtTime <= now + DAY);
        assertEquals(DAY, change.interval);

        tapToggle(daily);
        assertEquals("Daily guidance has been stopped", ShadowToast.getTextOfLatestToast());
        // Stopping cancels both alarms, not only the notification.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(daily.findViewById(R.id.send).isShown());
        assertFalse(daily.findViewById(R.id.cardLayoutView).isShown());
        assertEquals("Start Daily Angelic Guidance", toggle(daily).getTitle().toString());
        assertFalse(prefs.getBoolean("dailyReading", true));
    }

    @Test
    public void menuStartsTooAndAReopenedScreenFollowsTheStoredChoice() {
        tapToggle(launch(DailyGuidance.class));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your daily guidance is scheduled at "));
        // Two alarms: one for the notification and one for the card change.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        // The second screen shows guidance as on without any tap, so the choice made above must
        // have been kept.
        DailyGuidance again = launch(DailyGuidance.class);
        assertTrue(again.findViewById(R.id.cardLayoutView).isShown());
        assertEquals("Stop Daily Angelic Guidance", toggle(again).getTitle().toString());
        // With no card of the day stored yet, the first card shows.
        assertEquals(title(1), text(again, R.id.cardHeadingText));
    }

    @Test
    public void notificationShowsTheCardOfTheDayAndOpensDailyGuidance() {
        prefs.edit().putInt("cardOfTheDay", 12).commit();
        tapToggle(launch(DailyGuidance.class));
        // Fires the notification alarm after the toggle scheduled it; alarm() would throw if
        // nothing were scheduled.
        fire(NotifyService.class);
        Notification note = lastNotification();
        assertEquals("Your Angels say:", note.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(title(12) + "... tap to read...", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The tap intent is read back from the notification's PendingIntent. It must open daily
        // guidance, which then shows card 12.
        Intent tap = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(DailyGuidance.class.getName(), tap.getComponent().getClassName());
        DailyGuidance opened = launch(DailyGuidance.class, tap);
        assertTrue(opened.findViewById(R.id.cardLayoutView).isShown());
        assertEquals(title(12), text(opened, R.id.cardHeadingText));
    }

    @Test
    public void midnightAlarmStoresANewCardThatBothScreensShow() {
        tapToggle(launch(DailyGuidance.class));
        ServiceController<?> change = fire(CardChangeService.class);
        // Whatever card the service stored is read back, and both the screen and the next
        // notification must show it.
        int card = prefs.getInt("cardOfTheDay", 0);
        assertEquals(title(card), text(launch(DailyGuidance.class), R.id.cardHeadingText));
        fire(NotifyService.class);
        assertEquals(title(card) + "... tap to read...",
                lastNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Night after night, every card from 1 to 47 comes up, and no other.
        TreeSet<Integer> seen = new TreeSet<>();
        // Reruns the same controller's start command a thousand times, one per night, and collects
        // the stored card each time.
        for (int night = 0; night < 1000; night++) {
            change.startCommand(0, 0);
            seen.add(prefs.getInt("cardOfTheDay", 0));
        }
        // Size 47 with smallest 1 and largest 47 means every integer from 1 to 47 came up and
        // nothing outside that range.
        assertEquals(47, seen.size());
        assertEquals(1, (int) seen.first());
        assertEquals(47, (int) seen.last());
    }
}
