/*
 * Robolectric tests that drive the private-letter screens against the stub server and check both
 * the screens and the rows of its "letters" table. Each test signs in, builds a LetterList or
 * LetterActivity, and uses waitFor for the asynchronous loads before asserting on visible texts or
 * Store fields. The chat helper goes from a list to a chat the way the app does: it clicks the
 * row, takes the Intent the list started and builds the chat from it. The other side of a
 * conversation is checked by logging in as the second account and building a fresh LetterList.
 */
package com.callatra.comments;

import static com.callatra.AppTestSupport.login;
import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.signIn;
import static com.callatra.AppTestSupport.visibleTexts;
import static com.callatra.AppTestSupport.waitFor;
import static com.callatra.comments.OldCommentScreensTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.activity.LetterActivity;
import com.callatra.activity.LetterList;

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

/** Private letters: the conversation list and the chat. */
@RunWith(RobolectricTestRunner.class)
public class LettersTest {

    @Before
    public void setUp() throws Exception {
        // Later assertions count rows and read Store fields that other tests change, so every test
        // starts from this reset.
        AppTestSupport.reset();
    }

    /**
     * Opens the conversation at position by clicking its row, then builds LetterActivity from the
     * Intent the list started, so the chat gets the same extras the app would pass.
     */
    private static LetterActivity chat(LetterList letters, int position) throws Exception {
        ListView list = (ListView) letters.findViewById(R.id.refresh_listview);
        // getChildAt counts from the first visible row, so position matches a list position only
        // for rows on screen; callers here pass 0.
        list.performItemClick(list.getChildAt(position), position, 0);
        Intent intent = nextStarted(letters);
        LetterActivity chat = Robolectric.buildActivity(LetterActivity.class, intent).setup().get();
        ListView messages = (ListView) chat.findViewById(R.id.letter_xListView);
        // Child count equals item count only once every message row is laid out, so callers can
        // read the chat's texts as soon as this returns.
        waitFor(() -> messages.getAdapter() != null && messages.getChildCount() == messages.getCount());
        return chat;
    }

    @Test
    public void aLetterReachesTheOtherUser() throws Exception {
        signIn();
        LetterList letters = Robolectric.buildActivity(LetterList.class).setup().get();
        // The signed-in user has exactly one conversation before anything is sent.
        ListView list = loaded(letters, 1);
        assertTrue(visibleTexts(list).contains("你好，一起复习生理学吧"));
        // The unread badge shows one letter before the chat has been opened.
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.letterlist_item_msgNum)).getText().toString());

        LetterActivity chat = chat(letters, 0);
        assertEquals("小红", ((TextView) chat.findViewById(R.id.include_title_center)).getText().toString());
        // Opening the chat marks the received letter 1 as read in the Store.
        assertEquals("1", Store.find("letters", "l_id", "1").get("read").getAsString());
        // A send with an empty field is refused with a toast, and no row is added.
        chat.findViewById(R.id.letter_btn_send).performClick();
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.letter_et_content)).setText("好的，明天见");
        chat.findViewById(R.id.letter_btn_send).performClick();
        ListView messages = (ListView) chat.findViewById(R.id.letter_xListView);
        // The sent letter joins the received one, so the chat holds two messages.
        waitFor(() -> messages.getCount() == 2);

        // Switches to the second account; the returned Intent is taken so it is not mistaken for a
        // later one.
        nextStarted(login("13900000000", "654321"));
        LetterList theirs = Robolectric.buildActivity(LetterList.class).setup().get();
        ListView their = loaded(theirs, 1);
        assertTrue(visibleTexts(their).contains("小明") && visibleTexts(their).contains("好的，明天见"));
        // On the receiver's side the new letter counts as one unread letter.
        assertEquals("1", ((TextView) their.getChildAt(0).findViewById(R.id.letterlist_item_msgNum)).getText().toString());
        LetterActivity theirChat = chat(theirs, 0);
        waitFor(() -> visibleTexts(theirChat.findViewById(R.id.letter_xListView)).contains("你好，一起复习生理学吧\n")
                && visibleTexts(theirChat.findViewById(R.id.letter_xListView)).contains("好的，明天见\n"));
        // The reply is stored as letter 2 and becomes read once its receiver opens the chat.
        assertEquals("1", Store.find("letters", "l_id", "2").get("read").getAsString());
    }

    @Test
    public void conversationsAreRemovedFromMySideOnly() throws Exception {
        signIn();
        LetterList letters = Robolectric.buildActivity(LetterList.class).setup().get();
        ListView list = loaded(letters, 1);
        // The row's own delete button removes the conversation from this user's list.
        list.getChildAt(0).findViewById(R.id.letterlist_item_btn_delete).performClick();
        waitFor(() -> list.getCount() == 0);
        // Deleting only sets del_to on the letter, so the letter stays in the table and the sender
        // still sees it.
        assertEquals("1", Store.find("letters", "l_id", "1").get("del_to").getAsString());

        nextStarted(login("13900000000", "654321"));
        LetterList theirs = Robolectric.buildActivity(LetterList.class).setup().get();
        ListView their = loaded(theirs, 1);
        // The title's right button opens the delete-all dialog; confirming it empties the list,
        // leaving the adapter null.
        theirs.findViewById(R.id.include_btn_right_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delectAll_delect).performClick();
        waitFor(() -> their.getAdapter() == null);
        // The sender's deletion sets del_from on the same letter, so each side hides it on its
        // own.
        assertEquals("1", Store.find("letters", "l_id", "1").get("del_from").getAsString());
    }

    /** 15 more letters from 小红 to 小明 (a page holds 10). */
    private static void addLetters() {
        // Ids start at 10, clear of the letters the Store starts with, and read is "1", so the
        // unread badge is unchanged.
        for (int i = 0; i < 15; i++) {
            Store.table("letters").add(Req.obj("l_id", String.valueOf(10 + i), "from_uid", "2", "to_uid", "1", "content", "第" + i + "封",
                    "time", "2016-03-04 20:00:00", "read", "1"));
        }
    }

    @Test
    public void aFailedPullForOlderLettersIsAskedForAgain() throws Exception {
        signIn();
        addLetters();
        // The chat is opened straight from extras, without the list, to get a conversation longer
        // than one page.
        Intent intent = new Intent().putExtra("user_id", "2").putExtra("user_name", "小红");
        LetterActivity chat = Robolectric.buildActivity(LetterActivity.class, intent).setup().get();
        ListView messages = (ListView) chat.findViewById(R.id.letter_xListView);
        // Only the first page of 10 letters is shown, so older letters are left to pull.
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 10);
        // With the server stopped, the pull for older letters fails and shows the network toast.
        StubServer.stop();
        chat.onRefresh();
        waitFor(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        StubServer.start();
        addLetters();
        chat.onRefresh();
        // Waits for either more rows or the no-more-letters toast, so a pull that wrongly ends
        // paging reaches the assertion instead of waiting on.
        waitFor(() -> messages.getAdapter().getCount() > 10 || "没有更早的私信了".equals(ShadowToast.getTextOfLatestToast()));
        // The failed page must be asked for again, so the count grows from 10 to 16.
        assertEquals(16, messages.getAdapter().getCount());
    }
}
