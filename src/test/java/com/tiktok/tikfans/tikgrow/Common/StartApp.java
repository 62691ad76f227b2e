/*
 * Runs the app from its launcher entry under Robolectric and prints each screen's visible texts,
 * any showing dialog and the latest toast. System properties optionally sign in and open a tab,
 * and Screen's pump lets network results arrive before each print.
 */
package com.tiktok.tikfans.tikgrow.Common;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: brings up the backend stand-in, launches the launcher activity as Android
 * would and prints what the screen shows. -Dsignin=NAME also types NAME, taps Sign in and prints
 * the next screen; -Dtab=followers or -Dtab=stars then opens that tab. Not a test: no assertions.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started first so requests from the screens below have a server to reach.
        Screen.backend();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.tiktok.tikfans.tikgrow");
        // Resolving through the package manager finds whichever activity the manifest marks as
        // launcher instead of assuming MainActivity.
        String launcherClass = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name;
        Activity main = Robolectric.buildActivity(Class.forName(launcherClass).asSubclass(Activity.class)).setup().get();
        show(main);
        String name = System.getProperty("signin");
        if (name == null) {
            return;
        }
        Screen.tapSignIn(main, name);
        // Ends on either outcome: success finishes the sign-in screen, failure shows a toast such
        // as the empty-name or unknown-name message.
        Screen.waitFor(() -> main.isFinishing() || ShadowToast.getLatestToast() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        // No started activity means sign-in failed, so the sign-in screen is printed again with
        // its toast.
        if (next == null) {
            show(main);
            return;
        }
        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        String tab = System.getProperty("tab");
        if (tab != null) {
            // Any value other than stars opens the followers tab.
            home.findViewById(tab.equals("stars") ? com.tiktok.tikfans.tikgrow.R.id.tab_stars : com.tiktok.tikfans.tikgrow.R.id.tab_followers).performClick();
        }
        // A fixed 2.5 seconds of pumping lets the tab's requests and images load before printing.
        Screen.idle(2500);
        show(home);
    }

    private static void show(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        for (String text : Screen.texts(activity)) {
            System.out.println("  " + text);
        }
        // Only a dialog still showing is printed, since the latest one may already be dismissed.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("  dialog: " + Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
