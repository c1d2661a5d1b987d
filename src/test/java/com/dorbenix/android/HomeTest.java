/*
 * Signs in, builds MainActivity and checks the home screen: the first student row's name, and the
 * note cut to exactly 100 characters once the read-more link is visible.
 */
package com.dorbenix.android;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home screen lists the user's students and the centre's notes. */
public class HomeTest extends AppTestCase {

    @Test
    public void studentsAndCutNotesLoad() throws Exception {
        signIn();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView students = idleUntilFilled((ListView) main.findViewById(R.id.list_student));
        assertEquals("Emma Brown", text(row(students, 0), R.id.txt_student_name));
        // Waiting for the link first means the note has loaded before its length is measured.
        idleUntil(() -> main.findViewById(R.id.txt_readmore).getVisibility() == View.VISIBLE);
        assertEquals(100, text(main.findViewById(R.id.relative), R.id.txt_announcement).length());
    }
}
