/*
 * Shows a drawn reading. onCreate reads the selected card keys, the card count, an optional
 * ReadingModel and the calling screen's name from the launching Intent, builds the card views, and
 * then chooses which save and notes controls to show. displayCardOnScreen turns each "cardN" key
 * into a string-array resource whose first item is the title and whose second is the text.
 * handleSaveButtons needs the save button and the title and notes views bound first, because it
 * drives showSavedReadingOptions and showSaveButton. Saving, renaming and notes depend on the
 * "typeOfUser" preference and the signed-in Firebase user, and are passed on to
 * UserDatabaseHandler, PricingActivity, SignupActivity or AddNotesActivity.
 */
package com.belmera.demo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CardDisplayActivity extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Holds the launching Intent's extras once onCreate replaces it. It is forwarded as it is to
     * AddNotesActivity and to UserDatabaseHandler.saveCurrentReading, so both receive the card
     * list and count.
     */
    Bundle getFromSelection = new Bundle();
    ArrayList<String> selectedCards = new ArrayList<>();
    LinearLayout cardsLinearHolder;
    Integer currentCardPointer = 0;
    Integer noOfCardsSelected = 0;
    Resources res;
    HorizontalScrollView cardsScrollHolder;
    LinearLayout cardsSingleHolder;
    TextView readingTitleLabel;

    Button editReadingButton;
    EditText readingTitleTxtbox;
    Button saveReadingButton;
    TextView readingNotesTxt;
    TextView readingNotesTitle;
    /**
     * Read once in onCreate from the "prefs" file, with "freeUser" as the default. Any other value
     * is treated as a paid user throughout this class.
     */
    String typeOfUser;
    /**
     * Set in onCreate from the firstRun flag. Exactly one of this and showFeedbackScreen becomes
     * true.
     */
    Boolean showShareScreen = false;
    Boolean showFeedbackScreen = false;
    String fromActivity;
    TextView shareReading;
    /**
     * Set by handleSaveButtons: false when arriving from card selection or notes, true from the
     * journal or database handler, and left null for the other callers.
     */
    Boolean isSavedReading;
    private FirebaseAnalytics mFirebaseAnalytics;
    FirebaseUser user;
    /**
     * Filled asynchronously by loadInterAds and set back to null when a load fails.
     */
    InterstitialAd mInterstitialAd=null;
    /**
     * The reading being shown, or null for a fresh one. onCreate reads it, and
     * showSavedReadingOptions reads it again from the same Intent extra; the rename and notes
     * paths act on whatever it holds.
     */
    ReadingModel currentReadingObject=null;
    UserDatabaseHandler userDatabaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carddisplay);
        res = getResources();
        getSupportActionBar().hide();
        Intent intent = getIntent();
        currentReadingObject = (ReadingModel) intent.getSerializableExtra("currentReadingObject");
        cardsScrollHolder = findViewById(R.id.cardsScrollHolder);
        // Both card containers start hidden, and displayCardOnScreen reveals exactly one of them
        // depending on the card count.
        cardsScrollHolder.setVisibility(View.GONE);
        cardsSingleHolder = findViewById(R.id.cardsSingleHolder);
        cardsSingleHolder.setVisibility(View.GONE);
        userDatabaseHandler = new UserDatabaseHandler();
        sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        typeOfUser = sharedPreferences.getString("typeOfUser", "freeUser");
        // getExtras must not be null because the card list and count are read straight from it. A
        // missing count reads as 0, which takes the multi-card branch and draws no cards.
        getFromSelection = getIntent().getExtras();
        selectedCards = getFromSelection.getStringArrayList("selectedCards");
        noOfCardsSelected = getFromSelection.getInt("noOfCardsSelected");
        readingTitleTxtbox = findViewById(R.id.readingTitle);
        readingTitleLabel = findViewById(R.id.readingTitleLabel);
        setReadingTitle();
        readingNotesTitle = findViewById(R.id.readingNotesTitle);
        readingNotesTitle.setVisibility(View.VISIBLE);


        editReadingButton = findViewById(R.id.editReading);
        editReadingButton.setVisibility(View.GONE);
        editReadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeReadingName(currentReadingObject, readingTitleTxtbox.getText().toString());  //if editing make sure to pass the reading object so that the name of the correct reading is changed in database
            }
        });
        // On a saved reading, editing the title offers the rename button.
        readingTitleTxtbox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && currentReadingObject != null) {
                    editReadingButton.setVisibility(View.VISIBLE);
                }
            }
        });

        shareReading = findViewById(R.id.shareReading);
        shareReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareReading();
            }
        });

        //first run flags the feedback screen, later runs flag the share screen
        SharedPreferences getPrefs;
        getPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
        boolean isFirstStart = getPrefs.getBoolean("firstRun", true);
        if (isFirstStart) {
            showFeedbackScreen = true;
        } else showShareScreen = true;

        // commit writes synchronously, so every later creation of this activity reads firstRun as
        // false.
        SharedPreferences.Editor e = getPrefs.edit();
        e.putBoolean("firstRun", false);
        e.commit();

        cardsLinearHolder = findViewById(R.id.cardsLinearHolder);
        // Must come after cardsLinearHolder is bound, because the multi-card branch appends to it.
        displayCardOnScreen();


        saveReadingButton = findViewById(R.id.saveReading);
        // Runs after the save button and the title and notes heading views are bound, because
        // handleSaveButtons changes all of them.
        handleSaveButtons(getIntent());

        // Analytics and the current user are captured only here. saveReading relies on both, and
        // user keeps the value it had at creation even if sign-in changes later.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        // Paid users see the label "Save"; free users keep the label from the layout.
        if (!typeOfUser.equals("freeUser")) {
            saveReadingButton.setText("Save");

        }

    }


    /**
     * Requests an interstitial ad asynchronously. The callback runs later, on success or failure,
     * and only stores the result in mInterstitialAd without showing it.
     */
    private void loadInterAds() {
        String adUnitId = "ca-app-pub-3940256099942544/1033173712";
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                Log.i("AEC App", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("AEC App", loadAdError.toString());
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Tapping the notes while the save button is still visible runs saveReading instead. isShown
     * is true only when the button and all its ancestors are visible, so once
     * showSavedReadingOptions has hidden the button, the notes screen opens directly.
     */
    private void addNotesToReading(ReadingModel currentReadingObject) {

        if (saveReadingButton.isShown()) {
            saveReading();
        } else {
            Intent intent = new Intent(this, AddNotesActivity.class);
            intent.putExtra("currentReadingObject", currentReadingObject);
            // The original extras go along with the reading, so AddNotesActivity also receives the
            // card list and count.
            intent.putExtras(getFromSelection);
            startActivity(intent);
        }


    }


    /**
     * Labels the reading with today's date in the device locale: an abbreviated month, a two-digit
     * day and a four-digit year.
     */
    private void setReadingTitle() {
        String currentTime = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date());
        readingTitleLabel.setText(""+ currentTime);
    }


    /**
     * Each listed caller first gets showSavedReadingOptions, which hides the save button. The card
     * selection, home and pricing callers then get showSaveButton, which shows it again, so the
     * order of the two calls decides the final visibility. A caller name not listed here changes
     * nothing, and a missing extra makes this switch on a null String throw NullPointerException.
     */
    public void handleSaveButtons(Intent intent) {
        //evaluate the previous activity to show the buttons
         fromActivity = intent.getStringExtra("fromActivity");
        switch (fromActivity) {
            case "CardSelectionActivity":
                showSavedReadingOptions(intent);
                showSaveButton(intent);
                isSavedReading = false;
                break;
            case "HomePage":
                showSavedReadingOptions(intent);
                showSaveButton(intent);
                break;
            case "AddNotesActivity":
                showSavedReadingOptions(intent);
                isSavedReading = false;
                break;
            case "UserDatabaseHandler":
                showSavedReadingOptions(intent);
                isSavedReading = true;
                break;
            case "PricingActivity":
                showSavedReadingOptions(intent);
                showSaveButton(intent);
                break;
            case "JournalAdapter":
                showSavedReadingOptions(intent);
                isSavedReading = true;
                break;
        }


    }

    /**
     * Makes the save button visible and wires a tap on it to saveReading.
     */
    public void showSaveButton(Intent intent) {
        saveReadingButton.setVisibility(View.VISIBLE);
        saveReadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReading();
            }
        });
    }


    /**
     * Hides the save button, fills the title box with the reading's name or "New Reading", and
     * sets up the notes area. Existing notes are shown as they are. Without notes, the heading and
     * placeholder text depend on the user type, and the text view is hidden. Paid users then get
     * the notes text shown and tappable, so a free user's notes are never tappable and stay hidden
     * when empty.
     */
    public void showSavedReadingOptions(Intent intent) {
        saveReadingButton.setVisibility(View.GONE);
        currentReadingObject = (ReadingModel) intent.getSerializableExtra("currentReadingObject");
        if(currentReadingObject!=null && currentReadingObject.getReadingName()!=null){
            readingTitleTxtbox.setText(currentReadingObject.getReadingName());
        }else{
            readingTitleTxtbox.setText("New Reading");
        }


        // readingNotesTxt is bound here rather than in onCreate, so it stays null until this
        // method has run once.
        readingNotesTxt = findViewById(R.id.readingNotesTxt);
        readingNotesTxt.setVisibility(View.VISIBLE);

       if(currentReadingObject!=null && currentReadingObject.getNotes()!=null){
           String readingNotesContent = currentReadingObject.getNotes();
           readingNotesTxt.setText(readingNotesContent);
       }
       else{
           String readingNotesContent = null;
           if(typeOfUser.equals("freeUser")){
               readingNotesTitle.setText("Add notes (Premium)");
               readingNotesContent  = "[save reading before adding notes]";
           }else{
               readingNotesTitle.setText("Notes");
               readingNotesContent = "Tap here to add notes";
           }

           // Hidden for both user types at this point; the paid-user block below shows it again.
           readingNotesTxt.setVisibility(View.GONE);

           readingNotesTitle.setVisibility(View.VISIBLE);
           readingNotesTitle.setTextSize(14);
           readingNotesTxt.setText(readingNotesContent);
       }

        if (!typeOfUser.equals("freeUser")) {
            readingNotesTxt.setVisibility(View.VISIBLE);
            readingNotesTitle.setVisibility(View.VISIBLE);
            readingNotesTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addNotesToReading(currentReadingObject);
                }
            });
        }
    }


    /**
     * Only paid users rename; for free users nothing happens. Turning focusability off and back on
     * drops the cursor from the title box while keeping it editable, and the edit button stays
     * hidden until the box gains focus again. An empty entry falls back to the reading's current
     * name, so clearing the box and tapping edit resends the old name.
     */
    public void changeReadingName(ReadingModel currentReadingObject, String newReadingName) {
        if (typeOfUser.equals("freeUser")) {

        } else {  //update reading name
            readingTitleTxtbox.setFocusableInTouchMode(false);
            readingTitleTxtbox.setFocusable(false);

            readingTitleTxtbox.setFocusableInTouchMode(true);
            readingTitleTxtbox.setFocusable(true);

            editReadingButton.setVisibility(View.GONE);
            if (newReadingName == null || newReadingName.isEmpty()) {
                newReadingName = currentReadingObject.getReadingName();
            }
            UserDatabaseHandler userDatabaseHandler = new UserDatabaseHandler();
            // The update itself runs in UserDatabaseHandler, with this activity passed as the
            // context.
            userDatabaseHandler.changeReadingName(this, currentReadingObject, newReadingName);

        }
    }

    /**
     * Logs the click first, so every tap is counted whatever happens next. Signed-out users go to
     * SignupActivity, free users go to PricingActivity with the card list and count, and paid
     * users have the launching extras saved through UserDatabaseHandler.
     */
    public void saveReading() {

        Bundle params = new Bundle();
        params.putString("screen_name", "card_display");
        mFirebaseAnalytics.logEvent("Exp1_save_reading_clicked", params);

        if (user != null) {
            if (typeOfUser.equals("freeUser")) {   //free user takes freeUser to PricingActivity
                Intent intent = new Intent(this, PricingActivity.class);
                intent.putExtra("fromActivity", "CardDisplayActivity");
                intent.putExtra("typeOfUser", typeOfUser);
                intent.putExtra("noOfCardsSelected", noOfCardsSelected);
                intent.putExtra("selectedCards", selectedCards);
                startActivity(intent);

            } else {
                userDatabaseHandler.saveCurrentReading(getFromSelection, getApplicationContext());
            }

        } else {
            startActivity(new Intent(this, SignupActivity.class));

        }
    }


    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing HomePage from the task
     * instead of stacking HomePage on top of them.
     */
    public void goHome() {
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Back always returns to HomePage rather than to the previous screen, whatever the user type.
     */
    @Override
    public void onBackPressed() {
        if (typeOfUser.equals("freeUser")) {
            goHome();
        } else{
            goHome();
        }
    }


    /**
     * Builds the card views at run time. Each card is a title TextView plus a content TextView
     * inside a NestedScrollView, filled from a string-array resource named after the card key:
     * item 0 is the title and item 1 the text. A count of exactly one fills cardsSingleHolder. Any
     * other count, including 0, fills cardsLinearHolder inside the horizontal scroll, with one
     * card for each index below noOfCardsSelected.
     */
    public void displayCardOnScreen() {
        String currentCard = null;
        if (noOfCardsSelected == 1) {
            cardsScrollHolder.setVisibility(View.GONE);
            cardsSingleHolder.setVisibility(View.VISIBLE);

            cardsSingleHolder.setBackgroundResource(R.drawable.card);
            // Padding values in this method are raw pixels, not dp.
            cardsSingleHolder.setPadding(30, 30, 30, 20);

            TextView cardTitle = new TextView(this);
            cardTitle.setText("Card title");
            cardTitle.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            cardTitle.setLayoutParams(layoutParams);
            // setTextSize with one argument uses scaled pixels, so 40 grows with the user's font
            // scale.
            cardTitle.setTextSize(40);
            cardTitle.setTypeface(ResourcesCompat.getFont(this, R.font.dancing_script));
            cardTitle.setTextColor(getResources().getColor(R.color.card_display_text_white));
            cardTitle.setPadding(10, 20, 10, 10);

            NestedScrollView cardContentHolder = new NestedScrollView(this);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            cardContentHolder.setLayoutParams(layoutParams1);
            cardContentHolder.setPadding(0, 0, 0, 20);

            TextView cardContent = new TextView(this);
            cardContent.setText("Card content");
            cardContent.setTextColor(getResources().getColor(R.color.card_display_text_white));

            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            cardContent.setLayoutParams(layoutParams2);
            cardContent.setTextSize(19);
            // Extra line spacing is 5dp converted to pixels for the screen density, with the
            // multiplier left at 1. At a density of 2.0, for example, that adds 10 pixels per
            // line.
            cardContent.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 1f);
            cardContent.setGravity(Gravity.CENTER);
            cardContent.setPadding(20, 20, 20, 10);


            //UP UNTIL THIS POINT EVERYTHING IS THE SAME AND CAN BE MODIFIED INTO A FUNCTION THE GENERATE A TEXTVIEW

            try {
                // getIdentifier returns 0 when no array with a name such as "card7" exists, and
                // getStringArray then throws. That case, an empty list and an array with fewer
                // than two items are all caught below, and the placeholder texts stay.
                currentCard = selectedCards.get(0);
                int cardID = getResources().getIdentifier(currentCard, "array", getPackageName());
                String[] currentCardContent = res.getStringArray(cardID);
                cardTitle.setText(currentCardContent[0]);
                cardContent.setText(currentCardContent[1]);

            } catch (Exception e) {
                Log.e("Error -- ", "" + e);
            }


            cardContentHolder.addView(cardContent);  //dynamically generated textView placed inside a scroll view

            cardsSingleHolder.addView(cardTitle);
            cardsSingleHolder.addView(cardContentHolder);

        } else {  //dynamically add one card per selected card; month labels shown for 12 cards
            cardsScrollHolder.setVisibility(View.VISIBLE);
            cardsSingleHolder.setVisibility(View.GONE);

            // monthValues must hold at least 12 items, because index i reaches 11 when 12 cards
            // are shown.
            String[] months = res.getStringArray(R.array.monthValues);


            for (int i = 0; i < noOfCardsSelected; i++) {

                LinearLayout singleCard = new LinearLayout(this);
                singleCard.setOrientation(LinearLayout.VERTICAL);
                // card_width is read in pixels and truncated to an int to give every card the same
                // fixed width.
                float cardWidth = getResources().getDimension(R.dimen.card_width);
                LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams((int) cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                singleCard.setLayoutParams(parentParams);

                singleCard.setBackgroundResource(R.drawable.card);
                singleCard.setPadding(30, 30, 30, 20);

                TextView showMonth = new TextView(this);
                // INVISIBLE rather than GONE keeps the empty month label taking layout space above
                // the title for every spread size.
                showMonth.setVisibility(View.INVISIBLE);
                if (noOfCardsSelected == 12) {
                    showMonth.setVisibility(View.VISIBLE);
                    showMonth.setText(months[i]);
                    showMonth.setGravity(Gravity.CENTER);
                    showMonth.setPadding(0, 20, 0, 0);
                    showMonth.setTextColor(getResources().getColor(R.color.card_display_text_white));

                }

                //DYNAMIC ADDING
                TextView cardTitle = new TextView(this);
                cardTitle.setText("Card title");
                cardTitle.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                cardTitle.setLayoutParams(layoutParams);
                cardTitle.setTextSize(40);
                cardTitle.setTypeface(ResourcesCompat.getFont(this, R.font.dancing_script));
                cardTitle.setTextColor(getResources().getColor(R.color.card_display_text_white));
                cardTitle.setPadding(10, 10, 10, 10);

                NestedScrollView cardContentHolder = new NestedScrollView(this);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                cardContentHolder.setLayoutParams(layoutParams1);
                cardContentHolder.setPadding(0, 0, 0, 20);

                TextView cardContent = new TextView(this);
                cardContent.setText("Card content");
                cardContent.setTextColor(getResources().getColor(R.color.card_display_text_white));

                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                cardContent.setLayoutParams(layoutParams2);
                cardContent.setTextSize(19);
                cardContent.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 1f);
                cardContent.setGravity(Gravity.CENTER);
                cardContent.setPadding(20, 20, 20, 10);


                //UP UNTIL THIS POINT EVERYTHING IS THE SAME AND CAN BE MODIFIED INTO A FUNCTION THE GENERATE A TEXTVIEW

                try {
                    // An index past the end of selectedCards throws here and leaves that card with
                    // placeholder text. For example, a count of 3 with only 2 keys gives a third
                    // card reading "Card title".
                    currentCard = selectedCards.get(i);
                    int cardID = getResources().getIdentifier(currentCard, "array", getPackageName());
                    String[] currentCardContent = res.getStringArray(cardID);
                    cardTitle.setText(currentCardContent[0]);
                    cardContent.setText(currentCardContent[1]);

                } catch (Exception e) {
                    Log.e("Error -- ", "" + e);
                }


                cardContentHolder.addView(cardContent);  //dynamically generated textView placed inside a scroll view

                singleCard.addView(showMonth);
                singleCard.addView(cardTitle);
                singleCard.addView(cardContentHolder);

                // Cards are appended left to right in draw order.
                cardsLinearHolder.addView(singleCard);

            }
        }

    }

    /**
     * Opens the system chooser with a plain-text message; the app the user picks receives both the
     * subject and the text.
     */
    public void shareReading() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "I am feeling blessed..");
        intent.putExtra(Intent.EXTRA_TEXT, "I feel blessed. May the Angels bless you too. https://play.google.com/store/apps/details?id=com.belmera.demo");
        startActivity(Intent.createChooser(intent, "Share"));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.card_display_menu, menu);
        // Returning true makes the inflated menu display.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item goes to HomePage, and the item is still passed to the superclass
        // afterwards.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                goHome();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
