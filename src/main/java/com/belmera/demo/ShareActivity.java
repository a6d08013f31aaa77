/*
 * Shows a share screen that offers a fixed plain-text message to any app that accepts it, and logs
 * the screen view and each click to Firebase Analytics. The goToReading button, the back key and
 * the action bar home item all take one return path. That path reopens CardDisplayActivity with
 * the extras this activity was started with, and it starts nothing when there were none.
 */
package com.belmera.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ShareActivity extends AppCompatActivity {
    Button goToReading;
    Bundle getFromSelection;
    Button shareButton;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        getFromSelection = getIntent().getExtras();

        goToReading = findViewById(R.id.goToReading);
        goToReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToReading();
            }
        });

        TextView shareHeading = findViewById(R.id.share_heading);
        shareHeading.setText("Be Somebody's Angel Today");

        TextView shareSubHeading = findViewById(R.id.share_subheading);
        shareSubHeading.setText("Share these beautiful messages with your friends & make the world a happier place.");

        shareButton = findViewById(R.id.share_button);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "share_display");

                // This runs only on a click, which comes after onCreate has assigned
                // mFirebaseAnalytics further down, so the field is set by then.
                mFirebaseAnalytics.logEvent("click_share_button", params);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "I am feeling blessed..");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "I feel blessed. May the Angels bless you too. http://www.app.example");
                // createChooser shows the app picker each time instead of going straight to a
                // remembered default app.
                startActivity(Intent.createChooser(sendIntent, "Choose an app to share:"));

            }
        });


        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Logged once per onCreate, so each recreation of the activity, such as after a rotation,
        // counts as another view.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "share_display");

        mFirebaseAnalytics.logEvent("view_share_display", params);
    }

    public void goToReading(){
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "share_display");
        mFirebaseAnalytics.logEvent("click_back_to_reading", params);

        getFromSelection = getIntent().getExtras();

        // Without extras no activity is started, and since onBackPressed never calls the
        // superclass, the user stays on this screen.
        if(getFromSelection != null){
            Intent goToReading = new Intent(this, CardDisplayActivity.class);
            // All launching extras are forwarded unchanged so CardDisplayActivity can show the
            // same reading again.
            goToReading.putExtras(getFromSelection);
            startActivity(goToReading);
        }
    }

    @Override
    public void onBackPressed() {
        goToReading();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if( id == android.R.id.home){
            goToReading();
        }
        // The home item still reaches the superclass after goToReading, and the superclass result
        // is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_menu, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }
}
