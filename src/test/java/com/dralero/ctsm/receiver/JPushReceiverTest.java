/*
 * Sends the push SDK's broadcasts to the app and checks which screen each one opens. A tapped
 * notification opens HomeActivity and a custom message opens WelcomeActivity, both in a new task
 * that clears the activities above it.
 */
package com.dralero.ctsm.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dralero.ctsm.activity.HomeActivity;
import com.dralero.ctsm.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    /** the screen the SDK's push broadcast opens, in a new task */
    private static String opened(String action) {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast carries the app's package as its category. Idling the main looper lets the
        // receiver run before the started intent is read.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        return next.getComponent().getClassName();
    }

    @Test
    public void aTappedNotificationOpensHomeAndACustomMessageTheWelcomeScreen() {
        assertEquals(HomeActivity.class.getName(), opened(JPushInterface.ACTION_NOTIFICATION_OPENED));
        assertEquals(WelcomeActivity.class.getName(), opened(JPushInterface.ACTION_MESSAGE_RECEIVED));
    }
}
