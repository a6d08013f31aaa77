/*
 * Home screen that starts each kind of reading. onCreate logs a screen-view analytics event, loads
 * a banner ad, may show a rating prompt and subscribes to a messaging topic. Four spread buttons
 * share one kind of click listener, which maps the tapped view id to a card count and opens
 * CardSelectionActivity with it. The daily button counts its taps in the "prefs" SharedPreferences
 * before opening DailyGuidance. That count, together with a dailyReading flag, decides the daily
 * button's label and whether it flashes.
 */
package com.belmera.demo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

public class MainActivity extends AppCompatActivity {

    Button showHomeBtn, showJournalBtn, signUpBtn,loginBtn, userSettingsBtn;
    /**
     * Mirrors the stored tap count; it is reread from preferences before each use rather than
     * trusted across clicks.
     */
    Integer dailyReadingClickTimes = 0;

    TextView nameTxt, logoutTxt,resetPasswordTxt ;

    public UserModel currentUser;
    public UserLocalStorageHandler localStorageHandler;
    private FirebaseAuth mAuth;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The same topic name is used for both subscribing and unsubscribing.
     */
    String commonTopic="ARCMICCOMMON";

    //INITIALIZING VARIABLES FOR CLICK OPTIONS
    public Button buttonClicked;
    /**
     * Each of the four ids registered in onCreate has a case in the switch, so the count sent is
     * always 1, 3, 5 or 12, never the initial 0.
     */
    int cardNos=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        mAuth = FirebaseAuth.getInstance();
        // The same prefs file holds both the click count and the dailyReading flag.
        SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);

        localStorageHandler = new UserLocalStorageHandler();

        //GETTING THE FIREBASE ANALYTICS WORKING
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "home");
        // Logs a custom event whose screen name parameter is "home".
        mFirebaseAnalytics.logEvent("Exp1_view_home", bundle);
        //FIREBASE ANALYTICS WORKING TILL HERE

        //ADDING CLICK LISTENERS TO CARDS
        addClickListenersSpreadType(R.id.oneCardReading);
        addClickListenersSpreadType(R.id.threeCardReading);
        addClickListenersSpreadType(R.id.fiveCardReading);
        addClickListenersSpreadType(R.id.monthlyCardReading);

        Button button_daily_reading = findViewById(R.id.dayCardReading);

        button_daily_reading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reading the stored count at click time keeps it correct across launches, for
                // example stored 0 becomes 1. apply writes the new value asynchronously.
                dailyReadingClickTimes = settings.getInt("dailyReadingClickTimes",0);
                dailyReadingClickTimes++;


                settings.edit().putInt("dailyReadingClickTimes",dailyReadingClickTimes).apply();
                Intent goToDailyReading = new Intent(view.getContext(), DailyGuidance.class);
                startActivity(goToDailyReading);

            }
        });


        //TEXT HIGHLIGHTER ANIMATION
        dailyReadingClickTimes = settings.getInt("dailyReadingClickTimes",0);
        // Fade in animation
        if(dailyReadingClickTimes == 0){
            // A daily button that has never been tapped flashes; once it has been tapped, it shows
            // the default label instead.
            startHighlightText(button_daily_reading);
        }
        else{
            button_daily_reading.setText(R.string.button_default_text);
        }

        // This check runs after the one above, so a true dailyReading flag sets the "on" label
        // whatever the tap count is.
        if(settings.getBoolean("dailyReading",false)){
            button_daily_reading.setText(R.string.button_on_text);
        }

        //END TEXT HIGHLIGHT ANIMATION

        loadAdsOnPage();
        // showRating builds and runs a RateMeMaybe prompt on every onCreate.
        showRating();

        //SUBSCRIBE TO FCM TOPIC
        subscribeToFcmTopic();

    }

    public void loadAdsOnPage(){
        //Add ad view on the main activity
        AdView mAdView = findViewById(R.id.homeAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    public void showRating(){
        RateMeMaybe rmm = new RateMeMaybe(this);
        rmm.setPromptMinimums(3, 0, 3, 0);

        rmm.setDialogMessage("We hope this app has brought you closer to your angels. Please take a moment to rate this app. Your love means a lot to us. Thank you.");
        rmm.setDialogTitle("Ready to rate us?");
        rmm.setPositiveBtn("Yes I will!");

        rmm.run();
    }

    /**
     * Registers a listener that maps the tapped id to a card count and opens CardSelectionActivity
     * with it.
     */
    public void addClickListenersSpreadType(int cardResourceID){

        //ASSIGNING THE buttonClicked CURSOR
        buttonClicked = findViewById(cardResourceID);

        //ADD A CLICK LISTENER ON THE BUTTON
        buttonClicked.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.oneCardReading:
                        cardNos = 1;
                        break;

                    case R.id.threeCardReading:
                        cardNos = 3;
                        break;

                    case R.id.fiveCardReading:
                        cardNos = 5;
                        break;

                    case R.id.monthlyCardReading:
                        // The monthly spread uses 12 cards.
                        cardNos = 12;
                        break;
                }


                Intent goToSelectionActivity = new Intent(v.getContext(), CardSelectionActivity.class);

                Bundle getCardNos = new Bundle();
                // The count travels under the spreadSelected key.
                getCardNos.putInt("spreadSelected", cardNos);

                goToSelectionActivity.putExtras(getCardNos);

                startActivity(goToSelectionActivity);

            }
        });
    }

    public void startHighlightText(Button target){
        // Fades the button from invisible to fully visible over 100 ms, after a 20 ms offset.
        // REVERSE with a repeat count of 4 gives five passes (in, out, in, out, in), so the button
        // ends fully visible.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);
        animation.setStartOffset(20);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(4);
        target.startAnimation(animation);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.action_share);
        // Both null checks let the menu still show when the share item or its action provider is
        // missing.
        if (item != null) {
            ShareActionProvider provider =
                    (ShareActionProvider) MenuItemCompat.getActionProvider(item);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "I am feeling blessed..");
            // The share intent is plain text with a fixed subject and message.
            intent.putExtra(Intent.EXTRA_TEXT, "I feel blessed. May the Angels bless you too. https://play.google.com/store/apps/details?id=com.example.app");
            if (provider != null) {
                provider.setShareIntent(intent);
            }
        }

        // Returning true makes the menu display.
        return true;
    }


    public void closeApp(){
        // finishAffinity finishes this activity and the ones below it in the task that share its
        // affinity, so back leaves the app instead of returning to an earlier screen.
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        //TODO: Implement back button options such as a pop-up for where to go etc.
        closeApp();
    }



    public void viewPrivacyPolicy(){
        String url = "http://privacy.example/app-privacy-policy/";
        // ACTION_VIEW with the policy URL lets whichever app handles web links open it.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    //SUBSCRIBE TO FCM TOPIC
    void subscribeToFcmTopic(){
        //Subscribe to common topic
        FirebaseMessaging.getInstance().subscribeToTopic(commonTopic);
    }

    //UNSUBSCRIBE FCM TOPIC
    void unsubscribeFcmTopic(){
        //Unsubscribe to common topic
        FirebaseMessaging.getInstance().unsubscribeFromTopic(commonTopic);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            // Only the privacy item is handled here; every other item goes to the superclass.
            case R.id.action_privacy_policy:
                viewPrivacyPolicy();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
