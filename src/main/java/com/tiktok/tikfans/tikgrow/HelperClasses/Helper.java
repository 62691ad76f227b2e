/*
 * Returns the current local date as year/month/day text, which SessionManager appends to its
 * per-day keys, and logs it.
 */
package com.tiktok.tikfans.tikgrow.HelperClasses;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Helper {

    public static String getDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        String formattedDate = df.format(c.getTime());
        Log.d("DARRE", formattedDate);
        return formattedDate;
    }
}
