/*
 * Starts Splash_Activity, sends one touch-down, waits until it starts an activity, and expects
 * that to be Login_Activity.
 */
package com.dorbenix.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The splash hands over to the login screen. */
public class SplashTest extends AppTestCase {

    @Test
    public void touchEndsTheSplashAndOpensLogin() throws Exception {
        final Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
        // take it.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Login_Activity.class.getName(), next.getComponent().getClassName());
    }
}
