/*
 * Covers registration and the login entry points against the stub server, through the screens a
 * user taps. open starts whatever activity an intent names, so each flow follows the app's own
 * intents step by step, while nextStarted takes each intent off the started list. type and pick
 * fill fields and lists and are shared with the other account tests. The long test registers from
 * the feedback screen's login gate through four register screens and logs in again. The rest check
 * the login gate, login from saved credentials, and refused phone, code and nickname input.
 */
package com.callatra.account;

import static com.callatra.AppTestSupport.fromPersonalCentre;
import static com.callatra.AppTestSupport.login;
import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.activity.HomePageActivity;
import com.callatra.activity.LoginActivity;
import com.callatra.activity.LoginTipsActivity;
import com.callatra.activity.MyApplication;
import com.callatra.activity.OpinionActivity;
import com.callatra.activity.Register2Activity;
import com.callatra.activity.Register3Activity;
import com.callatra.activity.Register4Activity;
import com.callatra.activity.RegisterActivity;
import com.callatra.activity.SetActivity;
import com.callatra.prefs.PreferenceUtil;
import com.callatra.utils.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    /**
     * From the app's start, logged out: personal centre, settings, feedback; the feedback
     * screen's login gate opens the login tips with opentype.
     */
    private static LoginTipsActivity tipsFromStart() throws Exception {
        // Without the explicit type argument, T would be inferred as Activity here and get() could
        // not be assigned to SetActivity.
        SetActivity set = RegistrationTest.<SetActivity>open(fromPersonalCentre(R.id.tv_personal_set)).get();
        set.findViewById(R.id.tv_feedback).performClick();
        OpinionActivity opinion = RegistrationTest.<OpinionActivity>open(nextStarted(set)).get();
        // Logged out, the feedback screen must start the login tips right after setup, with
        // opentype as the string "1".
        Intent tips = nextStarted(opinion);
        assertEquals(LoginTipsActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals("1", tips.getStringExtra("opentype"));
        return RegistrationTest.<LoginTipsActivity>open(tips).get();
    }

    /** Starts the activity the intent names, with the intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
        // The class is loaded by the intent's component name, so an intent without a component
        // throws NullPointerException; setup() runs create, start and resume.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    /** Fills Register2's code and nickname, with the password "abcdef", and taps next. */
    private static void next(Register2Activity register2, String code, String nickname) {
        type(register2, R.id.register2_et_Code, code);
        type(register2, R.id.register2_et_NickName, nickname);
        type(register2, R.id.register2_et_passWrod, "abcdef");
        register2.findViewById(R.id.register2_btn_next).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void pick(Activity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.mycollect_exList);
        // pick expects the list to have the id mycollect_exList, and the adapter builds a real row
        // view for the click.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private Register2Activity register2(String code) {
        // The code in type_number is what the screen checks input against; in the wrong-code test
        // 222222 is refused when 111111 was given.
        Intent intent = new Intent().putExtra("phone", "13700000000").putExtra("type_number", code);
        return Robolectric.buildActivity(Register2Activity.class, intent).setup().get();
    }

    @Test
    public void newUserRegistersFromTheFeedbackGateAndCanLogIn() throws Exception {
        LoginTipsActivity tips = tipsFromStart();
        tips.findViewById(R.id.loginTips_btn_register).performClick();
        Intent registerIntent = nextStarted(tips);
        // Here opentype is an int extra, while the tips screen received it as the string "1".
        assertEquals(1, registerIntent.getIntExtra("opentype", 0));
        RegisterActivity register = RegistrationTest.<RegisterActivity>open(registerIntent).get();
        type(register, R.id.register_et_phone, "13700000000");
        register.findViewById(R.id.register_btn_next).performClick();
        // The register screen finishes once the code request is answered, and only then is
        // Register2's intent read.
        waitFor(register::isFinishing);

        Register2Activity register2 = RegistrationTest.<Register2Activity>open(nextStarted(register)).get();
        assertEquals("13700000000", ((TextView) register2.findViewById(R.id.register2_tv_phone)).getText().toString());
        next(register2, StubServer.lastCode("13700000000"), "新同学");
        waitFor(register2::isFinishing);

        ActivityController<Register3Activity> controller = open(nextStarted(register2));
        Register3Activity register3 = controller.get();
        register3.findViewById(R.id.register3_school_ben).performClick();
        Activity provinces = open(nextStarted(register3)).get();
        pick(provinces, 1); // 北京
        Activity schools = open(nextStarted(provinces)).get();
        pick(schools, 2); // 首都医科大学
        // Choosing a school must close both the school list and the province list, returning
        // straight to Register3.
        assertTrue(schools.isFinishing() && provinces.isFinishing());
        register3.findViewById(R.id.register3_exam_time).performClick();
        Activity times = open(nextStarted(register3)).get();
        pick(times, 1);
        // Register3 is paused and resumed, as when a user comes back from the lists, before its
        // labels are read.
        controller.pause().resume();
        assertEquals("本科院校：首都医科大学", ((TextView) register3.findViewById(R.id.register3_school_ben)).getText().toString());
        assertEquals("目标院校：未选择", ((TextView) register3.findViewById(R.id.register3_school_yan)).getText().toString());

        register3.findViewById(R.id.register3_btn_ok).performClick();
        waitFor(register3::isFinishing);
        // kept for the login tips' automatic login in the form the login sends, not as typed
        assertEquals(Md5Util.MD5Encode("abcdef"), register3.getSharedPreferences("userconfig", Context.MODE_PRIVATE).getString("pass", null));
        Register4Activity register4 = RegistrationTest.<Register4Activity>open(nextStarted(register3)).get();
        assertNull(nextStarted(register3)); // opentype: back to the feedback screen, no second home
        assertEquals("分享新浪微博", ((TextView) register4.findViewById(R.id.register_btn_sina)).getText().toString());
        // The new user's id is read from preferences and must match the login bean and the store
        // row holding the picked school and exam year 2017.
        String id = PreferenceUtil.getString("user_id", register4);
        assertEquals(id, MyApplication.getLoginBean().getUser_id());
        assertEquals("首都医科大学", Store.s(Store.user(id), "user_school_ben"));
        assertEquals("2017", Store.s(Store.user(id), "user_exam_time"));

        // Preferences are cleared before logging in with the typed password, so the id found
        // afterwards must have been stored by that login.
        PreferenceUtil.clear(register4);
        assertTrue(login("13700000000", "abcdef").isFinishing());
        assertEquals(id, PreferenceUtil.getString("user_id", register4));
    }

    @Test
    public void loginFromTheFeedbackGateClosesBackWithoutANewHome() throws Exception {
        LoginTipsActivity tips = tipsFromStart();
        tips.findViewById(R.id.loginTips_btn_login).performClick();
        assertTrue(tips.isFinishing());
        LoginActivity login = RegistrationTest.<LoginActivity>open(nextStarted(tips)).get();
        type(login, R.id.login_et_phone, "13900000000");
        type(login, R.id.login_et_passWord, "654321");
        login.findViewById(R.id.login_btn_login).performClick();
        waitFor(login::isFinishing);
        // Reached from the feedback gate, the login must start nothing when it finishes, and the
        // bean must belong to user 2.
        assertNull(nextStarted(login));
        assertEquals("2", MyApplication.getLoginBean().getUser_id());
    }

    @Test
    public void savedPhoneAndPasswordLogInAgain() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Seeding userconfig with a phone and an MD5 password makes the login tips log in on their
        // own and open the home.
        app.getSharedPreferences("userconfig", Context.MODE_PRIVATE).edit()
                .putString("phone", "13900000000").putString("pass", Md5Util.MD5Encode("654321")).commit();
        LoginTipsActivity tips = Robolectric.buildActivity(LoginTipsActivity.class).setup().get();
        waitFor(tips::isFinishing);
        assertEquals(HomePageActivity.class.getName(), nextStarted(tips).getComponent().getClassName());
        assertEquals("2", PreferenceUtil.getString("user_id", tips));
        assertEquals("小红", PreferenceUtil.getString("nickname", tips));
    }

    @Test
    public void shortPhoneNumberIsRefused() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Ten digits are one short of the eleven used elsewhere and must be refused locally: a
        // toast, no next screen and no code recorded on the server.
        type(register, R.id.register_et_phone, "1370000000");
        register.findViewById(R.id.register_btn_next).performClick();
        assertEquals("手机号长度不正确!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(register));
        assertNull(StubServer.lastCode("1370000000"));
    }

    @Test
    public void wrongCodeIsRefusedAndResendGivesANewOne() throws Exception {
        Register2Activity register2 = register2("111111");
        // Opening Register2 starts a countdown on the send button, which is not clickable while it
        // runs; the test waits for the countdown label first.
        waitFor(() -> ((TextView) register2.findViewById(R.id.register2_btn_sendCode)).getText().toString().endsWith("秒后重新获取"));
        assertFalse(register2.findViewById(R.id.register2_btn_sendCode).isClickable());
        next(register2, "222222", "新同学");
        assertEquals("验证码有误", ShadowToast.getTextOfLatestToast());

        // The resend tap must make the server record a new code different from 111111, and typing
        // that code must then let the screen finish.
        register2.findViewById(R.id.register2_btn_sendCode).performClick();
        waitFor(() -> StubServer.lastCode("13700000000") != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals("111111", StubServer.lastCode("13700000000"));
        type(register2, R.id.register2_et_Code, StubServer.lastCode("13700000000"));
        register2.findViewById(R.id.register2_btn_next).performClick();
        waitFor(register2::isFinishing);
    }

    @Test
    public void takenNicknameIsRefused() throws Exception {
        Register2Activity register2 = register2("123456");
        // 小明 is user 1's nickname, so the refusal comes from the server; that is why the test
        // waits for the toast.
        next(register2, "123456", "小明");
        waitFor(() -> "昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register2.isFinishing());
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        Register2Activity register2 = register2("123456");
        // A nickname of spaces only is refused on the spot, with no wait and no screen started.
        next(register2, "123456", "  ");
        assertEquals("昵称不能为空或空格", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(register2));
    }
}
