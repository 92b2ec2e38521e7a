/*
 * Checks the collected-questions tree from end to end. A question is collected from a chapter's
 * detail screen, using the static helpers from QuestionListTest. MyCollect then shows that
 * question's subject and section, tapping the section opens QuestionList in collect mode, and the
 * group's delete button removes it. Each test begins from AppTestSupport.reset() followed by a
 * login, so the assertions on the Store's collections table see only what this test added.
 */
package com.callatra.qlists;

import static com.callatra.AppTestSupport.login;
import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.visibleTexts;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.activity.MyCollect;
import com.callatra.activity.QuestionDetails;
import com.callatra.activity.QuestionList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyCollectTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        login("13800000000", "123456");
    }

    @Test
    public void collectedQuestionShowsInTreeOpensListAndIsDeleted() throws Exception {
        // Cell 1 of chapter 101's grid is the question with id 2, which is why the stored
        // collection's question_id is checked against "2".
        QuestionDetails details = QuestionListTest.openCell(QuestionListTest.openList("all", "101"), 1);
        details.findViewById(R.id.questiondetails_btn_collect).performClick();
        // The collect request finishes off the test thread, so the test polls for the toast before
        // it reads the Store.
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", Store.table("collections").get(0).get("question_id").getAsString());

        MyCollect collect = Robolectric.buildActivity(MyCollect.class).setup().get();
        ListView groups = collect.findViewById(R.id.mycollect_exList);
        // The tree's adapter is set only once loading ends, so the count check must wait for it.
        waitFor(() -> groups.getAdapter() != null);
        ListAdapter adapter = groups.getAdapter();
        assertEquals(1, adapter.getCount());
        // Clicking group 0 expands it, and this is what makes the nested sections list in the row
        // visible.
        groups.performItemClick(null, 0, 0);
        View row = adapter.getView(0, null, groups);
        assertTrue(visibleTexts(row).contains("生理学\n收藏1题"));
        ListView sections = row.findViewById(R.id.mycollect_groups_listView);
        assertEquals(View.VISIBLE, sections.getVisibility());
        // The section row holds the section title and its count of 1, each followed by the newline
        // that visibleTexts puts after every text.
        assertEquals("细胞的基本功能\n1\n", visibleTexts(sections.getAdapter().getView(0, null, sections)));

        sections.performItemClick(null, 0, 0);
        // The section tap starts QuestionList with type "collect" and passes the section id 101 as
        // cate_s_id.
        Intent list = nextStarted(collect);
        assertEquals(QuestionList.class.getName(), list.getComponent().getClassName());
        assertEquals("collect", list.getStringExtra("type"));
        assertEquals("101", list.getStringExtra("cate_s_id"));

        // The row disappears from the adapter at once, with no wait, while the removal from the
        // Store is polled because it happens in the background.
        row.findViewById(R.id.mycollect_groups_btn_delect).performClick();
        assertEquals(0, adapter.getCount());
        waitFor(() -> Store.table("collections").isEmpty());
    }
}
