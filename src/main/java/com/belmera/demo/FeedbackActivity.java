/*
 * Asks whether the user felt a connection and, when either answer is tapped, hides both answer
 * buttons and swaps the heading and subheading for a matching message, so an answer can be given
 * once. A separate link opens MainActivity. sendDataToServer stores a feedback string in the
 * Firebase Realtime Database under appfeedback, keyed by the device's ANDROID_ID.
 */
package com.belmera.demo;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FeedbackActivity extends AppCompatActivity {
    private DatabaseReference myRef;

    TextView share_heading, share_subheading, backToReading;
    EditText feedback_text_box;
    Button feedbackNo, feedbackYes, feedbackSubmit;
    Bundle getFromSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        share_heading = findViewById(R.id.share_heading);
        share_subheading = findViewById(R.id.share_subheading);
        feedbackNo = findViewById(R.id.feedback_no_button);
        feedbackNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackNoAction();
            }
        });
        feedbackYes = findViewById(R.id.feedback_yes_button);
        feedbackYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackYesAction();
            }
        });
        backToReading = findViewById(R.id.goToReading);
        backToReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToReading();
            }
        });

        // Turns on the Realtime Database disk cache; this setting must be made before any other
        // use of the database instance in the process, otherwise the call throws.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
    }

    /**
     * Hides both buttons first so a second answer cannot be given, then shows the positive
     * message.
     */
    public void feedbackYesAction() {
//        change text, remove buttons
        feedbackYes.setVisibility(View.GONE);
        feedbackNo.setVisibility(View.GONE);
        share_heading.setText("You are Blessed!");
        share_subheading.setText("Very few have an instant connection with the Angelic realm. " +
                "Use the 'Daily Guidance' feature to deepen this connection (can be found on Home screen)");
    }
    public void feedbackNoAction() {
        feedbackYes.setVisibility(View.GONE);
        feedbackNo.setVisibility(View.GONE);
        share_heading.setText("Give Them Another Chance");
        share_subheading.setText("It takes time. Please make an intention to receive clear guidance and try again in some time. Give your Angels another chance, they want to connect with you.");
    }

    /**
     * Writes with setValue under appfeedback/<ANDROID_ID>, so a device keeps one entry and a later
     * call replaces the earlier text.
     */
    public void sendDataToServer(String feedback) {
        String android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        myRef = FirebaseDatabase.getInstance().getReference("appfeedback");
        myRef.child(android_id).setValue(feedback);
    }

    /**
     * Starts MainActivity on top of this screen without finishing it.
     */
    public void goToReading() {
        Intent i = new Intent(FeedbackActivity.this, MainActivity.class);
        startActivity(i);
    }



}
