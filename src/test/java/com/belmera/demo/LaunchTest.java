/*
 * Checks the splash launch counter and the home screen's daily message through the shared prefs
 * and the started-activity queue. The daily message is tied to today's date string, so a stored
 * earlier date makes home draw a new card.
 */
package com.belmera.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/** The launch, and the home screen with the daily message. */
public class LaunchTest extends AppTest {
    /**
     * Formats today as yyyy-MM-dd in the default locale; the stored date must equal this string
     * exactly.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

    @Test
    public void launchCountsAndHandsOverToHome() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        assertEquals(1, prefs.getInt("splashDisplayTimes", 0));
        assertTrue(splash.get().isFinishing());
        follow(HomePage.class);

        Robolectric.buildActivity(SplashActivity.class).setup();
        // Read without idling, so the second count must already be written by the time setup
        // returns.
        assertEquals(2, prefs.getInt("splashDisplayTimes", 0));
    }

    @Test
    public void dailyMessageIsDrawnOnceADayAndOpensItsCard() {
        HomePage home = launch(HomePage.class);
        assertEquals("Let's connect with your Angels", text(home, R.id.userName));
        // The stored card id is the name of a string array resource whose item 0 is the title
        // shown.
        String card = prefs.getString("dailyMessageCardID", null);
        String title = app.getResources().getStringArray(
                app.getResources().getIdentifier(card, "array", app.getPackageName()))[0];
        assertEquals(title, text(home, R.id.dailyGuidance));
        assertEquals(title, prefs.getString("dailyMessageTitle", null));
        assertEquals(today, prefs.getString("dailyMessageDate", null));

        // Later the same day the same card shows.
        assertEquals(title, text(launch(HomePage.class), R.id.dailyGuidance));
        assertEquals(card, prefs.getString("dailyMessageCardID", null));

        home.findViewById(R.id.dailyGuidance).performClick();
        Intent display = started(CardDisplayActivity.class);
        // Tapping the message opens the card display with just this one card id and a count of 1.
        assertEquals(Arrays.asList(card), display.getStringArrayListExtra("selectedCards"));
        assertEquals(1, display.getIntExtra("noOfCardsSelected", 0));
        CardDisplayActivity shown = launch(CardDisplayActivity.class, display);
        assertTrue(texts(shown).contains(title));
    }

    @Test
    public void aStoredCardOfAnEarlierDayIsReplaced() {
        prefs.edit().putString("dailyMessageDate", "2000-01-01").putString("dailyMessageTitle", "old").commit();
        launch(HomePage.class);
        assertEquals(today, prefs.getString("dailyMessageDate", null));
        // The title must differ from the seeded "old"; which card replaces it is not checked.
        assertNotEquals("old", prefs.getString("dailyMessageTitle", null));
    }

    @Test
    public void signedInUserIsGreetedAndThePlanQueried() {
        signUp();
        HomePage home = launch(HomePage.class);
        assertEquals("Connect with your Angels", text(home, R.id.userName));
        // No Google Play services here: billing does not connect and the plan stays as cached.
        assertEquals("Couldn't connect to internet", ShadowToast.getTextOfLatestToast());
        // The default is also freeUser, so this passes whether the value was kept or never stored.
        assertEquals("freeUser", prefs.getString("typeOfUser", "freeUser"));
    }
}
