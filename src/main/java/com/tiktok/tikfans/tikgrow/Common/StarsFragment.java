/*
 * Shows a store screen of star bundles bought through Google Play Billing, next to three free-star
 * actions: daily login, invite a friend and rate the app. Price rows come from a JSON array cached
 * in shared preferences, or from the server when nothing is cached, and are parsed into the list
 * the adapter shows. Tapping a row opens a confirm dialog that records the bundle's star count in
 * the shared stars field. Confirming connects billing if needed and launches the flow, and
 * onPurchasesUpdated later reads that field to credit the user. Every credit goes through
 * updateUserStars, which posts to the server and passes the returned total to the session and the
 * host activity.
 */
package com.tiktok.tikfans.tikgrow.Common;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tiktok.tikfans.tikgrow.HelperClasses.API_URLs;
import com.tiktok.tikfans.tikgrow.HelperClasses.PriceAdapter;
import com.tiktok.tikfans.tikgrow.HelperClasses.SessionManager;
import com.tiktok.tikfans.tikgrow.Models.Price;
import com.tiktok.tikfans.tikgrow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the adapter's buy taps and Play Billing purchase results are delivered to this fragment,
 * which links the chosen row to the credited amount.
 */
public class StarsFragment extends Fragment implements PriceAdapter.OnPriceClickListener, PurchasesUpdatedListener {

    /**
     * Rebuilt by setupBillingClient whenever a purchase finds it not ready, so the field always
     * points at the latest instance.
     */
    BillingClient billingClient;
    RecyclerView rv;
    PriceAdapter priceAdapter;
    List<Price> priceList;
    SessionManager sessionManager;
    /**
     * Star count of the bundle last chosen in OnBuyClick, later credited by onPurchasesUpdated; it
     * is reset to 0 after any update_stars reply, success or error.
     */
    int stars = 0;
    TextView dialog_msj;
    Button cancel, confirm;
    private StarUpdateListener starUpdateListener;
    List<String> skulist;
    /**
     * These ids are added to skulist in this order, and initiatePurchase picks a SKU by the tapped
     * row's position, so row order and SKU order must line up.
     */
    String sku_10_stars = "stars_10";
    String sku_20_stars = "stars_20";
    String sku_30_stars = "stars_30";
    String sku_40_stars = "stars_40";
    String sku_50_stars = "stars_50";
    String sku_100_stars = "starss_100";
    LinearLayout invite_friend, dailyLogin, rate_app;
    /**
     * True while the daily reward is unclaimed; it decides whether animation() starts the pulse on
     * the daily login card.
     */
    boolean animate;
    ObjectAnimator scaleDown;
    static float DISABLED = 0.40f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stars, container, false);

        // The SKU list is built before billing is set up so that any later detail query covers all
        // six bundles.
        skulist = new ArrayList<>();
        skulist.add(sku_10_stars);
        skulist.add(sku_20_stars);
        skulist.add(sku_30_stars);
        skulist.add(sku_40_stars);
        skulist.add(sku_50_stars);
        skulist.add(sku_100_stars);

        // Only builds the client; no connection is opened until the first purchase attempt calls
        // purchase().
        setupBillingClient();
        sessionManager = new SessionManager(getActivity());
        rv = view.findViewById(R.id.recyclerview_id);

        priceList = new ArrayList<>();
        // Set before animation() runs at the end of this method, which reads it to start or cancel
        // the pulse.
        if(sessionManager.hasDailyLoggedIn()){
            animate = false;
        }else{
            animate = true;
        }

        rv.setLayoutManager(new GridLayoutManager(view.getContext(), 1));
        // The adapter wraps the still-empty list and is attached to the RecyclerView only in
        // mapStars, after rows exist.
        priceAdapter = new PriceAdapter(view.getContext(), priceList, this);
        // Fills priceList at once from the cache, or later from the network reply when the cache
        // is empty.
        getStarsStorage();

        invite_friend = view.findViewById(R.id.invite_card);
        dailyLogin = view.findViewById(R.id.daily_login);

        Log.d("STARSS", sessionManager.hasReferred().toString());

        dailyLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the session flag is set, a repeat tap grants nothing.
                if(sessionManager.hasDailyLoggedIn()){ return;}

                // Grants 1 star, then sets the flag and stops the pulse; scaleDown already exists
                // because animation() runs before any click can arrive.
                updateUserStars(1);
                showStarsEarned("1");
                sessionManager.setDailyLogin(true);
                animate = false;
                scaleDown.cancel();
            }
        });

        invite_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read before sharing, because setReferred(true) runs inside the try
                // block and would otherwise hide the first share.
                boolean referred = sessionManager.hasReferred();
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    String shareBody ="\nHey, wanna get more tiktok fans for free? check this app out\n\n" + "https://play.google.com/store/apps/details?id=" + getActivity().getApplicationContext().getPackageName() + "\n\n";
                    share.putExtra(Intent.EXTRA_SUBJECT, "TikFans");
                    share.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(share, "Choose one"));
                    sessionManager.setReferred(true);
                    Log.d("STARSS", sessionManager.hasReferred().toString());

                } catch(Exception e) {  }


                // Only a tap made while the flag was still false credits the 3 stars, so later
                // invites just share.
                if(referred){ return;}
                updateUserStars(3);

            }
        });

        rate_app = view.findViewById(R.id.rate_app_card);

        rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern as the invite card: the flag read before the store opens decides
                // whether this tap pays out.
                boolean rated = sessionManager.hasRated();
                if(!rated){ sessionManager.setRated(true);}

                try {
                    // The market scheme opens the Play Store app; when no activity handles it, the
                    // web store page opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getApplicationContext().getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getApplicationContext().getPackageName())));
                }
                if(rated){ return;}

                updateUserStars(3);

            }
        });

        animation();
        return view;
    }

    /**
     * Builds a non-cancelable dialog from a custom layout reading, for example, "You have earned 3
     * star" for earned "3"; only its OK button closes it.
     */
    public void showStarsEarned(String earned) {
        AlertDialog.Builder builder;
        // The Material alert theme exists only from API 21, so older devices get the default
        // dialog style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialog = inflater.inflate(R.layout.earn_star_success, null);
        Button ok = dialog.findViewById(R.id.btn_dialog_ok);
        TextView dialog_msj = dialog.findViewById(R.id.dialog_text);
        dialog_msj.setText("Congratulation! You have earned " + earned + " star");
        builder.setView(dialog);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        // requestFeature is rejected once the window content is installed, so it has to come
        // before show().
        alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        alertDialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

     @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement StarUpdateListener, or this cast throws
        // ClassCastException when the fragment attaches.
        starUpdateListener = (StarUpdateListener) context;
    }

    /**
     * Posts the session's unique id as username and the increment as stars form fields. For
     * nbr_stars 3 the body carries stars=3, and a reply of {"stars":15} stores "15" in the session
     * and calls onStarsUpdated(15). Parse errors are swallowed, and a reply without "stars"
     * changes nothing locally.
     */
    public void updateUserStars(final int nbr_stars) {
        final String username = sessionManager.getUniqueId();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/tikplus/public/api/update_stars", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Clears the pending bundle count on every reply, so a finished credit cannot
                    // be reused by a later purchase result.
                    stars = 0;
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("stars")) {
                        sessionManager.setStars(String.valueOf(obj.get("stars")));
                        if (starUpdateListener != null) {
                            starUpdateListener.onStarsUpdated(obj.getInt("stars"));
                        }
                    }
                } catch (Exception e) { }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stars = 0;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("stars", ""+nbr_stars);
                return params;
            }
        };
        // Uses the shared queue from API_URLs rather than one per call.
        RequestQueue queue = API_URLs.getRequestQueue(getActivity());
        queue.add(stringRequest);
    }

    /**
     * The billing library requires enablePendingPurchases before build(), and this fragment is set
     * as the listener for purchase results.
     */
    private void setupBillingClient(){
        billingClient = BillingClient.newBuilder(getContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    /**
     * When the client is ready the query runs at once. Otherwise a fresh client is built and
     * connected, and the purchase goes on only if setup returns OK; a failed setup or a disconnect
     * drops the tap without feedback.
     */
    private void purchase(final int position){
        if(billingClient.isReady()){
            initiatePurchase(position);
        }else{
            setupBillingClient();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        initiatePurchase(position);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() { }
            });
        }
    }

    /**
     * Queries details for all six in-app SKUs and launches the flow for the entry at the tapped
     * row's index. For example, position 2 buys the third returned entry, so the returned order
     * must match the price rows.
     */
    private void initiatePurchase(final int position){
        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        skuDetailsParams.setSkusList(skulist).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                        skuDetailsList != null && skuDetailsList.size() > 0){
                    Log.d("STARS", "onSkuDetailsResponse: "+skuDetailsList.get(position).toString());
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetailsList.get(position))
                            .build();
                    billingClient.launchBillingFlow(getActivity(), flowParams);
                }
            }
        });
    }

    /**
     * The host activity gets the new server total after each successful credit.
     */
    public interface StarUpdateListener {
        void onStarsUpdated(int stars);
    }

    /*GET PRICE LIST*/

    public void getStarsStorage(){
        // The STARS key is expected to hold a JSON array of price objects; an empty string means
        // nothing is cached, so the server is asked instead.
        SharedPreferences prefs;
        prefs = getActivity().getSharedPreferences("TIKFANS_PRIVATE_PREFS", Context.MODE_PRIVATE);
        String json_string = prefs.getString("STARS", "");
        if(json_string.equals("")){
            getPrices();
        }else{
            try {
                JSONArray jsonArray = new JSONArray(json_string);
                mapStars(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects an object whose "data" field is the price array. Network errors are ignored, leaving
     * the list empty, and the reply is parsed directly without being written to the cache.
     */
    public void getPrices(){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://backend.example/tikplus/public/api/prices", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                JSONObject obj;
                try {
                    obj = new JSONObject(response);
                    JSONArray jsonArray = obj.getJSONArray("data");
                    mapStars(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RequestQueue queue = API_URLs.getRequestQueue(getContext());
        queue.add(stringRequest);
    }

    /**
     * Each field is read as a string and parsed to int. For example,
     * {"id":"2","price":"5","stars":"50"} becomes a Price with price 5, 50 stars and id 2. Rows
     * are appended, never replaced, so a second call adds duplicates.
     */
    public void mapStars(JSONArray jsonArray){
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject priceObj = jsonArray.getJSONObject(i);
                int id = Integer.parseInt(priceObj.getString("id"));
                int price = Integer.parseInt(priceObj.getString("price"));
                int starCount = Integer.parseInt(priceObj.getString("stars"));
                Price obj = new Price(price, starCount);
                obj.setId(id);
                obj.setPrice(price);
                obj.setStars(starCount);
                priceList.add(obj);
            }
            // The adapter is attached only after the loop has filled the list, then told to
            // redraw.
            rv.setAdapter(priceAdapter);
            priceAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a non-cancelable confirm dialog for the tapped row. Nothing is bought until confirm is
     * pressed, and cancel only dismisses it.
     */
    @Override
    public void OnBuyClick(final int position) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getContext());
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View view = inflater.inflate(R.layout.dialog_buy, null);
        cancel = view.findViewById(R.id.btn_dialog_cancel);
        confirm = view.findViewById(R.id.confirm_btn);
        dialog_msj = view.findViewById(R.id.dialog_text);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Price selectedPrice = priceList.get(position);
        int price = selectedPrice.getPrice();
        int starCount = selectedPrice.getStars();
        // For a row of 50 stars at 5 the message reads "Buy 50 stars for $5".
        dialog_msj.setText("Buy " + starCount + " stars for $" + price);
        dialog.show();

        // Stored before the user confirms; this is the amount onPurchasesUpdated later credits,
        // whatever the purchase list holds.
        stars = starCount;

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // The dialog closes first, then the billing flow starts for the same position used
                // to pick the SKU.
                purchase(position);
                Log.d("PURCHASE", skulist.get(position));

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * On an OK result, credits the count saved by the last OnBuyClick and shows the earned dialog;
     * the purchase list itself is not read.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            updateUserStars(stars);
            showStarsEarned(""+stars);
        }
    }

    /**
     * Pulses the daily login card between full size and 95% for 1200 ms each way, reversing
     * without end. It runs only while the daily reward is unclaimed, and the daily click handler
     * cancels it.
     */
    public void animation(){
        scaleDown = ObjectAnimator.ofPropertyValuesHolder(dailyLogin,
                PropertyValuesHolder.ofFloat("scaleX", 0.95f),
                PropertyValuesHolder.ofFloat("scaleY", 0.95f));
        scaleDown.setDuration(1200);
        scaleDown.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
        scaleDown.setRepeatMode(ObjectAnimator.REVERSE);

        if(animate){
        scaleDown.start();

        }else{
        scaleDown.cancel();

        }

    }

}
