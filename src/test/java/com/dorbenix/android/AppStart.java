package com.dorbenix.android;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: the stand-in web service and the app's launcher, Splash_Activity,
 * in Robolectric; after the splash it opens the Login_Activity that the splash starts and prints
 * the text that screen shows.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        final Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Login_Activity login = startNext(splash, Login_Activity.class);
        System.out.println("== " + login.getClass().getSimpleName() + " ==");
        print(login.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof Button) {
            System.out.println("(" + ((Button) view).getText() + ")");
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
