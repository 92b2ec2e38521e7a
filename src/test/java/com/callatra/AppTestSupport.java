package com.callatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.android.volley.RequestQueue;
import com.callatra.activity.HomePageActivity;
import com.callatra.activity.LoginActivity;
import com.callatra.activity.MyApplication;
import com.callatra.util.ClickUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import lib.event.bus.EventNotifier;
import stubserver.StubServer;

/**
 * Shared test steps: a fresh server store and fresh app statics before each test, and waiting
 * for answers that arrive on the main looper.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    private static RequestQueue lastQueue;

    /**
     * Starts the server replacement with its seed and clears state kept in static fields; the last
     * test's unanswered requests are cancelled so their answers don't reach this test's looper.
     */
    public static void reset() throws Exception {
        if (lastQueue != null && lastQueue != MyApplication.requestQueue) {
            lastQueue.cancelAll(request -> true);
            lastQueue.stop();
        }
        lastQueue = MyApplication.requestQueue;
        StubServer.start();
        StubServer.reset();
        for (String name : new String[]{"daoMaster", "daoSession", "daoMasterTiKu", "daoSessionTiKu"}) {
            setStatic(ProjectApp.class, name, null);
        }
        setStatic(MyApplication.class, "loginBean", null);
        setStatic(ClickUtil.class, "lastClickTime", 0L);
        Field subscribers = EventNotifier.class.getDeclaredField("subscribers");
        subscribers.setAccessible(true);
        ((List<?>) subscribers.get(EventNotifier.getDefault())).clear();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (answers from the server come through it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Logs in through LoginActivity, as a user does; returns the finished login screen. */
    public static LoginActivity login(String phone, String password) throws InterruptedException {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_et_passWord)).setText(password);
        ShadowToast.reset();
        login.findViewById(R.id.login_btn_login).performClick();
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    /** From the app's start: the home's personal-centre tab, then its row rowId; returns the intent that started. */
    public static Intent fromPersonalCentre(int rowId) throws InterruptedException {
        final HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.rl_personal_center).performClick();
        waitFor(() -> home.findViewById(rowId) != null);
        home.findViewById(rowId).performClick();
        return nextStarted(home);
    }

    /** The next activity that the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the given activity has started another one, and returns its intent. */
    public static Intent awaitStarted(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity);
    }

    /** Logs in as user 1; what the login screen started (the home) is taken off the started list. */
    public static void signIn() throws InterruptedException {
        nextStarted(login("13800000000", "123456"));
    }

    /** Taps the view as a user does after a pause, past the app's 500 ms double-tap guard (ClickUtil). */
    public static void click(View view) {
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", 0L);
        view.performClick();
    }

    /** Every visible text on the activity's screen, one per line. */
    public static String visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** Every visible text under the view, one per line. */
    public static String visibleTexts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
