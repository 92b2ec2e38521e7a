/*
 * Checks that WebViewActivity takes its theme from the is_night_mode preference when it is
 * created. It also checks that disableNightMode writes that preference back to false and that the
 * back button finishes the activity.
 */
package com.callatra.activity;

import static org.junit.Assert.assertEquals;

import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.prefs.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void nightModePreferenceChoosesTheNightThemeAndBackButtonFinishes() {
        WebViewActivity day = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertEquals(R.style.AppTheme_day, day.getThemeResId());

        // The preference is read when an activity is created, so it must be set before the second
        // one is built; the first one keeps the day theme.
        PreferenceUtil.putBoolean("is_night_mode", true, RuntimeEnvironment.getApplication());
        WebViewActivity night = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertEquals(R.style.AppTheme_night, night.getThemeResId());
        night.disableNightMode();
        assertEquals(false, PreferenceUtil.getBoolean("is_night_mode", true, night));

        night.backButton.performClick();
        assertEquals(true, night.isFinishing());
    }
}
