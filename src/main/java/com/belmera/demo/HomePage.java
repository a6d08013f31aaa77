/*
 * Runs the home screen: a greeting, one daily message card, buttons for each reading spread, and
 * links to journal, pricing and settings. For a signed-in user, onCreate and every onResume
 * connect a new BillingClient and query subscriptions; a non-empty result stores "premiumUser"
 * under "typeOfUser" in the "prefs" preferences and loads the user's readings from Firestore into
 * fetchedUserReadings, while an empty result stores "freeUser". showJournal reads that preference
 * to choose between pricing and the journal, handing over the loaded readings. The daily card is
 * chosen once per calendar day and cached in the same preferences.
 */
package com.belmera.demo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomePage extends AppCompatActivity implements PurchasesUpdatedListener, Serializable {
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    Button buttonClicked;
    TextView userName, dailyGuidance, upgrade;
    ImageView ic_settings;
    /**
     * Card count for the spread last tapped; set by the click listener just before it is sent.
     */
    int cardNos = 0;
    AdView adView;
    SharedPreferences sharedPreferences;
    private FirebaseAuth mAuth = FirebaseAuth.getInstance();
    /**
     * Captured once in onCreate; onResume and upgradeToPro use this value, so a later sign-in or
     * sign-out is seen only when the activity is created again.
     */
    FirebaseUser user;
    Button myJournal;
    BillingClient billingClient;
    CollectionReference docRef;
    /**
     * Null until a premium billing result triggers readingsFromFirebase; each such load replaces
     * it with a new list.
     */
    ArrayList<ReadingModel> fetchedUserReadings;
    private FirebaseAnalytics mFirebaseAnalytics;
//    daily message variables
    String dailyMessageDate, dailyMessageTitle, cardName, typeOfUser;
    Resources res;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        getSupportActionBar().hide();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        sharedPreferences = getSharedPreferences("prefs", 0);
        editor = sharedPreferences.edit();

        // Last stored billing result, or freeUser before any has been stored.
        typeOfUser = sharedPreferences.getString("typeOfUser", "freeUser");

        user = FirebaseAuth.getInstance().getCurrentUser();
        // Views are looked up here, so this must run before getCurrentUser and
        // handleDailyMessages, which write to them.
        setListenersForElements();
        getCurrentUser();
        loadAds();
        handleDailyMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs the billing check on each return to the screen, so the stored user type follows
        // the latest subscription query.
        getCurrentUser();
    }

    private void loadAds(){
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    private void setListenersForElements() {
        userName = findViewById(R.id.userName);

        ic_settings = findViewById(R.id.ic_settings);
        ic_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettings();
            }
        });

        dailyGuidance = findViewById(R.id.dailyGuidance);
        dailyGuidance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFullDailyMessage();
            }
        });

        upgrade = findViewById(R.id.upgrade);
        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upgradeToPro();
            }
        });
        myJournal = findViewById(R.id.myJournal);
        myJournal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showJournal();
            }
        });

        //        adding listeners for cards clicks
        addClickListenersSpreadType(R.id.oneCardReading);
        addClickListenersSpreadType(R.id.threeCardReading);
        addClickListenersSpreadType(R.id.fiveCardReading);
        addClickListenersSpreadType(R.id.monthlyCardReading);
    }

    public void getCurrentUser() {
//        when user has logged in
        if (user!=null) {
            if (user.getDisplayName() != null) {
                userName.setText("Connect with your Angels");
            } else {
                userName.setText("Connect with your Angels");
            }

//        getting purchase details for user to set premium/free user
            getUserBillingDetails();
        }
        else {
            // Signed-out users skip the billing query, so their stored type stays as it was.
            userName.setText("Let's connect with your Angels");
        }
    }


    public void getUserBillingDetails() {
        // A new client is built on each call. The Play Billing library requires
        // enablePendingPurchases before build, and setListener(this) routes purchase updates to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Any response other than OK, not only a network error, shows the same toast and
                // skips the query.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    retrievePlanDetails();
                }
                else {
                    Toast.makeText(HomePage.this, "Couldn't connect to internet", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    private void retrievePlanDetails() {
        // When the client is not ready nothing is queried and the stored type is unchanged.
        if (billingClient.isReady()) {
            // SUBS limits the query to subscriptions, so one-time purchases do not count toward
            // premium.
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    setUserPurchaseType(list);
                }
            });
        }
    }

    /**
     * An empty list marks a free user; any purchase in the list, whatever its state, marks a
     * premium user and starts loading readings. commit writes synchronously. A null list leaves
     * the preference unchanged.
     */
    private void setUserPurchaseType(List<Purchase> purchaseList) {
        if (purchaseList != null) {
            if (purchaseList.size() == 0) {
                     typeOfUser = "freeUser";
                     editor.putString("typeOfUser", "freeUser");
                     editor.commit();

            } else {
                typeOfUser = "premiumUser";
                editor.putString("typeOfUser", "premiumUser");
                editor.commit();
                readingsFromFirebase();
            }
        } else {
            Toast.makeText(this, "No purchases found.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads users/<uid>/readings once. The result arrives asynchronously, so fetchedUserReadings
     * may still be empty if the journal is opened before the load finishes.
     */
    public void readingsFromFirebase() {
//        getting reference of all readings of user
        docRef = db.collection("users")
                .document(mAuth.getUid())
                .collection("readings");

        // A fresh list on each call, and each answer fills its own call's list, so repeated
        // resumes replace the readings rather than append to them.
        final ArrayList<ReadingModel> callReadings = new ArrayList<>();
        fetchedUserReadings = callReadings;

        docRef.get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot documents) {
                        if (documents!=null) {
                            // Each document must hold a "readings" map; a reading's fields come
                            // from that map, while notes are read from the document's top level.
                            for (DocumentSnapshot documentSnapshot: documents) {
                                Map<String, Object> userData = documentSnapshot.getData();
                                Map<String, Object> readingData = (Map<String, Object>) userData.get("readings");
                                // Deleted readings are only hidden, and the journal leaves them out.
                                if ("false".equals(readingData.get("visibility"))) {
                                    continue;
                                }
                                ReadingModel readingModel = new ReadingModel();
                                readingModel.setJournalId(documentSnapshot.getId());
                                // Firestore returns whole numbers as Long; the value goes through
                                // a string to int, e.g. 3L becomes "3" then 3. A missing field
                                // becomes "null" and parseInt throws NumberFormatException.
                                readingModel.setNoOfCards(Integer.parseInt(String.valueOf((Long) readingData.get("noOfCards"))));
                                readingModel.setReadingName((String) readingData.get("readingName"));
                                readingModel.setCardsSelected((ArrayList<String>) readingData.get("cardsSelected"));
                                readingModel.setTimestamp((String) readingData.get("timestamp"));
                                readingModel.setVisibility((String) readingData.get("visibility"));
                                readingModel.setNotes((String) userData.get("notes"));

                                callReadings.add(readingModel);
                            }
                        } else {
                            Toast.makeText(HomePage.this, "Couldn't find readings", Toast.LENGTH_LONG).show();
                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(HomePage.this, "Couldn't find readings", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Registers one listener per button; the listener maps the tapped view's id to a card count of
     * 1, 3, 5 or 12 and passes it as "spreadSelected" to CardSelectionActivity.
     */
    public void addClickListenersSpreadType(final int spreadTypeChosen) {
        buttonClicked = findViewById(spreadTypeChosen);
        buttonClicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.oneCardReading: {
                        cardNos = 1;
                        break;
                    }
                    case R.id.threeCardReading: {
                        cardNos = 3;
                        break;
                    }
                    case R.id.fiveCardReading: {
                        cardNos = 5;
                        break;
                    }
                    case R.id.monthlyCardReading: {
                        cardNos = 12;
                        break;
                    }
                }

                Bundle params = new Bundle();
                params.putString("screen_name", "home_page");
                // The same event name is logged for every spread; the count is not part of it.
                mFirebaseAnalytics.logEvent("view_home_1", params);

                Intent cardSelection = new Intent(view.getContext(), CardSelectionActivity.class);
                Bundle bundleSelectedCards = new Bundle();
                bundleSelectedCards.putInt("spreadSelected", cardNos);
                cardSelection.putExtras(bundleSelectedCards);
                startActivity(cardSelection);
            }
        });
    }

    /**
     * Opens the daily card as a one-card reading. cardName is set by handleDailyMessages in
     * onCreate, so it is ready before any tap.
     */
    private void showFullDailyMessage() {
        Intent intent = new Intent(this, CardDisplayActivity.class);
        Bundle bundle = new Bundle();
        ArrayList<String> selectedCards = new ArrayList<>();
        selectedCards.add(cardName);
        bundle.putStringArrayList("selectedCards", selectedCards);
        bundle.putInt("noOfCardsSelected", 1);
        bundle.putString("fromActivity", "HomePage");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Keeps one card per day. The stored date, default "false", is compared with today in
     * yyyy-MM-dd form; on a new day a random card name is drawn, otherwise the stored card id is
     * reused with "card1" as fallback. Title, date and card id are then written back on every
     * call.
     */
    private void handleDailyMessages() {
        dailyMessageDate = sharedPreferences.getString("dailyMessageDate", "false");
        String dailyMessageCardID = sharedPreferences.getString("dailyMessageCardID", "false"); //registered in card name convention

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        res = getResources();

        if (!dailyMessageDate.equals(today)) {
            cardName = new DailyAngelMessages().generateRandomAngelCard();
        } else {
            cardName = sharedPreferences.getString("dailyMessageCardID", "card1");
        }

        // The card name must match a string array resource; item 0 is the title shown on the home
        // screen.
        int resID = getResources().getIdentifier(cardName, "array", getPackageName());
        String[] cardContents = res.getStringArray(resID);


        dailyMessageDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        dailyMessageTitle = cardContents[0];

        dailyGuidance.setText(dailyMessageTitle);

        editor.putString("dailyMessageTitle", dailyMessageTitle);
        editor.putString("dailyMessageDate", dailyMessageDate);
        editor.putString("dailyMessageCardID", cardName);
        editor.commit();

    }

    /**
     * Decides by the stored preference, not the field, so the latest result written by
     * setUserPurchaseType applies. Free users go to pricing; others get the journal with the
     * readings list as a serializable extra.
     */
    private void showJournal() {
        typeOfUser = sharedPreferences.getString("typeOfUser", "freeUser");
        if (typeOfUser.equals("freeUser")) {
            Intent intent = new Intent(this, PricingActivity.class);
            intent.putExtra("sourceActivity", "HomePage");
            intent.putExtra("fromActivity", "HomePage");
            intent.putExtra("typeOfUser", typeOfUser);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MyJournalActivity.class);
            intent.putExtra("FetchedReadingsFromHome", fetchedUserReadings);
            startActivity(intent);
        }
    }

    /**
     * Signed-in users go to pricing with their current type; others are sent to sign up first.
     */
    private void upgradeToPro() {
        if (user !=null) {
            Intent intent = new Intent(this, PricingActivity.class);
            intent.putExtra("fromActivity", "HomePage");
            intent.putExtra("typeOfUser", typeOfUser);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, SignupActivity.class);
            startActivity(intent);
        }
    }

    private void showSettings() {
        Intent intent = new Intent(this, UserSettingsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

    }
}
