/*
 * Test helpers that drive the app through its real activities and views under Robolectric. waitFor
 * is the one pump: it advances the main looper while real threads deliver network and image
 * results, and idle and signIn both build on it. texts flattens what a user would see into
 * strings, which is what the tests assert against.
 */
package com.tiktok.tikfans.tikgrow.Common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/** Drives the app under Robolectric as a user would, against the backend stand-in. */
public class Screen {

    public static BackendStub backend() {
        try {
            return BackendStub.start();
        } catch (Exception e) {
            // Wrapped unchecked so @Before methods can call this without declaring exceptions.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; Volley and Picasso answer from their own threads. */
    public static void waitFor(BooleanSupplier condition) {
        // The 15-second limit is wall-clock time, while each round advances the looper's clock by
        // 50 ms, so delayed posts run much sooner than in real time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The short real sleep lets background threads make progress between rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // A condition that turns true after the given real time, so the looper keeps being pumped
        // meanwhile.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Signs in through MainActivity and opens the HomeActivity it starts. */
    public static ActivityController<HomeActivity> signIn(String username) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapSignIn(main, username);
        // MainActivity finishes only after a successful reply, so this wait fails by timeout when
        // sign-in fails.
        waitFor(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The started intent is replayed into a new HomeActivity, since Robolectric records it
        // without launching it.
        return Robolectric.buildActivity(HomeActivity.class, next).setup();
    }

    /** Types the username on the sign-in screen and taps Sign in. */
    public static void tapSignIn(Activity main, String username) {
        ((EditText) main.findViewById(com.tiktok.tikfans.tikgrow.R.id.username)).setText(username);
        main.findViewById(com.tiktok.tikfans.tikgrow.R.id.btn_signin).performClick();
    }

    /** The texts of the visible views, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                texts.add(text.getText().toString());
            } else if (text.getHint() != null) {
                texts.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
