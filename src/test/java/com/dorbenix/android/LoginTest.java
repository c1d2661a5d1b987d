/*
 * Drives Login_Activity through its form. login builds a fresh activity, fills both fields and
 * presses the button, and dialogMessage reads the text of the latest AlertDialog. The tests cover
 * a successful login storing the session, two kinds of refusal, and a stored session skipping the
 * form.
 */
package com.dorbenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Logging in stores the session and opens MainActivity. */
public class LoginTest extends AppTestCase {

    private Login_Activity login(String user, String password) {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensMain() throws Exception {
        final Login_Activity login = login("parent", "secret");
        // The activity finishing is the sign that the server's reply has been handled.
        idleUntil(() -> login.isFinishing());
        assertEquals("10", pref.get_user_id());
        assertEquals("1", pref.get_center_id());
        assertEquals("Harmony Music Centre", pref.get_title());
        assertTrue(pref.get_access_token().length() > 0);
        startNext(login, MainActivity.class);
    }

    @Test
    public void wrongPasswordAndEmptyFieldsShowAMessage() throws Exception {
        // An empty password is refused at once, with no need to idle the looper.
        login("parent", "");
        assertEquals("Please enter user name and password", dialogMessage());
        final Login_Activity login = login("parent", "wrong");
        // The wrong-password message arrives only after the looper runs, so the test polls for it.
        // The user id must still be empty afterwards.
        idleUntil(() -> dialogMessage().equals("Invalid user name or password"));
        assertEquals("", pref.get_user_id());
    }

    @Test
    public void aStoredSessionSkipsTheForm() throws Exception {
        signIn();
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        // With a session already stored, the activity finishes during setup, and MainActivity is
        // the next activity started.
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
