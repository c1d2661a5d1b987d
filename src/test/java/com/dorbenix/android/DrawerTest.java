/*
 * Exercises MainActivity's slide-out menu and the screens it opens. open signs in, builds a
 * MainActivity into main and picks a menu row; pick taps further rows on that same activity and
 * returns the screen now on top. dialog checks the latest AlertDialog's message, and press clicks
 * a button and then idles the main looper, so whatever the click posted has run before the next
 * assertion. settle steps the drawer animation until it reaches the wanted state.
 */
package com.dorbenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dorbenix.android.Fragment.Help_Screen_Fragment;
import com.dorbenix.android.Fragment.Music_Fragment;
import com.dorbenix.android.Fragment.Setting_Fragment;
import com.dorbenix.android.Fragment.Student_Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The drawer's screens, the settings switch, help and logout. */
public class DrawerTest extends AppTestCase {

    /**
     * This must run first in each test, because pick and settle both read main, which only this
     * sets.
     */
    private Fragment open(int position) throws Exception {
        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return pick(position);
    }

    private Fragment pick(int position) {
        tap((ListView) main.findViewById(R.id.list_slidermenu), position);
        return current();
    }

    private static AlertDialog dialog(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void settle(boolean open) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Each pass advances the main looper by 16 ms, about one frame, and calls computeScroll to
        // move the drawer. After at most 100 passes, about 1.6 s, the assertion below reports a
        // drawer still in the wrong state.
        for (int i = 0; i < 100 && drawer.isDrawerOpen(Gravity.LEFT) != open; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertEquals(open, drawer.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void drawerItemsLoadTheirScreensAndBackReturnsToStudents() throws Exception {
        assertTrue(open(MainActivity.POS_MUSIC) instanceof Music_Fragment);
        // Back from the music screen lands on Student_Fragment. Back after picking the student
        // screen from the menu finishes the activity instead.
        main.onBackPressed();
        assertTrue(current() instanceof Student_Fragment);
        assertTrue(pick(MainActivity.POS_SETTING) instanceof Setting_Fragment);
        assertTrue(pick(MainActivity.POS_HELP) instanceof Help_Screen_Fragment);
        assertTrue(pick(MainActivity.POS_STUDENT_MAIN) instanceof Student_Fragment);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void imageOpensAndClosesTheDrawerAndAnItemClosesIt() throws Exception {
        open(MainActivity.POS_MUSIC);
        // The image toggles the drawer, opening it on one click and closing it on the next.
        // Picking a menu row while it is open closes it as well.
        main.findViewById(R.id.imageView1).performClick();
        settle(true);
        main.findViewById(R.id.imageView1).performClick();
        settle(false);
        main.findViewById(R.id.imageView1).performClick();
        settle(true);
        pick(MainActivity.POS_HELP);
        settle(false);
    }

    @Test
    public void wifiOnlySwitchIsStoredAndTurningItOffAsksFirst() throws Exception {
        // The stored value is set before the screen opens, so the switch must start checked.
        pref.set_Switch(true);
        Switch wifiOnly = (Switch) open(MainActivity.POS_SETTING).getView().findViewById(R.id.switch1);
        assertTrue(wifiOnly.isChecked());
        wifiOnly.performClick();
        String ask = "Allow mobile data? Additional charge may apply depending on your network subscription.";
        // Declining keeps both the switch and the stored value on. Accepting, a few steps later,
        // turns both off.
        press(dialog(ask), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(wifiOnly.isChecked());
        assertTrue(pref.get_Switch());
        wifiOnly.performClick();
        press(dialog(ask), DialogInterface.BUTTON_POSITIVE);
        assertFalse(wifiOnly.isChecked());
        assertFalse(pref.get_Switch());
        // Turning the switch back on asks nothing, and true is stored at once.
        wifiOnly.performClick();
        assertTrue(pref.get_Switch());
    }

    @Test
    public void helpShowsTheServicesHtml() throws Exception {
        final WebView web = (WebView) open(MainActivity.POS_HELP).getView().findViewById(R.id.webView1);
        // The page is read from the last loadDataWithBaseURL call the WebView shadow recorded. The
        // test waits until such a call exists.
        idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Only the heading and the page's ending are compared, not the whole document.
        assertTrue(page.contains("<h1>Harmony Music Centre app help</h1>"));
        assertTrue(page.endsWith("from 0% to 100%. <a href=\"#top\">Back to top</a></p></body></html>"));
    }

    @Test
    public void logoutAsksAndOkClearsTheSession() throws Exception {
        open(MainActivity.POS_LOGOUT);
        // Cancelling keeps the stored user id, leaves the activity running and starts no other
        // activity.
        press(dialog("Are you sure you want to logout?"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("10", pref.get_user_id());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).peekNextStartedActivity());
        pick(MainActivity.POS_LOGOUT);
        press(dialog("Are you sure you want to logout?"), DialogInterface.BUTTON_POSITIVE);
        // OK clears the user id and access token but keeps the key, which FirstLaunchTest uses to
        // decrypt stored tracks. The activity finishes and the login screen is expected next.
        assertEquals("", pref.get_user_id());
        assertEquals("", pref.get_access_token());
        assertFalse(pref.get_key().isEmpty());
        assertTrue(main.isFinishing());
        startNext(main, Login_Activity.class);
    }
}
