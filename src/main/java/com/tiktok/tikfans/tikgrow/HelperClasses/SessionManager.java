/*
 * Keeps the signed-in user's profile, star balance and reward flags in a private SharedPreferences
 * file, and sends the user to MainActivity when no session exists. createSession writes everything
 * at sign-in. The getters read single values back, with null, false or 0 when a key is absent, and
 * each setter writes one key and applies it asynchronously. Two flag keys carry the date from
 * construction, so their state starts fresh each day. checkLogin and logout expect the Context to
 * be a HomeActivity, which they finish.
 */
package com.tiktok.tikfans.tikgrow.HelperClasses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tiktok.tikfans.tikgrow.Common.HomeActivity;
import com.tiktok.tikfans.tikgrow.Common.MainActivity;

import java.util.HashMap;

public class SessionManager {

    SharedPreferences sharedPreferences;
    /**
     * One editor is made in the constructor and reused by every write in this instance.
     */
    SharedPreferences.Editor editor;
    public Context context;

    int PRIVATE_MODE = Context.MODE_PRIVATE;
    //shared pref file name
    public static final String PREF_NAME = "pref";

    public static final String LOGIN = "IS_LOGIN";

    public static final String UNIQUE_ID = "UNIQUE_ID";
    public static final String COVER = "COVER";
    public static final String FOLLOWING = "FOLLOWING";
    public static final String FANS = "FANS";
    public static final String HEARTS = "HEARTS";
    public static final String STARS = "STARS";
    public static final String HAS_RATED = "HAS_RATED";
    /**
     * These keys include the date taken when this SessionManager is made, so each screen that
     * makes one reads today's flags. Entries for earlier days stay in the file under their own keys.
     */
    public final String HAS_REFERRED_TODAY = "HAS_REFEREED_IN_"+Helper.getDate();
    /**
     * The date is fixed when the instance is built, so an instance kept past midnight still reads
     * and writes the previous day's flag.
     */
    public final String DAILY_LOGIN = "DAILY_LOGIN_IN_"+Helper.getDate();
    public static final String LAST_TIME_SEEN_ADS = "LAST_TIME_SEEN_ADS";
    public static final String HAS_OFFER = "HAS_OFFER";



    public SessionManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        editor = sharedPreferences.edit();
        // Applying an editor with no pending changes writes nothing.
        editor.apply();

    }

    /**
     * Counts arrive as strings and are stored as strings. The ad timestamp is reset to 0 on each
     * new session.
     */
    public void createSession(String unique_id, String cover, String following, String fans,String hearts, String stars, boolean has_referred_today,boolean has_rated,boolean daily_login,boolean has_offer) {

        editor.putBoolean(LOGIN, true);
        editor.putString(UNIQUE_ID, unique_id);
        editor.putString(COVER, cover);
        editor.putString(FOLLOWING, following);
        editor.putString(FANS, fans);
        editor.putString(HEARTS, hearts);
        editor.putString(STARS,stars);
        editor.putBoolean(HAS_RATED,has_rated);
        editor.putBoolean(HAS_REFERRED_TODAY,has_referred_today);
        editor.putBoolean(DAILY_LOGIN,daily_login);
        editor.putLong(LAST_TIME_SEEN_ADS,0);
        editor.putBoolean(HAS_OFFER,has_offer);
        editor.apply();
    }

    public String getUniqueId(){
       return sharedPreferences.getString(UNIQUE_ID,null);
    }

    public String getCOVER() {
        return sharedPreferences.getString(COVER,null);
    }

    public String getFOLLOWING(){
        return sharedPreferences.getString(FOLLOWING,null);
    }

    public String getFANS() {
        return sharedPreferences.getString(FANS,null);
    }

    public String getHEARTS() {
        return sharedPreferences.getString(HEARTS,null);
    }

    public Boolean hasRated(){
        return sharedPreferences.getBoolean(HAS_RATED,false);
    }

    public Boolean hasReferred(){
        // Reads only the key for the construction date, so a flag set on an earlier day reads
        // false.
        return sharedPreferences.getBoolean(HAS_REFERRED_TODAY,false);
    }

    public Boolean hasDailyLoggedIn(){
        return sharedPreferences.getBoolean(DAILY_LOGIN,false);
    }
    public Boolean hasOffer(){
        return sharedPreferences.getBoolean(HAS_OFFER,false);
    }

    public Long getLastTimeSeenAds(){
        return sharedPreferences.getLong(LAST_TIME_SEEN_ADS,0);
    }

    public String getStars() {
        return sharedPreferences.getString(STARS,null);
    }

    public void setLastTimeSeenAds(Long lastTime) {
        editor.putLong(LAST_TIME_SEEN_ADS,lastTime);
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    public void setStars(String stars) {
        editor.putString(STARS,stars);
        editor.apply();

    }

    public void setRated(boolean has_rated) {
        editor.putBoolean(HAS_RATED,has_rated);
        editor.apply();
    }

    public void setHasOffer(boolean hasOffer){
        editor.putBoolean(HAS_OFFER,hasOffer);
        editor.apply();
    }

    public void setReferred(boolean referred) {
        editor.putBoolean(HAS_REFERRED_TODAY,referred);
        editor.apply();
    }

    public void setDailyLogin(boolean daily_login) {
        editor.putBoolean(DAILY_LOGIN,daily_login);
        editor.apply();
    }

    public void setUniqueId(String id) {
        editor.putString(UNIQUE_ID,id);
        editor.apply();
    }

    public void setFollowing(String following) {
        editor.putString(FOLLOWING,following);
        editor.apply();
    }

    public void setFans(String fans) {
        editor.putString(FANS,fans);
        editor.apply();
    }

    public void setCover(String cover) {
        editor.putString(COVER,cover);
        editor.apply();
    }

    public void setHearts(String hearts) {
        editor.putString(HEARTS,hearts);
        editor.apply();
    }

    public boolean isLoggedIn() {
        return sharedPreferences.getBoolean(LOGIN,false);
    }

    /**
     * Does nothing when LOGIN is true. Otherwise it starts MainActivity and finishes this
     * HomeActivity, so Back does not return to it.
     */
    public void checkLogin() {
        if (!this.isLoggedIn()) {
            Intent intent = new Intent(context,MainActivity.class);
            context.startActivity(intent);
            ((HomeActivity)context).finish();
        }
    }

    /**
     * Builds a fresh map keyed by the same constants. Missing values appear as null entries, not
     * absent keys.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();

        user.put(UNIQUE_ID, sharedPreferences.getString(UNIQUE_ID, null));
        user.put(COVER, sharedPreferences.getString(COVER, null));
        user.put(FOLLOWING, sharedPreferences.getString(FOLLOWING, null));
        user.put(FANS, sharedPreferences.getString(FANS, null));
        user.put(HEARTS, sharedPreferences.getString(HEARTS, null));
        user.put(STARS, sharedPreferences.getString(STARS, null));

        return user;
    }

    public void logout() {
        // Clears every key, including LOGIN and all dated flags, and commits synchronously so the
        // cleared state is written before MainActivity starts.
        editor.clear();
        editor.commit();
        Intent intent = new Intent(context,MainActivity.class);
        context.startActivity(intent);
        ((HomeActivity)context).finish();

    }
}
