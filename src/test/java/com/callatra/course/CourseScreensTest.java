/*
 * Robolectric tests for the course menu and the screens it reaches without a payment, logged in
 * through login with the first account. Most tests build a screen, perform one click and check the
 * class, action or extras of the Intent taken with nextStarted or awaitStarted. The menu test
 * pairs an array of row ids with an array of screen classes by index.
 */
package com.callatra.course;

import static com.callatra.AppTestSupport.awaitStarted;
import static com.callatra.AppTestSupport.fromPersonalCentre;
import static com.callatra.AppTestSupport.login;
import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.visibleTexts;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.activity.InvitationCodeVerifyActivity;
import com.callatra.activity.MyCourseActivity;
import com.callatra.activity.MyCustomerServiceActivity;
import com.callatra.activity.MyInvitationCodeActivity;
import com.callatra.activity.MyOrderActivity;
import com.callatra.activity.MyServerActivity;
import com.callatra.activity.PurchaseCourseActivity;
import com.callatra.activity.RewardPromptActivity;
import com.callatra.bean.PurchaseCourseBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The course menu and the screens it reaches without paying. */
@RunWith(RobolectricTestRunner.class)
public class CourseScreensTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        login("13800000000", "123456");
    }

    @Test
    public void personalCentreOpensCourseMenuWhoseRowsOpenTheScreens() throws Exception {
        // The personal centre's course row opens the course menu.
        assertEquals(MyCourseActivity.class.getName(), fromPersonalCentre(R.id.tv_personal_course).getComponent().getClassName());

        MyCourseActivity menu = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        // rows and screens are paired by index, so their orders must match.
        int[] rows = {R.id.tv_purchase, R.id.tv_myorder, R.id.tv_myserver, R.id.tv_invitation_code, R.id.tv_service};
        Class<?>[] screens = {PurchaseCourseActivity.class, MyOrderActivity.class, MyServerActivity.class,
                MyInvitationCodeActivity.class, MyCustomerServiceActivity.class};
        // Each click starts one Intent, and nextStarted takes it before the next row is clicked.
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(menu).getComponent().getClassName());
        }
    }

    @Test
    public void servicesListShowsExpiryAndRenews() throws Exception {
        MyServerActivity servers = Robolectric.buildActivity(MyServerActivity.class).setup().get();
        // The services load asynchronously, so the screen's texts are awaited first.
        waitFor(() -> visibleTexts(servers).contains("生物化学视频"));
        String texts = visibleTexts(servers);
        // An expired service shows both its expiry date and the expired label.
        assertTrue(texts.contains("到期时间：2015-01-01"));
        assertTrue(texts.contains("已过期"));
        servers.findViewById(R.id.tv_renew).performClick();
        assertEquals(PurchaseCourseActivity.class.getName(), nextStarted(servers).getComponent().getClassName());
    }

    @Test
    public void invitationCodeActivationPicksGoodsAndRefusesABadCode() throws Exception {
        MyInvitationCodeActivity pick = Robolectric.buildActivity(MyInvitationCodeActivity.class).setup().get();
        waitFor(() -> visibleTexts(pick).contains("全科视频课程"));
        pick.findViewById(R.id.btn_item_action).performClick();
        // The next screen starts only after the click's work is done, so this waits for it rather
        // than taking it at once.
        Intent next = awaitStarted(pick);
        assertEquals(InvitationCodeVerifyActivity.class.getName(), next.getComponent().getClassName());
        // The chosen goods travel to the verify screen as the Serializable extra "list".
        assertEquals("全科视频课程", ((PurchaseCourseBean) next.getSerializableExtra("list")).getGoods_name());

        InvitationCodeVerifyActivity verify = Robolectric.buildActivity(InvitationCodeVerifyActivity.class, next).setup().get();
        ((EditText) verify.findViewById(R.id.et_invitation_code)).setText("NOSUCHCODE");
        // Submitting an unknown code is refused with a toast.
        verify.findViewById(R.id.btn_skip).performClick();
        waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        // The refused code is cleared from the field, and no alert dialog opens.
        assertEquals("", ((EditText) verify.findViewById(R.id.et_invitation_code)).getText().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void customerServiceDialsAndOpensChat() {
        MyCustomerServiceActivity service = Robolectric.buildActivity(MyCustomerServiceActivity.class).setup().get();
        service.findViewById(R.id.yjyphone).performClick();
        Intent dial = nextStarted(service);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone row opens the dialer with the number filled in, without placing a call.
        assertEquals("tel:010-55501234", dial.getDataString());
        service.findViewById(R.id.yjyonline1).performClick();
        assertTrue(nextStarted(service).getDataString().startsWith("mqq://im/chat"));
    }

    @Test
    public void rewardPromptOpensServicesOrCloses() {
        Intent intent = new Intent().putExtra("content", "恭喜获得一个月视频课程");
        RewardPromptActivity prompt = Robolectric.buildActivity(RewardPromptActivity.class, intent).setup().get();
        assertTrue(visibleTexts(prompt).contains("恭喜获得一个月视频课程"));
        // Confirming opens the services list and closes the prompt.
        prompt.findViewById(R.id.tv_sure).performClick();
        assertEquals(MyServerActivity.class.getName(), nextStarted(prompt).getComponent().getClassName());
        assertTrue(prompt.isFinishing());

        // A second prompt is built because the first one is already finishing.
        RewardPromptActivity other = Robolectric.buildActivity(RewardPromptActivity.class, intent).setup().get();
        other.findViewById(R.id.tv_cancel).performClick();
        // Cancel only closes the prompt.
        assertTrue(other.isFinishing());
    }
}
