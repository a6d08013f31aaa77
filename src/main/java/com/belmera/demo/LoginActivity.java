/*
 * Signs a user in, either with email and password or with a Google account, then opens HomePage.
 * onCreate wires the views and builds a Google sign-in client that requests an ID token. onStart
 * sends a user who is already signed in straight home. The email path checks that both fields are
 * filled, then calls signInWithEmailAndPassword. The Google path launches the sign-in intent under
 * RC_SIGN_IN, reads the account in onActivityResult, exchanges its ID token for a Firebase
 * credential, and goes home on success through updateUI.
 */
package com.belmera.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

public class LoginActivity extends AppCompatActivity {

    TextView dummyText,errorText, takeToSignUp, takeToResetPassword;
    GoogleSignInClient mGoogleSignInClient;

    EditText emailTxt, passwordTxt;
    Button loginBtn, loginWithGoogleBtn;
    /**
     * Set in onCreate, which runs before onStart reads it; the Google callback reads it as well.
     */
    private FirebaseAuth mAuth;

    /**
     * Identifies the result of the Google sign-in intent in onActivityResult; only equality with
     * requestCode matters.
     */
    private static final int RC_SIGN_IN = 9999;
    Bundle getFromExtras;

    UserAuthHandler userAuthHandler ;

    @Override


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();

        getFromExtras = getIntent().getExtras();

        //LINKING VIEWS
        takeToResetPassword = findViewById(R.id.takeToResetPassword);
        takeToResetPassword.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       takeToResetPassword();
                                                   }
                                               });

        takeToSignUp = findViewById(R.id.takeToSignUp);
        takeToSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeToSignUp();
            }
        });

        // mAuth must be assigned here, before onStart calls getCurrentUser on it.
        mAuth = FirebaseAuth.getInstance();

        userAuthHandler =  new UserAuthHandler();

        emailTxt = findViewById(R.id.emailTxt);
        passwordTxt = findViewById(R.id.passwordTxt);
        loginBtn = findViewById(R.id.loginBtn);
        loginWithGoogleBtn = findViewById(R.id.loginWithGoogleBtn);
        loginWithGoogleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });



        errorText = findViewById(R.id.errorText);
        // An empty message hides the error label, so the screen opens without it.
        handleErrorText("");


        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A blank field stops with a toast before any sign-in request. The text is not
                // trimmed, so input made only of spaces passes this check.
                if(emailTxt.getText().toString().isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Please enter a valid email", Toast.LENGTH_LONG).show();
                    return;
                }

                if(passwordTxt.getText().toString().isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Please enter a password", Toast.LENGTH_LONG).show();
                    return;
                }

                authenticateUser(LoginActivity.this, emailTxt.getText().toString(), passwordTxt.getText().toString());
            }
        });

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.web_client_id))
                .requestEmail()
                .build();


        // The client carries the options above; requestIdToken is what makes the account returned
        // in onActivityResult hold the ID token that firebaseAuthWithGoogle needs.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

    }



    public void authenticateUser(final Context currentContext, String emailToLogIn, String passwordToLogIn) {

        FirebaseAuth.getInstance().signInWithEmailAndPassword(emailToLogIn, passwordToLogIn)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // The outcome arrives asynchronously. Success goes home, and failure logs
                        // the exception and shows its message in a long toast. This listener is
                        // registered without an activity, unlike the Google one below.
                        if (task.isSuccessful()) {
                            goHome();
                        } else {

                            Log.w("User--", "signInWithEmail:failure", task.getException());
                            Toast.makeText(LoginActivity.this, "Login failed: " + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }



    /**
     * LoginActivity is not finished, so it stays on the back stack beneath HomePage.
     */
    private void goHome() {

        Intent goToHome = new Intent(getApplicationContext(), HomePage.class);
        startActivity(goToHome);
    }




    @Override
    public void onStart() {
        super.onStart();
        // Check if user is signed in (non-null) and update UI accordingly.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        // onStart runs on every start of this activity, including a return from another screen, so
        // a signed-in user is redirected each time.
        updateUI(currentUser);
    }

    private void updateUI(FirebaseUser user) {
        // A signed-in user goes home, as after an email login.
        if (user != null) {
            goHome();
        }
    }

    // [START auth_with_google]
    private void firebaseAuthWithGoogle(String idToken) {
        // Only the Google ID token is used; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("debug", "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            // Sign in failed
                            Log.w("debug", "signInWithCredential:failure", task.getException());
                            // updateUI with null does nothing, so a failed Google credential
                            // sign-in leaves the user on this screen with only a log entry and no
                            // toast.
                            updateUI(null);
                        }
                    }
                });
    }
    // [END auth_with_google]


    private void handleErrorText(String errorTextMessage) {
        // The message must not be null. An empty string hides the label, and any other text shows
        // it with that message.
        if(errorTextMessage.isEmpty()){
            errorText.setVisibility(View.GONE);
        }
        else{
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(errorTextMessage);
        }
    }




    private void takeToResetPassword() {
        Intent goToResetPassword = new Intent(this, ResetPasswordActivity.class);
        startActivity(goToResetPassword);
    }



    private void takeToSignUp() {
        Intent goToSignUp = new Intent(this, SignupActivity.class);
        startActivity(goToSignUp);
    }


    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back through onActivityResult, where RC_SIGN_IN picks it out from other
        // requests.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The returned task is already complete. getResult(ApiException.class) rethrows a
            // sign-in failure as ApiException, which the catch below logs without telling the
            // user.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {


                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d("debug", "firebaseAuthWithGoogle:" + account.getId());
                // Control continues in firebaseAuthWithGoogle, which finishes asynchronously and
                // calls updateUI.
                firebaseAuthWithGoogle(account.getIdToken());




            } catch (ApiException e) {
                // Google Sign In failed
                Log.w("debug", "Google sign in failed", e);

            }
        }
    }
}
