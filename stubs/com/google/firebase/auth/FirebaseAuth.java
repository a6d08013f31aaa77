// Stand-in for Firebase Auth (not served here): accounts kept in memory; creating, signing in
// (email/password or a Google id token), password reset and sign-out answer as the service does.
package com.google.firebase.auth;

import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Accounts and the signed-in user live only in this process, so nothing survives a restart,
 * whereas the SDK keeps the signed-in user across launches; every call returns an already finished
 * Task rather than one that waits on the network.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String NO_USER = "There is no user record corresponding to this"
            + " identifier. The user may have been deleted.";

    // Keyed by email, lower-cased as the service stores it.
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = key(email);
        if (!key.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("The email address is badly formatted.");
        }
        if (users.containsKey(key)) {
            return fail("The email address is already in use by another account.");
        }
        if (password == null || password.length() < 6) {
            return fail("The given password is invalid."
                    + " [ Password should be at least 6 characters ]");
        }
        passwords.put(key, password);
        return signIn(create(key, null));
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = key(email);
        if (!users.containsKey(key)) {
            return fail(NO_USER);
        }
        if (password == null || !password.equals(passwords.get(key))) {
            return fail("The password is invalid or the user does not have a password.");
        }
        return signIn(users.get(key));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String email;
        String name;
        try {
            // A Google id token is a JWT: its middle part is the base64url JSON of its claims.
            String claims = credential.idToken.split("\\.")[1];
            byte[] json = Base64.decode(claims, Base64.URL_SAFE);
            JSONObject token = new JSONObject(new String(json, "UTF-8"));
            email = key(token.getString("email"));
            name = token.optString("name", null);
        } catch (Exception e) {
            return Tasks.forException(new FirebaseException(
                    "The supplied auth credential is malformed or has expired.", e));
        }
        FirebaseUser user = users.get(email);
        return signIn(user != null ? user : create(email, name));
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!users.containsKey(key(email))) {
            return Tasks.forException(new FirebaseException(NO_USER));
        }
        Log.i("FirebaseAuth", "Password reset email for " + email + " (no mail is sent here)");
        return Tasks.forResult(null);
    }

    public void signOut() {
        currentUser = null;
    }

    private static String key(String email) {
        return email == null ? "" : email.toLowerCase(Locale.ROOT);
    }

    private FirebaseUser create(String email, String name) {
        StringBuilder uid = new StringBuilder();
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 28; i++) {
            uid.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        FirebaseUser user = new FirebaseUser(uid.toString(), email, name);
        users.put(email, user);
        return user;
    }

    private Task<AuthResult> signIn(final FirebaseUser user) {
        currentUser = user;
        AuthResult result = () -> user;
        return Tasks.forResult(result);
    }

    /**
     * Failures here are plain FirebaseException, while the SDK fails with FirebaseAuthException
     * subclasses that carry error codes.
     */
    private static Task<AuthResult> fail(String message) {
        return Tasks.forException(new FirebaseException(message));
    }
}
