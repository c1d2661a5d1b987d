/*
 * Robolectric tests that drive the screens against the web service that AppTestCase starts.
 * absent() signs in, opens a student's class list and then that class's dates, and marks the last
 * date until its row reads "False". One test then walks from the scheduled makeups through the
 * filter to the classes found, including the alert shown when none match. Another shows that the
 * add button still opens the filter after the makeups failed to load offline. The last checks that
 * the announcement screen shows the whole note and closes on back.
 */
package com.dorbenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The class, dates, makeups, filter and found-classes activities, and Read_More_Annoucement. */
public class ActivityScreensTest extends AppTestCase {

    /** Emma's violin class, its last date marked absent. */
    private Student_Class_Schedule_List_Activity absent() throws Exception {
        // Must come first, because the screens read the user id and token from preferences.
        signIn();
        Student_Class_List_Activity classes = build(Student_Class_List_Activity.class,
                new Intent(app, Student_Class_List_Activity.class).putExtra("Student ID", "100").putExtra("Student Name", "Emma Brown"))
                .setup().get();
        // Row 1 is the second class in the service's answer.
        tap(idleUntilFilled((ListView) classes.findViewById(R.id.list_class_list)), 1);
        Student_Class_Schedule_List_Activity dates = startNext(classes, Student_Class_Schedule_List_Activity.class);
        final ListView list = idleUntilFilled((ListView) dates.findViewById(R.id.list_student));
        final int last = list.getAdapter().getCount() - 1;
        // Types "OK" into the row's dialog, presses its positive button and runs the looper once.
        confirm(list, last, "OK");
        // The answer arrives on Volley's threads, so the looper is run until the row's label
        // changes.
        idleUntil(() -> text(row(list, last), R.id.tv_T_F).equals("False"));
        return dates;
    }

    @Test
    public void fromAStudentsClassesToTheMakeupClassesFound() throws Exception {
        Student_Class_Schedule_List_Activity dates = absent();
        // Found from the content root, so this is the first tv_time view in the activity's layout.
        assertEquals("Wednesday 5:00 5:45", text(dates.findViewById(android.R.id.content), R.id.tv_time));
        dates.findViewById(R.id.btn_makeups).performClick();
        final Scheduled_Makeups makeups = startNext(dates, Scheduled_Makeups.class);
        final ListView booked = makeups.findViewById(R.id.list_scheudle);
        // A non-null adapter means the booked makeups answer has arrived.
        idleUntil(() -> booked.getAdapter() != null);
        makeups.findViewById(R.id.image_add).performClick();
        // The filter is started only after the add tap is handled, so the test waits for the
        // started intent.
        idleUntil(() -> shadowOf(makeups).peekNextStartedActivity() != null);
        Schedule_makeup_Filter filter = startNext(makeups, Schedule_makeup_Filter.class);
        final Spinner locations = filter.findViewById(R.id.spinner_Location);
        idleUntil(() -> locations.getAdapter() != null);
        filter.findViewById(R.id.btn_Search_Classes).performClick();
        MackupClassForClasses_Acticity found = startNext(filter, MackupClassForClasses_Acticity.class);
        ListView rows = found.findViewById(R.id.listview_classes);
        // Exactly one class matches the filter's default location and day.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Uptown", text(row(rows, 0), R.id.tv_location_name));
        assertEquals("Friday 5:00 - 5:45", text(row(rows, 0), R.id.tv_time));
        assertEquals("Schedule Makeup For Emma Brown", text(found.findViewById(android.R.id.content), R.id.tv_student_name));
        ((Spinner) filter.findViewById(R.id.spinner_Day)).setSelection(1);
        filter.findViewById(R.id.btn_Search_Classes).performClick();
        MackupClassForClasses_Acticity none = startNext(filter, MackupClassForClasses_Acticity.class);
        // An empty result shows a "No Classes Found" alert, and pressing its button finishes the
        // results screen.
        assertEquals("No Classes Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(none::isFinishing);
    }

    @Test
    public void addOpensTheFilterWhenTheMakeupsCouldNotLoad() throws Exception {
        Student_Class_Schedule_List_Activity dates = absent();
        // With no active network Scheduled_Makeups cannot load its list, and the network is
        // restored before add is tapped.
        network(-1);
        dates.findViewById(R.id.btn_makeups).performClick();
        final Scheduled_Makeups makeups = startNext(dates, Scheduled_Makeups.class);
        network(ConnectivityManager.TYPE_WIFI);
        makeups.findViewById(R.id.image_add).performClick();
        idleUntil(() -> shadowOf(makeups).peekNextStartedActivity() != null);
        startNext(makeups, Schedule_makeup_Filter.class);
    }

    @Test
    public void theWholeNoteShownAndBackCloses() throws Exception {
        signIn();
        String note = "Our winter recital is on Saturday, December 12 at 2:00 PM in the Downtown hall.";
        Read_More_Annoucement screen = build(Read_More_Annoucement.class,
                new Intent(app, Read_More_Annoucement.class).putExtra("announ", note)).setup().get();
        assertEquals(note, text(screen.findViewById(android.R.id.content), R.id.txt_announcement));
        // textView1 shows the centre name that signIn stored through set_title.
        assertEquals("Harmony Music Centre", text(screen.findViewById(android.R.id.content), R.id.textView1));
        screen.findViewById(R.id.image_back).performClick();
        // finish runs inside the click, so isFinishing is true without running the looper.
        assertTrue(screen.isFinishing());
    }
}
