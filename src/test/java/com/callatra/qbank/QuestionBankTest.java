/*
 * Exercises the question bank under Robolectric: opening chapters and search from the home page,
 * and answering in the detail screen. It also covers queueing wrong answers, favourites and notes
 * for upload, clearing or redoing lists, and copying the bundled databases. Local records are read
 * through the DaoSession taken in setUp and server records through the Store tables, and tests
 * that touch the server call signIn first. chapter and detail build intents for the list and
 * detail screens with a fixed chapter, and tick clicks options by their letter tags. rawReads
 * wraps the app so that raw resource reads come in short pieces or fail.
 */
package com.callatra.qbank;

import static com.callatra.AppTestSupport.awaitStarted;
import static com.callatra.AppTestSupport.click;
import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.signIn;
import static com.callatra.AppTestSupport.visibleTexts;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.callatra.AppTestSupport;
import com.callatra.ProjectApp;
import com.callatra.R;
import com.callatra.activity.CommentMeActivity;
import com.callatra.activity.HomePageActivity;
import com.callatra.activity.QuestionCorrectionActivity;
import com.callatra.activity.SearchQuestionActivity;
import com.callatra.activity.SubjectQuestionDetailActivity;
import com.callatra.activity.SubjectQuestionListActivity;
import com.callatra.activity.VideoPlayActivity;
import com.callatra.bean.AnsweredQuestionBeanDao;
import com.callatra.bean.DaoSession;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Req;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {

    /**
     * Local database session; its DAOs show what the screens wrote.
     */
    private DaoSession session;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        // Fetched anew after each reset.
        session = ProjectApp.getDaoSession(RuntimeEnvironment.getApplication());
    }

    /**
     * title picks the list mode; the tests use all, collect and error. The chapter is always 101,
     * and with no ids the list extra is an empty long array.
     */
    private static Intent chapter(String title, long... ids) {
        return new Intent(RuntimeEnvironment.getApplication(), SubjectQuestionListActivity.class).putExtra("title", title)
                .putExtra("chapter_id", "101").putExtra("subject_name", "生理学").putExtra("chapter_name", "细胞的基本功能").putExtra("list", ids);
    }

    private static SubjectQuestionDetailActivity detail(long... ids) {
        // Unlike the intent the grid sends, this one has an empty json_question_data and no
        // position extra.
        Intent intent = new Intent().putExtra("list", ids).putExtra("chapter_name", "细胞的基本功能").putExtra("json_question_data", "");
        return Robolectric.buildActivity(SubjectQuestionDetailActivity.class, intent).setup().get();
    }

    /** Ticks the options with these letters (a single-choice tick answers at once). */
    private static void tick(SubjectQuestionDetailActivity detail, String letters) {
        // Every option child must carry a String tag, or the cast or contains fails.
        LinearLayout options = (LinearLayout) detail.findViewById(R.id.ll_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            // Options are clicked in view order, so "BA" ticks A before B; a letter with no
            // matching option is ignored.
            if (letters.contains((String) options.getChildAt(i).getTag())) {
                options.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void tabOpensChapterGridAndSearch() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ExpandableListView subjects = (ExpandableListView) home.findViewById(R.id.elv_subjects);
        // Group 0 is expanded first, so flat position 1 is its first child; position 0 is the
        // group row itself.
        subjects.expandGroup(0);
        subjects.performItemClick(null, 1, 0);
        Intent grid = nextStarted(home);
        assertEquals(SubjectQuestionListActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals("all", grid.getStringExtra("title"));
        assertEquals("101", grid.getStringExtra("chapter_id"));
        assertEquals("细胞的基本功能", grid.getStringExtra("chapter_name"));
        // The chapter's question ids, in order.
        assertArrayEquals(new long[]{1, 2, 3}, grid.getLongArrayExtra("list"));

        ((EditText) home.findViewById(R.id.et_search)).setText("静息电位");
        home.findViewById(R.id.btn_search).performClick();
        Intent search = nextStarted(home);
        assertEquals(SearchQuestionActivity.class.getName(), search.getComponent().getClassName());
        // The typed text is passed on as the search content.
        assertEquals("静息电位", search.getStringExtra("content"));
    }

    @Test
    public void gridOpensQuestionWithServerLabels() throws Exception {
        signIn();
        // Before the grid opens, question 2's note exists only on the server.
        Store.table("notes").add(Req.obj("user_id", "1", "question_id", "2", "content", "另一台设备上的笔记"));
        SubjectQuestionListActivity list = Robolectric.buildActivity(SubjectQuestionListActivity.class, chapter("all", 1, 2, 3)).setup().get();
        GridView grid = (GridView) list.findViewById(R.id.questionList_GridView);
        // One cell for each id passed, counted straight after setup.
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 is the second id, question 2, the one with the server note.
        grid.performItemClick(null, 1, 0);
        Intent open = awaitStarted(list);
        assertEquals(1, open.getIntExtra("position", -1));
        // The server note is already inside json_question_data, so the labels were fetched before
        // the detail was opened.
        assertTrue(open.getStringExtra("json_question_data").contains("另一台设备上的笔记"));

        // The detail is built from the very intent the grid sent.
        SubjectQuestionDetailActivity detail = Robolectric.buildActivity(SubjectQuestionDetailActivity.class, open).setup().get();
        assertTrue(visibleTexts(detail).contains("神经细胞动作电位上升支的形成是由于"));
        assertEquals("另一台设备上的笔记", ((EditText) detail.findViewById(R.id.et_note)).getText().toString());
        detail.findViewById(R.id.btn_correction).performClick();
        Intent correction = nextStarted(detail);
        assertEquals(QuestionCorrectionActivity.class.getName(), correction.getComponent().getClassName());
        // Correction receives question_id as a String, while the video screen below receives it as
        // a long.
        assertEquals("2", correction.getStringExtra("question_id"));
        detail.findViewById(R.id.btn_comment).performClick();
        assertEquals(CommentMeActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        detail.findViewById(R.id.btn_video).performClick();
        Intent video = nextStarted(detail);
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(2L, video.getLongExtra("question_id", 0));
    }

    @Test
    public void singleAndMultiChoiceAreMarkedRightOrWrong() {
        SubjectQuestionDetailActivity detail = detail(1, 2, 3, 6); // answers A, B, "A,B", "A,C"
        // Single choice: ticking A answers question 1 at once, with no submit.
        tick(detail, "A");
        assertTrue(visibleTexts(detail).contains("回答正确"));
        assertTrue(visibleTexts(detail).contains("解析："));
        // After the answer, the other options are disabled; child 1 is option B.
        assertTrue(!((CheckBox) ((LinearLayout) detail.findViewById(R.id.ll_options)).getChildAt(1)).isEnabled());
        detail.findViewById(R.id.btn_next).performClick();
        tick(detail, "A");
        assertTrue(visibleTexts(detail).contains("回答错误  正确答案：B  你的答案：A"));
        detail.findViewById(R.id.btn_next).performClick();
        // Ticks A then B; multiple choice needs the submit button, and "A,B" is judged right
        // whatever the ticking order.
        tick(detail, "BA");
        detail.findViewById(R.id.btn_submit_answer).performClick();
        assertTrue(visibleTexts(detail).contains("回答正确"));
        detail.findViewById(R.id.btn_next).performClick();
        tick(detail, "A");
        // The multiple-choice label is shown before submitting.
        assertTrue(visibleTexts(detail).contains("多选题"));
        detail.findViewById(R.id.btn_submit_answer).performClick();
        assertTrue(visibleTexts(detail).contains("回答错误  正确答案：A,C  你的答案：A"));

        String[] right = new String[4];
        long[] ids = {1, 2, 3, 6};
        // is_right as stored locally for each question: "1" right and "0" wrong, matching the four
        // answers above.
        for (int i = 0; i < 4; i++) {
            right[i] = session.getAnsweredQuestionBeanDao().load(ids[i]).getIs_right();
        }
        assertArrayEquals(new String[]{"1", "0", "1", "0"}, right);
    }

    @Test
    public void wrongAndFavouriteQueuesReachTheServer() throws Exception {
        signIn();
        SubjectQuestionDetailActivity detail = detail(2);
        // C is wrong for question 2, so a wrong record and a queued answer with is_right "0" are
        // made.
        tick(detail, "C");
        assertEquals(1, session.getWrongBeanDao().loadAll().size());
        assertEquals("0", session.getSubmitAnsweredQuestionBeanDao().load(2L).getIs_right());
        // rightButton toggles the favourite, on and then off.
        detail.rightButton.performClick();
        detail.rightButton.performClick();
        assertTrue(session.getFavoritesBeanDao().loadAll().isEmpty());
        assertEquals(1, session.getSubmitFavoritesBeanDao().loadAll().size()); // queued: the upload sends it as cancelled
        // A third tap turns the favourite back on.
        detail.rightButton.performClick();
        ((EditText) detail.findViewById(R.id.et_note)).setText("钠离子内流");
        detail.findViewById(R.id.btn_save_note).performClick();
        assertEquals(1, session.getFavoritesBeanDao().loadAll().size());
        assertEquals("钠离子内流", session.getSubmitNotesBeanDao().load(2L).getContent());

        SubjectQuestionListActivity collect = Robolectric.buildActivity(SubjectQuestionListActivity.class, chapter("collect")).setup().get();
        // The collect list shows the single favourite.
        assertEquals(1, ((GridView) collect.findViewById(R.id.questionList_GridView)).getAdapter().getCount());
        // After the list screen opens, waits until the answer, favourite and note reach the server
        // and every local queue is empty.
        waitFor(() -> Store.table("answers").size() == 1 && Store.table("collections").size() == 1 && Store.table("notes").size() == 1);
        waitFor(() -> session.getSubmitAnsweredQuestionBeanDao().loadAll().isEmpty() && session.getSubmitFavoritesBeanDao().loadAll().isEmpty()
                && session.getSubmitNotesBeanDao().loadAll().isEmpty());
        // The server keeps the wrong mark of the queued answer.
        assertEquals("0", Store.table("answers").get(0).get("is_right").getAsString());

        // a removed favourite and an emptied note leave the server too
        detail.rightButton.performClick();
        ((EditText) detail.findViewById(R.id.et_note)).setText("");
        // A fourth tap removed the favourite, and the note was saved empty; both changes must also
        // reach the server.
        detail.findViewById(R.id.btn_save_note).performClick();
        // Another list screen is opened before waiting for the server rows to go.
        Robolectric.buildActivity(SubjectQuestionListActivity.class, chapter("all", 1, 2, 3)).setup();
        waitFor(() -> Store.table("collections").isEmpty() && Store.table("notes").isEmpty());
    }

    @Test
    public void clearRemovesRecordsWhileRedoOnlyResetsAnswers() throws Exception {
        signIn();
        SubjectQuestionDetailActivity detail = detail(1, 2);
        // B is wrong for question 1, which is also made a favourite; question 2 is then answered
        // right with B.
        tick(detail, "B");
        detail.rightButton.performClick();
        detail.findViewById(R.id.btn_next).performClick();
        tick(detail, "B");

        // clear favourites: local and server rows go, the screen closes
        SubjectQuestionListActivity collect = Robolectric.buildActivity(SubjectQuestionListActivity.class, chapter("collect")).setup().get();
        // Waits until the server holds the favourite and both answers, so the clear has rows to
        // remove.
        waitFor(() -> Store.table("collections").size() == 1 && Store.table("answers").size() == 2);
        click(collect.rightButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_positive).performClick();
        assertTrue(session.getFavoritesBeanDao().loadAll().isEmpty());
        // Clearing favourites also closes the collect screen.
        waitFor(() -> Store.table("collections").isEmpty() && collect.isFinishing());

        // redo the wrong ones: only the wrong answer goes; the question stays in the wrong list
        SubjectQuestionListActivity wrong = Robolectric.buildActivity(SubjectQuestionListActivity.class, chapter("error", 1)).setup().get();
        click(wrong.rightButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_positive).performClick();
        // Redoing the error list removes question 1's answer but keeps question 2's answer and the
        // wrong record.
        assertNull(session.getAnsweredQuestionBeanDao().queryBuilder().where(AnsweredQuestionBeanDao.Properties.Question_id.eq(1L)).unique());
        assertEquals(1, session.getAnsweredQuestionBeanDao().loadAll().size());
        assertEquals(1, session.getWrongBeanDao().loadAll().size());
        // The server keeps only question 2's answer.
        waitFor(() -> Store.table("answers").size() == 1);

        // redo the chapter: every answer and wrong record of it goes
        SubjectQuestionListActivity all = Robolectric.buildActivity(SubjectQuestionListActivity.class, chapter("all", 1, 2, 3)).setup().get();
        click(all.rightButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_positive).performClick();
        // Redoing the whole chapter removes every local answer and wrong record.
        assertTrue(session.getAnsweredQuestionBeanDao().loadAll().isEmpty());
        assertTrue(session.getWrongBeanDao().loadAll().isEmpty());
        // The server's answers go too.
        waitFor(() -> Store.table("answers").isEmpty());
    }

    /** The app, but its raw resources give at most 1000 bytes a read, or fail at the first read. */
    private static Context rawReads(final boolean fail) {
        // Kept from the real app, so the wrapper's Resources share its assets, display metrics and
        // configuration.
        final Resources res = RuntimeEnvironment.getApplication().getResources();
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                // A new Resources on the same assets that overrides only openRawResource.
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        return new FilterInputStream(res.openRawResource(id)) {
                            @Override
                            public int read(byte[] b, int off, int len) throws IOException {
                                // With fail set, the first bulk read throws before any bytes are
                                // delivered.
                                if (fail) throw new IOException("read error");
                                // Returns at most 1000 bytes per call; read(byte[]) also lands
                                // here through FilterInputStream, but single-byte read() does not.
                                return super.read(b, off, Math.min(len, 1000));
                            }
                        };
                    }
                };
            }
        };
    }

    @Test
    public void databasesAreCopiedWholeAndAFailedCopyIsRedone() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Both copies first meet a read error on their first read.
        ProjectApp.copyTikuDatabase(rawReads(true), true);
        ProjectApp.copyDatabase(rawReads(true), true);
        // Opening the question database after the failed copies must not throw.
        ProjectApp.getDaoSessionTiKu(app).getQuestionInfoBeanDao().count();
        // Both copies run again, now with reads capped at 1000 bytes.
        ProjectApp.copyTikuDatabase(rawReads(false), false);
        ProjectApp.copyDatabase(rawReads(false), false);
        // Each copied file must equal its raw resource byte for byte, so a copy that stopped at a
        // short read or kept anything from the failed attempt fails here.
        assertArrayEquals(app.getResources().openRawResource(R.raw.callatra_tiku).readAllBytes(), Files.readAllBytes(app.getDatabasePath("callatra_tiku").toPath()));
        assertArrayEquals(app.getResources().openRawResource(R.raw.callatra_self).readAllBytes(), Files.readAllBytes(app.getDatabasePath("callatra_self").toPath()));
    }
}
