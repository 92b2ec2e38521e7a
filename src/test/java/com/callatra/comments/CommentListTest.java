/*
 * Drives the older CommentList screen for question 1, whose expandable list has group 0 for hot
 * comments and group 1 for the latest. setUp signs in and opens the screen, waiting until both
 * groups are in. row binds a fresh child view through the adapter, and bean reads the screen's
 * private list by reflection, so assertions see the data behind a row even when no row is laid
 * out. Results are checked in the stub server's store and in toasts.
 */
package com.callatra.comments;

import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.signIn;
import static com.callatra.AppTestSupport.visibleTexts;
import static com.callatra.AppTestSupport.waitFor;
import static com.callatra.comments.CommentMeActivityTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.activity.CommentList;
import com.callatra.activity.LetterActivity;
import com.callatra.activity.MyApplication;
import com.callatra.bean.CommentGroupsBean;
import com.callatra.bean.CommentListBean;
import com.callatra.pulltorefresh.IphoneTreeView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The comments on one question (old API): hot and latest, new comment, reply, like, collect, report, letter. */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

    /**
     * The screen under test and its list, both set fresh by setUp for each test.
     */
    private CommentList activity;
    private IphoneTreeView list;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        signIn();
        activity = open();
        list = (IphoneTreeView) activity.findViewById(R.id.refresh_listview);
    }

    private static CommentList open() throws Exception {
        CommentList activity = Robolectric.buildActivity(CommentList.class, new Intent().putExtra("s_id", "1")).setup().get();
        IphoneTreeView list = (IphoneTreeView) activity.findViewById(R.id.refresh_listview);
        // Two groups means both the hot and latest sections have been built, so the first page has
        // come in.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        return activity;
    }

    /** Row `child` of group 0 (hot) or 1 (latest), bound as the list binds it. */
    private View row(int group, int child) {
        // Passing null as convertView makes the adapter inflate a new row on each call, bound with
        // the listeners it sets for that position. Tests therefore fetch a row again after any
        // change rather than keeping it.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /** The comment shown at that row (the screen's own list). */
    @SuppressWarnings("unchecked")
    private CommentListBean bean(int group, int child) {
        try {
            // list is private to CommentList; if the lookup fails, the test fails with an
            // AssertionError.
            Field field = CommentList.class.getDeclaredField("list");
            field.setAccessible(true);
            return ((List<CommentGroupsBean>) field.get(activity)).get(group).getList().get(child);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void showsHotAndLatestAndTheNewMessageMark() throws Exception {
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(1));
        assertEquals("静息电位主要是K+外流形成的", bean(0, 0).getC_content());
        assertEquals("泵只是维持浓度差", bean(1, 0).getC_content());
        // The message button's background is read through Robolectric's shadow; it switches to
        // icon_mycenter_yes once the new-message check answers.
        waitFor(() -> shadowOf(activity.findViewById(R.id.commentList_btn_centerMsg).getBackground()).getCreatedFromResId() == R.drawable.icon_mycenter_yes);

        pullUp(activity.findViewById(R.id.refresh_view));
        waitFor(() -> "已无更多评论".equals(ShadowToast.getTextOfLatestToast()));
        // Three latest comments fit on one page, so the pull-up asks for a second page, gets none
        // and adds nothing.
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(1));
    }

    @Test
    public void newCommentAndAReplyThatQuotesItsParent() throws Exception {
        activity.findViewById(R.id.commentList_btn_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // Empty input is refused at once with a toast, before any request.
        input.findViewById(R.id.dialog_edit_btn_ok).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.dialog_edit_et_comment)).setText("这题我做错了");
        input.findViewById(R.id.dialog_edit_btn_ok).performClick();
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(1) == 4);
        // A new comment goes to the top of the latest group and moves the old first comment down
        // to child 1, which the reply below relies on.
        assertEquals("这题我做错了", bean(1, 0).getC_content());

        row(1, 1).findViewById(R.id.commentlist_item_btn_reply).performClick(); // reply to "泵只是维持浓度差"
        input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_edit_et_comment)).setText("同意");
        input.findViewById(R.id.dialog_edit_btn_ok).performClick();
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(1) == 5);

        // The reply is checked on a freshly opened screen, so it comes from the server's list.
        // There it is the newest, child 0 of latest, and its row shows its own text, the parent's
        // text and the parent's author.
        CommentList again = open();
        View reply = ((IphoneTreeView) again.findViewById(R.id.refresh_listview)).getExpandableListAdapter().getChildView(1, 0, false, null, list);
        String texts = visibleTexts(reply);
        assertTrue(texts.contains("同意") && texts.contains("泵只是维持浓度差") && texts.contains("小红"));
    }

    @Test
    public void aLikeCountsOnce() throws Exception {
        int count = Integer.parseInt(bean(1, 0).getCzan());
        row(1, 0).findViewById(R.id.commentList_item_tv_praise).performClick();
        // zan "1" marks the comment as liked by this user, and czan is its like count. The count
        // is read before the click, so one like gives count + 1.
        waitFor(() -> "1".equals(bean(1, 0).getZan()));
        assertEquals(count + 1, Integer.parseInt(bean(1, 0).getCzan()));

        // a liked comment sends nothing (getSequenceNumber counts its own call too)
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        int sequence = queue.getSequenceNumber();
        row(1, 0).findViewById(R.id.commentList_item_tv_praise).performClick();
        assertEquals(sequence + 1, queue.getSequenceNumber());
        // The table holds two diggs although this test sent a single like, so one was already
        // stored before the test.
        assertEquals(2, Store.table("diggs").size());
    }

    @Test
    public void collectReportAndLetter() throws Exception {
        activity.findViewById(R.id.commentList_btn_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())); // its answer in, before the report's
        assertEquals(1, Store.table("collections").size());

        row(1, 0).findViewById(R.id.commentList_item_tv_content).performClick();
        // Tapping a comment's text opens an action dialog; jubao opens the report dialog, and
        // button_2 picks the type stored as complain_type 2 for comment 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.jubao).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_2).performClick();
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", Store.table("complaints").get(0).get("comment_id").getAsString());
        assertEquals("2", Store.table("complaints").get(0).get("complain_type").getAsString());

        row(1, 0).findViewById(R.id.commentList_item_btn_letter).performClick();
        Intent letter = nextStarted(activity);
        assertEquals(LetterActivity.class.getName(), letter.getComponent().getClassName());
        // The letter goes to the comment's author, user 2, under the same name the row shows.
        assertEquals("2", letter.getStringExtra("user_id"));
        assertEquals("小红", letter.getStringExtra("user_name"));
        assertEquals("小红", ((TextView) row(1, 0).findViewById(R.id.commentList_item_tv_userName)).getText().toString());
    }

    @Test
    public void aScrollAtRestAndAPullUpAskOncePastTheEnd() throws Exception {
        // The shared check from OldCommentScreensTest runs on this screen with its own end-of-list
        // toast text.
        OldCommentScreensTest.asksOncePastTheEnd(activity, list, "已无更多评论");
    }
}
