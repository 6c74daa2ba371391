package com.ec.easy.cash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.easycash.luckyday.reward.money.R;
import com.gameanalytics.sdk.GameAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The feedback page: the user's message leaves as an analytics event, which reaches the analytics SDK. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {
    @Test
    public void theMessageAndEmailReachTheAnalyticsSdk() {
        ECfa page = Robolectric.buildActivity(ECfa.class).setup().get();
        ((EditText) page.findViewById(R.id.gq)).setText("The raffle wheel is slow ");
        ((EditText) page.findViewById(R.id.gs)).setText("user@example.com");
        page.findViewById(R.id.uu).performClick();
        assertTrue(page.isFinishing());
        List<Map.Entry<String, Map<String, Object>>> events = GameAnalytics.DESIGN_EVENTS;
        Map.Entry<String, Map<String, Object>> sent = events.get(events.size() - 1);
        assertEquals("ec_event", sent.getKey());
        Map<String, Object> fields = new HashMap<>();
        fields.put("ec_page", "ECfa");
        fields.put("feedback", "The raffle wheel is slow");
        fields.put("email", "user@example.com");
        assertEquals(fields, sent.getValue());
    }
}
