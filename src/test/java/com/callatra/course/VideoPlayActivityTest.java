/*
 * Opens the video screen for a question under Robolectric and checks what it plays, when the pay
 * wall appears, and how its comment list reacts to posting, liking, editing and deleting. play
 * builds the screen through a controller kept in a field, so tearDown can end the screen after
 * each test. pastFreeSeconds seeks beyond the free part and waits long enough for the screen's
 * periodic check to run. Whether playing goes on is decided by service rows added to the Store.
 */
package com.callatra.course;

import static com.callatra.AppTestSupport.login;
import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.visibleTexts;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.activity.PurchaseCourseActivity;
import com.callatra.activity.VideoPlayActivity;
import com.callatra.widget.play.UniversalVideoView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The video screen: the decrypted address plays; past the free seconds only an unexpired service plays on. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    /**
     * Set by play; it stays null in a test that never calls play, which is why tearDown checks it.
     */
    private ActivityController<VideoPlayActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Every test starts from a reset state, signed in.
        AppTestSupport.reset();
        login("13800000000", "123456");
    }

    /** Ends the screen, and with it its one-second play timer. */
    @After
    public void tearDown() {
        if (controller != null) {
            // Steps run in lifecycle order; a screen left resumed here would carry its running
            // timer into the next test.
            controller.pause().stop().destroy();
        }
    }

    /** Starts the video of a bank question and waits until it plays and the text is shown. */
    private VideoPlayActivity play(long questionId, String title) throws Exception {
        // setup runs create, start and resume, so loading begins here; question_id is passed as a
        // long extra.
        controller = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("question_id", questionId)).setup();
        VideoPlayActivity video = controller.get();
        UniversalVideoView view = (UniversalVideoView) video.findViewById(R.id.videoView);
        // Waits for both playback and the title text, so callers get a loaded screen.
        waitFor(() -> view.isPlaying() && visibleTexts(video).contains(title));
        return video;
    }

    /** Seeks past the free seconds and lets the one-second check run twice. */
    private static void pastFreeSeconds(VideoPlayActivity video) throws Exception {
        ((UniversalVideoView) video.findViewById(R.id.videoView)).seekTo(31000);
        // The seek to 31000 comes first. The deadline is fixed before waiting, so the wait ends
        // only after 2.2 s of wall time, just over two one-second ticks.
        long until = System.currentTimeMillis() + 2200;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    @Test
    public void expiredServiceHitsTheWallThatOpensPurchase() throws Exception {
        VideoPlayActivity video = play(7, "蛋白质的二级结构");
        UniversalVideoView view = (UniversalVideoView) video.findViewById(R.id.videoView);
        // The address the screen plays for question 7.
        assertEquals("http://api.example:8026/media/2.mp4", shadowOf(view).getVideoPath());
        assertEquals("您可以免费观看30秒", ((TextView) video.findViewById(R.id.tv_free_play)).getText().toString());
        // This test adds no service row, so the wall must show once the free part is passed.
        pastFreeSeconds(video);
        assertEquals(View.VISIBLE, video.findViewById(R.id.rl_pay_view).getVisibility());
        assertTrue(!view.isPlaying());
        video.findViewById(R.id.bt_pay).performClick();
        assertEquals(PurchaseCourseActivity.class.getName(), nextStarted(video).getComponent().getClassName());
    }

    @Test
    public void unexpiredServicePlaysOn() throws Exception {
        JsonObject service = new JsonObject();
        service.addProperty("user_id", "1");
        service.addProperty("service_id", "question_media_physiology");
        // expired is in seconds: now plus 10 days minus 60 s is 863940 s ahead, about 9.99 days,
        // so the whole-day count the awaited text shows is 9.
        service.addProperty("expired", System.currentTimeMillis() / 1000 + 10 * 86400 - 60);
        Store.table("services").add(service);
        VideoPlayActivity video = play(1, "静息电位的形成");
        waitFor(() -> visibleTexts(video).contains("您还剩下9天课程"));
        pastFreeSeconds(video);
        // Unlike the expired case, the wall stays hidden and playback continues.
        assertEquals(View.GONE, video.findViewById(R.id.rl_pay_view).getVisibility());
        assertTrue(((UniversalVideoView) video.findViewById(R.id.videoView)).isPlaying());
    }

    @Test
    public void commentsArePostedLikedAndDeleted() throws Exception {
        // play waits for the seeded comment's text, so the comment list has loaded.
        VideoPlayActivity video = play(1, "讲得很清楚，谢谢老师");
        video.findViewById(R.id.bt_comment_play).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_edit_et_comment)).setText("终于听懂了");
        // Posts the new comment, which then becomes the first comment row.
        input.findViewById(R.id.dialog_edit_btn_ok).performClick();
        ListView list = (ListView) video.findViewById(R.id.listview_comment);
        waitFor(() -> visibleTexts(list).contains("终于听懂了"));

        // the seeded comment of another user, now second in the list: like it
        View other = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        // The list's adapter counts header views first, so getHeaderViewsCount() is the first
        // comment row and one past it is the second.
        assertTrue(visibleTexts(other).startsWith("小红") && !visibleTexts(other).contains("北京")); // she chose no school
        // Tapping the praise view of that row must record one digg on comment 1 in the Store.
        other.findViewById(R.id.commentList_item_tv_praise).performClick();
        waitFor(() -> Store.find("media_comments", "comment_id", "1").getAsJsonArray("diggs").size() == 1);

        // own comment: an edit shows its new text at once
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.commentList_item_tv_content).performClick();
        // Tapping the own comment's text opened the action menu; edit opens the same input dialog
        // used for posting.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action_edit).performClick();
        // Read again, because the latest dialog is now the edit input and not the menu.
        input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_edit_et_comment)).setText("终于全听懂了");
        input.findViewById(R.id.dialog_edit_btn_ok).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> visibleTexts(list).contains("终于全听懂了"));

        // own comment: the action menu offers delete, then the confirm dialog
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.commentList_item_tv_content).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action_delete).performClick();
        // Waits until the latest dialog is the confirm dialog that the delete action opens.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_positive).performClick();
        // Only the seeded comment remains in the Store after the delete.
        waitFor(() -> Store.table("media_comments").size() == 1);
        waitFor(() -> !visibleTexts(list).contains("终于全听懂了"));
    }
}
