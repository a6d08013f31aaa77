/*
 * Creates an email-and-password account with Firebase Authentication, then sets the display name,
 * records the user in Firestore through UserAuthHandler, writes a UserModel to local storage and
 * moves on. The sign-up button calls createNewAccount only when all three fields are non-empty,
 * and otherwise shows the error label. Extras captured in onCreate are passed through
 * createNewAccount to navigateAfterSignup, which opens PricingActivity only when those extras name
 * it as the source.
 */
package com.belmera.demo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

public class SignupActivity extends AppCompatActivity {

    EditText emailTxt;
    EditText passwordTxt;
    EditText nameTxt;
    Button signUpBtn;
    TextView signUpTakeToLogin;
    TextView errorText;
    String fromActivity;
    Bundle getFromExtras;
    UserAuthHandler userAuthHandler;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        getSupportActionBar().hide();
        mAuth = FirebaseAuth.getInstance();
        getFromExtras = getIntent().getExtras(); //get extras from pricing page(in case any)

        userAuthHandler = new UserAuthHandler();


        signUpTakeToLogin = findViewById(R.id.signUpTakeToLogin);
        signUpTakeToLogin.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToLogin();
            }
        });

        emailTxt = findViewById(R.id.emailTxt);
        passwordTxt = findViewById(R.id.passwordTxt);
        nameTxt = findViewById(R.id.nameTxt);
        signUpBtn = findViewById(R.id.signUpBtn);

        signUpBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only emptiness is checked here; any rejection from Firebase, such as a malformed
                // email, arrives in the failure branch of createNewAccount.
                if(!emailTxt.getText().toString().isEmpty() && !nameTxt.getText().toString().isEmpty() && !passwordTxt.getText().toString().isEmpty()){
                    createNewAccount(emailTxt.getText().toString(), passwordTxt.getText().toString(), nameTxt.getText().toString(), getFromExtras);
                }else{
                    // Made visible directly, because handleErrorText with non-empty text changes
                    // only the message and not the visibility.
                    errorText =  findViewById(R.id.signUpErrorText);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("All fields are required");
                }
            }
        });

        // Hidden at start so the form opens with no message.
        errorText =  findViewById(R.id.signUpErrorText);
        handleErrorText("");
    }


    /**
     * Empty text hides the label; other text only replaces the message, so a label that was hidden
     * earlier stays hidden.
     */
    private void handleErrorText(String errorTextString) {
        if(errorTextString.isEmpty()){
            errorText.setVisibility(View.GONE);
        }else{
            errorText.setText(errorTextString);
        }
    }


    /**
     * Picks the next screen from the launching extras: a null bundle, a missing "fromActivity" key
     * or any value other than "PricingActivity" leads to HomePage. For example, extras holding
     * fromActivity = "PricingActivity" open PricingActivity with that same marker put on the new
     * Intent.
     */
    public void navigateAfterSignup(Bundle fromPricing){
        if(fromPricing == null){
            startActivity(new Intent(this, HomePage.class));
        }else{
            String fromActivity = fromPricing.getString("fromActivity");
            if(fromActivity != null){
                if(fromActivity.equals("PricingActivity")){
                    Intent pricingActivity = new Intent(this, PricingActivity.class);
                    pricingActivity.putExtra("fromActivity", "PricingActivity");
                    startActivity(pricingActivity);
                }else{
                    startActivity(new Intent(this, HomePage.class));
                }
            }else{
                startActivity(new Intent(this, HomePage.class));
            }
        }
    }


    public void goToLogin(){
        Intent loginActivity = new Intent(this, LoginActivity.class);
        startActivity(loginActivity);
    }

    public void createNewAccount( String email, String password, String name, Bundle pricingBundle){
        // Binding the listener to this activity means it is removed if the activity stops before
        // Firebase answers.
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d("USER--", "createUserWithEmail:success");
                            // A successful create signs the new account in, so getCurrentUser
                            // returns it here.
                            FirebaseUser user = mAuth.getCurrentUser();
                            //Update username
                            user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build());
                            // The profile update above is not awaited, so the Firestore write and
                            // navigation go ahead while it may still be in flight.
                            userAuthHandler.addUserToFirestore(user.getUid(), email);

                            UserModel userObject = new UserModel();
                            userObject.setuID(user.getUid());
                            userObject.setEmail(email);
                            // The name is taken from the form, not from the profile, whose update
                            // may not have finished.
                            userObject.setName(name);
                            UserLocalStorageHandler userLocalStorageHandler = new UserLocalStorageHandler();
                            userLocalStorageHandler.writeToUserFile(userObject, getApplicationContext());
                            navigateAfterSignup(pricingBundle);

                        } else {
                            Log.d("USER--", "Cannot create an account - " + task.getException());
                            // The exception text is put on screen so the user sees why Firebase
                            // refused the account.
                            Toast.makeText(SignupActivity.this,"Cannot create an account - " + task.getException(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

}
