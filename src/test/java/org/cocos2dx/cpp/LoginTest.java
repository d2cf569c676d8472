/*
 * Sends login events through NativeHelper as the C++ side would and compares the exact, ordered
 * replies. Event 2 signs in as guest, facebook or line. Events 5 and 14 bind a Facebook or LINE
 * account to a guest login and reply 111 or 113. Events 6 and 15 reply 112 and 114 with a picture.
 * LINE picture replies come from a background thread, so those tests wait with awaitReplies.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class LoginTest extends GameTestBase {
    @Test
    public void guestLoginRepliesWithTheDeviceUuid() {
        send(2, "guest", "");
        // After a successful guest login, event 16 adds no reply.
        send(16, "", "");
        assertEquals(Arrays.asList("2|guest|{\"id\":\"" + UUID + "\",\"name\":\"\"}"), replies());
    }

    @Test
    public void withoutUuidGuestLoginFailsAndEvent16TellsWhy() {
        setAndroidId(null);
        // The app starts again so that it runs with ANDROID_ID cleared.
        startApp();
        send(2, "guest", "");
        send(16, "", "");
        String error = "ANDROID_ID is not set on this device.";
        // The same message is the value of both login reply 3 and the 66 reply to event 16.
        assertEquals(Arrays.asList("3|uuid_error|" + error, "66|GetUUIDErrorMsg|" + error), replies());
    }

    @Test
    public void facebookBindAfterGuestRepliesWithBothIdsAndPicture() {
        send(1, "", "");
        send(2, "guest", "");
        // Drops the 1 and 2 replies so that only the bind is checked.
        replies().clear();
        send(5, "", "");
        Intent screen = answerScreen(Activity.RESULT_OK, account("fb1", "Ann", "https://pic.example/fb1"));
        send(6, "", "");
        assertEquals(Collections.singletonList("public_profile"), screen.getStringArrayListExtra("permissions"));
        // Reply 111 gives the Facebook id, then the device UUID; 112 wraps the picture URL as
        // data.url JSON.
        assertEquals(Arrays.asList("111|fb1|" + UUID, "112|{\"data\":{\"url\":\"https://pic.example/fb1\"}}|null"), replies());
    }

    @Test
    public void facebookLoginRepliesWithNameOrError() {
        send(1, "", "");
        send(2, "facebook", "");
        answerScreen(Activity.RESULT_OK, account("fb2", "Bob", null));
        send(2, "facebook", "");
        // An intent without an id counts as an error, not a cancel.
        answerScreen(Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("1||Done.", "2|facebook|{\"id\":\"fb2\",\"name\":\"Bob\"}",
                "3|facebook_error|The sign-in screen returned no account."), replies());
    }

    @Test
    public void cancelledLineLoginReplies3() {
        send(1, "", "");
        send(2, "line", "");
        answerScreen(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("1||Done.", "3|cancel|login_cancel"), replies());
    }

    @Test
    public void lineBindAfterGuestThenPictureOfThatAccount() throws Exception {
        send(1, "", "");
        send(2, "guest", "");
        replies().clear();
        send(14, "", "");
        answerScreen(Activity.RESULT_OK, account("U42", "Ann L", "https://pic.example/U42"));
        send(15, "", "");
        assertEquals(Arrays.asList("113|U42|" + UUID, "114|https://pic.example/U42|"), awaitReplies(2));
    }

    @Test
    public void linePictureWithNobodySignedInRepliesTheErrorCode() throws Exception {
        send(1, "", "");
        // Nobody has signed in to LINE, so the error code is the value.
        send(15, "", "");
        assertEquals(Arrays.asList("1||Done.", "114||INTERNAL_ERROR"), awaitReplies(2));
    }

    @Test
    public void bindWithoutGuestSendsNothing() {
        send(1, "", "");
        send(5, "", "");
        send(14, "", "");
        assertEquals(Arrays.asList("1||Done."), replies());
        // Neither bind starts a sign-in screen without an earlier guest login.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
