package com.callatra.settings;

import static com.callatra.AppTestSupport.login;
import static com.callatra.AppTestSupport.visibleTexts;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.activity.OpinionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void opinionShowsRepliesAndSendsFeedback() throws Exception {
        login("13800000000", "123456");
        OpinionActivity opinion = Robolectric.buildActivity(OpinionActivity.class).setup().get();
        ListView list = (ListView) opinion.findViewById(R.id.opinion_listView);
        waitFor(() -> list.getCount() == 1);
        waitFor(() -> visibleTexts(list).contains("感谢您的建议"));

        ((EditText) opinion.findViewById(R.id.opinion_et_content)).setText("希望增加错题导出");
        opinion.findViewById(R.id.opinion_btn_send).performClick();
        waitFor(() -> list.getCount() == 2);
        assertEquals("希望增加错题导出", Store.s(Store.table("opinions").get(1), "content"));
        assertTrue(((EditText) opinion.findViewById(R.id.opinion_et_content)).getText().toString().isEmpty());
    }
}
