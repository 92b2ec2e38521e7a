/*
 * Runs LoginActivity through AppTestSupport.login and checks the outcome. A good password finishes
 * the activity, starts HomePageActivity and stores the login both in MyApplication's login bean
 * and in PreferenceUtil. A wrong password or a short phone number leaves the activity open with a
 * toast and no stored user id.
 */
package com.callatra.activity;

import static com.callatra.AppTestSupport.login;
import static com.callatra.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.callatra.AppTestSupport;
import com.callatra.prefs.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void goodPasswordLogsInForBothGenerationsAndOpensHome() throws Exception {
        LoginActivity activity = login("13800000000", "123456");
        assertTrue(activity.isFinishing());
        assertEquals(HomePageActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // MyApplication's login bean serves the older screens and PreferenceUtil the newer ones,
        // and both must name user 1.
        assertEquals("1", MyApplication.getLoginBean().getUser_id());
        assertEquals("1", PreferenceUtil.getString("user_id", activity));
        assertFalse(PreferenceUtil.getString("token", activity).isEmpty());
        assertFalse(PreferenceUtil.getString("secret", activity).isEmpty());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity activity = login("13800000000", "1234567");
        assertFalse(activity.isFinishing());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertEquals("", PreferenceUtil.getString("user_id", activity));
    }

    @Test
    public void shortPhoneIsRefusedBeforeAnyRequest() throws Exception {
        // A seven-digit number is refused by a local length check, so the toast appears without
        // any request being sent.
        LoginActivity activity = login("1380000", "123456");
        assertEquals("手机号长度不正确!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void thePasswordIsNotKeptInPlainTextYetLogsInAgain() throws Exception {
        LoginActivity activity = login("13800000000", "123456");
        // The stored pass value may be anything but the typed password. Even so, LoginTipsActivity
        // must log in again from what was stored and then finish itself.
        assertNotEquals("123456", activity.getSharedPreferences("userconfig", Context.MODE_PRIVATE).getString("pass", null));
        LoginTipsActivity tips = Robolectric.buildActivity(LoginTipsActivity.class).setup().get();
        AppTestSupport.waitFor(tips::isFinishing);
        assertEquals("1", MyApplication.getLoginBean().getUser_id());
    }
}
