/*
 * Drives the sign-up, login, password reset and settings screens through their views. Each test
 * checks the effects on the Firebase user, the users collection, the local user file, toasts, logs
 * and the queue of started activities. Each test begins signed out, as the base class arranges
 * before every test. The helpers fill a screen's fields, click its button and then idle the main
 * looper so the auth callbacks run before the checks. next() takes one queued intent, while
 * started() also drops the rest, so checks that expect nothing started call next().
 */
package com.belmera.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;
import java.util.UUID;

/** Sign up, log in (email or Google), reset the password, settings. */
public class AccountTest extends AppTest {
    private final FirebaseAuth auth = FirebaseAuth.getInstance();

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Launches the screen with the given intent, so callers can pass extras such as where the
     * signup came from.
     */
    private SignupActivity signUpOnScreen(Intent intent, String name, String email, String password) {
        SignupActivity signup = launch(SignupActivity.class, intent);
        type(signup, R.id.nameTxt, name);
        type(signup, R.id.emailTxt, email);
        type(signup, R.id.passwordTxt, password);
        signup.findViewById(R.id.signUpBtn).performClick();
        idle();
        return signup;
    }

    private SignupActivity signUpOnScreen(String name, String email) {
        // Uses a fixed password, the same one signUp() in the base class uses, so logIn can reuse
        // it for both kinds of account.
        return signUpOnScreen(new Intent(app, SignupActivity.class), name, email, "secret12");
    }

    private LoginActivity logIn(String email, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.emailTxt, email);
        type(login, R.id.passwordTxt, password);
        login.findViewById(R.id.loginBtn).performClick();
        idle();
        return login;
    }

    private static Object userDocEmail(String uid) {
        // Reads the query's result at once, so the task must already be complete when get returns;
        // a uid with no document gives null.
        for (QueryDocumentSnapshot doc : FirebaseFirestore.getInstance().collection("users").get().getResult()) {
            if (doc.getId().equals(uid)) {
                return doc.getData().get("email");
            }
        }
        return null;
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void signUpCreatesAccountUserDocAndFileThenGoesHome() {
        String email = UUID.randomUUID() + "@example.com";
        signUpOnScreen("Ana", email);
        started(HomePage.class);
        assertEquals(email, auth.getCurrentUser().getEmail());
        assertEquals(email, userDocEmail(auth.getUid()));
        assertEquals("Ana", new UserLocalStorageHandler().readFromUserFile(app).getName());
    }

    @Test
    public void signUpRejectsEmptyFieldsAndAnExistingEmail() {
        String email = UUID.randomUUID() + "@example.com";
        // Each form leaves one field empty and is typed on a newly launched screen.
        for (String[] form : new String[][] {{"", email, "secret12"}, {"Ana", "", "secret12"}, {"Ana", email, ""}}) {
            SignupActivity signup = signUpOnScreen(new Intent(app, SignupActivity.class), form[0], form[1], form[2]);
            assertTrue(signup.findViewById(R.id.signUpErrorText).isShown());
            assertEquals("All fields are required", text(signup, R.id.signUpErrorText));
            // Null here means the click started no screen.
            assertNull(next());
            assertNull(auth.getCurrentUser());
        }

        // The first account is left signed in, so signing out is needed before the screen tries
        // the same email.
        String taken = signUp();
        auth.signOut();
        signUpOnScreen("Ana", taken);
        String toast = ShadowToast.getTextOfLatestToast();
        // The prefix comes first, and the rest must mention the email being already in use.
        assertTrue(toast.startsWith("Cannot create an account - ") && toast.contains("already in use"));
        assertNull(next());
        assertNull(auth.getCurrentUser());
    }

    @Test
    public void signUpFromPricingReturnsToPricing() {
        Intent fromPricing = new Intent(app, SignupActivity.class).putExtra("fromActivity", "PricingActivity");
        signUpOnScreen(fromPricing, "Ana", UUID.randomUUID() + "@example.com", "secret12");
        // follow checks that Pricing was the last screen started and opens it with that intent, so
        // the extra must have been passed along.
        assertEquals("PricingActivity", follow(PricingActivity.class).getIntent().getStringExtra("fromActivity"));
    }

    @Test
    public void logInWithEmailGoesHome() {
        String email = signUp();
        auth.signOut();
        logIn(email, "secret12");
        started(HomePage.class);
        assertEquals(email, auth.getCurrentUser().getEmail());

        // Opening the login screen while signed in goes home too.
        launch(LoginActivity.class);
        started(HomePage.class);
    }

    @Test
    public void logInRejectsEmptyFieldsAndAWrongPassword() {
        String email = signUp();
        auth.signOut();
        logIn("", "secret12");
        assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());
        logIn(email, "");
        assertEquals("Please enter a password", ShadowToast.getTextOfLatestToast());
        logIn(email, "wrong123");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Login failed: "));
        assertNull(next());
        assertNull(auth.getCurrentUser());
    }

    @Test
    public void loginLinksAndGoogleSignIn() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // started drains the queue after each link, so the second check sees only the reset
        // password screen.
        login.findViewById(R.id.takeToSignUp).performClick();
        started(SignupActivity.class);
        login.findViewById(R.id.takeToResetPassword).performClick();
        started(ResetPasswordActivity.class);

        login.findViewById(R.id.loginWithGoogleBtn).performClick();
        Intent signIn = next();
        // The Google button starts the library's sign-in screen, matched by the end of its class
        // name.
        assertTrue(signIn.getComponent().getClassName().endsWith("SignInHubActivity"));
        // No Google Play services: a result without an account fails and the user stays.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        idle();
        assertNull(next());
        assertNull(auth.getCurrentUser());

        // The host's part: the signed-in account that Play services' sign-in screen would return
        // (built by the library's JSON factory, zaa in 17.0.0), its id token a JWT.
        String email = UUID.randomUUID() + "@example.com";
        // The token is three dot-separated parts. The middle one is the URL-safe Base64 of a
        // claims object holding the same email as the account JSON.
        String claims = Base64.getUrlEncoder().encodeToString(("{\"email\":\"" + email + "\"}").getBytes("UTF-8"));
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"1\",\"tokenId\":\"h." + claims
                + ".s\",\"email\":\"" + email + "\",\"expirationTime\":\"9999999999\",\"grantedScopes\":[],"
                + "\"obfuscatedIdentifier\":\"1\"}");
        // The account goes back under the "googleSignInAccount" extra with RESULT_OK. The last
        // check expects the Firebase user to carry the email from it.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        idle();
        started(HomePage.class);
        assertEquals(email, auth.getCurrentUser().getEmail());
    }

    @Test
    public void resetSendsTheRequestForTheTypedEmail() {
        String email = signUp();
        auth.signOut();
        ResetPasswordActivity reset = launch(ResetPasswordActivity.class);
        // Both emails are typed into the same screen one after the other; only the first belongs
        // to an account.
        for (String typed : new String[] {email, "nobody@example.com"}) {
            type(reset, R.id.emailTxt, typed);
            reset.findViewById(R.id.resetPasswordBtn).performClick();
            idle();
        }
        // The handler only logs the outcome, so the log for its tag is the only place to see both
        // results.
        String log = ShadowLog.getLogsForTag("USER--").toString();
        assertTrue(log.contains("Password reset email sent to " + email));
        assertTrue(log.contains("Password reset failed for nobody@example.com"));
    }

    @Test
    public void settingsShowTheSignedInUserAndLogOut() {
        String email = UUID.randomUUID() + "@example.com";
        signUpOnScreen("Ana", email);
        started(HomePage.class);
        UserSettingsActivity settings = launch(UserSettingsActivity.class);
        assertEquals("Ana", text(settings, R.id.userNameTxt));
        assertEquals(email, text(settings, R.id.emailTxt));
        assertFalse(settings.findViewById(R.id.loginLink).isShown());

        settings.findViewById(R.id.planNameTxt).performClick();
        // The plan text opens pricing and names settings as the origin, through the same
        // fromActivity extra that signup forwards.
        assertEquals("UserSettings", started(PricingActivity.class).getStringExtra("fromActivity"));
        settings.findViewById(R.id.logoutTxt).performClick();
        started(HomePage.class);
        assertNull(auth.getCurrentUser());
    }

    @Test
    public void settingsSignedOutShowLoginAndLinks() {
        UserSettingsActivity settings = launch(UserSettingsActivity.class);
        assertFalse(settings.findViewById(R.id.showIfUser).isShown());
        assertFalse(settings.findViewById(R.id.logoutTxt).isShown());
        settings.findViewById(R.id.loginLink).performClick();
        started(SignupActivity.class);

        settings.findViewById(R.id.privacyLink).performClick();
        Intent privacy = next();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getDataString().contains("privacy"));
        settings.findViewById(R.id.contactLink).performClick();
        // Contact and share start an intent that wraps the real one in EXTRA_INTENT, so the test
        // unwraps it before checking the scheme or action.
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        settings.findViewById(R.id.shareAppLink).performClick();
        assertEquals(Intent.ACTION_SEND, ((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        settings.findViewById(R.id.closeSettings).performClick();
        started(HomePage.class);
    }
}
