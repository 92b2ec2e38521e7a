package com.callatra.settings;

import static com.callatra.AppTestSupport.login;
import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.visibleTexts;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.activity.AboutActivity;
import com.callatra.activity.AllQuestionActivity;
import com.callatra.activity.HomePageActivity;
import com.callatra.activity.IntegralActivity;
import com.callatra.activity.LoginTipsActivity;
import com.callatra.activity.MyApplication;
import com.callatra.activity.MyCenter;
import com.callatra.activity.OpinionActivity;
import com.callatra.activity.SettingActivity;
import com.callatra.adapter.OpinionAdapter;
import com.callatra.bean.OpinionBean;
import com.callatra.prefs.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test so that DAO sessions, the login bean and event subscribers left by
     * the last test don't leak into this one.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    /** Logs in, opens the home and my centre, and the settings from my centre's button. */
    private SettingActivity open() throws Exception {
        login("13800000000", "123456");
        // The home is built before my centre so that HomePageActivity.instance exists for the
        // logout test to capture.
        Robolectric.buildActivity(HomePageActivity.class).setup();
        MyCenter center = Robolectric.buildActivity(MyCenter.class).setup().get();
        center.findViewById(R.id.mycenter_btn_setting).performClick();
        // nextStarted takes the intent off the started list, and the settings screen is then built
        // from that same intent.
        Intent intent = nextStarted(center);
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * Answers the started screen's class name for an explicit intent, or the data string for an
     * implicit one such as the market link. Each call takes its own intent off the list, so
     * consecutive taps don't see each other's results.
     */
    private static String tap(SettingActivity setting, int id) {
        setting.findViewById(id).performClick();
        Intent next = nextStarted(setting);
        return next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirScreensAndTheUpdateCheckSaysUpToDate() throws Exception {
        SettingActivity setting = open();
        assertEquals(AllQuestionActivity.class.getName(), tap(setting, R.id.setting_question));
        assertEquals(OpinionActivity.class.getName(), tap(setting, R.id.setting_opinion));
        assertEquals(IntegralActivity.class.getName(), tap(setting, R.id.setting_integral));
        assertEquals(AboutActivity.class.getName(), tap(setting, R.id.setting_about));
        assertEquals("market://details?id=com.callatra", tap(setting, R.id.setting_grade));
        // The version check answers from the server, so its toast can only be awaited.
        setting.findViewById(R.id.setting_versions).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutLeavesNoUserDataAndOpensLoginTips() throws Exception {
        SettingActivity setting = open();
        // Both instances are read before the exit tap, which finishes all three screens.
        HomePageActivity home = HomePageActivity.instance;
        MyCenter center = MyCenter.instance;
        assertEquals(LoginTipsActivity.class.getName(), tap(setting, R.id.setting_exit));
        assertTrue(setting.isFinishing() && home.isFinishing() && center.isFinishing());
        for (String prefs : new String[]{"loginBean", "userconfig"}) {
            assertTrue(prefs, app.getSharedPreferences(prefs, Context.MODE_PRIVATE).getAll().isEmpty());
        }
        // An empty string, not null, is what PreferenceUtil answers once user_id is gone.
        assertEquals("", PreferenceUtil.getString("user_id", app));
        assertNull(MyApplication.getLoginBean().getUser_id());
    }

    @Test
    public void opinionShowsRepliesAndSendsFeedback() throws Exception {
        login("13800000000", "123456");
        OpinionActivity opinion = Robolectric.buildActivity(OpinionActivity.class).setup().get();
        ListView list = (ListView) opinion.findViewById(R.id.opinion_listView);
        // The seed holds one opinion. Its reply text is awaited separately, because the row count
        // can be reached before the row is bound.
        waitFor(() -> list.getCount() == 1);
        waitFor(() -> visibleTexts(list).contains("感谢您的建议"));

        ((EditText) opinion.findViewById(R.id.opinion_et_content)).setText("希望增加错题导出");
        opinion.findViewById(R.id.opinion_btn_send).performClick();
        waitFor(() -> list.getCount() == 2);
        // Index 1 is the new opinion, stored after the seeded one at index 0.
        assertEquals("希望增加错题导出", Store.s(Store.table("opinions").get(1), "content"));
        assertTrue(((EditText) opinion.findViewById(R.id.opinion_et_content)).getText().toString().isEmpty());
    }

    @Test
    public void opinionReplyWithoutUserHidesTheRecycledMessage() throws Exception {
        login("13800000000", "123456");
        OpinionActivity opinion = Robolectric.buildActivity(OpinionActivity.class).setup().get();
        ListView list = (ListView) opinion.findViewById(R.id.opinion_listView);
        // Waiting for one laid-out child gives a real row to pass as convertView. The adapter then
        // reuses a row that showed the seeded message, and only the reply may remain visible when
        // user_id is empty.
        waitFor(() -> list.getChildCount() == 1);
        OpinionBean reply = new OpinionBean();
        reply.setUser_id("");
        reply.setReply("欢迎继续反馈");
        View row = new OpinionAdapter(opinion, List.of(reply)).getView(0, list.getChildAt(0), list);
        assertEquals("欢迎继续反馈\n", visibleTexts(row));
    }
}
