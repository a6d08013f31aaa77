/*
 * Exercises team-message notifications, the main screen and its menu, the rating prompt, feedback
 * and the share screen under Robolectric. Messages enter through push, which builds the messaging
 * service and hands it a RemoteMessage directly. The posted notifications are then read from the
 * shadow NotificationManager and opened by launching each content intent's saved intent. Where the
 * app needs something the device would supply, such as an app that accepts shared text or the
 * device id, the test registers it first. The rating test counts dialogs shown across repeated
 * launches within one test.
 */
package com.belmera.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.Menu;
import android.view.SubMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** Team messages, the old home screen, feedback and the share screen. */
public class ScreensTest extends AppTest {

    /** The push service's part: it hands a message to the app's messaging service. */
    private void push(String title, String url) {
        // The content is derived from the title, so "First" yields "First inside", and the checks
        // below can predict it.
        Robolectric.buildService(AppTeamMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("to").addData("title", title).addData("content", title + " inside")
                        .addData("buttonLabel", "See them").addData("buttonUrl", url).build());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    private AppTeamMessageActivity tap(Notification note) {
        // Opens the message the way a tap would, using the intent stored inside the notification's
        // PendingIntent.
        return launch(AppTeamMessageActivity.class, shadowOf(note.contentIntent).getSavedIntent());
    }

    private static Menu menu(MainActivity main) {
        // The options menu lives on the appcompat action bar Toolbar, so items are driven through
        // its Menu.
        return ((Toolbar) main.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    @Test
    public void teamMessageNotificationOpensTheMessage() {
        push("New cards", "https://cards.example/new");
        Notification note = notifications().get(0);
        assertEquals("New cards", note.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New cards inside", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        AppTeamMessageActivity screen = tap(note);
        assertEquals("New cards", text(screen, R.id.title_textView));
        assertEquals("New cards inside", text(screen, R.id.message_textView));
        assertEquals("See them", text(screen, R.id.action_button));
        // The action button opens the pushed URL with ACTION_VIEW.
        screen.findViewById(R.id.action_button).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://cards.example/new", open.getDataString());
        // Dismiss only finishes the message screen.
        screen.findViewById(R.id.dismiss_textView).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachTeamMessageKeepsItsOwnNotification() throws InterruptedException {
        push("First", "https://cards.example/1");
        Thread.sleep(5);
        push("Second", "https://cards.example/2");
        List<Notification> all = notifications();
        // Both posts must survive: the second push must not replace the first notification.
        assertEquals(2, all.size());
        List<String> opened = new ArrayList<>();
        for (Notification note : all) {
            // Pairs each notification's title with the title its opened screen shows, so
            // "First=First" proves each content intent carries its own message.
            opened.add(note.extras.getString(Notification.EXTRA_TITLE) + "=" + text(tap(note), R.id.title_textView));
        }
        assertTrue(opened.containsAll(Arrays.asList("First=First", "Second=Second")));
    }

    @Test
    public void mainScreenOpensSpreadsAndDailyGuidance() {
        MainActivity main = launch(MainActivity.class);
        int[] buttons = {R.id.oneCardReading, R.id.threeCardReading, R.id.fiveCardReading, R.id.monthlyCardReading};
        int[] spreads = {1, 3, 5, 12};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Each button passes its card count as spreadSelected, for example 12 for the monthly
            // spread.
            assertEquals(spreads[i], started(CardSelectionActivity.class).getIntExtra("spreadSelected", 0));
        }
        assertEquals("Daily Angel Guidance", text(main, R.id.dayCardReading));
        main.findViewById(R.id.dayCardReading).performClick();
        started(DailyGuidance.class);
        // The tap is counted in preferences, but the label stays the same until dailyReading is
        // set.
        assertEquals(1, prefs.getInt("dailyReadingClickTimes", 0));
        assertEquals("Daily Angel Guidance", text(launch(MainActivity.class), R.id.dayCardReading));

        prefs.edit().putBoolean("dailyReading", true).commit();
        // The label reads from the dailyReading preference when the main screen launches.
        assertEquals("Daily Angel Guidance is On", text(launch(MainActivity.class), R.id.dayCardReading));
    }

    @Test
    public void mainMenuSharesAndShowsPrivacyAndBackClosesTheApp() {
        // The host's part: an app on the device takes shared text.
        ResolveInfo mail = new ResolveInfo();
        // The ResolveInfo needs both the activity name and its application's package to show as a
        // share target.
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail.example";
        mail.activityInfo.name = "mail.example.Send";
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "mail.example";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);

        MainActivity main = launch(MainActivity.class);
        menu(main).performIdentifierAction(R.id.action_share, 0);
        SubMenu targets = menu(main).findItem(R.id.action_share).getSubMenu();
        // Opening the share item fills its submenu, and item 0 is the app registered above.
        targets.performIdentifierAction(targets.getItem(0).getItemId(), 0);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The send intent is aimed directly at the chosen app's activity.
        assertEquals("mail.example.Send", share.getComponent().getClassName());
        assertEquals("I am feeling blessed..", share.getStringExtra(Intent.EXTRA_SUBJECT));

        menu(main).performIdentifierAction(R.id.action_privacy_policy, 0);
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://privacy.example/app-privacy-policy/", privacy.getDataString());

        // Back on the main screen finishes it instead of returning to a previous screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private int promptsAfterLaunch() {
        // ShadowDialog keeps every dialog shown during the test, so the returned count is
        // cumulative: 0, 0, 1 means only the third launch showed one.
        launch(MainActivity.class);
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void ratingPromptComesEveryThirdLaunchUntilAccepted() {
        assertEquals(0, promptsAfterLaunch());
        assertEquals(0, promptsAfterLaunch());
        assertEquals(1, promptsAfterLaunch());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Yes I will!", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Declining is followed by another prompt three launches later, counts 1, 1, then 2.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertEquals(1, promptsAfterLaunch());
        assertEquals(1, promptsAfterLaunch());
        assertEquals(2, promptsAfterLaunch());
        prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Accepting opens the store with this app's package as the id query parameter.
        assertEquals(app.getPackageName(), store.getData().getQueryParameter("id"));

        // After acceptance, three more launches add no prompt.
        for (int i = 0; i < 3; i++) {
            assertEquals(2, promptsAfterLaunch());
        }
    }

    @Test
    public void feedbackAnswersSwapTheTextsAndTheTextIsStored() {
        FeedbackActivity yes = launch(FeedbackActivity.class);
        yes.findViewById(R.id.feedback_yes_button).performClick();
        assertEquals("You are Blessed!", text(yes, R.id.share_heading));
        assertFalse(yes.findViewById(R.id.feedback_yes_button).isShown());
        assertFalse(yes.findViewById(R.id.feedback_no_button).isShown());

        FeedbackActivity no = launch(FeedbackActivity.class);
        no.findViewById(R.id.feedback_no_button).performClick();
        assertEquals("Give Them Another Chance", text(no, R.id.share_heading));
        // The two answers also show different subheadings.
        assertNotEquals(text(yes, R.id.share_subheading), text(no, R.id.share_subheading));
        assertFalse(no.findViewById(R.id.feedback_yes_button).isShown());
        assertFalse(no.findViewById(R.id.feedback_no_button).isShown());
        // goToReading leads back to the main screen.
        no.findViewById(R.id.goToReading).performClick();
        started(MainActivity.class);

        // The host's part: the device's id.
        String device = UUID.randomUUID().toString();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        // The text is written under appfeedback, keyed by the device id set above.
        no.sendDataToServer("Very clear");
        assertEquals("Very clear", FirebaseDatabase.getInstance().getReference("appfeedback")
                .child(device).get().getResult().getValue());
    }

    @Test
    public void shareScreenSharesAndLeadsBackToTheSameReading() {
        // A reading arrives with its cards, their count and the screen it came from, and both ways
        // out must pass these back on.
        Intent in = new Intent(app, ShareActivity.class)
                .putStringArrayListExtra("selectedCards", new ArrayList<>(Arrays.asList("card3", "card9", "card40")))
                .putExtra("noOfCardsSelected", 3).putExtra("fromActivity", "CardSelectionActivity");
        ShareActivity screen = launch(ShareActivity.class, in);
        screen.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared content is plain text, offered through a chooser.
        assertEquals("text/plain", send.getType());

        // Back and goToReading both reopen the display with the same cards and count.
        screen.onBackPressed();
        Intent back = started(CardDisplayActivity.class);
        screen.findViewById(R.id.goToReading).performClick();
        Intent link = started(CardDisplayActivity.class);
        for (Intent reading : Arrays.asList(back, link)) {
            assertEquals(in.getStringArrayListExtra("selectedCards"), reading.getStringArrayListExtra("selectedCards"));
            assertEquals(3, reading.getIntExtra("noOfCardsSelected", 0));
        }
        // The last card, card40, shows its first string once the reading is reopened.
        assertTrue(texts(launch(CardDisplayActivity.class, link)).contains(
                app.getResources().getStringArray(R.array.card40)[0]));
    }
}
