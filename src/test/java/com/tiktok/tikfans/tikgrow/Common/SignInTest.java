/*
 * Robolectric tests of sign-in and log-out: a good name fills the header and is kept, empty and
 * unknown names stay on the sign-in screen, and HomeActivity without a session sends the user
 * back.
 */
package com.tiktok.tikfans.tikgrow.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.tiktok.tikfans.tikgrow.HelperClasses.SessionManager;
import com.tiktok.tikfans.tikgrow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    BackendStub backend;

    @Before
    public void setUp() {
        backend = Screen.backend();
    }

    @Test
    public void signInFillsTheHeaderAndIsKept() {
        HomeActivity home = Screen.signIn("bob").get();

        List<String> texts = Screen.texts(home);
        // The assertion message prints all texts, so a failure shows what the header did read.
        assertTrue(texts.toString(), texts.containsAll(List.of("3 Stars", "87 Following", "1.2M Fans", "9.8M Hearts")));
        assertEquals("bob", new SessionManager(home).getUniqueId());

        // Signed in already: the launcher goes straight on to HomeActivity.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The session written by the sign-in above is still seen by a new MainActivity, which
        // finishes in onCreate.
        assertTrue(again.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyAndUnknownNamesStayOnSignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_signin).performClick();
        assertEquals("Please enter your TikTok username", ShadowToast.getTextOfLatestToast());
        // Idling before the count gives a request time to arrive; the toast alone does not prove
        // nothing was sent.
        Screen.idle(300);
        assertEquals(0, backend.calls("login"));

        ((EditText) main.findViewById(R.id.username)).setText("nobody");
        main.findViewById(R.id.btn_signin).performClick();
        // Both conditions are needed because the empty-name toast stays the latest until the
        // server's reply replaces it.
        Screen.waitFor(() -> backend.calls("login") == 1 && ShadowToast.getTextOfLatestToast().contains("nobody"));
        assertEquals("No TikTok account named nobody was found", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertFalse(new SessionManager(main).isLoggedIn());
    }

    @Test
    public void homeWithoutSessionGoesToSignIn() {
        // Built without signing in, so no session exists.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutClearsTheSession() {
        HomeActivity home = Screen.signIn("alice").get();
        home.findViewById(R.id.btn_logout).performClick();

        assertFalse(new SessionManager(home).isLoggedIn());
        assertTrue(home.isFinishing());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Replaying the intent shows the sign-in screen now stays open, because the session is
        // gone.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertFalse(main.isFinishing());
    }
}
