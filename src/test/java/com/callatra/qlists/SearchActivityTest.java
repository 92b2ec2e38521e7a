/*
 * Tests the question search screen and the search-detail screen. setUp builds SearchActivity and
 * waits for its first list adapter. find types words, fires the keyboard's search action and waits
 * until the list holds a different adapter object, because each search sets a new adapter. A
 * result opens QuestionSearchDetails, which can also be opened directly from a question id.
 */
package com.callatra.qlists;

import static com.callatra.AppTestSupport.login;
import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.visibleTexts;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.activity.QuestionSearchDetails;
import com.callatra.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity search;
    private ListView results;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        login("13800000000", "123456");
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        results = search.findViewById(R.id.search_listView);
        waitFor(() -> results.getAdapter() != null);
    }

    private void find(String words) throws InterruptedException {
        EditText field = search.findViewById(R.id.search_et_search);
        field.setText(words);
        // The old adapter is kept so the wait can recognise the new search's adapter by identity;
        // for a search with no result the count stays 0, so only the change of object shows that
        // the search finished.
        Object before = results.getAdapter();
        // Calling onEditorAction with IME_ACTION_SEARCH runs the field's editor-action handling as
        // the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results.getAdapter() != before);
    }

    @Test
    public void searchFindsQuestionAndOpensItsDetails() throws Exception {
        find("静息电位");
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        // The result tap starts QuestionSearchDetails, which is then built from that same intent.
        Intent intent = nextStarted(search);
        assertEquals(QuestionSearchDetails.class.getName(), intent.getComponent().getClassName());
        QuestionSearchDetails details = Robolectric.buildActivity(QuestionSearchDetails.class, intent).setup().get();
        String texts = visibleTexts(details);
        assertTrue(texts.contains("2015年第1题 . 细胞静息电位的形成主要是由于"));
        // The expected text keeps the double space that the detail screen puts after the answer
        // label.
        assertTrue(texts.contains("[正确答案]  A"));
    }

    @Test
    public void searchWithNoResultShowsEmptyList() throws Exception {
        find("没有这样的题");
        // A search with no match still sets an adapter, and that adapter is empty.
        assertEquals(0, results.getAdapter().getCount());
    }

    @Test
    public void detailsByIdComeFromTheBank() {
        // Given only s_id and title, the screen loads question 3 itself; its answer AB shows a
        // multiple-choice question.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionSearchDetails.class)
                .putExtra("s_id", "3").putExtra("title", "详情");
        QuestionSearchDetails details = Robolectric.buildActivity(QuestionSearchDetails.class, intent).setup().get();
        String texts = visibleTexts(details);
        assertTrue(texts.contains("属于继发性主动转运的有"));
        assertTrue(texts.contains("[正确答案]  AB"));
    }
}
