/*
 * Drives the purchase screens under Robolectric and checks which orders and services the server's
 * Store records. Each test opens a screen and buys a row through buy, which taps the row's button,
 * picks a pay channel in the dialog and waits for the failure or cancel that channel ends in. It
 * then feeds a "success" answer through unionPaySuccess. Whether that answer grants anything
 * depends on whether the test first marked the newest order as paid, and services counts user 1's
 * service rows so tests can compare before and after.
 */
package com.callatra.course;

import static com.callatra.AppTestSupport.login;
import static com.callatra.AppTestSupport.visibleTexts;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.activity.InvitationCodeVerifyActivity;
import com.callatra.activity.MyOrderActivity;
import com.callatra.activity.MyServerActivity;
import com.callatra.activity.PurchaseCourseActivity;
import com.callatra.activity.VideoPayActivity;
import com.callatra.bean.PurchaseCourseBean;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * Buying goods. The billing stand-ins never pay; a payment succeeds only where the test plays the
 * UnionPay app: the provider is paid for the order, and "success" reaches the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Before
    public void setUp() throws Exception {
        // Reset comes first and login second, so every test starts signed in from the same state.
        AppTestSupport.reset();
        login("13800000000", "123456");
    }

    /** Taps the buy button of a row, picks the pay channel (0 Alipay, 1 UnionPay) and waits for the stand-in's answer. */
    private static void buy(ListView list, int row, int channel) throws Exception {
        // Waits until the adapter holds at least row + 1 items, so getView below gets a valid
        // position; row 3 needs four items.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        // Forgets earlier dialogs, so the next wait ends only on the dialog this click opens and
        // not on one left from an earlier buy in the same test.
        ShadowAlertDialog.reset();
        // getView builds a fresh row view from the adapter, so the row's action button can be
        // clicked without the row being on screen.
        list.getAdapter().getView(row, null, list).findViewById(R.id.btn_item_action).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(channel);
        // Any channel other than 0 takes this second branch.
        if (channel == 0) {
            waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        } else {
            // This attempt ends in a dialog whose message is read, not in a toast.
            waitFor(() -> "用户取消了支付".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        }
    }

    /** The UnionPay app's answer "success" for the newest order, paid to the provider or not. */
    private static void unionPaySuccess(Activity screen, boolean providerPaid) throws Exception {
        // The newest order is the last row of the orders table, so at least one order must exist
        // before this is called.
        JsonObject order = Store.table("orders").get(Store.table("orders").size() - 1);
        if (providerPaid) {
            // Sets the server's copy of the order to paid before the answer arrives; the unpaid
            // test leaves this out and expects a refusal toast.
            order.addProperty("status", "1");
        }
        // tn is copied from the order, so the answer names the same transaction the app started.
        Intent data = new Intent().putExtra("pay_result", "success")
                .putExtra("result_data", "{\"sign\":\"test\",\"data\":\"pay_result=success&tn=" + order.get("tn").getAsString() + "\"}");
        // onActivityResult is protected in Activity, hence reflection and setAccessible; invoke
        // still dispatches to the screen's own override.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(screen, 10, Activity.RESULT_OK, data);
    }

    private static int services() {
        int n = 0;
        // Counts only rows whose user_id is the string "1"; every row needs a user_id, or get
        // returns null and getAsString throws.
        for (JsonObject o : Store.table("services")) n += o.get("user_id").getAsString().equals("1") ? 1 : 0;
        return n;
    }

    @Test
    public void unpaidAnswersCreateNoService() throws Exception {
        PurchaseCourseActivity buy = Robolectric.buildActivity(PurchaseCourseActivity.class).setup().get();
        ListView list = (ListView) buy.findViewById(R.id.refresh_listview);
        // Waits for the goods list to load, including the price line, before buying row 1.
        waitFor(() -> visibleTexts(list).contains("全科视频课程") && visibleTexts(list).contains("￥199.00/年  原价￥299.00"));
        // The first attempt ends in a failure toast and the second is cancelled, so neither should
        // grant anything.
        buy(list, 1, 0);
        buy(list, 1, 1);
        // a "success" for an order the provider was not paid for is refused by the server
        unionPaySuccess(buy, false);
        waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        // User 1 already held one service, so a count of 1 means nothing new was granted; the paid
        // test below expects 2.
        assertEquals(1, services());
        // get(1) is the second order, the newest one that the success answer named; its status
        // stays "0".
        assertEquals("0", Store.table("orders").get(1).get("status").getAsString());
    }

    @Test
    public void paidAnswerGrantsTheServiceShownInOrdersAndServices() throws Exception {
        PurchaseCourseActivity buy = Robolectric.buildActivity(PurchaseCourseActivity.class).setup().get();
        buy(list(buy, R.id.refresh_listview), 1, 1);
        unionPaySuccess(buy, true);
        // One more than the single service present before the purchase.
        waitFor(() -> services() == 2);

        MyServerActivity servers = Robolectric.buildActivity(MyServerActivity.class).setup().get();
        waitFor(() -> visibleTexts(servers).contains("生理学视频"));
        assertTrue(visibleTexts(servers).contains("有效"));

        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = list(orders, R.id.refresh_listview);
        waitFor(() -> visibleTexts(list).contains("生理学视频课程"));
        assertTrue(visibleTexts(list).contains("已开通"));
        // Clicks row 0's action button on the opened order and checks the toast it leads to.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_item_action).performClick();
        waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void invitationCodeThenPaymentGrantsTheGoods() throws Exception {
        PurchaseCourseBean goods = new PurchaseCourseBean();
        goods.setGoods_id("3");
        goods.setGoods_name("生物化学视频课程");
        goods.setGoods_discount_price_android("49.00");
        InvitationCodeVerifyActivity verify = Robolectric.buildActivity(InvitationCodeVerifyActivity.class,
                new Intent().putExtra("list", goods)).setup().get();
        ((EditText) verify.findViewById(R.id.et_invitation_code)).setText("YJY2016");
        // The code is typed before this click, so the order it creates carries it.
        verify.findViewById(R.id.btn_skip).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 1 is the same channel that buy picks with channel 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> Store.table("orders").size() == 1);
        assertEquals("YJY2016", Store.table("orders").get(0).get("invitation_code").getAsString());
        unionPaySuccess(verify, true);
        // unionPaySuccess set status "1"; waiting for "2" shows the order moved on once the answer
        // was accepted.
        waitFor(() -> "2".equals(Store.table("orders").get(0).get("status").getAsString()));
    }

    @Test
    public void videoPriceListBuysTheChosenVideo() throws Exception {
        VideoPayActivity pay = Robolectric.buildActivity(VideoPayActivity.class).setup().get();
        // Row 3 of the video price list; buy waits until that row exists.
        buy(list(pay, R.id.lv_pay), 3, 1);
        assertEquals("1", Store.table("orders").get(0).get("order_amount").getAsString()); // as the app sends it
        unionPaySuccess(pay, true);
        // Searches the whole table's text: the chosen video's service must appear and the other
        // video's must not.
        waitFor(() -> Store.table("services").toString().contains("question_media_pathology"));
        assertFalse(Store.table("services").toString().contains("question_media_physiology"));
    }

    private static ListView list(Activity screen, int id) {
        return (ListView) screen.findViewById(id);
    }
}
