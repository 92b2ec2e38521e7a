/*
 * Drives the path from a chapter's question grid to the detail pager and on to answering.
 * openList, openCell, page and answer are static so that other tests in this package reuse them. A
 * grid click starts an intent, QuestionDetails is built from that same intent, a pager page is
 * found by the number that starts its stem, and answer selects an option and submits it. The
 * effects are checked in the Store's answers table, in the local QuestionListDb rows that openList
 * stores, and on the statistics screen. Some tests edit those local rows directly to cover null or
 * missing fields.
 */
package com.callatra.qlists;

import static com.callatra.AppTestSupport.login;
import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.visibleTexts;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.activity.CollectList;
import com.callatra.activity.CommentList;
import com.callatra.activity.EditNoteActivity;
import com.callatra.activity.QuestionDetails;
import com.callatra.activity.QuestionList;
import com.callatra.activity.StatisticsActivity;
import com.callatra.db.QuestionListDb;
import com.callatra.db.oneTitleDb;
import com.callatra.db.twoTitleDb;
import com.callatra.dbUtils.DbErrorUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import stubserver.Req;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class QuestionListTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        login("13800000000", "123456");
    }

    /** QuestionList of a section (type "all" for a chapter, or error / collect / note), once its grid is filled. */
    static QuestionList openList(String type, String cate) throws InterruptedException {
        // Only type and cate_s_id choose which questions load; title and cate_title are labels.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionList.class).putExtra("type", type)
                .putExtra("cate_s_id", cate).putExtra("title", "细胞的基本功能").putExtra("cate_title", "生理学");
        QuestionList list = Robolectric.buildActivity(QuestionList.class, intent).setup().get();
        GridView grid = list.findViewById(R.id.questionList_GridView);
        // The grid gets its adapter only after the questions have loaded, so returning earlier
        // would let callers click an empty grid.
        waitFor(() -> grid.getAdapter() != null);
        return list;
    }

    /** The opened QuestionDetails for the cell the grid screen started. */
    static QuestionDetails openCell(android.app.Activity grid, int cell) {
        ((GridView) grid.findViewById(R.id.questionList_GridView)).performItemClick(null, cell, 0);
        // The details screen is built from the very intent the grid started, so it gets whatever
        // list and position the grid passed.
        Intent intent = nextStarted(grid);
        assertEquals(QuestionDetails.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(QuestionDetails.class, intent).setup().get();
    }

    /** The pager page whose stem starts with the question number. */
    static View page(QuestionDetails details, String num) {
        ViewPager pager = details.findViewById(R.id.questiondetails_viewPager);
        // Only the pages the ViewPager currently holds as children are searched, so a page far
        // from the current item is not found and the AssertionError below is thrown.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View p = pager.getChildAt(i);
            // Matching the number plus "." keeps "1" from matching a stem that starts with "10."
            // or "12.".
            if (((TextView) p.findViewById(R.id.questiondetails_tv_childTitle)).getText().toString().startsWith(num + ".")) return p;
        }
        throw new AssertionError("no page " + num);
    }

    static void answer(View page, int option) {
        ((ListView) page.findViewById(R.id.questiondetails_listView)).performItemClick(null, option, 0);
        page.findViewById(R.id.questiondetails_btn_pushAnswer).performClick();
    }

    @Test
    public void answersRightAndWrongChangeWrongListAndStatistics() throws Exception {
        QuestionDetails details = openCell(openList("all", "101"), 0);
        answer(page(details, "1"), 0);
        waitFor(() -> Store.table("answers").size() == 1);
        ((ViewPager) details.findViewById(R.id.questiondetails_viewPager)).setCurrentItem(1);
        View second = page(details, "2");
        answer(second, 0);
        waitFor(() -> Store.table("answers").size() == 2);
        // A is wrong for question 2, so the answer panel becomes visible and shows B as the
        // correct option.
        assertEquals(View.VISIBLE, second.findViewById(R.id.questiondetails_layout_answer).getVisibility());
        assertTrue(visibleTexts(second), visibleTexts(second).contains("[正确答案] B"));

        QuestionList wrong = openList("error", "101");
        // The server's error list for chapter 101 now holds only question 2, the one answered
        // wrongly.
        assertEquals(1, ((GridView) wrong.findViewById(R.id.questionList_GridView)).getAdapter().getCount());
        // answered again from the server's wrong list, the stored question is updated, not copied
        answer(page(openCell(wrong, 0), "2"), 0);
        // A count of 1 shows that answering from the error list updated the stored row for
        // question 2 rather than adding a second one.
        assertEquals(1, DataSupport.where("s_id = ?", "2").count(QuestionListDb.class));
        StatisticsActivity stats = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        waitFor(() -> visibleTexts(stats).contains("已完成2题"));
        // Two questions answered and one right gives 1/2 = 50%.
        assertTrue(visibleTexts(stats).contains("做对1题(正确率50%)"));
    }

    @Test
    public void chapterGridClearsAnswerHistory() throws Exception {
        // A stored answer gives the clear action something to remove.
        Store.table("answers").add(Req.obj("user_id", "1", "question_id", "1", "answer", "A", "is_right", "1"));
        QuestionList list = openList("all", "101");
        // Chapter 101 holds three questions.
        assertEquals(3, ((GridView) list.findViewById(R.id.questionList_GridView)).getAdapter().getCount());
        list.findViewById(R.id.include_btn_right_tv).performClick();
        // The right button only opens a confirm dialog; the history is cleared on the dialog's
        // delete button, and the clearing is polled.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delectAll_delect).performClick();
        waitFor(() -> Store.table("answers").isEmpty());
    }

    @Test
    public void collectListOpensWrongQuestionWithCommentsAndNote() throws Exception {
        // A wrong answer to question 2 puts exactly one question in the error list.
        Store.table("answers").add(Req.obj("user_id", "1", "question_id", "2", "answer", "A", "is_right", "0"));
        // Opening the chapter list stores its questions locally before CollectList is opened.
        openList("all", "101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectList.class).putExtra("type", "error")
                .putExtra("cate_s_id", "101").putExtra("title", "细胞的基本功能").putExtra("cate_title", "错题");
        CollectList collect = Robolectric.buildActivity(CollectList.class, intent).setup().get();
        assertEquals(1, ((GridView) collect.findViewById(R.id.questionList_GridView)).getAdapter().getCount());
        QuestionDetails details = openCell(collect, 0);
        page(details, "2").findViewById(R.id.questiondetails_btn_commentNum).performClick();
        Intent comments = nextStarted(details);
        assertEquals(CommentList.class.getName(), comments.getComponent().getClassName());
        // The comment button passes the page's question id to CommentList.
        assertEquals("2", comments.getStringExtra("s_id"));
        details.findViewById(R.id.questiondetails_btn_edit).performClick();
        Intent note = nextStarted(details);
        assertEquals(EditNoteActivity.class.getName(), note.getComponent().getClassName());
        assertEquals("2", note.getStringExtra("s_id"));
        // Question 2 has no note, so the editor is started with noted "0".
        assertEquals("0", note.getStringExtra("noted"));
    }

    @Test
    public void storedQuestionWithoutCommentCountShowsNone() throws Exception {
        openList("all", "101");
        ContentValues unset = new ContentValues();
        unset.putNull("s_ccount");
        // After openList has stored the rows, question 1's comment count is set to null directly
        // in the local table.
        DataSupport.updateAll(QuestionListDb.class, unset, "s_id = ?", "1");
        // No "list" extra is passed, so the screen shows the stored rows, including the null
        // count, which is displayed as zero comments.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetails.class).putExtra("type", "all").putExtra("cate_s_id", "101");
        QuestionDetails details = Robolectric.buildActivity(QuestionDetails.class, intent).setup().get();
        assertEquals("0条评论", ((TextView) page(details, "1").findViewById(R.id.questiondetails_btn_commentNum)).getText().toString());
    }

    @Test
    public void chapterErrorTotalSumsItsSections() throws Exception {
        openList("all", "101");
        ContentValues wrong = new ContentValues();
        wrong.put("us_isok", "1");
        // Setting us_isok to "1" on question 2 is what getOneTitleErrorNum counts, giving the
        // total of 1.
        DataSupport.updateAll(QuestionListDb.class, wrong, "s_id = ?", "2");
        oneTitleDb chapter = new oneTitleDb();
        chapter.setCate_p_id("1");
        chapter.save();
        twoTitleDb section = new twoTitleDb();
        section.setCate_p_id("101");
        // cate_id is set through reflection, which links this section to chapter "1", while its
        // cate_p_id "101" matches the stored questions.
        ReflectionHelpers.setField(section, "cate_id", "1");
        section.save();
        assertEquals(1, DbErrorUtils.getOneTitleErrorNum("1"));
    }

    @Test
    public void questionWithoutTypeIsGradedAsSingleChoice() throws Exception {
        openList("all", "101");
        // The rows are copied into an ArrayList because it is Serializable and can go into the
        // intent as the "list" extra.
        ArrayList<QuestionListDb> questions = new ArrayList<>(DataSupport.where("s_id = ?", "1").find(QuestionListDb.class));
        // With s_type cleared, the test checks that grading falls back to single choice.
        questions.get(0).setS_type(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetails.class).putExtra("list", questions)
                .putExtra("cate_s_id", "101").putExtra("type", "all");
        View page = page(Robolectric.buildActivity(QuestionDetails.class, intent).setup().get(), "1");
        answer(page, 1); // B; the answer is A
        waitFor(() -> Store.table("answers").size() == 1);
        // Under single-choice grading the wrong option B is stored with is_right "0", and the
        // answer panel is shown.
        assertEquals("0", Store.s(Store.table("answers").get(0), "is_right"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.questiondetails_layout_answer).getVisibility());
    }

    @Test
    public void clearingAChapterWithNoQuestionsKeepsTheScreen() throws Exception {
        // Chapter 999 has no questions, so the grid loads empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionList.class).putExtra("type", "all")
                .putExtra("cate_s_id", "999").putExtra("title", "空章节").putExtra("cate_title", "生理学");
        QuestionList list = Robolectric.buildActivity(QuestionList.class, intent).setup().get();
        // The loading dialog has to close before the clear button is tapped.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        list.findViewById(R.id.include_btn_right_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delectAll_delect).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Clearing an empty chapter closes the dialog but leaves the screen open.
        assertFalse(list.isFinishing());
    }
}
