// Stand-in for Firebase Auth's GoogleAuthProvider (not served here): turns a Google sign-in's
// tokens into a credential.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        // Only the id token names the account here; an access token could only be read by Google.
        return new AuthCredential(idToken);
    }
}
