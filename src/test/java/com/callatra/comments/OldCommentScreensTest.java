package com.callatra.comments;

import static com.callatra.AppTestSupport.login;
import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.visibleTexts;
import static com.callatra.AppTestSupport.waitFor;
import static com.callatra.comments.CommentMeActivityTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.activity.CommentMe;
import com.callatra.activity.FollowPost;
import com.callatra.activity.UserComment;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The old comment screens: comments on me, my comments, one user's comments. */
@RunWith(RobolectricTestRunner.class)
public class OldCommentScreensTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        nextStarted(login("13800000000", "123456"));
    }

    /** The list once the screen's first load has shown n rows. */
    static ListView loaded(Activity activity, int n) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.refresh_listview);
        waitFor(() -> list.getAdapter() != null && list.getCount() == n && list.getChildCount() == n);
        return list;
    }

    @Test
    public void commentMeListsTheRepliesToMeAndStopsPagingAtTheEnd() throws Exception {
        CommentMe activity = Robolectric.buildActivity(CommentMe.class).setup().get();
        ListView list = loaded(activity, 1);
        String texts = visibleTexts(list);
        assertTrue(texts.contains("泵只是维持浓度差") && texts.contains("还要记住Na+-K+泵的作用") && texts.contains("原题:2015年第1题"));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.icon_new).getVisibility());
        assertEquals("1", Store.find("comments", "comment_id", "3").get("read").getAsString());

        pullUp(activity.findViewById(R.id.refresh_view));
        waitFor(() -> "没有更多评论了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getCount());
    }

    @Test
    public void followPostDeletesOnlyMyOwnComments() throws Exception {
        FollowPost activity = Robolectric.buildActivity(FollowPost.class).setup().get();
        ListView list = loaded(activity, 1);
        assertTrue(visibleTexts(list).contains("静息电位主要是K+外流形成的")); // the comment mine answers

        activity.pushDelectOne(0, "1"); // someone else's comment
        waitFor(() -> "只能删除自己的评论".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(Store.find("comments", "comment_id", "1"));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delectAll_delect).performClick();
        waitFor(() -> list.getCount() == 0);
        assertEquals(null, Store.find("comments", "comment_id", "2"));

        Store.table("comments").add(stubserver.Req.obj("comment_id", "9", "user_id", "1", "s_id", "2", "content", "再来一条", "time", "2016-03-06 08:00:00"));
        activity.findViewById(R.id.include_btn_right_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delectAll_delect).performClick();
        waitFor(() -> Store.find("comments", "comment_id", "9") == null);
        assertEquals(2, Store.table("comments").size());
    }

    @Test
    public void userCommentListsOneUsersComments() throws Exception {
        Intent intent = new Intent().putExtra("user_id", "2").putExtra("user_name", "小红");
        UserComment activity = Robolectric.buildActivity(UserComment.class, intent).setup().get();
        ListView list = loaded(activity, 2);
        assertEquals("小红的评论", ((TextView) activity.findViewById(R.id.include_title_center)).getText().toString());
        String texts = visibleTexts(list);
        assertTrue(texts.contains("泵只是维持浓度差") && texts.contains("静息电位主要是K+外流形成的"));
        // the first comment answers mine ("我"), the second answers none
        assertEquals("我", ((TextView) list.getChildAt(0).findViewById(R.id.followpost_item_reply_tv_userName)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.followpost_item_reply_layout).getVisibility());
    }

    /** At the end of the list, a scroll that comes to rest at the bottom and a pull-up ask for the next page once. */
    private static void asksOncePastTheEnd(Activity activity) throws Exception {
        ListView list = loaded(activity, 1);
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field.get(list);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> "没有更多评论了".equals(ShadowToast.getTextOfLatestToast()));
        int toasts = ShadowToast.shownToastCount();
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        pullUp(activity.findViewById(R.id.refresh_view));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void commentMeAsksOncePastTheEnd() throws Exception {
        asksOncePastTheEnd(Robolectric.buildActivity(CommentMe.class).setup().get());
    }

    @Test
    public void followPostAsksOncePastTheEnd() throws Exception {
        asksOncePastTheEnd(Robolectric.buildActivity(FollowPost.class).setup().get());
    }
}
