/*
 * Exercises the note editor and the statistics screen for a logged-in user. openNote builds
 * EditNoteActivity for question 1, with a noted flag that says whether a note already exists. One
 * test saves a note, reopens the screen to see the saved text loaded, then saves empty text and
 * checks that the note is deleted and the screen reports it as cleared. The other test reads the
 * figures a user with no answers gets.
 */
package com.callatra.qlists;

import static com.callatra.AppTestSupport.login;
import static com.callatra.AppTestSupport.visibleTexts;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.activity.EditNoteActivity;
import com.callatra.activity.StatisticsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class NoteAndStatisticsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        login("13800000000", "123456");
    }

    /**
     * With noted "1" the editor loads the stored text for s_id 1, as the wait on the reopened
     * field shows; with "0" it starts empty.
     */
    private EditNoteActivity openNote(String noted) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditNoteActivity.class)
                .putExtra("s_id", "1").putExtra("noted", noted);
        return Robolectric.buildActivity(EditNoteActivity.class, intent).setup().get();
    }

    @Test
    public void noteWrittenThenClearedWithEmptyText() throws Exception {
        EditNoteActivity note = openNote("0");
        TextView right = note.findViewById(R.id.include_btn_right_tv);
        ((EditText) note.findViewById(R.id.edit_note)).setText("K+外流");
        right.performClick();
        // Saving is asynchronous, and the right button's label turning to the edit label marks
        // that the save has finished.
        waitFor(() -> right.getText().toString().equals("修改"));

        EditNoteActivity again = openNote("1");
        EditText text = again.findViewById(R.id.edit_note);
        waitFor(() -> text.getText().toString().equals("K+外流"));
        TextView right2 = again.findViewById(R.id.include_btn_right_tv);
        // In the reopened editor the first tap enters edit mode and the second one saves, here
        // with the field emptied in between.
        right2.performClick();
        text.setText("");
        right2.performClick();
        waitFor(() -> right2.getText().toString().equals("修改"));
        // Saving empty text deletes the note from the notes table rather than storing an empty
        // note.
        assertTrue(Store.table("notes").isEmpty());
        again.findViewById(R.id.include_btn_left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // The back button returns RESULT_OK with isClean set, which tells the caller that the note
        // was removed.
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("isClean", false));
    }

    @Test
    public void statisticsShowCountsAndRanks() throws Exception {
        StatisticsActivity stats = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        // With nothing answered the screen shows 0 done and a 0% rate, and the wait ends when that
        // line appears.
        waitFor(() -> visibleTexts(stats).contains("已完成0题(完成率0%)"));
        String texts = visibleTexts(stats);
        assertTrue(texts.contains("18题"));
        assertTrue(texts.contains("全国排1名"));
        assertTrue(texts.contains("做对0题(正确率0%)"));
    }
}
