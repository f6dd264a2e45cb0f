/*
 * Checks the feedback and complaint screens: the character count, when submit is enabled, the
 * toasts, and that each sends its text with the right type. The backend runs in this process and
 * prints each feedback it takes to System.out, so each test redirects System.out into a buffer
 * before it runs and reads it afterwards.
 */
package com.miviro.borrowmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.miviro.borrowmoney.ui.mainUI.activity.complaintfeedback.ComPlaintFeedBackActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.feedback.FeedBackActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A17 feedback and A18 complaint: both send their text to submitFeedbackAction, with type 5 or the picked type. */
public class FeedbackTest extends AppTestBase {
    /** What the stand-in prints for each feedback it takes. */
    private final ByteArrayOutputStream serverOutput = new ByteArrayOutputStream();
    /**
     * Holds the real System.out so it can be put back after each test.
     */
    private PrintStream out;

    @Before
    public void listenToTheServer() {
        out = System.out;
        // Autoflush makes each printed line reach the buffer at once.
        System.setOut(new PrintStream(serverOutput, true));
    }

    /**
     * JUnit runs this before the base class's drainNetwork, so server output that arrives late
     * goes back to the real console.
     */
    @After
    public void stopListening() {
        System.setOut(out);
    }

    @Test
    public void feedbackCountsTheTextSendsItAsType5AndCloses() {
        String uid = logIn();
        FeedBackActivity feedback = start(FeedBackActivity.class);
        assertFalse(feedback.findViewById(R.id.sb_submit).isEnabled());
        type(feedback, "很好用");
        // The count is of characters: three for this text.
        assertEquals("3", text(feedback, R.id.tv_current_wordnum));
        click(feedback, R.id.sb_submit);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        waitFor(feedback::isFinishing);
        assertTrue(printed().contains("Feedback (type 5) from uid " + uid + ": 很好用"));
    }

    @Test
    public void feedbackOfBlanksIsRefusedAndTheScreenStays() {
        logIn();
        FeedBackActivity feedback = start(FeedBackActivity.class);
        type(feedback, "   ");
        click(feedback, R.id.sb_submit);
        // Blank text still opens a dialog; the test waits for it to close again, then checks that
        // the screen did not finish.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void complaintSubmitNeedsTextAndATypeInEitherOrderAndSendsTheType() {
        String uid = logIn();
        ComPlaintFeedBackActivity complaint = start(ComPlaintFeedBackActivity.class);
        type(complaint, "扣款两次");
        assertEquals("4", text(complaint, R.id.tv_current_wordnum));
        assertFalse(complaint.findViewById(R.id.sb_submit).isEnabled());
        // Choosing a type enables submit once text is present; clearing the text disables it
        // again.
        click(complaint, R.id.tv_withhold);
        assertTrue(complaint.findViewById(R.id.sb_submit).isEnabled());
        type(complaint, "");
        assertFalse(complaint.findViewById(R.id.sb_submit).isEnabled());
        type(complaint, "扣款两次");
        click(complaint, R.id.sb_submit);
        assertEquals("感谢您的反馈,我们将尽快处理！", ShadowToast.getTextOfLatestToast());
        waitFor(complaint::isFinishing);
        // The withhold type is sent as type 3.
        assertTrue(printed().contains("Feedback (type 3) from uid " + uid + ": 扣款两次"));
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_feedback)).setText(text);
    }

    private String printed() {
        // Decoded as UTF-8 so the Chinese text matches.
        return new String(serverOutput.toByteArray(), StandardCharsets.UTF_8);
    }
}
