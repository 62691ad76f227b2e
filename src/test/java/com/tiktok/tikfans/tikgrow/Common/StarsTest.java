/*
 * Robolectric tests of the stars tab for alice, who starts at 25 stars: one-time rewards credit
 * once, and a package is credited only when the billing callback reports OK. Each test begins with
 * alice signed in and the StarsFragment committed, and compares the header text with the backend's
 * count.
 */
package com.tiktok.tikfans.tikgrow.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.tiktok.tikfans.tikgrow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendStub;

// Tall enough for the whole price list.
@Config(qualifiers = "h1000dp")
@RunWith(RobolectricTestRunner.class)
public class StarsTest {
    BackendStub backend;
    HomeActivity home;
    StarsFragment stars;

    @Before
    public void setUp() {
        backend = Screen.backend();
        home = Screen.signIn("alice").get();
        home.findViewById(R.id.tab_stars).performClick();
        // The tap commits the fragment asynchronously, so the container is polled until it holds a
        // StarsFragment.
        Screen.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof StarsFragment);
        stars = (StarsFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps the view twice; the first tap credits, the second credits nothing. */
    void tapTwice(int id, String header) {
        home.findViewById(id).performClick();
        Screen.waitFor(() -> Screen.texts(home).contains(header));
        // Counted after the first credit, so the second tap is judged on its own.
        int updates = backend.calls("update_stars");
        home.findViewById(id).performClick();
        // No header change is expected, so a fixed idle is used instead of waiting for a
        // condition.
        Screen.idle(500);
        assertEquals(updates, backend.calls("update_stars"));
        assertTrue(Screen.texts(home).contains(header));
    }

    @Test
    public void dailyLoginCreditsOnce() {
        // 26 is the starting 25 plus one for the daily login.
        tapTwice(R.id.daily_login, "26 Stars");
        assertEquals(26, backend.user("alice").stars);
    }

    @Test
    public void inviteAndRateCreditOnceEach() {
        // Inviting gives 25 + 3 = 28 and opens a share chooser; rating adds 3 more for 31 and
        // opens the app's store page.
        tapTwice(R.id.invite_card, "28 Stars");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        tapTwice(R.id.rate_app_card, "31 Stars");
        assertEquals("market://details?id=com.tiktok.tikfans.tikgrow", shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals(31, backend.user("alice").stars);
    }

    /** Waits for the price list, taps the 100-stars package and returns the confirm dialog's text. */
    List<String> askToBuyHundred() {
        RecyclerView list = home.findViewById(R.id.recyclerview_id);
        // Rows exist only for laid-out positions, which is why the class asks for a 1000dp-tall
        // screen; there are six rows, with the 100-star package last.
        Screen.waitFor(() -> list.getChildCount() == 6);
        View row = list.getChildAt(5);
        assertEquals("$5 - 100 Stars", Screen.texts(row).get(0));
        row.performClick();
        return Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void aConfirmedPurchaseWithNoStoreCreditsNothing() {
        // Confirming alone credits nothing: without an onPurchasesUpdated call no update_stars
        // request is made and the header stays at 25.
        assertEquals("Buy 100 stars for $5", askToBuyHundred().get(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Screen.idle(1000);
        assertEquals(0, backend.calls("update_stars"));
        assertTrue(Screen.texts(home).contains("25 Stars"));
    }

    @Test
    public void aPurchaseReportedOkCreditsThePackage() {
        askToBuyHundred();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // Called directly with an OK result and a null purchase list; the header then reads 25 +
        // 100 = 125, so the credit comes from the package tapped before, as no purchase details
        // are passed.
        stars.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), null);
        Screen.waitFor(() -> Screen.texts(home).contains("125 Stars"));
        assertEquals("Congratulation! You have earned 100 star", Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
    }
}
