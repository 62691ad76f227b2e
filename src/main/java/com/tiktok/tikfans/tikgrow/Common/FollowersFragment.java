/*
 * Shows the follower offers fetched from the server and lets the signed-in user spend stars on
 * one. onCreateView builds the list and adapter around one shared offers list and starts
 * getOffers, whose response fills that list. A row tap comes back through OnOfferClick, which
 * checks the stored star balance and then posts a listing request. The star count the server
 * returns goes to the host activity through the listener captured in onAttach, so the host must
 * implement StarsFragment.StarUpdateListener.
 */
package com.tiktok.tikfans.tikgrow.Common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.tiktok.tikfans.tikgrow.HelperClasses.API_URLs;
import com.tiktok.tikfans.tikgrow.HelperClasses.OfferAdapter;
import com.tiktok.tikfans.tikgrow.HelperClasses.SessionManager;
import com.tiktok.tikfans.tikgrow.Models.Offer;
import com.tiktok.tikfans.tikgrow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the follower offers; a tap spends the offer's stars on a listing for the signed-in user.
 */
public class FollowersFragment extends Fragment implements OfferAdapter.OnOfferClickListener {

    /**
     * Read for the local star balance and for the username sent with each listing request.
     */
    SessionManager sessionManager;
    /**
     * Shared with offerAdapter, which renders this same list, so rows appear only after getOffers
     * adds to it and calls notifyDataSetChanged.
     */
    ArrayList<Offer> offers;
    OfferAdapter offerAdapter;
    /**
     * Set in onAttach from the host; the listing callback uses it to report the server's remaining
     * star count.
     */
    private StarsFragment.StarUpdateListener starUpdateListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView rv = (RecyclerView) inflater.inflate(R.layout.fragment_followers, container, false);
        sessionManager = new SessionManager(getActivity());
        // A new list on every view creation, so a recreated view fetches and shows the offers once
        // rather than adding them to the old rows.
        offers = new ArrayList<>();
        offerAdapter = new OfferAdapter(getActivity(), offers, this);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(offerAdapter);
        getOffers();
        return rv;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host implements
        // StarsFragment.StarUpdateListener; HomeActivity does.
        starUpdateListener = (StarsFragment.StarUpdateListener) context;
    }

    /**
     * Each call appends the fetched offers to the existing list without clearing it.
     */
    public void getOffers() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API_URLs.GET_OFFERS,
                response -> {
                    try {
                        // Expects an object whose data array holds one object per offer with
                        // integer value, stars and id and a string type; a missing key throws and
                        // is logged below.
                        JSONArray data = new JSONObject(response).getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject curEl = data.getJSONObject(i);
                            Offer offer = new Offer(curEl.getInt("value"), curEl.getInt("stars"));
                            offer.setId(curEl.getInt("id"));
                            offer.setType(curEl.getString("type"));
                            offers.add(offer);
                        }
                        // Reached only when every element parsed; on an exception the adapter is
                        // not notified here.
                        offerAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.d("OFFERS", String.valueOf(e.getMessage()));
                    }
                },
                error -> Log.d("Error.Response", error.toString())
        );
        RequestQueue requestQueue = API_URLs.getRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    @Override
    public void OnOfferClick(int position) {
        Offer offer = offers.get(position);
        // The local balance only gates the request, and equal balances pass because the test is
        // strictly less than. With 0 stars and a 10-star offer, 0 < 10 shows the toast and nothing
        // is sent, as OffersTest checks.
        if (Integer.parseInt(sessionManager.getStars()) < offer.getStars()) {
            Toast.makeText(getActivity(), "You need " + offer.getStars() + " stars for this offer", Toast.LENGTH_SHORT).show();
            return;
        }
        // The unique id stored at sign-in is what the server receives as username.
        String username = sessionManager.getUniqueId();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API_URLs.CREATE_LISTING,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // On success the server's stars value replaces the session balance instead
                        // of offer.getStars() being subtracted locally; in OffersTest carol's
                        // header reads 15 Stars afterwards.
                        if (jsonObject.getString("success").equals("1")) {
                            sessionManager.setHasOffer(true);
                            // The host stores the stars left in the session and refreshes its header.
                            starUpdateListener.onStarsUpdated(jsonObject.getInt("stars"));
                            Toast.makeText(getActivity(), offer.getValue() + " followers are on their way", Toast.LENGTH_SHORT).show();
                        } else {
                            // Any other success value shows the server's message and leaves the
                            // session unchanged.
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.d("STORE", String.valueOf(e.getMessage()));
                    }
                },
                error -> Log.d("Error.Response", error.toString())
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when building the form body; username and offer are captured
                // at the click, so the body names the offer that was tapped.
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("offer_id", String.valueOf(offer.getId()));
                return params;
            }
        };
        RequestQueue requestQueue = API_URLs.getRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }
}
