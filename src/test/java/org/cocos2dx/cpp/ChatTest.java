/*
 * Checks that event 20 sets the chat visitor and event 19 opens ChatActivity, whose chat view here
 * is a TextView. With vip "3", accountId "42" and nickName "Ann", the visitor name ends in
 * "V3#42-Ann".
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatTest extends GameTestBase {
    @Test
    public void chatOpensWithTheVisitorNamedByEvent20() {
        send(20, "", "{\"vip\":\"3\",\"nickName\":\"Ann\",\"accountId\":\"42\"}");
        send(19, "", "");
        // The intent started by event 19 is reused to build ChatActivity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
        TextView window = (TextView) chat.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(window.getText().toString(), window.getText().toString().endsWith("V3#42-Ann"));
    }
}
