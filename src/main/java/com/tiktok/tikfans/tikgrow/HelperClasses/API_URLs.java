/*
 * Supplies the server endpoint strings, each built by appending a path to one base, along with the
 * private preference file name and a single Volley request queue kept on the Application object.
 * Callers pass any Context, and getRequestQueue reaches the Application through it and builds the
 * queue on first use.
 */
package com.tiktok.tikfans.tikgrow.HelperClasses;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class API_URLs extends Application{

    /**
     * Every endpoint constant below is concatenated onto this value when the class loads, so
     * editing it moves all of them at once.
     */
    public static final String BASE_URL = "https://backend.example/tikplus/public/api/";
    public static final String URL_CREATE = BASE_URL + "create";
    public static final String URL_SIGNIN = BASE_URL + "login";
    public static final String GET_FANS = BASE_URL + "get_fans";
    public static final String CREATE_LISTING = BASE_URL + "store";
    public static final String UPDATE_LISTING_FOLLOWS = BASE_URL + "update_listing_follows";
    public static final String SWIPE = BASE_URL + "swipe";
    public static final String UPDATE_STARS = BASE_URL + "update_stars";
    public static final String GET_USERS_TO_FOLLOW = BASE_URL + "get_users";
    public static final String GET_PRICES = BASE_URL + "prices";
    public static final String GET_OFFERS = BASE_URL + "offers";



    public static final String PREF_NAME = "TIKFANS_PRIVATE_PREFS";

    private RequestQueue requestQueue;

    /** One request queue for the whole app, so its worker threads start once and are reused. */
    public static RequestQueue getRequestQueue(Context context) {
        // Throws a ClassCastException unless this class is the app's registered Application class.
        API_URLs app = (API_URLs) context.getApplicationContext();
        if (app.requestQueue == null) {
            app.requestQueue = Volley.newRequestQueue(app);
        }
        return app.requestQueue;
    }
}
