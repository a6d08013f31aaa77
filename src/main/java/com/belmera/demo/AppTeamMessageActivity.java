/*
 * Shows one message from the app team and reports views and button clicks to Firebase Analytics.
 * The message arrives as a serialized AppTeamMessageDetails under the extra "data". setData fills
 * the title, body and button label from it and wires both clickable views to this activity's
 * onClick, which either opens the message's URL or finishes the screen.
 */
package com.belmera.demo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belmera.demo.databinding.ActivityAppTeamMessageBinding;

public class AppTeamMessageActivity extends AppCompatActivity implements View.OnClickListener {
    private AppTeamMessageDetails appTeamMessageDetails;
    ActivityAppTeamMessageBinding activityAppTeamMessageBinding;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The generated binding gives typed access to the layout's views, so setData has to run
        // after this call.
        activityAppTeamMessageBinding = DataBindingUtil.setContentView(this, R.layout.activity_app_team_message);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setData();
    }

    private void setData() {
        // Throws a NullPointerException if the intent has no extras; AppTeamMessagingService
        // builds its intents with this "data" extra.
        appTeamMessageDetails = (AppTeamMessageDetails) getIntent().getExtras().getSerializable("data");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "team_notification");
        // This is logged once per onCreate, so a recreated activity, such as after a rotation,
        // logs the view event again.
        mFirebaseAnalytics.logEvent("view_team_notification", bundle);
        activityAppTeamMessageBinding.titleTextView.setText(appTeamMessageDetails.getTitle());
        activityAppTeamMessageBinding.messageTextView.setText(appTeamMessageDetails.getContent());
        activityAppTeamMessageBinding.actionButton.setText(appTeamMessageDetails.getButtonLabel());

        activityAppTeamMessageBinding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "team_notification");
                mFirebaseAnalytics.logEvent("click_button_team_notification", bundle);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(appTeamMessageDetails.getButtonUrl()));
                startActivity(i);
            }
        });

        activityAppTeamMessageBinding.dismissTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppTeamMessageActivity.this.finish();
            }
        });

        // From here on clicks go to onClick(View), which logs the click event and opens the URL.
        activityAppTeamMessageBinding.actionButton.setOnClickListener(this);
        activityAppTeamMessageBinding.dismissTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; a click from any other view falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.action_button:
                openUrl();
                break;
            case R.id.dismiss_textView:
                closeScreen();
                break;
        }
    }

    private void openUrl() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "team_notification");
        mFirebaseAnalytics.logEvent("click_button_team_notification", bundle);
        // ACTION_VIEW lets the system pick an app for the URL's scheme; if no app can handle it,
        // startActivity throws ActivityNotFoundException.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(appTeamMessageDetails.getButtonUrl()));
        startActivity(i);
    }

    private void closeScreen() {
        // Ends the screen without logging any analytics event.
        this.finish();
    }
}
