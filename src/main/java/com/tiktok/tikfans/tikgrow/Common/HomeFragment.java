/*
 * Shows a swipeable stack of accounts to follow, keeps that list cached in shared preferences, and
 * reports each skip or follow to a server whose reply can carry the user's new star balance. Cards
 * come from the cache or from the get_users request through mapSwipes, which appends only
 * usernames not already in the stack. More are fetched whenever fewer than three cards remain
 * after a swipe. A follow is checked by reading the user's following count before the profile
 * opens and again in onResume, and a star is credited only if the count rose. The fields
 * swipeAlreadyHandled, currentSwipeUsername and isFromAds link the swipe listener, the adapter's
 * button callbacks and resume handling, while skips may show an interstitial ad, limited by time
 * and swipe count.
 */
package com.tiktok.tikfans.tikgrow.Common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.tiktok.tikfans.tikgrow.HelperClasses.API_URLs;
import com.tiktok.tikfans.tikgrow.HelperClasses.CardsAdapter;
import com.tiktok.tikfans.tikgrow.HelperClasses.SessionManager;
import com.tiktok.tikfans.tikgrow.Models.CardItem;
import com.tiktok.tikfans.tikgrow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import link.fls.swipestack.SwipeStack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hosting activity must implement StarsUpdateListener, because onAttach casts its context to
 * it. Skip and follow button taps on the cards arrive from CardsAdapter through the
 * OnSkipClickListener callbacks.
 */
public class HomeFragment extends Fragment implements CardsAdapter.OnSkipClickListener {
    /**
     * Baseline following count. It is seeded from the session and then overwritten by
     * getFollowing(false) each time Follow is tapped.
     */
    int followingNbr;
    /**
     * Counts left swipes. showInterstitial shows an ad only once this is above 1.
     */
    int swipeLeftCounter;
    /**
     * Following count read after the user comes back from the profile page, compared with
     * followingNbr in handleSwipe.
     */
    int newFollowing;
    /**
     * Reset to 0 on each successful ad load. A failed load retries only while this is below 5, so
     * a failing streak stops after five retries.
     */
    int adFailedLoadCounter;
    /**
     * Incremented on every failed or unparsable get_users reply. A retry is scheduled only while
     * it stays below 5.
     */
    private int timeoutTry;

    private SwipeStack cardStack;
    private CardsAdapter cardsAdapter;
    private ArrayList<CardItem> cardItems;
    /**
     * Index in cardsAdapter of the card now on top. Each swipe sets it to the swiped position plus
     * one.
     */
    private int currentPosition;
    Boolean showLoading;
    String user_name;
    Boolean skip_Clicked;
    /**
     * Set to true just before a programmatic swipe, so the listener does not report that swipe a
     * second time.
     */
    Boolean swipeAlreadyHandled = false;
    /**
     * Account whose follow is waiting to be verified. While it is non-null, onResume runs the
     * following-count check.
     */
    String currentSwipeUsername;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Set when an interstitial is shown, so the onResume that follows closing the ad does not
     * start a follow check.
     */
    Boolean isFromAds;

    SessionManager sessionManager;
    AlertDialog loadingDialog;
    private StarsUpdateListener starsUpdateListener;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        skip_Clicked = true;

        sessionManager = new SessionManager(getActivity());
        HashMap<String, String> user = sessionManager.getUserDetails();
        user_name = user.get("UNIQUE_ID");

        loadInterstitial();

        // Gets the ad view defined in layout/fragment_home.xml
        mAdView = root.findViewById(R.id.adView);

        // Create an ad request
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Integer.parseInt throws NumberFormatException if the stored following value is not a
        // plain integer.
        followingNbr = Integer.parseInt(sessionManager.getFOLLOWING());

        cardStack = root.findViewById(R.id.container);

        cardItems = new ArrayList<>();
        // The adapter is given the same cardItems list that mapSwipes later appends to and then
        // notifies.
        cardsAdapter = new CardsAdapter(getActivity(), cardItems, this);
        cardStack.setAdapter(cardsAdapter);
        // Fills the stack from the cache, or from the server when the cache is nearly empty.
        getSwipesStorage();

        currentPosition = 0;

        cardStack.setListener(new SwipeStack.SwipeStackListener() {
            @Override
            public void onViewSwipedToLeft(int position) {
                // The loading dialog is built by initLoadingDialog at the end of onCreateView, so
                // it exists by the time any swipe arrives.
                swipeLeftCounter++;
                loadingDialog.show();

                Handler handler = new Handler();
                // The skip is reported only after the dialog has been shown for one second.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        loadingDialog.hide();
                        // While swipeAlreadyHandled is true, this swipe is not reported again. It
                        // is cleared afterwards so the next swipe is handled.
                        if (!swipeAlreadyHandled) {
                            currentSwipeUsername = cardsAdapter.getItem(position).getUsername();
                            skip(currentSwipeUsername);
                        }
                        currentPosition = position + 1;
                        // For example, with 10 cards a swipe of position 7 makes currentPosition
                        // 8. Since 10 - 8 = 2 is below 3, more users are fetched.
                        if ((cardsAdapter.getCount() - currentPosition) < 3) {
                            getUsersToFollow();
                        }
                        swipeAlreadyHandled = false;
                    }
                }, 1000);
            }

            @Override
            public void onViewSwipedToRight(int position) {
                // A right swipe is handled at once, with no delay. OnFollowClick records the
                // baseline count and opens the profile, and the follow is verified later in
                // onResume.
                if (!swipeAlreadyHandled) {
                    currentSwipeUsername = cardsAdapter.getItem(position).getUsername();
                    OnFollowClick(currentSwipeUsername);
                }
                currentPosition = position + 1;
                if ((cardsAdapter.getCount() - currentPosition) < 3) {
                    getUsersToFollow();
                }
                swipeAlreadyHandled = false;
            }

            @Override
            public void onStackEmpty() {
                // Refetches when every card has been swiped. Only usernames not already in
                // cardItems are added.
                getUsersToFollow();
            }
        });

        initLoadingDialog();
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement StarsUpdateListener.
        starsUpdateListener = (StarsUpdateListener) context;
    }

    /**
     * Receives the star total returned by the swipe endpoint.
     */
    public interface StarsUpdateListener {
        void onStarsUpdate(int newStarsValue);
    }

    /**
     * Reports a skip or follow of `swiped` by the current user to the server, after dropping
     * that user from the local cache.
     */
    public void swipe(String swiped, boolean hasFollowed) {
        // Dropping the user from the cache first keeps that account from reappearing when the
        // stack is rebuilt from storage.
        removeUserFromLocalStorage(swiped);
        String swiper = sessionManager.getUniqueId();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://swipeserver.example/tikplus/public/api/swipe",
                response -> {
                    try {
                        Log.d("SWIPE", response);
                        JSONObject jObject = new JSONObject(response);
                        // A reply without a stars field is ignored. Parse errors are printed and
                        // then swallowed.
                        if (jObject.has("stars") && starsUpdateListener != null) {
                            starsUpdateListener.onStarsUpdate(jObject.getInt("stars"));
                        }
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                },
                error -> System.out.println(error.getMessage())
        ) {
            @Override
            protected Map<String, String> getParams() {

                // Creating Map String Params.
                Map<String, String> params = new HashMap<>();

                // Adding All values to Params.
                params.put("swiper", swiper);
                params.put("swiped", swiped);
                // The has_followed parameter is sent only for follows. Without it, the request
                // counts as a skip.
                if (hasFollowed) {
                    params.put("has_followed", "yeah he has followed");
                }

                return params;
            }

        };

        // Creating RequestQueue.
        RequestQueue requestQueue = API_URLs.getRequestQueue(getActivity());

        // Adding the StringRequest object into requestQueue.
        requestQueue.add(stringRequest);
    }

    /**
     * Removes only the first cached entry whose tiktok_unique_id matches, then writes the array
     * back. If nothing has been stored, parsing fails and the exception is only printed.
     */
    public void removeUserFromLocalStorage(String swiped) {
        SharedPreferences sharedPreferences = this.getActivity().getSharedPreferences("TIKFANS_PRIVATE_PREFS", Context.MODE_PRIVATE);
        String SWIPES = sharedPreferences.getString("SWIPES", "");

        try {
            JSONArray storedSwipes = new JSONArray(SWIPES);
            for (int i = 0; i < storedSwipes.length(); i++) {
                JSONObject curObj = storedSwipes.getJSONObject(i);
                if (curObj.getString("tiktok_unique_id").equals(swiped)) {
                    storedSwipes.remove(i);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("SWIPES", storedSwipes.toString());
                    editor.apply();
                    // Stopping here keeps the loop index valid after the removal. Any later
                    // duplicates of the same username stay in the cache.
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getSwipesStorage() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("TIKFANS_PRIVATE_PREFS", Context.MODE_PRIVATE);
        String SWIPES = sharedPreferences.getString("SWIPES", "");
        // Strings shorter than five characters, such as an empty array "[]", count as no cache,
        // and the list is fetched from the server instead.
        if (SWIPES.length() < 5) {
            getUsersToFollow();
        } else {
            JSONArray storedSwipes;
            try {
                storedSwipes = new JSONArray(SWIPES);
                mapSwipes(storedSwipes);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the current user's id and gets a list of accounts to follow. The reply replaces the
     * whole cache before its users are merged into the stack.
     */
    public void getUsersToFollow() {
        String username = sessionManager.getUniqueId();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://swipeserver.example/tikplus/public/api/get_users",
                response -> {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        JSONArray data = jObject.getJSONArray("data");
                        Log.d("SWIPES", data.toString());
                        SharedPreferences sharedStorage = getActivity().getSharedPreferences("TIKFANS_PRIVATE_PREFS", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedStorage.edit();
                        editor.putString("SWIPES", data.toString());
                        editor.apply();

                        mapSwipes(data);
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                        // Shared retry path for a reply that cannot be parsed. It tries again
                        // after 950 ms, up to the timeoutTry limit.
                        timeoutTry++;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (timeoutTry < 5)
                                    getUsersToFollow();
                            }
                        }, 950);
                    }
                },
                error -> {
                    System.out.println(error.getMessage());
                    // Network errors use the same counter and delay as parse failures.
                    timeoutTry++;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (timeoutTry < 5)
                                getUsersToFollow();
                        }
                    }, 950);
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Creating Map String Params.
                Map<String, String> params = new HashMap<>();

                // Adding All values to Params.
                params.put("username", username);

                return params;
            }
        };

        // A NullPointerException raised while queueing is printed, and the request is dropped with
        // no retry.
        try {
            RequestQueue requestQueue = API_URLs.getRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        } catch (NullPointerException exception) {
            System.out.println(exception);
        }
    }

    /**
     * Appends each user whose tiktok_unique_id is not already on the stack. For example, with
     * cards [a, b] and data [b, c], only c is added. Any exception, such as a missing cover field,
     * stops the loop, skips notifyDataSetChanged, and is ignored.
     */
    public void mapSwipes(JSONArray data) {
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject curEl = data.getJSONObject(i);
                String cover = curEl.getString("cover");
                String userName = curEl.getString("tiktok_unique_id");
                boolean exist = false;

                // Linear search over the current cards, so each incoming entry costs one pass over
                // the stack.
                for (CardItem item : cardItems) {
                    if (item.getUsername().equals(userName)) {
                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    cardItems.add(new CardItem(cover, userName));
                }
            }
            cardsAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {

        }
    }

    /**
     * Returning from the profile page while a follow is pending starts the second count read, and
     * its reply calls handleSwipe. The ad flag is cleared on every resume, so it blocks only the
     * resume that directly follows an ad.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("DISMISS", "resuming");
        if (currentSwipeUsername != null && !isFromAds) {
            loadingDialog.show();
            getFollowing(true);
        }
        isFromAds = false;
    }

    /**
     * Called by the adapter when a card's skip button is tapped. It shows the loading dialog for
     * one second, then swipes the card away.
     */
    @Override
    public void OnSkipClick(String user) {
        loadingDialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The loading dialog stays up for 1 s before the card is swiped away and the skip
                // is reported here, so the swipe listener is told not to report it again.
                loadingDialog.hide();
                swipeAlreadyHandled = true;
                cardStack.swipeTopViewToLeft();
                skip(user);
            }
        }, 1000);
    }

    /**
     * Reports the skip, then either shows an interstitial or preloads one.
     */
    public void skip(String user) {
        swipe(user, false);
        showInterstitial();
    }

    /**
     * Also called for right swipes. It records the account so onResume can check the follow.
     */
    @Override
    public void OnFollowClick(String username) {
        Log.d("SMART", "OnFollowClick: ");
        currentSwipeUsername = username;

        // The baseline request is queued before TikTok opens, so followingNbr holds the count
        // from before the user could follow.
        getFollowing(false);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tiktok.com/@" + username + "?lang=en"));
        startActivity(intent);
    }

    /**
     * Reports a verified follow and clears the pending account.
     */
    public void follow(String user) {
        Log.d("SMART", "follow: ");
        // A card swiped right by hand is gone already, so only a card still on top is swiped
        // away. Setting this back to true means that swipe in code is not handled again by the
        // swipe listener as a new follow.
        if (cardsAdapter.getItem(currentPosition) != null && cardsAdapter.getItem(currentPosition).getUsername().equals(user)) {
            swipeAlreadyHandled = true;
            cardStack.swipeTopViewToRight();
        }
        swipe(user, true);
        currentSwipeUsername = null;
    }

    /**
     * Runs only from the reply of getFollowing(true), after newFollowing has been set.
     */
    protected void handleSwipe(String user) {
        loadingDialog.hide();

        Log.d("SMART", newFollowing + "-" + followingNbr);
        // A follow is credited only when the following count read after returning from TikTok
        // (newFollowing) is above the count read when Follow was tapped (followingNbr). For
        // example, 120 then 121 gives 1 and earns the star, while 120 then 120 gives 0 and shows
        // the no-follow dialog.
        if ((newFollowing - followingNbr) <= 0) {
            noFollow(sessionManager.getUniqueId());
        } else {
            follow(user);
            showStarsEarned("1");
            // The new count is saved so a later launch starts from the updated baseline.
            sessionManager.setFollowing(String.valueOf(newFollowing));
        }
        currentSwipeUsername = null;
    }

    /**
     * Shows a non-cancelable success dialog that closes only through its OK button.
     */
    public void showStarsEarned(String stars) {
        AlertDialog.Builder dialogBuilder;
        final AlertDialog alertDialog;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialogBuilder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            dialogBuilder = new AlertDialog.Builder(getActivity());
        }

        View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.earn_star_success, null);
        Button dialogButton = layoutView.findViewById(R.id.btn_dialog_ok);
        TextView dialogText = layoutView.findViewById(R.id.dialog_text);

        dialogText.setText("Congratulation! You have earned " + stars + " stars.");
        dialogBuilder.setView(layoutView);
        dialogBuilder.setCancelable(false);

        alertDialog = dialogBuilder.create();
        // The no-title feature is requested after create and before show, because a window's
        // features must be set before its content is shown.
        alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * The argument handleSwipe passes is the current user's own id, so the message names the
     * user's account and not the one they meant to follow.
     */
    public void noFollow(String user) {
        AlertDialog.Builder dialogBuilder;
        final AlertDialog alertDialog;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialogBuilder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            dialogBuilder = new AlertDialog.Builder(getActivity());
        }

        View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_no_follow, null);
        Button dialogButton = layoutView.findViewById(R.id.btn_dialog_ok);
        TextView dialogText = layoutView.findViewById(R.id.dialog_text);

        dialogText.setText("We didn't detect your follow with the account @" + user + ". Make sure you followed the user on TikTok app, and that you used the same account.");
        dialogBuilder.setView(layoutView);
        dialogBuilder.setCancelable(false);

        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the pending account so the next resume does not check the same follow
                // again.
                currentSwipeUsername = null;
                alertDialog.dismiss();
            }
        });
    }

    /**
     * With newVal false this only records the baseline in followingNbr. With newVal true it stores
     * the new count in newFollowing and runs handleSwipe for currentSwipeUsername, so the baseline
     * call must come first.
     */
    public void getFollowing(boolean newVal) {
        String tiktok_un_id = sessionManager.getUniqueId();

        RequestQueue requestQueue = API_URLs.getRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://swipeserver.example/tikplus/public/api/login",
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String success = jsonObject.getString("success");
                        if (success.equals("1")) {
                            JSONArray responses = jsonObject.getJSONArray("data");
                            int following = responses.getJSONObject(0).getInt("following");
                            if (!newVal) {
                                followingNbr = following;
                            } else {
                                newFollowing = following;
                                // Uses the field as it is when the reply arrives, not a value
                                // captured when the request was sent.
                                handleSwipe(currentSwipeUsername);
                            }
                        } else if (success.equals("0")) {
                            String message = jsonObject.getString("message");
                            loadingDialog.hide();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    Log.d("Error.Response", error.toString());
                    // After a network error the dialog is hidden, but currentSwipeUsername stays
                    // set, so the next resume tries the check again.
                    loadingDialog.hide();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("username", tiktok_un_id);

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Builds one non-cancelable loading dialog that the rest of the class shows and hides again
     * and again.
     */
    public void initLoadingDialog() {
        AlertDialog.Builder dialogBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialogBuilder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            dialogBuilder = new AlertDialog.Builder(getContext());
        }

        View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.loading, null);
        dialogBuilder.setView(layoutView);
        dialogBuilder.setCancelable(false);

        loadingDialog = dialogBuilder.create();
        loadingDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Shows an ad only when one is loaded, more than 35 s have passed since the last ad, and more
     * than one left swipe has happened. For example, 40 s since the last ad with 2 left swipes
     * shows the ad, while 30 s preloads a new one instead.
     */
    public void showInterstitial() {
        if (mInterstitialAd != null && (System.currentTimeMillis() - sessionManager.getLastTimeSeenAds() > 35 * 1000) && swipeLeftCounter > 1) {
            sessionManager.setLastTimeSeenAds(System.currentTimeMillis());
            mInterstitialAd.show(getActivity());
            // Stops the onResume that comes after the ad from starting a follow check.
            isFromAds = true;

            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Closing the ad loads the next one, so mInterstitialAd does not keep pointing
                    // at an ad that has already been shown.
                    loadInterstitial();
                }
            });
        } else {
            loadInterstitial();
        }
    }

    /**
     * Errors thrown while requesting, such as getResources on a fragment that is no longer
     * attached, are caught and ignored.
     */
    public void loadInterstitial() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(getActivity(), getResources().getString(R.string.swipe_left_inter), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                            // A success clears the failure count, so a later failing streak again
                            // gets its full number of retries.
                            adFailedLoadCounter = 0;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Retry loading a limited number of times
                            Log.d("TAG", "onAdFailedToLoad: " + adFailedLoadCounter);
                            // Clearing the reference makes showInterstitial skip showing until a
                            // later load succeeds.
                            mInterstitialAd = null;
                            if (adFailedLoadCounter < 5) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        loadInterstitial();
                                    }
                                }, 1000);
                            }
                            adFailedLoadCounter++;
                        }
                    });
        } catch (Exception ignored) {
        }
    }
}
