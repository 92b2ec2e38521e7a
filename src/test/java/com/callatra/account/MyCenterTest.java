/*
 * Checks the signed-in personal centre screen. A comment is added to the stub server's store, then
 * the screen's post count must equal the number of comments by user 1, the profile texts must
 * show, and each of five rows must start its own screen.
 */
package com.callatra.account;

import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.signIn;
import static com.callatra.AppTestSupport.visibleTexts;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.activity.CommentMe;
import com.callatra.activity.FollowPost;
import com.callatra.activity.LetterList;
import com.callatra.activity.MyCenter;
import com.callatra.activity.PersonalInfoEditActivity;
import com.callatra.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Req;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyCenterTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        signIn();
    }

    @Test
    public void showsProfileAndCountsAndOpensItsScreens() throws Exception {
        Store.table("comments").add(Req.obj("comment_id", "900", "user_id", "1", "to_uid", "2", "content", "好题"));
        MyCenter center = Robolectric.buildActivity(MyCenter.class).setup().get();
        TextView posts = (TextView) center.findViewById(R.id.mycenter_tv_postNum);
        // The count comes from the server through the main looper, so the test waits until the
        // text is filled.
        waitFor(() -> posts.getText().length() > 0);
        // The expected number is counted from the store itself, so the seed's own comments by user
        // 1 are counted along with comment 900.
        long mine = Store.table("comments").stream().filter(c -> Store.s(c, "user_id").equals("1")).count();
        assertEquals(String.valueOf(mine), posts.getText().toString());
        String texts = visibleTexts(center);
        assertTrue(texts.contains("小明") && texts.contains("本科院校：北京大学") && texts.contains("目标院校：复旦大学"));

        Class<?>[] screens = {PersonalInfoEditActivity.class, LetterList.class, CommentMe.class, FollowPost.class, SettingActivity.class};
        int[] rows = {R.id.mycenter_btn_editData, R.id.mycenter_btn_letter, R.id.mycenter_btn_comment, R.id.mycenter_btn_post, R.id.mycenter_btn_setting};
        for (int i = 0; i < rows.length; i++) {
            center.findViewById(rows[i]).performClick();
            // nextStarted also takes the intent off the started list, so each loop step sees only
            // the screen its own click started.
            assertEquals(screens[i].getName(), nextStarted(center).getComponent().getClassName());
        }
    }
}
