/*
 * Drives the reading screens under Robolectric through the helpers it inherits from AppTest. Tests
 * start from the home screen, sometimes with seeded Firestore documents, then tap through card
 * selection, display, pricing, notes and journal, and check the intents, toasts, preferences and
 * stored documents that follow. The private helpers at the end share the work. draw taps cards
 * until a display intent is queued, and save taps Save and follows the reopened display. stored
 * and document read a reading back from users/uid/readings. After a tap that writes, tests call
 * idle so pending tasks settle before the checks.
 */
package com.belmera.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Spreads, the card display and saving, rename, notes, journal, pricing. */
public class ReadingTest extends AppTest {

    @Test
    public void eachSpreadFillsItsSlotsAndTheLastTapShowsTheCards() {
        // buttons and sizes are parallel arrays: the button at index s must yield sizes[s] slots,
        // for example monthlyCardReading gives 12.
        int[] buttons = {R.id.oneCardReading, R.id.threeCardReading, R.id.fiveCardReading, R.id.monthlyCardReading};
        int[] sizes = {1, 3, 5, 12};
        // months is indexed by draw position: month i should appear only when the 12-card spread
        // is shown.
        String[] months = app.getResources().getStringArray(R.array.monthValues);
        for (int s = 0; s < sizes.length; s++) {
            launch(HomePage.class).findViewById(buttons[s]).performClick();
            CardSelectionActivity selection = follow(CardSelectionActivity.class);
            ViewGroup deck = selection.findViewById(R.id.cardScrollHolder);
            ViewGroup slots = selection.findViewById(R.id.selectedCardComponent);
            // Before any tap the deck holds 47 child views, whatever the spread.
            assertEquals(47, deck.getChildCount());
            assertEquals(sizes[s], slots.getChildCount());
            List<String> drawn = new ArrayList<>();
            for (int i = 0; i < sizes[s]; i++) {
                // Checked before every tap, so a display that opens before the last card fails
                // here.
                assertNull(shadowOf(app).peekNextStartedActivity());
                // Every second child is tapped (0, 2, 4, ...). For 12 cards that uses indices 0 to
                // 22, which stays under the 47 children.
                View card = deck.getChildAt(2 * i);
                card.performClick();
                // The expected extra is "card" plus the tapped view's id, in tap order.
                drawn.add("card" + card.getId());
                assertEquals(View.GONE, card.getVisibility());
                ImageView slot = (ImageView) slots.getChildAt(i);
                // Slot i shows filled1 once the i-th card is drawn, so slots fill left to right.
                assertEquals(R.drawable.filled1, shadowOf(slot.getDrawable()).getCreatedFromResId());
            }
            Intent shown = started(CardDisplayActivity.class);
            // The display intent carries the drawn names in the same order as the taps.
            assertEquals(drawn, shown.getStringArrayListExtra("selectedCards"));
            List<String> texts = texts(launch(CardDisplayActivity.class, shown));
            for (int i = 0; i < drawn.size(); i++) {
                // card(name) returns the string array named after the card, and every one of its
                // strings must show on the display.
                assertTrue(texts.containsAll(Arrays.asList(card(drawn.get(i)))));
                // A month label appears only for the 12-card spread and never for 1, 3 or 5 cards.
                assertEquals(sizes[s] == 12, texts.contains(months[i]));
            }
        }
    }

    @Test
    public void shuffleDealsTheUndrawnCardsAgainAndHomeLeaves() {
        launch(HomePage.class).findViewById(R.id.threeCardReading).performClick();
        CardSelectionActivity selection = follow(CardSelectionActivity.class);
        ViewGroup deck = selection.findViewById(R.id.cardScrollHolder);
        // The id is kept before the tap so that, after the shuffle, the test can check this view
        // was not dealt again.
        int drawn = deck.getChildAt(0).getId();
        deck.getChildAt(0).performClick();
        shadowOf(selection).clickMenuItem(R.id.action_shuffle);
        assertEquals("Cards shuffled", ShadowToast.getTextOfLatestToast());
        // 47 minus the one drawn card leaves 46 children after the reshuffle.
        assertEquals(46, deck.getChildCount());
        assertNull(selection.findViewById(drawn));
        // A card from the new deal still draws and hides when tapped.
        View card = deck.getChildAt(5);
        card.performClick();
        assertEquals(View.GONE, card.getVisibility());
        shadowOf(selection).clickMenuItem(R.id.home);
        started(HomePage.class);
    }

    @Test
    public void shareOpensAChooserAndSavingSignedOutAsksForAnAccount() {
        CardDisplayActivity shown = draw(R.id.oneCardReading);
        shown.findViewById(R.id.shareReading).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps an ACTION_SEND intent in a chooser rather than sending it directly.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Saving while signed out leads to signup instead of storing anything.
        shown.findViewById(R.id.saveReading).performClick();
        started(SignupActivity.class);
    }

    @Test
    public void premiumSaveStoresTheReadingAndReopensItAsSaved() {
        String uid = premium();
        CardDisplayActivity shown = draw(R.id.threeCardReading);
        assertEquals("Save", text(shown, R.id.saveReading));
        CardDisplayActivity saved = save(shown);
        assertEquals("Reading saved", ShadowToast.getTextOfLatestToast());
        // stored returns the nested "readings" map of the document whose id is this reading's
        // journal id.
        Map<String, Object> reading = stored(uid, journalId(saved));
        assertEquals(shown.getIntent().getStringArrayListExtra("selectedCards"), reading.get("cardsSelected"));
        // Firestore hands back whole numbers as Long, so the three-card count compares as 3L.
        assertEquals(3L, reading.get("noOfCards"));
        assertEquals("true", reading.get("visibility"));
        // The display reopened after saving hides Save and offers notes instead.
        assertFalse(saved.findViewById(R.id.saveReading).isShown());
        assertEquals("Tap here to add notes", text(saved, R.id.readingNotesTxt));
    }

    @Test
    public void freeSaveOffersThePlanWhichLeadsBackAndCachesAPurchase() throws Exception {
        signUp();
        CardDisplayActivity shown = draw(R.id.fiveCardReading);
        ArrayList<String> cards = shown.getIntent().getStringArrayListExtra("selectedCards");
        shown.findViewById(R.id.saveReading).performClick();
        // A free user's Save opens pricing, and the drawn cards go with it so the reading can be
        // restored.
        Intent offer = started(PricingActivity.class);
        assertEquals(cards, offer.getStringArrayListExtra("selectedCards"));
        PricingActivity pricing = launch(PricingActivity.class, offer);
        // Pricing shows this toast as soon as it opens here, and Purchase plan then starts
        // nothing.
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        pricing.findViewById(R.id.purchasePlan).performClick();
        assertNull(shadowOf(app).peekNextStartedActivity());

        pricing.findViewById(R.id.goToReading).performClick();
        Intent back = started(CardDisplayActivity.class);
        assertEquals("PricingActivity", back.getStringExtra("fromActivity"));
        // card(cards.get(4))[0] is the first string of the fifth drawn card, so the reading comes
        // back intact.
        assertTrue(texts(launch(CardDisplayActivity.class, back)).contains(card(cards.get(4))[0]));

        // Code 1 (user cancelled) keeps the default free type. Code 0 (OK) with a purchase caches
        // premiumUser, finishes pricing and reopens it showing the premium panel.
        pricing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(1).build(), null);
        assertEquals("freeUser", prefs.getString("typeOfUser", "freeUser"));
        pricing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                Collections.singletonList(new Purchase("{\"purchaseToken\":\"t\"}", "s")));
        assertEquals("premiumUser", prefs.getString("typeOfUser", null));
        assertTrue(pricing.isFinishing());
        PricingActivity paid = follow(PricingActivity.class);
        assertTrue(paid.findViewById(R.id.showWhenPremiumUser).isShown());
        assertFalse(paid.findViewById(R.id.showWhenFreeUser).isShown());
    }

    @Test
    public void signedOutJournalOffersThePlanOrAsksToLogIn() {
        HomePage home = launch(HomePage.class);
        home.findViewById(R.id.myJournal).performClick();
        PricingActivity pricing = follow(PricingActivity.class);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals("freeUser", prefs.getString("typeOfUser", "freeUser"));
        assertTrue(pricing.findViewById(R.id.showWhenFreeUser).isShown());
        assertFalse(pricing.findViewById(R.id.showWhenPremiumUser).isShown());
        // goToReading stays hidden when pricing was not reached from a reading.
        assertFalse(pricing.findViewById(R.id.goToReading).isShown());
        pricing.findViewById(R.id.purchasePlan).performClick();
        // Purchasing while signed out asks for an account and marks where the request came from.
        assertEquals("PricingActivity", started(SignupActivity.class).getStringExtra("fromActivity"));

        setPremium(); // the plan cached for an account that has signed out
        home.findViewById(R.id.myJournal).performClick();
        follow(MyJournalActivity.class);
        // With a premium plan cached but nobody signed in, the journal opens and at once sends the
        // user to login.
        started(LoginActivity.class);
    }

    @Test
    public void journalListsVisibleReadingsOldestFirstOpensAndDeletesThem() {
        String uid = premium();
        CollectionReference readings = readings(uid);
        // Timestamps are stored as strings of seconds. Document c is hidden even though its
        // timestamp lies between the other two.
        readings.document("a").set(reading("Newer", "1700000000", "true"));
        readings.document("b").set(reading("Older", "1600000000", "true"));
        readings.document("c").set(reading("Hidden", "1650000000", "false"));
        MyJournalActivity journal = journal();
        // A failed billing query keeps the cached plan.
        assertEquals("premiumUser", prefs.getString("typeOfUser", null));
        // Only visible readings are listed, oldest first: 1600000000 ("Older") comes before
        // 1700000000 ("Newer").
        assertEquals(Arrays.asList("Older", "Newer"), titles(journal));

        row(journal, 0).performClick();
        CardDisplayActivity opened = follow(CardDisplayActivity.class);
        assertEquals("Older", text(opened, R.id.readingTitle));
        // The seeded readings all hold card7, so the opened reading shows that card's first
        // string.
        assertTrue(texts(opened).contains(card("card7")[0]));

        // Delete flips document b's visibility to "false" instead of removing the document.
        row(journal, 0).findViewById(R.id.deleteJournalEntry).performClick();
        idle();
        assertEquals("false", stored(uid, "b").get("visibility"));
        // The local copy, newest first, is refreshed once the delete has committed.
        ReadingModel deleted = new UserLocalStorageHandler().readFromUserFile(app).getReadings().get(2);
        assertEquals("b false", deleted.getJournalId() + " " + deleted.getVisibility());
        // A fresh journal lists only the reading that is still visible.
        assertEquals(Arrays.asList("Newer"), titles(journal()));
    }

    @Test
    public void renameFromTheTitleChangesThatReadingAndItsLocalCopyForPremiumOnly() {
        String uid = premium();
        readings(uid).document("b").set(reading("Older", "1600000000", "true"));
        // A new save is named "Reading on " plus a suffix, and the title field shows that same
        // name.
        CardDisplayActivity first = save(draw(R.id.oneCardReading));
        String firstName = (String) stored(uid, journalId(first)).get("readingName");
        assertTrue(firstName.startsWith("Reading on "));
        assertEquals(firstName, text(first, R.id.readingTitle));
        // An empty name is ignored and leaves the stored name as it was.
        rename(first, "");
        assertEquals(firstName, stored(uid, journalId(first)).get("readingName"));
        CardDisplayActivity second = save(draw(R.id.threeCardReading));
        rename(second, "Morning");
        // After renaming, the Rename button hides again.
        assertFalse(second.findViewById(R.id.editReading).isShown());
        // Renaming the second reading must not touch the first one.
        assertEquals(firstName, stored(uid, journalId(first)).get("readingName"));
        assertEquals("Morning", local().get(journalId(second)));
        assertEquals(firstName, local().get(journalId(first)));
        // The local copy is ordered newest first.
        assertEquals("Older", new ArrayList<>(local().values()).get(2));
        // The first reading is reopened from its own intent, so the rename targets its journal id.
        rename(launch(CardDisplayActivity.class, first.getIntent()), "Evening");
        assertEquals("Evening", stored(uid, journalId(first)).get("readingName"));
        assertEquals("Evening", local().get(journalId(first)));
        assertEquals("Morning", stored(uid, journalId(second)).get("readingName"));

        // With the cached plan downgraded to free, a rename changes nothing in Firestore.
        prefs.edit().putString("typeOfUser", "freeUser").commit();
        rename(launch(CardDisplayActivity.class, first.getIntent()), "Night");
        assertEquals("Evening", stored(uid, journalId(first)).get("readingName"));
    }

    @Test
    public void notesLongerThanThreeCharactersAreStoredAndBackReturns() {
        String uid = premium();
        CardDisplayActivity saved = save(draw(R.id.oneCardReading));
        saved.findViewById(R.id.readingNotesTxt).performClick();
        AddNotesActivity notes = follow(AddNotesActivity.class);
        ((EditText) notes.findViewById(R.id.readingNotesTxt)).setText("abc");
        notes.findViewById(R.id.saveNotes).performClick();
        idle();
        assertEquals("Please add a longer note", ShadowToast.getTextOfLatestToast());
        assertNull(document(uid, journalId(saved)).get("notes"));

        // Back from notes returns to a display that carries the same cards.
        notes.findViewById(R.id.menuBack).performClick();
        CardDisplayActivity back = follow(CardDisplayActivity.class);
        assertEquals(saved.getIntent().getStringArrayListExtra("selectedCards"),
                back.getIntent().getStringArrayListExtra("selectedCards"));
        back.findViewById(R.id.readingNotesTxt).performClick();
        notes = follow(AddNotesActivity.class);
        ((EditText) notes.findViewById(R.id.readingNotesTxt)).setText("abcd");
        notes.findViewById(R.id.saveNotes).performClick();
        idle();
        started(HomePage.class);
        assertEquals("abcd", document(uid, journalId(saved)).get("notes"));

        // The saved reading is the only one, so row 0 opens it with its note in place of the
        // placeholder.
        row(journal(), 0).performClick();
        assertEquals("abcd", text(follow(CardDisplayActivity.class), R.id.readingNotesTxt));
    }

    private String premium() {
        // signUp alone leaves the user free, and setPremium then caches the premium plan for that
        // account.
        signUp();
        setPremium();
        return FirebaseAuth.getInstance().getUid();
    }

    private String[] card(String name) {
        // The array resource is looked up by name at runtime, so "card7" resolves to
        // R.array.card7.
        return app.getResources().getStringArray(app.getResources().getIdentifier(name, "array", app.getPackageName()));
    }

    /** Draws a spread from the home screen, tapping cards until the reading opens. */
    private CardDisplayActivity draw(int button) {
        launch(HomePage.class).findViewById(button).performClick();
        ViewGroup deck = follow(CardSelectionActivity.class).findViewById(R.id.cardScrollHolder);
        // Consecutive children 0, 1, 2, ... are tapped until an activity is queued. A three-card
        // spread stops after three taps.
        for (int i = 0; shadowOf(app).peekNextStartedActivity() == null; i++) {
            deck.getChildAt(i).performClick();
        }
        return follow(CardDisplayActivity.class);
    }

    private CardDisplayActivity save(CardDisplayActivity shown) {
        shown.findViewById(R.id.saveReading).performClick();
        // idle lets the save finish before the restarted display is followed.
        idle();
        return follow(CardDisplayActivity.class);
    }

    /** Taps the title, types the name and taps Rename, which shows while the title has focus. */
    private static void rename(CardDisplayActivity shown, String name) {
        EditText title = shown.findViewById(R.id.readingTitle);
        // The touch-down and touch-up go through the view's touch handling, which moves focus,
        // where performClick does not.
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(shown.findViewById(R.id.editReading).isShown());
        title.setText(name);
        shown.findViewById(R.id.editReading).performClick();
        // idle lets the rename's write complete before the caller checks stored values.
        idle();
    }

    /** The names in the local copy, by journal id, in its order. */
    private Map<String, String> local() {
        // A LinkedHashMap keeps the file's order, so tests can index entries by position.
        Map<String, String> names = new LinkedHashMap<>();
        for (ReadingModel reading : new UserLocalStorageHandler().readFromUserFile(app).getReadings()) {
            names.put(reading.getJournalId(), reading.getReadingName());
        }
        return names;
    }

    private static String journalId(CardDisplayActivity shown) {
        // The journal id comes from the serialized ReadingModel that a saved display carries.
        return ((ReadingModel) shown.getIntent().getSerializableExtra("currentReadingObject")).getJournalId();
    }

    private static CollectionReference readings(String uid) {
        return FirebaseFirestore.getInstance().collection("users").document(uid).collection("readings");
    }

    private static Map<String, Object> document(String uid, String id) {
        // Scans the whole collection for the id. If the id is absent, an AssertionError names it
        // so the failing test points at the missing reading.
        for (DocumentSnapshot document : readings(uid).get().getResult()) {
            if (document.getId().equals(id)) {
                return document.getData();
            }
        }
        throw new AssertionError("no reading " + id);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> stored(String uid, String id) {
        // Reading fields sit in a nested "readings" map, not at the top level of the document.
        return (Map<String, Object>) document(uid, id).get("readings");
    }

    private static Map<String, Object> reading(String name, String timestamp, String visibility) {
        Map<String, Object> reading = new HashMap<>();
        reading.put("readingName", name);
        reading.put("timestamp", timestamp);
        reading.put("visibility", visibility);
        reading.put("noOfCards", 1);
        reading.put("cardsSelected", Arrays.asList("card7"));
        // Wrapping under "readings" gives seeded documents the same shape that saving produces.
        return Collections.singletonMap("readings", (Object) reading);
    }

    /**
     * Home fetches the readings twice before either answer arrives, as the premium billing results
     * of onCreate and onResume make it, and opens the journal.
     */
    private MyJournalActivity journal() {
        HomePage home = launch(HomePage.class);
        home.readingsFromFirebase();
        home.readingsFromFirebase();
        // idle runs only after both requests are issued, so the two requests overlap as they do in
        // the app.
        idle();
        home.findViewById(R.id.myJournal).performClick();
        return follow(MyJournalActivity.class);
    }

    private static View row(MyJournalActivity journal, int position) {
        // Returns the row currently laid out at that position in the recycler.
        return ((ViewGroup) journal.findViewById(R.id.journal_recycler_view)).getChildAt(position);
    }

    private static List<String> titles(MyJournalActivity journal) {
        // Titles are read in row order from each laid-out row's journal_title view.
        ViewGroup list = journal.findViewById(R.id.journal_recycler_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.journal_title)).getText().toString());
        }
        return titles;
    }
}
