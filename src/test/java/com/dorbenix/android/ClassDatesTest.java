/*
 * Drives the student, class and date screens in a Robolectric MainActivity and checks what each
 * one shows. student signs in, builds a new MainActivity into the shared field main and taps a row
 * of the home student list. dates builds on it by tapping a class and returning the list of dates
 * that opens. After every tap, current() is read again to reach the screen that tap put on top.
 */
package com.dorbenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dorbenix.android.Fragment.Student_Class_List_Fragment;
import com.dorbenix.android.Fragment.Student_Class_Schedule_List_Fragment;
import com.dorbenix.android.model.Class_Schedule_List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

/** A student's classes, the dates of a class, marking a date absent. */
public class ClassDatesTest extends AppTestCase {

    /**
     * Each call builds a fresh MainActivity and stores it in main, so every later lookup in the
     * test works on the newest activity.
     */
    private Fragment student(int position) throws Exception {
        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(idleUntilFilled((ListView) main.findViewById(R.id.list_student)), position);
        return current();
    }

    /** Taps a class row as the list drew it: binding the row again would store its name anew. */
    private ListView dates(int position) throws Exception {
        // This always opens the first student's classes; position chooses the class, not the
        // student.
        ListView classes = idleUntilFilled(list(student(0), R.id.list_class_list));
        classes.performItemClick(classes.getChildAt(position), position, position);
        return idleUntilFilled(list(current(), R.id.list_student));
    }

    @Test
    public void aStudentsClassesOrTheMessage() throws Exception {
        Fragment classes = student(0);
        ListView list = idleUntilFilled(list(classes, R.id.list_class_list));
        // The queue is captured before a second MainActivity is built, so the final assertSame
        // shows the class list screen keeps using the same static RequestQueue.
        RequestQueue queue = Student_Class_List_Fragment.mRequestQueue;
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Fall 2026 Piano Basics", text(row(list, 0), R.id.tv_section_name));
        assertEquals("Violin Steps Part 2", text(row(list, 1), R.id.tv_section_name));
        assertEquals("Emma Brown", text(classes.getView(), R.id.txt_stuentname));
        // For the second student, the test expects tv_message to become visible rather than a
        // filled class list.
        final View message = student(1).getView().findViewById(R.id.tv_message);
        idleUntil(() -> message.getVisibility() == View.VISIBLE);
        assertSame(queue, Student_Class_List_Fragment.mRequestQueue);
    }

    @Test
    public void datesWithOrdinalDaysPastOnesGreyedUnderTheTappedClass() throws Exception {
        ListView list = dates(0);
        assertEquals("Fall 2026 Piano Basics", text(current().getView(), R.id.tv_section_name));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only the first ten characters of Date are parsed, the yyyy-MM-dd part that
            // LocalDate.parse accepts. Anything after it, such as a time, is dropped.
            LocalDate date = LocalDate.parse(((Class_Schedule_List) list.getAdapter().getItem(i)).Date.substring(0, 10));
            int d = date.getDayOfMonth();
            // The teens take "th" whatever their last digit: 1 and 21 give "st", 11 gives "th", 22
            // gives "nd", 12 gives "th", 23 gives "rd" and 13 gives "th".
            String th = d % 10 == 1 && d != 11 ? "st" : d % 10 == 2 && d != 12 ? "nd" : d % 10 == 3 && d != 13 ? "rd" : "th";
            View row = row(list, i);
            // The expected label is the full US English month name, a space, the day and its
            // suffix, so a date of 2026-03-21 must read "March 21st".
            assertEquals(date.getMonth().getDisplayName(TextStyle.FULL, Locale.US) + " " + d + th, text(row, R.id.tv_month_name));
            // Past is judged against the machine's current date, so which rows count as past
            // depends on when the test runs; today itself counts as upcoming.
            boolean past = date.isBefore(LocalDate.now());
            assertEquals(past ? "False" : "", text(row, R.id.tv_T_F));
            assertEquals(past ? Color.GRAY : Color.BLACK, ((TextView) row.findViewById(R.id.tv_month_name)).getCurrentTextColor());
        }
        // The first date must open no dialog when tapped: the latest alert dialog is compared by
        // identity before and after the tap.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(list, 0);
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anUpcomingDateOfTheSegmentedClassMarkedAbsentOnlyAfterOk() throws Exception {
        final ListView list = dates(1);
        RequestQueue queue = Student_Class_Schedule_List_Fragment.mRequestQueue;
        assertEquals("Violin Steps Part 2", text(current().getView(), R.id.tv_section_name));
        int upcoming = 0;
        // The loop skips rows whose tv_T_F is not empty and stops at the first row with an empty
        // one, the first date not yet marked.
        while (!text(row(list, upcoming), R.id.tv_T_F).isEmpty()) {
            upcoming++;
        }
        // Any answer but OK brings up the retry message, and the date stays unmarked, as checked
        // further down.
        confirm(list, upcoming, "yes");
        assertEquals("Please enter OK and try agian",
                text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), android.R.id.message));
        // A final copy of the index lets the idleUntil lambda read it.
        final int next = upcoming + 1;
        confirm(list, next, "ok");
        idleUntil(() -> text(row(list, next), R.id.tv_T_F).equals("False"));
        // The schedule screen is expected to send the absence through the same static RequestQueue
        // it held before.
        assertSame(queue, Student_Class_Schedule_List_Fragment.mRequestQueue);
        assertEquals("", text(row(list, upcoming), R.id.tv_T_F));
        // Once marked, the date opens no new dialog when tapped again.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(list, next);
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anAbsenceAnsweredAfterGoingBackIsLeft() throws Exception {
        ListView list = dates(0);
        answer(list, list.getAdapter().getCount() - 1, "OK");
        // Main-looper tasks run one at a time and stop as soon as a progress dialog is the latest
        // dialog, so the back press comes while the absence request is still pending.
        while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        main.getFragmentManager().popBackStackImmediate();
        // This gives the pending reply time to arrive after its screen has gone. The test has no
        // assertion, so it fails only if that late reply throws.
        idleFor(1000);
    }
}
