/*
 * Drives CommentMeActivity, which lists comments chosen by its title, user_id and to_user_id
 * extras, and MyQuestionActivity, which opens it for comments on the signed-in user. open waits
 * until every item is laid out, so row can treat a position as a child index. menu taps a
 * comment's text, picks an entry of the action dialog and returns the dialog that follows. pullUp
 * drags upward to ask for the next page, and a downward drag asks for a refresh.
 */
package com.callatra.comments;

import static com.callatra.AppTestSupport.awaitStarted;
import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.signIn;
import static com.callatra.AppTestSupport.visibleTexts;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.activity.CommentMeActivity;
import com.callatra.activity.MyQuestionActivity;
import com.callatra.activity.ReportActivity;
import com.callatra.activity.SubjectQuestionDetailActivity;
import com.callatra.activity.UserCommentInfoActivity;
import com.callatra.bean.CommentListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Req;
import stubserver.Store;
import stubserver.StubServer;

/** The new comment list (Operation/Comment/*) and MyQuestionActivity, which opens it. */
@RunWith(RobolectricTestRunner.class)
public class CommentMeActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        signIn();
    }

    private static CommentMeActivity open(String title, String userId, String toUserId) throws Exception {
        Intent intent = new Intent().putExtra("title", title).putExtra("user_id", userId).putExtra("to_user_id", toUserId);
        CommentMeActivity activity = Robolectric.buildActivity(CommentMeActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.refresh_listview);
        // getChildAt counts laid-out rows from the first visible one, so row(position) is right
        // only once every item has a child view and the list has not scrolled.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return activity;
    }

    private static CommentListBean item(CommentMeActivity activity, int position) {
        return (CommentListBean) ((ListView) activity.findViewById(R.id.refresh_listview)).getAdapter().getItem(position);
    }

    private static View row(CommentMeActivity activity, int position) {
        return ((ListView) activity.findViewById(R.id.refresh_listview)).getChildAt(position);
    }

    /** Picks an entry of the action menu on a row's comment text, e.g. R.id.tv_action_reply. */
    private static Dialog menu(CommentMeActivity activity, int position, int textId, int entry) {
        row(activity, position).findViewById(textId).performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        // Idling the main looper lets the click's posted work run, so the dialog opened by that
        // entry is the latest one by the time it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void myQuestionOpensCommentsOnMeWithItsNewMark() throws Exception {
        MyQuestionActivity question = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
        View mark = question.findViewById(R.id.iv_comment_me_new);
        // The mark for new comments appears once MyQuestionActivity's request answers, and it is
        // hidden as soon as the entry is tapped.
        waitFor(() -> mark.getVisibility() == View.VISIBLE);

        question.findViewById(R.id.tv_comment_me).performClick();
        waitFor(() -> mark.getVisibility() == View.GONE);
        Intent intent = nextStarted(question);
        assertEquals(CommentMeActivity.class.getName(), intent.getComponent().getClassName());
        // to_user_id 1 is the signed-in user, so the screen lists comments addressed to them.
        assertEquals("1", intent.getStringExtra("to_user_id"));

        CommentMeActivity activity = Robolectric.buildActivity(CommentMeActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.refresh_listview);
        // One row carries both the reply to user 1 and the comment it answers, along with its own
        // new mark and the question it belongs to.
        waitFor(() -> list.getChildCount() == 1);
        String texts = visibleTexts(list);
        assertTrue(texts.contains("泵只是维持浓度差") && texts.contains("还要记住Na+-K+泵的作用"));
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.iv_comment_me_new).getVisibility());
        assertEquals("原题:2015年第1题", ((android.widget.TextView) row(activity, 0).findViewById(R.id.tv_question)).getText().toString());
        // listed once, the comment is read
        assertEquals("1", Store.find("comments", "comment_id", "3").get("read").getAsString());
    }

    @Test
    public void aCommentWithoutReplyShowsAndLikes() throws Exception {
        CommentMeActivity activity = open("小红的评论", "2", "0");
        // In user 2's list, item 1 is comment 1, which answers nothing, so its reply layout is
        // hidden; item 0 quotes another comment.
        assertEquals("1", item(activity, 1).getComment_id());
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.commentList_item_reply_layout).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.commentList_item_reply_layout).getVisibility());

        row(activity, 0).findViewById(R.id.commentList_item_tv_praise).performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The like shows in the row's data and as one more digg in the store, two in all.
        assertEquals("1", item(activity, 0).getDigg_count());
        assertEquals(2, Store.table("diggs").size());
    }

    @Test
    public void replyQuotesItsParentAndEmptyIsRefused() throws Exception {
        // user_id 0 with to_user_id 1 lists the comments on user 1; the reply dialog opens from
        // the first row's text.
        CommentMeActivity activity = open("评论我", "0", "1");
        Dialog input = menu(activity, 0, R.id.commentList_item_tv_content, R.id.tv_action_reply);
        input.findViewById(R.id.dialog_edit_btn_ok).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // The counts are taken after the empty refusal so the whitespace case can be told apart.
        // Its toast is awaited as one more toast, and no comment may be added.
        int comments = Store.table("comments").size(), toasts = ShadowToast.shownToastCount();
        ((EditText) input.findViewById(R.id.dialog_edit_et_comment)).setText("   ");
        input.findViewById(R.id.dialog_edit_btn_ok).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(comments, Store.table("comments").size());

        input = menu(activity, 0, R.id.commentList_item_tv_content, R.id.tv_action_reply);
        ((EditText) input.findViewById(R.id.dialog_edit_et_comment)).setText("明白了，谢谢");
        input.findViewById(R.id.dialog_edit_btn_ok).performClick();
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

        // Reopened as user 1's own list, the new reply comes first and keeps its parent's text and
        // author id.
        CommentMeActivity mine = open("我的评论", "1", "0");
        assertEquals("明白了，谢谢", item(mine, 0).getContent());
        assertEquals("泵只是维持浓度差", item(mine, 0).getRe_content());
        assertEquals("2", item(mine, 0).getRe_user_id());
    }

    @Test
    public void ownCommentsEditAndDeleteOthersOnlyReport() throws Exception {
        CommentMeActivity activity = open("我的评论", "1", "0");
        Dialog input = menu(activity, 0, R.id.commentList_item_tv_content, R.id.tv_action_edit);
        // The edit dialog opens prefilled with the comment's current text.
        assertEquals("还要记住Na+-K+泵的作用", ((EditText) input.findViewById(R.id.dialog_edit_et_comment)).getText().toString());
        ((EditText) input.findViewById(R.id.dialog_edit_et_comment)).setText("改过的评论");
        input.findViewById(R.id.dialog_edit_btn_ok).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("改过的评论", Store.find("comments", "comment_id", "2").get("content").getAsString());

        // the quoted comment is someone else's: no edit or delete, but report and copy
        row(activity, 0).findViewById(R.id.commentList_item_reply_tv_content).performClick();
        Dialog others = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, others.findViewById(R.id.tv_action_delete).getVisibility());
        others.findViewById(R.id.tv_action_report).performClick();
        assertEquals(ReportActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // Deleting the user's own comment 2 goes through a confirm dialog. Comment 1, which it
        // quoted, must survive, and the list empties because comment 2 was its only row.
        menu(activity, 0, R.id.commentList_item_tv_content, R.id.tv_action_delete).findViewById(R.id.btn_confirm_positive).performClick();
        waitFor(() -> Store.find("comments", "comment_id", "2") == null);
        waitFor(() -> ((ListView) activity.findViewById(R.id.refresh_listview)).getCount() == 0);
        assertNotNull(Store.find("comments", "comment_id", "1"));
    }

    @Test
    public void opensTheUserCardAndTheQuestion() throws Exception {
        CommentMeActivity activity = open("我的评论", "1", "0");
        row(activity, 0).findViewById(R.id.commentList_item_reply_tv_userName).performClick();
        Intent card = nextStarted(activity);
        assertEquals(UserCommentInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("2", card.getStringExtra("user_id"));

        row(activity, 0).findViewById(R.id.tv_question).performClick();
        // The detail activity has not been started when performClick returns, so it is awaited.
        // The question id 1 is the first entry of the long array passed as list.
        Intent detail = awaitStarted(activity);
        assertEquals(SubjectQuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1L, detail.getLongArrayExtra("list")[0]);
    }

    @Test
    public void pagingStopsAtTheEnd() throws Exception {
        CommentMeActivity activity = open("小红的评论", "2", "0");
        // User 2 has two comments, fewer than a page, so the pull-up gets nothing more and shows
        // the end toast.
        assertEquals(2, ((ListView) activity.findViewById(R.id.refresh_listview)).getCount());
        pullUp(activity.findViewById(R.id.refresh_view));
        waitFor(() -> "无更多评论".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, ((ListView) activity.findViewById(R.id.refresh_listview)).getCount());
    }

    /** A finger drags the list up from its bottom: the pull-to-refresh layout loads the next page. */
    static void pullUp(View layout) {
        // Each pair is {action, y} at x 10. The finger goes down at y 400 and lifts at y 10,
        // dragging the content upward as when reaching past the last row.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 10}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        }
    }

    /**
     * Unlike open, this returns without waiting, so the test decides when the first page may
     * arrive and when the server is down.
     */
    private static CommentMeActivity openUnwaited(String userId) {
        Intent intent = new Intent().putExtra("title", "评论").putExtra("user_id", userId).putExtra("to_user_id", "0");
        return Robolectric.buildActivity(CommentMeActivity.class, intent).setup().get();
    }

    /** n more comments by user 2 (the page holds 20). */
    private static void addComments(int n) {
        for (int i = 0; i < n; i++) {
            // Ids start at 10, above the seeded comment ids the tests use. read is 1, the value a
            // listed comment gets.
            Store.table("comments").add(Req.obj("comment_id", String.valueOf(10 + i), "user_id", "2", "s_id", "1", "parent_id", "",
                    "to_uid", "", "content", "第" + i + "条", "time", "2016-03-06 08:00:00", "read", "1"));
        }
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        // With its two seeded comments, user 2 has 27, so the first page is full at 20 and the
        // next should bring 7.
        addComments(25);
        CommentMeActivity activity = openUnwaited("2");
        ListView list = (ListView) activity.findViewById(R.id.refresh_listview);
        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.refresh_view);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 20);
        // Selecting row 19 scrolls the list to its end; the list must be unable to scroll further
        // before a pull-up asks for more.
        list.setSelection(19);
        waitFor(() -> !list.canScrollVertically(1));
        StubServer.stop();
        pullUp(layout);
        // The footer is the layout's last child; it shows while the next page is being requested
        // and hides again when the request fails.
        View foot = layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(View.VISIBLE, foot.getVisibility());
        waitFor(() -> foot.getVisibility() == View.GONE);
        StubServer.start(); // a fresh store: log in and add the comments again
        signIn();
        addComments(25);
        pullUp(layout);
        // After the failure the second page is requested again, so the total reaches 20 + 7 = 27.
        waitFor(() -> list.getCount() > 20 || "无更多评论".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(27, list.getCount());
    }

    @Test
    public void pullingUpBeforeAnyPageHasComeInLeavesItToTheRefresh() throws Exception {
        StubServer.stop();
        CommentMeActivity activity = openUnwaited("2");
        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.refresh_view);
        // Child 0 is the refresh header; it hides when the first request fails, leaving no page
        // shown.
        waitFor(() -> layout.getChildAt(0).getVisibility() == View.GONE);
        StubServer.start();
        signIn();
        pullUp(layout);
        // A pull-up with no page loaded only has to end with the footer hidden. The downward drag
        // below, the reverse of pullUp, then refreshes and brings user 2's two comments.
        waitFor(() -> layout.getChildAt(layout.getChildCount() - 1).getVisibility() == View.GONE);
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 400}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        }
        ListView list = (ListView) activity.findViewById(R.id.refresh_listview);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
    }
}
