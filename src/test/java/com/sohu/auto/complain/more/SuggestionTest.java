/*
 * Walks from More to SuggestionActivity and submits once with nothing typed, which gives the
 * validation toast. It then submits with text and a contact, waits for the screen to finish, and
 * reads the request fields that StubServer recorded. Counting from before keeps the check
 * independent of feedback left by earlier tests, since StubServer.feedbacks is shared.
 */
package com.sohu.auto.complain.more;

import static org.junit.Assert.assertEquals;

import android.util.DisplayMetrics;
import android.widget.EditText;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.modules.more.MoreActivity;
import com.sohu.auto.complain.modules.more.SuggestionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.StubServer;

/**
 * Feedback sent from More's feedback page reaches the server with the device's details.
 */
public class SuggestionTest extends MoreTestBase {

    @Test
    public void feedbackIsStoredByTheServer() throws Exception {
        MoreActivity more = openMore();
        more.findViewById(R.id.suggestionLayout).performClick();
        SuggestionActivity suggestion = next(SuggestionActivity.class);

        suggestion.findViewById(R.id.submitSuggestionButton).performClick();
        // The empty-text check needs no server, so a short idle is enough before reading the
        // toast.
        idleFor(10);
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());

        // The new entry is expected at this index, the size taken just before this submit.
        int before = StubServer.feedbacks.size();
        ((EditText) suggestion.findViewById(R.id.suggestionEditText)).setText("希望能按车系订阅投诉");
        ((EditText) suggestion.findViewById(R.id.phoneNumAndMailBoxEditText)).setText("13800000000");
        suggestion.findViewById(R.id.submitSuggestionButton).performClick();
        // The page finishes once the send is done, and only then is the thank-you toast checked.
        waitFor(() -> suggestion.isFinishing());
        assertEquals("谢谢您的反馈！", ShadowToast.getTextOfLatestToast());

        assertEquals(before + 1, StubServer.feedbacks.size());
        Map<String, String> feedback = StubServer.feedbacks.get(before);
        assertEquals("希望能按车系订阅投诉", feedback.get("content"));
        assertEquals("13800000000", feedback.get("contact"));
        assertEquals("Complain_Android", feedback.get("clientname"));
        assertEquals("2.6", feedback.get("version"));
        assertEquals("100000000000000", feedback.get("deviceId"));
        // the screen size that the application keeps from its start
        DisplayMetrics screen = suggestion.getResources().getDisplayMetrics();
        // The value is width, a capital X, then height; a 480 by 800 screen gives "480X800".
        assertEquals(screen.widthPixels + "X" + screen.heightPixels, feedback.get("screen"));
    }
}
