package com.belmera.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * What the tests share: the host's part of a start (the OS starts the manifest's providers), a
 * signed-out user, and ways to open the screen that an activity started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected SharedPreferences prefs;

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        // A phone's user taps, so windows open in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.belmera.demo.firebaseinitprovider");
        FirebaseAuth.getInstance().signOut();
        prefs = app.getSharedPreferences("prefs", 0);
    }

    @After
    public void stopHost() {
        FirebaseApp.clearInstancesForTest();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    protected <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(app, screen));
    }

    /** The intent of the last activity started, checked to be for the given screen. */
    protected Intent started(Class<? extends Activity> screen) {
        // Robolectric hands out the newest first; the older ones are dropped.
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        if (intent == null || intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to start, got " + intent);
        }
        return intent;
    }

    /** Opens the screen that the last started intent asks for, as the OS would. */
    protected <T extends Activity> T follow(Class<T> screen) {
        return launch(screen, started(screen));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts that show on the screen, top to bottom. */
    protected static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Creates an account and leaves it signed in; the email is new each time. */
    protected String signUp() {
        String email = UUID.randomUUID() + "@example.com";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret12");
        idle();
        return email;
    }

    /** The paid plan, as a completed billing query would cache it. */
    protected void setPremium() {
        prefs.edit().putString("typeOfUser", "premiumUser").commit();
    }
}
