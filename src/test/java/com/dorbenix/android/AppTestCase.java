package com.dorbenix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbenix.android.utils.Store_pref;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The host's part for the tests: the stand-in web service started in this JVM, a signed-in
 * session, waiting on the main looper for answers, and handing started intents on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;
    protected Store_pref pref;
    protected MainActivity main;

    /** One service for the whole JVM: loaded outside Robolectric's sandboxes, each with its own statics. */
    @Before
    public void startService() throws Exception {
        Class<?> service = ClassLoader.getSystemClassLoader().loadClass("stubservice.StubWebService");
        service.getMethod("start").invoke(null);
        service.getMethod("reset").invoke(null);
        app = RuntimeEnvironment.getApplication();
        pref = new Store_pref(app);
    }

    /** Signs in as the data file's parent through the service, as Login_Activity stores it. */
    protected void signIn() throws Exception {
        JSONObject json = new JSONObject(post(app.getString(R.string.webservice_url) + "users/login", "username=parent&password=secret"));
        pref.set_user_id(json.getString("UserId"));
        pref.set_center_id(json.getString("CenterId"));
        pref.set_title(json.getString("CenterName"));
        pref.set_access_token(json.getString("access_token"));
    }

    protected static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper until the condition holds (answers arrive on Volley's threads). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the app");
            }
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for that long, so answers on their way arrive. */
    protected static void idleFor(long millis) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Waits for a list to be filled by the service's answer. */
    protected static ListView idleUntilFilled(final ListView list) throws Exception {
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** Starts the activity that the given one asked for, as the host would. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    protected static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent);
    }

    /** The row view the list shows at that position, laid out as the list would. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a list row as a person would. */
    protected static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** Taps a row and answers its dialog by typing the given word, then OK, not yet handled. */
    protected static void answer(ListView list, int position, String typed) {
        tap(list, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_type)).setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Answers a row's dialog, then lets the app handle it. */
    protected static void confirm(ListView list, int position, String typed) {
        answer(list, position, typed);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen MainActivity shows, once the main looper has run. */
    protected Fragment current() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Puts the device on a connected network of that type, or on none for -1. */
    protected void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    protected static ListView list(Fragment fragment, int id) {
        return (ListView) fragment.getView().findViewById(id);
    }
}
