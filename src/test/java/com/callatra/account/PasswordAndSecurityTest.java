/*
 * Drives two account flows through the real screens against the stub server. The first is the
 * three-step forgotten-password reset from the login screen, which ends with the old password
 * refused and the new one accepted. The second is the account screen reached from the personal
 * centre, which shows the nickname and opens the mailbox and password screens.
 */
package com.callatra.account;

import static com.callatra.AppTestSupport.fromPersonalCentre;
import static com.callatra.AppTestSupport.login;
import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.signIn;
import static com.callatra.AppTestSupport.visibleTexts;
import static com.callatra.AppTestSupport.waitFor;
import static com.callatra.account.RegistrationTest.open;
import static com.callatra.account.RegistrationTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.activity.AccountAndsecurity;
import com.callatra.activity.BindMailboxActivity;
import com.callatra.activity.ForgetPassword;
import com.callatra.activity.LoginActivity;
import com.callatra.prefs.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordAndSecurityTest {

    @Before
    public void setUp() throws Exception {
        // Only reset runs here: the reset flow must start logged out, and the account test signs
        // in itself.
        AppTestSupport.reset();
    }

    @Test
    public void forgottenPasswordIsResetWithTheCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_btn_forget).performClick();
        Activity forget = open(nextStarted(login)).get();
        type(forget, R.id.forgetpassword_et_phone, "13900000000");
        forget.findViewById(R.id.forgetpassword_btn_next).performClick();
        // The first step finishes once its request is answered, and only then is the second step's
        // intent read.
        waitFor(forget::isFinishing);

        Activity forget2 = open(nextStarted(forget)).get();
        // A fixed wrong code must be refused with a toast before the code the stub server recorded
        // for that phone is typed.
        type(forget2, R.id.forgetpassword2_et_code, "000000");
        forget2.findViewById(R.id.forgetpassword2_btn_next).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        type(forget2, R.id.forgetpassword2_et_code, StubServer.lastCode("13900000000"));
        forget2.findViewById(R.id.forgetpassword2_btn_next).performClick();

        Activity forget3 = open(nextStarted(forget2)).get();
        type(forget3, R.id.forgetPassword3_et_pass, "newpass");
        type(forget3, R.id.forgetPassword3_et_passToo, "newpass");
        forget3.findViewById(R.id.forgetPassword3_btn_ok).performClick();
        waitFor(forget3::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(forget3).getComponent().getClassName());

        // Both logins use user 2's phone. The old password 654321 must leave the login screen
        // open, and the new one must finish it.
        assertFalse(login("13900000000", "654321").isFinishing());
        assertTrue(login("13900000000", "newpass").isFinishing());
    }

    @Test
    public void accountScreenShowsNicknameAndOpensMailboxAndPasswordChange() throws Exception {
        signIn();
        Intent intent = fromPersonalCentre(R.id.tv_personal_account);
        // The account screen is built with the intent that the personal-centre row started, so it
        // gets whatever a user's tap passes.
        AccountAndsecurity account = Robolectric.buildActivity(AccountAndsecurity.class, intent).setup().get();
        assertTrue(visibleTexts(account).contains("小明"));

        account.findViewById(R.id.rl_modify_pwd).performClick();
        Activity mailbox = open(nextStarted(account)).get();
        assertTrue(mailbox instanceof BindMailboxActivity);
        account.findViewById(R.id.rl_pwd).performClick();
        assertEquals(ForgetPassword.class.getName(), nextStarted(account).getComponent().getClassName());
        // signIn must also have stored user 1's id in the app preferences.
        assertEquals("1", PreferenceUtil.getString("user_id", account));
    }
}
