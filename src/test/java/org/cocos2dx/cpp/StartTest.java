/*
 * Event 1 on a freshly started app must get exactly one reply, "1||Done.".
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class StartTest extends GameTestBase {
    @Test
    public void vigorInitializeRepliesDone() {
        send(1, "", "");
        assertEquals(Arrays.asList("1||Done."), replies());
    }
}
