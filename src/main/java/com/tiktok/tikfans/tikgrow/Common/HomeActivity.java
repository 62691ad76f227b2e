/*
 * Hosts the signed-in screen: a header filled from the session, a log-out button and three tab
 * buttons that swap fragments into one container. Both fragment listener interfaces end in
 * onStarsUpdated, which writes the new balance to the session before refreshHeader reads it back,
 * so the header always shows what the session holds.
 */
package com.tiktok.tikfans.tikgrow.Common;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.tiktok.tikfans.tikgrow.HelperClasses.FormatNumber;
import com.tiktok.tikfans.tikgrow.HelperClasses.SessionManager;
import com.tiktok.tikfans.tikgrow.R;

/**
 * Header with the stored stars and counts, a Log out button, and tabs for following, getting
 * followers and stars.
 */
public class HomeActivity extends AppCompatActivity implements HomeFragment.StarsUpdateListener, StarsFragment.StarUpdateListener {

    SessionManager sessionManager;
    TextView stars, following, fans, hearts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
        sessionManager.checkLogin();
        // Without a session the early return skips setContentView and every findViewById below;
        // SignInTest checks that this activity then finishes and MainActivity is started.
        if (!sessionManager.isLoggedIn()) {
            return;
        }
        setContentView(R.layout.activity_home);

        stars = findViewById(R.id.stars);
        following = findViewById(R.id.following);
        fans = findViewById(R.id.fans);
        hearts = findViewById(R.id.hearts);
        Picasso.with(this)
                .load(sessionManager.getCOVER())
                .placeholder(R.drawable.pic)
                .error(R.drawable.pic)
                .into((ImageView) findViewById(R.id.cover));
        refreshHeader();

        findViewById(R.id.btn_logout).setOnClickListener(v -> sessionManager.logout());
        // Each tap builds a new fragment and replaces the current one, so a tab's state is not
        // kept between switches.
        findViewById(R.id.tab_home).setOnClickListener(v -> showTab(new HomeFragment()));
        findViewById(R.id.tab_followers).setOnClickListener(v -> showTab(new FollowersFragment()));
        findViewById(R.id.tab_stars).setOnClickListener(v -> showTab(new StarsFragment()));
        // On recreation the fragment manager restores the previous tab itself; adding HomeFragment
        // again would replace it.
        if (savedInstanceState == null) {
            showTab(new HomeFragment());
        }
    }

    private void showTab(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    public void refreshHeader() {
        stars.setText(sessionManager.getStars() + " Stars");
        // The three counts are stored as strings and parsed to long before formatting, so they
        // must be whole numbers; SignInTest expects 87 to stay 87 Following and the fans count to
        // read 1.2M.
        following.setText(FormatNumber.format(Long.parseLong(sessionManager.getFOLLOWING())) + " Following");
        fans.setText(FormatNumber.format(Long.parseLong(sessionManager.getFANS())) + " Fans");
        hearts.setText(FormatNumber.format(Long.parseLong(sessionManager.getHEARTS())) + " Hearts");
    }

    @Override
    public void onStarsUpdate(int newStarsValue) {
        // HomeFragment's callback takes the same path as StarsFragment's.
        onStarsUpdated(newStarsValue);
    }

    @Override
    public void onStarsUpdated(int newStars) {
        sessionManager.setStars(String.valueOf(newStars));
        refreshHeader();
    }
}
