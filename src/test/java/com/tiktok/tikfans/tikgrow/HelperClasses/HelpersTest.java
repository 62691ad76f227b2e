/*
 * Runs under Robolectric so that Android's BitmapFactory and the app's resources work on the JVM,
 * and checks three things: the suffixed text from FormatNumber, the date string from Helper, and
 * CardsAdapter's choice of sample size and its sampled decode.
 */
package com.tiktok.tikfans.tikgrow.HelperClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tiktok.tikfans.tikgrow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void formatNumberShortensWithSuffixes() {
        assertEquals("999", FormatNumber.format(999));
        assertEquals("1k", FormatNumber.format(1000));
        assertEquals("1.5k", FormatNumber.format(1540));
        assertEquals("15k", FormatNumber.format(15400));
        assertEquals("154k", FormatNumber.format(154000));
        // 1.25M must print as 1.2M, which rules out rounding half up.
        assertEquals("1.2M", FormatNumber.format(1250000));
        assertEquals("-1.5k", FormatNumber.format(-1540));
        // Long.MIN_VALUE is about -9.22 × 10^18, which falls in the exa range, and it is also the
        // one long whose negation overflows.
        assertEquals("-9.2E", FormatNumber.format(Long.MIN_VALUE));
    }

    @Test
    public void getDateIsTodayAsYearMonthDay() {
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), Helper.getDate());
    }

    @Test
    public void sampleSizeKeepsBothSidesAtOrAboveTheRequest() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 1200;
        options.outHeight = 2400;
        // At 8 the decode is 1200/8 × 2400/8 = 150×300, exactly the request, while 16 would go
        // below it.
        assertEquals(8, CardsAdapter.calculateInSampleSize(options, 150, 300));
        options.outWidth = 100;
        options.outHeight = 200;
        // An image already smaller than the request keeps sample size 1, so it decodes at full
        // size.
        assertEquals(1, CardsAdapter.calculateInSampleSize(options, 150, 300));

        Bitmap bitmap = CardsAdapter.decodeSampledBitmapFromResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.pic, 32, 32);
        assertTrue(bitmap.getWidth() > 0);
    }
}
