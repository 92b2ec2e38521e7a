/*
 * Robolectric tests for the older comment screens CommentMe, FollowPost and UserComment, run
 * signed in against the stub Store. loaded is shared with the letters tests and waits until a
 * screen's refresh_listview shows exactly n rows. Some tests build UserCommentAdapter rows from a
 * hand-made CommentMeBean list, so row clicks can be checked without a server load. write fills in
 * and sends the reply dialog. asksOncePastTheEnd reads the list's private scroll listener to check
 * that reaching the end asks for a page only once.
 */
package com.callatra.comments;

import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.signIn;
import static com.callatra.AppTestSupport.visibleTexts;
import static com.callatra.AppTestSupport.waitFor;
import static com.callatra.comments.CommentMeActivityTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.activity.CommentMe;
import com.callatra.activity.FollowPost;
import com.callatra.activity.LetterActivity;
import com.callatra.activity.UserComment;
import com.callatra.adapter.UserCommentAdapter;
import com.callatra.bean.CommentMeBean;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** The old comment screens: comments on me, my comments, one user's comments. */
@RunWith(RobolectricTestRunner.class)
public class OldCommentScreensTest {

    @Before
    public void setUp() throws Exception {
        // The Store is reset first and then user 1 signs in; every test here expects that user to
        // be signed in.
        AppTestSupport.reset();
        signIn();
    }

    /** The list once the screen's first load has shown n rows. */
    static ListView loaded(Activity activity, int n) throws Exception {
        // Every screen checked with this helper uses the same refresh_listview id for its list.
        ListView list = (ListView) activity.findViewById(R.id.refresh_listview);
        // All three conditions must hold at once: the adapter is set, it has n items, and n rows
        // are laid out. A wrong n never satisfies the wait.
        waitFor(() -> list.getAdapter() != null && list.getCount() == n && list.getChildCount() == n);
        return list;
    }

    @Test
    public void commentMeListsTheRepliesToMeAndStopsPagingAtTheEnd() throws Exception {
        CommentMe activity = Robolectric.buildActivity(CommentMe.class).setup().get();
        ListView list = loaded(activity, 1);
        String texts = visibleTexts(list);
        // One row shows the reply, the comment it answers and the question title together.
        assertTrue(texts.contains("泵只是维持浓度差") && texts.contains("还要记住Na+-K+泵的作用") && texts.contains("原题:2015年第1题"));
        // The new-mark shows because the reply was unread when the list loaded.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.icon_new).getVisibility());
        // Loading the list marks comment 3 as read in the Store.
        assertEquals("1", Store.find("comments", "comment_id", "3").get("read").getAsString());

        // A pull-up asks for the next page, which the server returns empty.
        pullUp(activity.findViewById(R.id.refresh_view));
        waitFor(() -> "没有更多评论了".equals(ShadowToast.getTextOfLatestToast()));
        // The empty page adds no rows.
        assertEquals(1, list.getCount());
    }

    @Test
    public void followPostDeletesOnlyMyOwnComments() throws Exception {
        FollowPost activity = Robolectric.buildActivity(FollowPost.class).setup().get();
        ListView list = loaded(activity, 1);
        assertTrue(visibleTexts(list).contains("静息电位主要是K+外流形成的")); // the comment mine answers

        // Deleting comment 1, which belongs to another user, is refused with a toast and leaves
        // the Store row in place.
        activity.pushDelectOne(0, "1"); // someone else's comment
        waitFor(() -> "只能删除自己的评论".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(Store.find("comments", "comment_id", "1"));

        // A long press on the row opens the delete dialog; confirming removes the signed-in user's
        // comment 2.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delectAll_delect).performClick();
        waitFor(() -> list.getCount() == 0);
        assertEquals(null, Store.find("comments", "comment_id", "2"));

        // Comment 9 is added after the list loaded, so it does not appear as a row and only
        // delete-all can remove it.
        Store.table("comments").add(stubserver.Req.obj("comment_id", "9", "user_id", "1", "s_id", "2", "content", "再来一条", "time", "2016-03-06 08:00:00"));
        activity.findViewById(R.id.include_btn_right_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delectAll_delect).performClick();
        waitFor(() -> Store.find("comments", "comment_id", "9") == null);
        // Delete-all removes only the signed-in user's comments, so comments 1 and 3 by other
        // users remain.
        assertEquals(2, Store.table("comments").size());
    }

    @Test
    public void userCommentListsOneUsersComments() throws Exception {
        Intent intent = new Intent().putExtra("user_id", "2").putExtra("user_name", "小红");
        UserComment activity = Robolectric.buildActivity(UserComment.class, intent).setup().get();
        ListView list = loaded(activity, 2);
        // The title is built from the user_name extra.
        assertEquals("小红的评论", ((TextView) activity.findViewById(R.id.include_title_center)).getText().toString());
        String texts = visibleTexts(list);
        assertTrue(texts.contains("泵只是维持浓度差") && texts.contains("静息电位主要是K+外流形成的"));
        // the first comment answers mine ("我"), the second answers none
        assertEquals("我", ((TextView) list.getChildAt(0).findViewById(R.id.followpost_item_reply_tv_userName)).getText().toString());
        // A comment that answers no one hides the whole quote layout.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.followpost_item_reply_layout).getVisibility());
    }

    @Test
    public void followPostRowQuotingMeKeepsNoProfileLinkWhenRecycled() throws Exception {
        // Comment 9 is by user 1 and answers user 1's own comment 2, so the list gets a second row
        // that quotes the signed-in user.
        Store.table("comments").add(stubserver.Req.obj("comment_id", "9", "user_id", "1", "s_id", "1", "parent_id", "2", "to_uid", "1", "content", "自己补充一句", "time", "2016-03-06 08:00:00"));
        FollowPost activity = Robolectric.buildActivity(FollowPost.class).setup().get();
        ListView list = loaded(activity, 2);
        // The row view of position 1 is passed as convertView for position 0, so the adapter must
        // reset every field and listener it reuses.
        View recycled = list.getAdapter().getView(0, list.getChildAt(1), list); // the row quoting 小红, now showing mine
        TextView name = (TextView) recycled.findViewById(R.id.followpost_item_reply_tv_userName);
        assertEquals("我", name.getText().toString());
        name.performClick();
        // Clicking the signed-in user's own name starts nothing, so no listener from the recycled
        // row may remain.
        assertNull(nextStarted(activity));
    }

    /** Comment 3 as the old comment list gives it: 小红's answer to my comment 2. */
    private static List<CommentMeBean> commentThree() {
        // Filled field by field as the old comment list would give comment 3.
        CommentMeBean b = new CommentMeBean();
        b.setC_id("3");
        b.setC_sid("1");
        b.setC_content("泵只是维持浓度差");
        b.setC_uid("2");
        b.setC_suname("小红");
        b.setC_uctime("2016-03-02 08:00:00");
        b.setC_parent_id("2");
        b.setC_scontent("还要记住Na+-K+泵的作用");
        b.setC_ucuid("1");
        b.setC_uname("小明");
        b.setLike_num("0");
        // Copied into an ArrayList because the adapter adds reply rows to this list, and List.of
        // alone cannot be changed.
        return new ArrayList<>(List.of(b));
    }

    @Test
    public void userCommentRowOpensItsAuthorByName() throws Exception {
        UserComment activity = Robolectric.buildActivity(UserComment.class, new Intent().putExtra("user_id", "2")).setup().get();
        // A null convertView and a null parent make the adapter inflate a fresh row outside any
        // list.
        View row = new UserCommentAdapter(activity, commentThree()).getView(0, null, null);
        row.findViewById(R.id.commentMe_new_item_userIcon).performClick();
        assertEquals("小红", nextStarted(activity).getStringExtra("user_name"));
        // Tapping the content opens a dialog whose sixin button starts a private letter to the
        // author.
        row.findViewById(R.id.commentMe_new_item_tv_content).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sixin).performClick();
        Intent letter = nextStarted(activity);
        assertEquals(LetterActivity.class.getName(), letter.getComponent().getClassName());
        assertEquals("2", letter.getStringExtra("user_id"));
        assertEquals("小红", letter.getStringExtra("user_name"));
    }

    @Test
    public void userCommentReplyIsMineAndQuotesTheRow() throws Exception {
        UserComment activity = Robolectric.buildActivity(UserComment.class, new Intent().putExtra("user_id", "2")).setup().get();
        List<CommentMeBean> rows = commentThree();
        // Replying through the row's button opens the reply dialog for comment 3.
        new UserCommentAdapter(activity, rows).getView(0, null, null).findViewById(R.id.commentMe_new_item_btn_reply).performClick();
        write("是的");
        // The adapter inserts the new reply into the same list it was given, at position 0.
        waitFor(() -> rows.size() == 2);
        // The new row is written by the signed-in user 1 and answers user 2.
        assertEquals("1", rows.get(0).getC_uid());
        assertEquals("2", rows.get(0).getC_ucuid());
        // The stored reply points at comment 3 through parent_id.
        assertEquals("3", Store.find("comments", "content", "是的").get("parent_id").getAsString());
        assertEquals("1", rows.get(0).getC_sid()); // the new row can be answered in turn
        assertEquals("3", rows.get(0).getC_parent_id());
    }

    /** Types the text into the open reply dialog and sends it. */
    private static void write(String text) {
        // Assumes the reply dialog is the latest dialog, so it must be called right after the
        // dialog opens.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_edit_et_comment)).setText(text);
        input.findViewById(R.id.dialog_edit_btn_ok).performClick();
    }

    @Test
    public void followPostNewReplyShowsItsQuestionAndItsQuoteCanBeAnswered() throws Exception {
        FollowPost activity = Robolectric.buildActivity(FollowPost.class).setup().get();
        ListView list = loaded(activity, 1);
        // Replying from the row adds a new comment ahead of the old one.
        list.getChildAt(0).findViewById(R.id.commentMe_new_item_btn_reply).performClick();
        write("我再补充一点");
        // Both the item count and the laid-out rows must reach 2 before row 0 can be read.
        waitFor(() -> list.getCount() == 2 && list.getChildCount() == 2);
        // The new reply carries the question title taken from the row it answered.
        assertEquals("原题:2015年第1题", ((TextView) list.getChildAt(0).findViewById(R.id.commentMe_new_item_tv_title)).getText().toString());
        list.getChildAt(0).findViewById(R.id.followpost_item_reply_tv_content).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.huifu).performClick();
        // The toast count taken before sending is how the wait below detects the answer to this
        // send.
        int toasts = ShadowToast.shownToastCount();
        write("回复引用的评论");
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // Answering the quote stores a reply whose parent is comment 2, not the new reply.
        assertEquals("2", Store.find("comments", "content", "回复引用的评论").get("parent_id").getAsString());
    }

    /** At the end of the list, a scroll that comes to rest at the bottom and a pull-up ask for the next page once. */
    static void asksOncePastTheEnd(Activity activity, ListView list, String endToast) throws Exception {
        // ListView has no public getter for its scroll listener, so reflection reads AbsListView's
        // private field to fire scroll states by hand.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field.get(list);
        // Moving to the last row and waiting until nothing is left to scroll puts the list at its
        // end.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1 && !list.canScrollVertically(1));
        // An idle state at the bottom asks for the next page, and the server answers with the end
        // toast.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> endToast.equals(ShadowToast.getTextOfLatestToast()));
        // Any further request would show another toast, so the count is kept.
        int toasts = ShadowToast.shownToastCount();
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        pullUp(activity.findViewById(R.id.refresh_view));
        // Sleeping and then idling the main looper lets a late answer post its toast before the
        // count is checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // An unchanged count shows that neither the second idle state nor the pull-up asked again.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void commentMeAsksOncePastTheEnd() throws Exception {
        CommentMe activity = Robolectric.buildActivity(CommentMe.class).setup().get();
        asksOncePastTheEnd(activity, loaded(activity, 1), "没有更多评论了");
    }

    @Test
    public void followPostAsksOncePastTheEnd() throws Exception {
        FollowPost activity = Robolectric.buildActivity(FollowPost.class).setup().get();
        asksOncePastTheEnd(activity, loaded(activity, 1), "没有更多评论了");
    }
}
