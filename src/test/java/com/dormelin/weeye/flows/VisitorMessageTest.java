/*
 * Opens the visitor record screen for device 2006 after signing in to the test cloud server, waits
 * for its four records, and checks each row's text, time format and voice-message icon. It then
 * taps an unplayed voice message to see its icon turn to the played one, and deletes a record
 * through the long-press popup.
 */
package com.dormelin.weeye.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.TestCloud;
import com.dormelin.weeye.view.activity.setting.VisitorMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The voice bell's visitor records from the cloud stand-in, shown by VisitorAdapter.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorMessageTest {
    /**
     * A four-digit year and two-digit month and day joined by slashes, then a space and a
     * two-digit hour and minute joined by a colon.
     */
    private static final String DATE_TIME = "\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}";

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int background(View row) {
        // Robolectric's drawable shadow reports which resource the background was inflated from,
        // so it can be compared with R.drawable ids.
        return shadowOf(row.findViewById(R.id.iv_voice).getBackground()).getCreatedFromResId();
    }

    @Test
    public void callsAndVoiceMessagesShowAndATappedVoiceMessageTurnsPlayed() {
        TestCloud.start();
        TestCloud.login();
        Intent intent = new Intent().putExtra("cameraInfo", FlowsTestUtil.device("2006"));
        VisitorMessageActivity activity = Robolectric.buildActivity(VisitorMessageActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_visitor);
        // Records arrive asynchronously from the server, so the test polls until all four are in
        // the adapter.
        TestCloud.await(() -> list.getAdapter().getItemCount() == 4);
        // Runs the tasks queued on the main looper so the list has laid out and bound its rows;
        // the holder lookups below could return null before that.
        shadowOf(Looper.getMainLooper()).idle();
        View missed = list.findViewHolderForAdapterPosition(0).itemView;
        View answered = list.findViewHolderForAdapterPosition(1).itemView;
        View unplayed = list.findViewHolderForAdapterPosition(2).itemView;
        View played = list.findViewHolderForAdapterPosition(3).itemView;

        assertEquals("呼叫了您一次，未接听", text(missed, R.id.tv_msg));
        assertEquals("呼叫了您一次，已接听", text(answered, R.id.tv_msg));
        assertTrue(text(missed, R.id.tv_time).matches(DATE_TIME));
        // a minute old: today's, unless the day began less than a minute ago
        assertTrue(text(played, R.id.tv_time).matches("今天 \\d{2}:\\d{2}|" + DATE_TIME));
        assertEquals("8s", text(unplayed, R.id.tv_voice));
        assertEquals("5s", text(played, R.id.tv_voice));
        assertEquals(R.drawable.bg_visitor_voice_msg_uncheck, background(unplayed));
        assertEquals(R.drawable.bg_visitor_voice_msg_check, background(played));

        unplayed.findViewById(R.id.iv_voice).performClick();
        assertEquals(R.drawable.bg_visitor_voice_msg_check, background(unplayed));

        assertTrue(missed.findViewById(R.id.ll_msg).performLongClick());
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(activity.getString(R.string.visitor_delete), ((TextView) popup.getContentView()).getText().toString());
        popup.getContentView().performClick();
        // No wait is needed here: the count drops from 4 to 3 as soon as the popup item is
        // clicked.
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
