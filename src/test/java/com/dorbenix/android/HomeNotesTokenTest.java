/*
 * Two home-screen tests, each on a MainActivity built after signIn. The first follows "read more"
 * to Read_announcement_Fragment and expects the whole note. The second stores an unusable access
 * token and expects a new token to be stored while the student list still fills.
 */
package com.dorbenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.dorbenix.android.Fragment.Read_announcement_Fragment;
import com.dorbenix.android.Fragment.Student_Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** "read more" shows the whole note; a stale token is renewed and the students still load. */
public class HomeNotesTokenTest extends AppTestCase {

    /**
     * This is the whole note. HomeTest expects the home screen to show only its first 100
     * characters.
     */
    private static final String NOTE = "The centre is closed from December 22 to January 4 for the winter holidays. "
            + "Our winter recital is on Saturday, December 12 at 2:00 PM in the Downtown hall. All families welcome!";

    @Test
    public void readMoreOpensTheWholeNote() throws Exception {
        signIn();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> main.findViewById(R.id.txt_readmore).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.txt_readmore).performClick();
        // The new screen is read from frame_container only once it has replaced the home screen
        // there.
        idleUntil(() -> main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof Read_announcement_Fragment);
        Fragment more = main.getFragmentManager().findFragmentById(R.id.frame_container);
        assertEquals(NOTE, text(more.getView(), R.id.txt_announcement));
    }

    @Test
    public void staleTokenIsRenewedAndStudentsLoad() throws Exception {
        signIn();
        pref.set_access_token("stale");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The queue is captured before the list fills, so assertSame shows the request retried
        // after renewal went through the same static queue.
        RequestQueue queue = Student_Fragment.mRequestQueue;
        ListView students = idleUntilFilled((ListView) main.findViewById(R.id.list_student));
        assertSame(queue, Student_Fragment.mRequestQueue);
        assertEquals("Liam Brown", text(row(students, 1), R.id.txt_student_name));
        // The stored token must have changed and must not be empty.
        assertNotEquals("stale", pref.get_access_token());
        assertTrue(pref.get_access_token().length() > 0);
    }
}
