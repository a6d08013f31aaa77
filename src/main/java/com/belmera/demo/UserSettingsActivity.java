/*
 * Settings screen whose content depends on whether a Firebase user is signed in. onCreate looks up
 * the views, then retrieveUserDetails either fills in the name (from the locally stored user) and
 * the email (from the Firebase user) or shows only the login link. For a signed-in user it also
 * connects a Play Billing client. Once connected, it queries subscription purchases and labels the
 * plan as active if any exist. Further purchase updates repeat that query. Each link click is
 * routed through goToLink by a string key, except closing, sign-out and sharing, which have their
 * own methods.
 */
package com.belmera.demo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.List;

public class UserSettingsActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    TextView loginLink;
    TextView contactLink;
    TextView privacyLink;
    TextView shareAppLink;
    ImageView closeSettings;
    FirebaseAuth mAuth;
    FirebaseUser user;
    TextView userNameTxt;
    TextView emailTxt;
    TextView planNameTxt;
    TextView logoutTxt;
    LinearLayout showIfUser;
    BillingClient billingClient;
    /**
     * Forwarded to the pricing screen as "typeOfUser" when the plan label is tapped.
     */
    String userPlanStatus = "Free";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_settings);
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();

        loginLink = findViewById(R.id.loginLink);
        // Hidden by default and shown again only by retrieveUserDetails when no user is signed in.
        loginLink.setVisibility(View.GONE);

        showIfUser = findViewById(R.id.showIfUser);
        contactLink = findViewById(R.id.contactLink);
        userNameTxt = findViewById(R.id.userNameTxt);
        emailTxt = findViewById(R.id.emailTxt);
        planNameTxt = findViewById(R.id.planNameTxt);
        logoutTxt = findViewById(R.id.logoutTxt);

        // Must run after the views above are looked up, because it sets text and visibility on
        // them. closeSettings, privacyLink and shareAppLink are found later because it never
        // touches them.
        retrieveUserDetails();

        //Hide Action Bar
        getSupportActionBar().hide();

        //On click For Login
        loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLink("loginLink");

            }
        });

        //on click for plans
        planNameTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLink("planNameTxt");
            }
        });

        //Close settings
        closeSettings = findViewById(R.id.closeSettings);
        closeSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSettingsClicked();
            }
        });

        //Logout User
        logoutTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutUser();
            }
        });

        //Contact Link
        contactLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLink("contactLink");
            }
        });

        //Privacy Link
        privacyLink = findViewById(R.id.privacyLink);
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLink("privacyLink");
            }
        });

        //Share App
        shareAppLink = findViewById(R.id.shareAppLink);
        shareAppLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

    }

    private void goToLink(String link) {

        // Keys are compared by string value, and a key matching no case does nothing.
        switch (link) {
            case ("loginLink"):
                Intent signupActivity = new Intent(this, SignupActivity.class);
                startActivity(signupActivity);
                break;

            case ("planNameTxt"):
                Intent pricingActivity = new Intent(this, PricingActivity.class);
                // Both extras let the pricing screen know it was opened from settings and what
                // plan status to assume.
                pricingActivity.putExtra("fromActivity", "UserSettings");
                pricingActivity.putExtra("typeOfUser", userPlanStatus);
                startActivity(pricingActivity);
                break;

            case ("privacyLink"):
                Intent intpri = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-site.example/privacy-policy/"));
                startActivity(intpri);
                break;
            case ("contactLink"):

                // ACTION_SENDTO with a mailto URI restricts the handlers offered to email apps.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "contact@app-support.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Regarding Angel Energy App");
                // The chooser lets the user pick which email app sends the message.
                startActivity(Intent.createChooser(intent, "Send email.."));
                break;
        }
    }

    private void shareApp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareSub = "I am feeling blessed..";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "I feel blessed. May the Angels bless you too. https://play.google.com/store/apps/details?id=com.belmera.demo");
        // Passing a null title leaves the chooser with its default title.
        startActivity(Intent.createChooser(sharingIntent, null));
    }

    private void closeSettingsClicked() {
        // Opens the home page as a new activity rather than finishing this one.
        Intent homePageActivity = new Intent(this, HomePage.class);
        startActivity(homePageActivity);
    }

    private void retrieveUserDetails() {
        if (user != null) {
            //Retrieve user from local storage
            UserLocalStorageHandler aecDaoHandler = new UserLocalStorageHandler();
            // If the local file cannot be read, this is a fresh UserModel, so the name shown comes
            // from its defaults.
            UserModel theUser = aecDaoHandler.readFromUserFile(getApplicationContext());
            //Setup userdetails
            userNameTxt.setText(theUser.getName());
            emailTxt.setText(user.getEmail().toString());
            logoutTxt.setVisibility(View.VISIBLE);
            // Billing is connected only for signed-in users, so the plan label never changes for
            // signed-out ones.
            setupBillingClient();
        } else {
            //Show login details
            loginLink.setVisibility(View.VISIBLE);
            showIfUser.setVisibility(View.GONE);
            logoutTxt.setVisibility(View.GONE);
        }
    }

    private void setupBillingClient() {
        // Registering this activity as the listener routes purchase changes to onPurchasesUpdated.
        // Pending purchases are enabled on the builder.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(UserSettingsActivity.this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Plan details are queried only after a successful connection. Any other response
                // code shows the toast instead.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //Retrieve plan details
                    retrievePlanDetails();
                } else {
                    //Error
                    Toast.makeText(UserSettingsActivity.this, "Couldn't connect to internet", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void retrievePlanDetails() {
        // If the client is not ready, nothing is queried and the plan label keeps its current
        // text.
        if (billingClient.isReady()) {
            //Get Existing Purchases
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    setUserPurchaseType(list);
                }
            });
        }
    }

    private void setUserPurchaseType(List<Purchase> purchases) {
        //Set user plan
        if (purchases != null) {
            // Any non-empty list, whatever its items, marks the plan "Active". An empty or null
            // list leaves the label unchanged.
            if (purchases.size() != 0) {
                planNameTxt.setText("Active");
            }
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // The passed list is ignored, and the plan is re-derived by querying subscriptions again.
        retrievePlanDetails();
    }

    public void logoutUser() {
        // Signing out first means the home page opens with no current Firebase user.
        FirebaseAuth.getInstance().signOut();
        Intent homePageActivity = new Intent(this, HomePage.class);
        startActivity(homePageActivity);
    }
}
