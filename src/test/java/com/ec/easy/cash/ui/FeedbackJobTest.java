/*
 * Drives the feedback screen under Robolectric by filling both text fields and tapping the send
 * view, then checks that the screen closes and that the analytics SDK recorded one matching design
 * event.
 */
package com.ec.easy.cash.ui;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.easycash.luckyday.reward.money.R;
import com.gameanalytics.sdk.GameAnalytics;

import java.util.AbstractMap;
import java.util.HashMap;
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
        Map<String, Object> fields = new HashMap<>();
        fields.put("ec_page", "ECfa");
        // The typed message ends in a space but the expected value has none, so the page must trim
        // the text before sending it.
        fields.put("feedback", "The raffle wheel is slow");
        fields.put("email", "user@example.com");
        // SimpleImmutableEntry equals any entry with an equal key and value, so the sent map must
        // hold exactly these three fields and no others.
        assertTrue(GameAnalytics.DESIGN_EVENTS.contains(new AbstractMap.SimpleImmutableEntry<>("ec_event", fields)));
    }
}
