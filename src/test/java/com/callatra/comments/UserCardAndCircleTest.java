/*
 * Robolectric tests for the user card, the report form, the circle tab and the "my circle"
 * screens, run signed in against the stub Store. Each step clicks a view, takes the started Intent
 * with nextStarted and builds the next activity from it, then checks texts or Store fields.
 * listTexts waits until a list is filled and fully laid out before reading its texts.
 */
package com.callatra.comments;

import static com.callatra.AppTestSupport.click;
import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.signIn;
import static com.callatra.AppTestSupport.visibleTexts;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.activity.CommentMeActivity;
import com.callatra.activity.HomePageActivity;
import com.callatra.activity.MyCircleActivity;
import com.callatra.activity.MyQuestionActivity;
import com.callatra.activity.ReportActivity;
import com.callatra.activity.UserCommentInfoActivity;
import com.callatra.activity.ViewPagerActivity;
import com.example.psygarden.activity.MyCollectTopicsActivity;
import com.example.psygarden.activity.MyTopicsActivity;
import com.example.psygarden.activity.ReplyTopicsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The user card, the report screen, the circle tab and the "my circle" screens. */
@RunWith(RobolectricTestRunner.class)
public class UserCardAndCircleTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        signIn();
    }

    /**
     * Looks the list up on every poll, since it may not exist yet, and returns only once it has
     * items and every item is laid out.
     */
    private static String listTexts(android.app.Activity activity, int listId) throws Exception {
        waitFor(() -> {
            ListView list = (ListView) activity.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() == list.getAdapter().getCount();
        });
        return visibleTexts(activity.findViewById(listId));
    }

    @Test
    public void userCardShowsTheUserAndOpensTheirLists() throws Exception {
        // Giving user 2 a head image means tapping the icon has one picture to show.
        Store.user("2").addProperty("user_head_img_url", "http://api.example:8026/files/a.jpg");
        UserCommentInfoActivity card = Robolectric.buildActivity(UserCommentInfoActivity.class, new Intent().putExtra("user_id", "2")).setup().get();
        // The card loads the user from the server, so the name is awaited before anything is
        // checked.
        waitFor(() -> "小红".equals(((TextView) card.findViewById(R.id.tv_username)).getText().toString()));
        assertEquals("她的评论", ((TextView) card.findViewById(R.id.tv_other_comment)).getText().toString());

        card.findViewById(R.id.mycenter_icon).performClick();
        Intent big = nextStarted(card);
        assertEquals(ViewPagerActivity.class.getName(), big.getComponent().getClassName());
        ViewPagerActivity pager = Robolectric.buildActivity(ViewPagerActivity.class, big).setup().get();
        // The pager holds one page, for the single head image.
        assertEquals(1, ((android.support.v4.view.ViewPager) pager.findViewById(R.id.vp_images)).getAdapter().getCount());

        click(card.findViewById(R.id.tv_other_comment)); // the card ignores a second tap within 500 ms
        Intent comments = nextStarted(card);
        assertEquals(CommentMeActivity.class.getName(), comments.getComponent().getClassName());
        // The comment list gets its title and the user's id as extras.
        assertEquals("小红的评论", comments.getStringExtra("title"));
        assertEquals("2", comments.getStringExtra("user_id"));

        click(card.findViewById(R.id.tv_one));
        MyTopicsActivity topics = Robolectric.buildActivity(MyTopicsActivity.class, nextStarted(card)).setup().get();
        assertTrue(listTexts(topics, R.id.lv_topics).contains("病理学笔记分享"));
    }

    @Test
    public void reportTakesOneReasonAtLeastAndFiftyCharacters() {
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        CheckBox first = (CheckBox) report.findViewById(R.id.checkBox1);
        // Unchecking the only checked reason is refused, so at least one reason always stays
        // checked.
        first.setChecked(false);
        assertTrue(first.isChecked());
        EditText text = (EditText) report.findViewById(R.id.et_report);
        // Fifty characters fill the field, and the counter shows none left.
        text.setText("12345678901234567890123456789012345678901234567890");
        assertTrue(((TextView) report.findViewById(R.id.et_content_num)).getText().toString().contains("0"));
        // The field is capped at 50 characters, so the extra character is dropped.
        text.append("x");
        assertEquals(50, text.length());
        report.rightButton.performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void circleTabAndMyCircleShowTheStore() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Tapping the circle tab shows the topics list, with both topics from the Store.
        home.findViewById(R.id.rl_circle).performClick();
        String circle = listTexts(home, R.id.lv_topics);
        assertTrue(circle.contains("生理学怎么复习？") && circle.contains("病理学笔记分享"));

        home.findViewById(R.id.rl_personal_center).performClick();
        // The personal-centre view appears only after the tab switch, so it is awaited before
        // being tapped.
        waitFor(() -> home.findViewById(R.id.tv_personal_circle) != null);
        home.findViewById(R.id.tv_personal_circle).performClick();
        MyCircleActivity my = Robolectric.buildActivity(MyCircleActivity.class, nextStarted(home)).setup().get();
        View mark = my.findViewById(R.id.iv_tv_3_new);
        // The mark for replies on my topics shows because reply 1 is unread in the Store.
        waitFor(() -> mark.getVisibility() == View.VISIBLE);

        my.findViewById(R.id.tv_3).performClick();
        // Opening the replies clears the mark and marks reply 1 read.
        waitFor(() -> mark.getVisibility() == View.GONE);
        ReplyTopicsActivity onMine = Robolectric.buildActivity(ReplyTopicsActivity.class, nextStarted(my)).setup().get();
        assertTrue(listTexts(onMine, R.id.lv_topics).contains("小红：先过一遍书再做真题"));
        assertEquals("1", Store.find("replies", "reply_id", "1").get("read").getAsString());

        // The tv_2 row opens the same ReplyTopicsActivity, this time listing the signed-in user's
        // own replies.
        my.findViewById(R.id.tv_2).performClick();
        ReplyTopicsActivity replied = Robolectric.buildActivity(ReplyTopicsActivity.class, nextStarted(my)).setup().get();
        assertTrue(listTexts(replied, R.id.lv_topics).contains("小明：谢谢分享"));
        my.findViewById(R.id.tv_4).performClick();
        MyCollectTopicsActivity collected = Robolectric.buildActivity(MyCollectTopicsActivity.class, nextStarted(my)).setup().get();
        assertTrue(listTexts(collected, R.id.lv_topics).contains("病理学笔记分享"));

        // The home screen's personal-centre rows still work after the "my circle" screen has been
        // opened.
        home.findViewById(R.id.tv_personal_question).performClick();
        assertEquals(MyQuestionActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
