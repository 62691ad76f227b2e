/*
 * Robolectric tests of the swipe cards on the home tab, signed in as alice with bob's card on top
 * and carol's next. A follow opens bob's profile, and the check on return decides whether a star
 * is earned and the swipe reported; skips report the swipe at once and drop the card from the
 * cached list. Leaving for the profile and coming back is simulated by driving the kept
 * ActivityController through its lifecycle.
 */
package com.tiktok.tikfans.tikgrow.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tiktok.tikfans.tikgrow.HelperClasses.SessionManager;
import com.tiktok.tikfans.tikgrow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;
import link.fls.swipestack.SwipeStack;

@RunWith(RobolectricTestRunner.class)
public class SwipeTest {
    BackendStub backend;
    ActivityController<HomeActivity> controller;
    HomeActivity home;

    @Before
    public void setUp() {
        backend = Screen.backend();
        // The controller is kept, not just the activity, so tests can pause and resume the same
        // HomeActivity.
        controller = Screen.signIn("alice");
        home = controller.get();
        Screen.waitFor(() -> topCard() != null);
    }

    View topCard() {
        ViewGroup stack = home.findViewById(R.id.container);
        // The last child is the top card; an empty stack gives null so setUp can poll until cards
        // load.
        return stack.getChildCount() == 0 ? null : stack.getChildAt(stack.getChildCount() - 1);
    }

    SwipeStack stack() {
        return home.findViewById(R.id.container);
    }

    long volleyThreads() {
        // Counts Volley dispatcher threads; each new request queue starts its own, so an unchanged
        // count shows no extra queue was made.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    String cache() {
        // Reads the SWIPES entry from the app's private preferences, or empty text when it is
        // absent.
        return home.getSharedPreferences("TIKFANS_PRIVATE_PREFS", Context.MODE_PRIVATE).getString("SWIPES", "");
    }

    /** Taps Follow on the top card (or swipes it right), then comes back from TikTok as Android does, after the follow was (or wasn't) made there. */
    Dialog followAndComeBack(boolean bySwipe, boolean followOnTikTok) {
        if (bySwipe) {
            stack().swipeTopViewToRight();
        } else {
            topCard().findViewById(R.id.btn_follow).performClick();
        }
        // Both paths start an intent for bob's profile page.
        assertEquals("https://www.tiktok.com/@bob?lang=en", shadowOf(home).getNextStartedActivity().getDataString());
        // The follow makes a second login call after the sign-in's first; waiting for it keeps
        // later counts from racing it.
        Screen.waitFor(() -> backend.calls("login") == 2);
        if (followOnTikTok) {
            // Adding the follow on the backend before returning is what makes the following count
            // rise.
            backend.follow("alice", "bob");
        }
        // This is the lifecycle sequence Android runs when the user returns from another app, and
        // it triggers the check.
        controller.pause().stop().restart().start().resume();
        // Waits until the latest dialog shows two texts, the form the result dialog takes in these
        // tests.
        Screen.waitFor(() -> ShadowDialog.getLatestDialog() != null && Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).size() == 2);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void followWithARiseEarnsAStar() {
        Dialog dialog = followAndComeBack(false, true);
        assertEquals("Congratulation! You have earned 1 stars.", Screen.texts(dialog.getWindow().getDecorView()).get(0));
        // One star on top of alice's 25.
        Screen.waitFor(() -> Screen.texts(home).contains("26 Stars"));
        // The following count shown and stored is the backend's new value, 121.
        assertTrue(Screen.texts(home).contains("121 Following"));
        assertEquals("121", new SessionManager(home).getFOLLOWING());
        assertTrue(backend.hasSwiped("alice", "bob"));
        // bob's listing counts the follow.
        assertEquals(1, backend.user("bob").listingFollows);
        assertEquals("@carol", ((android.widget.TextView) topCard().findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void followBySwipeKeepsTheNextCard() {
        // A right swipe takes the same follow path as the button, and the next card is still
        // carol.
        Dialog dialog = followAndComeBack(true, true);
        assertEquals("Congratulation! You have earned 1 stars.", Screen.texts(dialog.getWindow().getDecorView()).get(0));
        Screen.waitFor(() -> backend.hasSwiped("alice", "bob"));
        assertEquals("@carol", ((android.widget.TextView) topCard().findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void followWithoutARiseCreditsNothing() {
        Dialog dialog = followAndComeBack(false, false);
        assertTrue(Screen.texts(dialog.getWindow().getDecorView()).get(0).startsWith("We didn't detect your follow"));
        Screen.idle(500);
        // Without a rise there is no swipe report and no star, neither on the backend nor in the
        // session.
        assertEquals(0, backend.calls("swipe"));
        assertEquals(25, backend.user("alice").stars);
        assertEquals("25", new SessionManager(home).getStars());
        // The card stays; swiping it away by hand afterwards is reported.
        stack().swipeTopViewToLeft();
        Screen.waitFor(() -> backend.hasSwiped("alice", "bob"));
    }

    @Test
    public void failedFollowCheckHidesTheLoading() {
        topCard().findViewById(R.id.btn_follow).performClick();
        Screen.waitFor(() -> backend.calls("login") == 2);
        // Removing alice makes the check on return fail; the test then only needs the loading
        // dialog to be gone.
        backend.remove("alice");
        controller.pause().stop().restart().start().resume();
        // The third login call is the check made on return.
        Screen.waitFor(() -> backend.calls("login") == 3);
        Screen.idle(500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void skipReportsTheSwipeAndDropsItFromTheCache() {
        // Before the skip the cached card list holds bob's name as a quoted JSON string.
        assertTrue(cache().contains("\"bob\""));
        long threads = volleyThreads();
        topCard().findViewById(R.id.btn_skip).performClick();
        Screen.waitFor(() -> backend.hasSwiped("alice", "bob"));
        // The extra idle lets any duplicate report arrive before the exact count of one is
        // checked.
        Screen.idle(1500);
        assertEquals(1, backend.calls("swipe"));
        assertEquals(threads, volleyThreads());
        assertEquals(25, backend.user("alice").stars);
        assertFalse(cache().contains("\"bob\""));
        assertEquals("@carol", ((android.widget.TextView) topCard().findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void interstitialShowsFromTheSecondLeftSwipe() {
        SessionManager session = new SessionManager(home);
        topCard().findViewById(R.id.btn_skip).performClick();
        Screen.waitFor(() -> backend.hasSwiped("alice", "bob"));
        Screen.idle(1500);
        // After one skip the last-ad time is still 0; only the second left swipe sets it.
        assertEquals(0L, (long) session.getLastTimeSeenAds());

        topCard().findViewById(R.id.btn_skip).performClick();
        Screen.waitFor(() -> backend.hasSwiped("alice", "carol"));
        assertTrue(session.getLastTimeSeenAds() > 0);
    }
}
