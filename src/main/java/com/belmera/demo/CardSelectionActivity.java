/*
 * Lets the user draw a spread of face-down cards. onCreate reads the spread size from the
 * "spreadSelected" extra, builds a shuffled deck of IDs 1 to 47 and adds one empty slot per card
 * to draw. Each deck view's id is its card number and each slot's id is 100 plus its position, so
 * cardsAreClicked finds both with findViewById. A tap records the key "cardN", fills the next slot
 * and hides the tapped card, and the final tap launches CardDisplayActivity with the keys, the
 * count and a new ReadingModel.
 */
package com.belmera.demo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardSelectionActivity extends AppCompatActivity {
    LinearLayout selectedCardComponent;
    LinearLayout myCardScrollView;
    /**
     * Spread size from the launching Intent. A missing extra reads as 0, which creates no slots
     * and makes every tap ignored.
     */
    Integer cardsToBeDrawn = 0;
    /**
     * Number of cards drawn so far, which is also the position of the next slot to fill; it never
     * exceeds cardsToBeDrawn.
     */
    Integer cardCounter = 0;
    /**
     * Keys of the drawn cards in draw order, each "card" followed by its number; shuffleCardList
     * skips these.
     */
    ArrayList<String> selectedCards = new ArrayList<>();
    /**
     * Reused for every launch of CardDisplayActivity, with each launch rewriting the same three
     * keys.
     */
    Bundle sendToDisplay = new Bundle();
    Bundle getFromMain = new Bundle();
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    List<Integer> cardIDList = new ArrayList<>();
    String[] tempSelectedCards;
    String typeOfUser;
    AdView csAdView;
    private FirebaseAnalytics mFirebaseAnalytics;
    FirebaseUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardselection);
        sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        typeOfUser = sharedPreferences.getString("typeOfUser", "freeUser");
        getFromMain = getIntent().getExtras();
        cardsToBeDrawn = getFromMain.getInt("spreadSelected");
        FirebaseAuth auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        if (typeOfUser.equals("freeUser")) {
            // Only free users get the banner ad.
            loadAds();
        }

        String spreadToDraw = null;

        if (cardsToBeDrawn == 1) {
            spreadToDraw = "Please Draw " + cardsToBeDrawn + " Card";
        } else {
            spreadToDraw = "Please Draw " + cardsToBeDrawn + " Cards";
        }
        setTitle(spreadToDraw);

        myCardScrollView = findViewById(R.id.cardScrollHolder); //holds the face-down cards that can be clicked

        fillCardID();  //fill cardIDlist with consecutive IDs

        shuffleCardList();

        selectedCardComponent = findViewById(R.id.selectedCardComponent);

        for (int i = 0; i < cardsToBeDrawn; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.empty1);
            // Slot ids start at 100 so they never clash with deck ids 1 to 47; the third slot, for
            // example, gets id 102.
            imageView.setId(100 + i);
            // 53 by 50 are raw pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    53,
                    50
            );
            params.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(params);
            selectedCardComponent.addView(imageView);
        }


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        Toast.makeText(this, "Please draw " + cardsToBeDrawn + " card(s)", Toast.LENGTH_LONG).show();

    }

    private void loadAds() {
        csAdView = findViewById(R.id.csAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        csAdView.loadAd(adRequest);
    }

    /**
     * Numbers 1 to 47 become the keys "card1" to "card47", which CardDisplayActivity looks up as
     * array resources.
     */
    public void fillCardID() {
        for (int i = 1; i <= 47; i++) {
            cardIDList.add(i);
        }
    }

    public void shuffleCardList() {
        // Every call deals one face-down view per ID not yet drawn, replacing the earlier deck.
        // The ID also becomes the view id that cardsAreClicked reads.
        Collections.shuffle(cardIDList);
        // Clearing first keeps a reshuffle from adding a second copy of the deck.
        myCardScrollView.removeAllViews();

        for (int i = 0; i < cardIDList.size(); i++) {
            // A drawn card's key is already in selectedCards, so the card is left out of the
            // rebuilt deck rather than only hidden.
            if (selectedCards.contains("card" + cardIDList.get(i))) {
                continue;
            }
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.revcards);
            imageView.setId(cardIDList.get(i));

            imageView.setAdjustViewBounds(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardsAreClicked(v);
                }
            });
            myCardScrollView.addView(imageView);
        }
    }

    /**
     * The clicked view's id is the card number set in shuffleCardList. In a 3-card spread, the
     * first tap fills slot 100 and sets cardCounter to 1; the third tap fills slot 102, sets it to
     * 3 and launches the display.
     */
    public void cardsAreClicked(View view) {
        ImageView clickedImageView = (ImageView) view;
        int cardClicked = clickedImageView.getId();

        // Taps after every slot is filled are ignored.
        if (cardCounter < cardsToBeDrawn) {
            final ImageView selectedImageClickable = findViewById(100 + cardCounter);
            selectedImageClickable.setImageResource(R.drawable.filled1);

            String strID = "card" + cardClicked;

            selectedCards.add(strID);
            cardCounter = cardCounter + 1;

            removeSelectedCardsFromList(cardClicked);

            // Each filled slot becomes a shortcut to the display with the cards drawn so far. The
            // count sent is always the full spread size, so undrawn positions show placeholder
            // text there.
            selectedImageClickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), CardDisplayActivity.class);
                    sendToDisplay.putStringArrayList("selectedCards", selectedCards);
                    sendToDisplay.putInt("noOfCardsSelected", cardsToBeDrawn);
                    sendToDisplay.putString("fromActivity", "CardSelectionActivity");
                    intent.putExtras(sendToDisplay);
                    startActivity(intent);
                }
            });

            // Only the final draw builds the ReadingModel and passes it as currentReadingObject.
            if (cardCounter == cardsToBeDrawn) {
                ReadingModel readingModel = new ReadingModel();
                readingModel.setNoOfCards(cardsToBeDrawn);
                readingModel.setCardsSelected(selectedCards);
                Intent intent = new Intent(view.getContext(), CardDisplayActivity.class);
                sendToDisplay.putStringArrayList("selectedCards", selectedCards);
                sendToDisplay.putInt("noOfCardsSelected", cardsToBeDrawn);
                sendToDisplay.putString("fromActivity", "CardSelectionActivity");
                intent.putExtra("currentReadingObject", readingModel);
                intent.putExtras(sendToDisplay);
                startActivity(intent);

            }
        }
    }

    public void removeSelectedCardsFromList(int cardClicked) {

        final ImageView removeImageView = findViewById(cardClicked);
        // GONE takes the card out of the row's layout, and a later shuffleCardList leaves it out
        // of the rebuilt row entirely.
        removeImageView.setVisibility(View.GONE);
    }


    public void goHome() {
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        goHome();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.card_selection_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Shuffling keeps the drawn cards, the slots and the counter, and rebuilds only the
        // face-down row.
        if (id == R.id.action_shuffle) {
            shuffleCardList();
            Toast.makeText(this, "Cards shuffled", Toast.LENGTH_SHORT).show();
            return true;
        }
        // A match on R.id.home goes home and then still reaches the superclass.
        if (id == R.id.home) {
            goHome();
        }


        return super.onOptionsItemSelected(item);
    }


}
