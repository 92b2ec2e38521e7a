/*
 * Drives HomePageActivity through its tabs, the exit dialog, new-message events, a push intent and
 * a login made elsewhere. Most tests build the activity with setup() and then read its views.
 * Results that depend on a request or an event are polled with waitFor. Started activities are
 * read back with nextStarted or awaitStarted, and the web page is built in turn so its title can
 * be checked.
 */
package com.callatra.activity;

import static com.callatra.AppTestSupport.awaitStarted;
import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.signIn;
import static com.callatra.AppTestSupport.visibleTexts;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.prefs.PreferenceUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lib.event.bus.EventNotifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void startShowsTabsAndQuestionBank() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        String texts = visibleTexts(home);
        assertTrue(texts.contains("题库"));
        assertTrue(texts.contains("生理学"));
        // The question-bank tab is selected at start without any click.
        assertTrue(home.findViewById(R.id.tv_question_database).isSelected());
    }

    @Test
    public void tabSwitchShowsPersonalCentreAndCircleNeedsLogin() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.rl_personal_center).performClick();
        assertTrue(home.findViewById(R.id.tv_personal_center).isSelected());
        assertFalse(home.findViewById(R.id.tv_question_database).isSelected());
        // The personal-centre text arrives asynchronously, so it is polled. With no signIn in this
        // test, it shows the logged-out prompt.
        waitFor(() -> visibleTexts(home).contains("未登录，点击登录"));

        home.findViewById(R.id.tv_circle).performClick();
        // Without a login the circle tab does not switch; it starts LoginActivity instead and
        // stays unselected.
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertFalse(home.findViewById(R.id.tv_circle).isSelected());
    }

    @Test
    public void backAsksBeforeExiting() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("确定要退出吗？"));
        // The negative button only dismisses the dialog. A second back press builds a new dialog,
        // which getLatestDialog then finds.
        dialog.findViewById(R.id.btn_confirm_negative).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_positive).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void loginOnAnotherDeviceOpensExitLoginDialog() throws Exception {
        signIn();
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity home = controller.get();
        // The sleep and the already-true waitFor let the requests made at start settle. A null
        // nextStarted shows that a valid session starts nothing.
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(nextStarted(home));

        // the same account logs in elsewhere: the server issues a new secret
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example:8026/user/login").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // Posting the same phone and password straight to the stub server's login endpoint
            // issues a new secret, so the secret this app holds no longer matches.
            out.write("phone_number=13800000000&user_password=e14fcd72fc01736928c70c08a0328de5".getBytes("UTF-8"));
        }
        assertEquals(200, connection.getResponseCode());

        // The session is checked again on resume, so pausing and resuming sends the request that
        // finds the mismatch. awaitStarted then waits for the activity that answer starts.
        controller.pause().resume();
        Intent started = awaitStarted(home);
        assertEquals(ExitLoginDialogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("您的账号已在其他设备登录", started.getStringExtra("message"));
    }

    @Test
    public void newMessageDotFollowsTheEvents() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        View dot = home.findViewById(R.id.iv_message_new);
        assertEquals(View.INVISIBLE, dot.getVisibility());
        // The flag is written before the event is posted, so whatever the event triggers finds it
        // already set.
        PreferenceUtil.putBoolean("my_message_new", true, home);
        EventNotifier.getDefault().post("my_message_new");
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void pushExtraOpensTheWebPage() {
        // An isshow flag with a url makes the activity start WebViewActivity for that page when it
        // is created. The started intent is then used to build the page itself.
        Intent intent = new Intent().putExtra("isshow", true).putExtra("url", "http://api.example:8026/index.php/home/index/about/app_type/xiyizonghe");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        Intent web = nextStarted(home);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("医教园", page.titleView.getText().toString());
    }
}
