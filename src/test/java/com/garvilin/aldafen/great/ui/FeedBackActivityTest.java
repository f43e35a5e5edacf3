/*
 * Exercises the feedback screen as the seeded member. Submit refuses a missing type and then
 * missing content by toast. A successful submit reloads the list and locks the button for 30
 * seconds, and sending the same text again is refused. Feedback texts append System.nanoTime so
 * that repeated runs never match older entries and trip the duplicate check early.
 */
package com.garvilin.aldafen.great.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvilin.aldafen.great.Await;
import com.garvilin.aldafen.great.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /**
     * Set by each test before submit and the other helpers read it.
     */
    private FeedBackActivity feedback;

    @Test
    public void sendsFeedbackRefusesRepeatsAndOpensTheDetail() throws Exception {
        CenterLogin.seeded();
        feedback = Robolectric.setupActivity(FeedBackActivity.class);
        ListView list = (ListView) feedback.findViewById(R.id.lv_list_feedback);
        String first = "出水慢 " + System.nanoTime();
        String second = "滤芯异响 " + System.nanoTime();

        submit("请选择意见类型！");
        feedback.findViewById(R.id.tv_feedbacktype).performClick();
        // Item 1 of the type dialog is 产品, as the next assertion confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("产品", ((TextView) feedback.findViewById(R.id.tv_feedbacktype)).getText().toString());
        submit("请输入意见内容！");

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText(first);
        submit(null);
        Await.until(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter() != null);
        // The lock is checked through clickability because submit itself asserts clickability
        // before clicking.
        assertFalse("submit is locked for 30 s", feedback.findViewById(R.id.tv_submit).isClickable());

        // Without waiting out the lock, the next submit fails its clickability assertion.
        waitOutTheLock();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText(second);
        submit(null);
        // The newest entry comes first: the text just sent must be row 0, and the earlier one row
        // 1.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2
                && row(list, 0, R.id.tv_feedback_title).equals(second));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(first, row(list, 1, R.id.tv_feedback_title));
        assertEquals("未答复", row(list, 0, R.id.tv_feedback_re_yn));

        waitOutTheLock();
        // The field still holds the second text, so this submit repeats the last one and must be
        // refused as a duplicate.
        submit("您已经提交过相同的意见内容！");

        shadowOf(list).performItemClick(0);
        // The shadow captures the detail intent instead of launching it, and the test builds
        // FeedBackDetailActivity from that intent.
        Intent detail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(FeedBackDetailActivity.class.getName(), detail.getComponent().getClassName());
        FeedBackDetailActivity shown = Robolectric.buildActivity(FeedBackDetailActivity.class, detail).setup().get();
        assertEquals(second, ((TextView) shown.findViewById(R.id.tv_feedback)).getText().toString());
        assertEquals("请耐心等待回复！", ((TextView) shown.findViewById(R.id.tv_feedback_re)).getText().toString());
    }

    @Test
    public void aRowTappedWhileTheListReloadsOpensItsDetail() throws Exception {
        CenterLogin.seeded();
        feedback = Robolectric.setupActivity(FeedBackActivity.class);
        ListView list = (ListView) feedback.findViewById(R.id.lv_list_feedback);
        ((TextView) feedback.findViewById(R.id.tv_feedbacktype)).setText("服务");
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("漏水 " + System.nanoTime());
        // The type is written straight into the label instead of being chosen in the dialog.
        submit(null);
        Await.until(() -> list.getAdapter() != null);
        waitOutTheLock();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("有异味 " + System.nanoTime());
        submit(null);
        Await.until(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The tap comes right after the second success toast, without waiting for the list to
        // refresh. A click during the reload must still start the detail.
        shadowOf(list).performItemClick(0);
        assertEquals(FeedBackDetailActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
    }

    /** Clicks submit as a user can (only while it is clickable); a refusal shows its toast at once. */
    private void submit(String refusal) {
        View submit = feedback.findViewById(R.id.tv_submit);
        assertTrue(submit.isClickable());
        // Resetting first ensures that a refusal asserted below comes from this click and not from
        // an earlier toast.
        ShadowToast.reset();
        submit.performClick();
        if (refusal != null) {
            assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        }
    }

    private void waitOutTheLock() {
        // Thirty-one seconds moves the shadowed main looper past the 30-second lock with one
        // second to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    }

    private static String row(ListView list, int position, int id) {
        // getView is called with no convertView, so each call inflates a fresh row that shows the
        // adapter's data at that position.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
