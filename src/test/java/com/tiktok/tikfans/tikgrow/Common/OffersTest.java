/*
 * Robolectric tests of the get-followers tab against BackendStub: a user with enough stars opens a
 * listing, and one without is stopped before any request.
 */
package com.tiktok.tikfans.tikgrow.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.tiktok.tikfans.tikgrow.HelperClasses.SessionManager;
import com.tiktok.tikfans.tikgrow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {
    BackendStub backend;

    @Before
    public void setUp() {
        backend = Screen.backend();
    }

    /** Signs in, opens the get-followers tab and waits for the offers. */
    RecyclerView offers(HomeActivity home) {
        // The list view exists only once the tab's fragment is committed, hence two waits.
        // Checking row 1 pins the order the tests rely on: row 0 is the 10-star offer and row 1
        // shows 50 Followers and 45.
        home.findViewById(R.id.tab_followers).performClick();
        Screen.waitFor(() -> home.findViewById(R.id.offers_list) != null);
        RecyclerView list = home.findViewById(R.id.offers_list);
        Screen.waitFor(() -> list.getChildCount() == 3);
        assertEquals(List.of("50 Followers", "45"), Screen.texts(list.getChildAt(1)));
        return list;
    }

    @Test
    public void spendingOnAnOfferOpensAListing() {
        HomeActivity home = Screen.signIn("carol").get();
        offers(home).getChildAt(1).performClick();
        // The header shows the balance the server reported after the store call, matching the
        // backend's 15.
        Screen.waitFor(() -> Screen.texts(home).contains("15 Stars"));
        assertTrue(new SessionManager(home).hasOffer());
        assertEquals(15, backend.user("carol").stars);
        assertEquals(50, backend.user("carol").listingWanted);
    }

    @Test
    public void tooFewStarsSendNothing() {
        HomeActivity home = Screen.signIn("erin").get();
        offers(home).getChildAt(0).performClick();
        assertEquals("You need 10 stars for this offer", ShadowToast.getTextOfLatestToast());
        // Idling gives a request, had one been queued, time to reach the backend before the
        // zero-call check.
        Screen.idle(500);
        assertEquals(0, backend.calls("store"));
        assertFalse(new SessionManager(home).hasOffer());
        assertTrue(Screen.texts(home).contains("0 Stars"));
    }
}
