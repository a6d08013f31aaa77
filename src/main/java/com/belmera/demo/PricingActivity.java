/*
 * Shows the premium subscription screen and sells the monthly plan through Google Play Billing.
 * onCreate connects the billing client; once it connects, the client queries the plan's details.
 * The returned SkuDetails are stored in a field that purchasePlanTouched later hands to the
 * billing flow, so a purchase needs that async query to have finished first. Free or premium
 * status lives under "typeOfUser" in "prefs". onPurchasesUpdated writes "premiumUser" there and
 * restarts the activity, so showHidePurchaseContent then shows the premium layout.
 */
package com.belmera.demo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

public class PricingActivity extends AppCompatActivity
        implements PurchasesUpdatedListener {
    private FirebaseAnalytics mFirebaseAnalytics;
    LinearLayout planDetails;
    LinearLayout showWhenFreeUser;
    LinearLayout showWhenPremiumUser;
    Bundle getFromSelection;
    TextView goToReading;
    TextView planName;
    TextView planPrice;
    private FirebaseAuth mAuth;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String typeOfUser;
    Button purchasePlan;
    BillingClient billingClient;
    /**
     * Subscription ids to query; onCreate adds the one monthly plan id.
     */
    List<String> skuList = new ArrayList<>();
    /**
     * Filled by the SKU query callback and null until that callback runs.
     */
    SkuDetails skuDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pricing);

        getSupportActionBar().hide();
        sharedPreferences = this.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Kept so that handlePostPurchase can record the premium status.
        editor = sharedPreferences.edit();
        skuList.add("premium_plan_monthly_01");

        setupBillingClient();

        goToReading = findViewById(R.id.goToReading);
        goToReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToReading();
            }
        });

        // retrieve data from selection activity
        getFromSelection = getIntent().getExtras();
        String returnType = getFromSelection.getString("fromActivity");
        // Origins other than UserSettings and HomePage keep the "go to reading" link visible.
        if (!returnType.isEmpty()) {
            switch (returnType) {
                case "UserSettings":
                case "HomePage":
                    goToReading.setVisibility(View.GONE);
                    break;
            }
        }

        //Auth
        mAuth = FirebaseAuth.getInstance();

        showWhenFreeUser = findViewById(R.id.showWhenFreeUser);
        planDetails = findViewById(R.id.planDetails);
        showWhenPremiumUser = findViewById(R.id.showWhenPremiumUser);

        // check shared preferences for user status
        typeOfUser = sharedPreferences.getString("typeOfUser", "freeUser");
        // A missing key counts as "freeUser", so first-time users see the plan details.
        this.showHidePurchaseContent(typeOfUser);

        purchasePlan = findViewById(R.id.purchasePlan);
        purchasePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchasePlanTouched();
            }
        });
    }

    /**
     * Any value other than the two checked leaves visibility as the layout defines it.
     */
    private void showHidePurchaseContent(String typeOfUser) {
        if (typeOfUser.equals("freeUser")) {
            showWhenPremiumUser.setVisibility(View.GONE);
            showWhenFreeUser.setVisibility(View.VISIBLE);
            planDetails.setVisibility(View.VISIBLE);
        } else if (typeOfUser.equals("premiumUser")) {
            showWhenPremiumUser.setVisibility(View.VISIBLE);
            showWhenFreeUser.setVisibility(View.GONE);
            planDetails.setVisibility(View.GONE);
        }
    }

    public void goToReading() {
        Intent intent;
        // retrieve data from selection activity
        getFromSelection = getIntent().getExtras();

        // Forwards all of the caller's extras, overwriting fromActivity, and does nothing when
        // there are none.
        if (getFromSelection != null) {
            intent = new Intent(this, CardDisplayActivity.class);
            // pass data to CardDisplayActivity
            getFromSelection.putString("fromActivity", "PricingActivity");
            intent.putExtras(getFromSelection);
            startActivity(intent);
        }
    }

    public void purchasePlanTouched() {
        // is user signed in?
        FirebaseUser user = mAuth.getCurrentUser();

        if (user == null) {
            // Signed-out users must sign up first; the fromActivity tag tells SignupActivity where
            // they came from.
            Intent intent = new Intent(this, SignupActivity.class);
            // tell SignupActivity which activity it was opened from
            intent.putExtra("fromActivity", "PricingActivity");
            startActivity(intent);
        } else {
            // If the billing connection is not ready, the tap does nothing.
            if (billingClient.isReady()) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                billingClient.launchBillingFlow(this, flowParams);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up button leads to the reading screen; super is still called afterwards.
        if (id == android.R.id.home) {
            goToReading();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;
    }

    public void setupBillingClient() {
        // The listener is this activity, so purchase results arrive in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Prices are queried only after a successful connection; any other response code
                // just shows a toast.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    setUpPrices();
                } else {
                    Toast.makeText(PricingActivity.this,
                            "No Internet Connection",
                            Toast.LENGTH_LONG).show();
                }
            }

            // Nothing is done on disconnect; later calls check isReady before using the client.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    public void setUpPrices() {
        planPrice = findViewById(R.id.planPrice);

        if (billingClient.isReady()) {

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            // The plan is a subscription, so the query must use the SUBS type to find it.
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult responseCode,
                                                         List<SkuDetails> skuDetailsList) {
                            // For example, a returned price of "$4.99" shows "+ Only at $4.99/mo".
                            if (responseCode.getResponseCode()
                                    == BillingClient.BillingResponseCode.OK
                                    && skuDetailsList != null) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    String sku = skuDetails.getSku();
                                    // Each iteration overwrites the field, so with the single id
                                    // queried it ends up holding that plan's details.
                                    PricingActivity.this.skuDetails = skuDetails;
                                    String price = skuDetails.getPrice();

                                    if ("premium_plan_monthly_01".equals(sku)) {
                                        planPrice.setText("+ Only at " + price + "/mo");
                                        PricingActivity.this.skuDetails = skuDetails;
                                    }
                                }
                            }
                        }
                    });
        }
    }

    public void handlePostPurchase(Purchase purchase) {
        this.typeOfUser = "premiumUser";
        editor.putString("typeOfUser", "premiumUser");
        // commit writes synchronously, so the restarted activity reads "premiumUser" on its first
        // load.
        editor.commit();

        // Recreates the screen with the same extras so it redraws in the premium state.
        finish();
        startActivity(getIntent());
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                   @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            // Each purchase in the list triggers the premium update and a restart.
            for (Purchase purchase : purchases) {
                handlePostPurchase(purchase);
            }
        }
    }
}
