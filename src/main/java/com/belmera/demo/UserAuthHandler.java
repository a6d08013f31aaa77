package com.belmera.demo;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Account tasks shared by the login, signup and reset password screens.
 */
public class UserAuthHandler {

    public void addUserToFirestore(String userID, String email) {
        new UserDatabaseHandler().addUser(userID, email);
    }

    /**
     * The outcome is only logged; the screen stays as it is.
     */
    public void resetUserPassword(final String email) {
        FirebaseAuth.getInstance().sendPasswordResetEmail(email)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d("USER--", "Password reset email sent to " + email);
                        } else {
                            Log.w("USER--", "Password reset failed for " + email, task.getException());
                        }
                    }
                });
    }
}
