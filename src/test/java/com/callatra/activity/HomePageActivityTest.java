package com.callatra.activity;

import static com.callatra.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertTrue;

import com.callatra.AppTestSupport;
import com.callatra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void startShowsTabsAndQuestionBank() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        String texts = visibleTexts(home.getWindow().getDecorView());
        System.out.println(texts);
        assertTrue(texts.contains("题库"));
        assertTrue(texts.contains("生理学"));
        assertTrue(home.findViewById(R.id.tv_question_database).isSelected());
    }
}
