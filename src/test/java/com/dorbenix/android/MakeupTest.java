/*
 * Walks the makeup flow one screen at a time. absent signs in and marks the last date of the first
 * student's first class absent. filter then opens the booked makeups and presses add to reach
 * Schedule_makeup_Filter_Fragment. search picks a location and a day and presses search. click and
 * current() both act on the screen now on top of main, so each helper carries on from where the
 * previous one left the activity.
 */
package com.dorbenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbenix.android.Fragment.Schedule_makeup_Filter_Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Booked makeups, the makeup filter, the classes found and booking a date. */
public class MakeupTest extends AppTestCase {

    /**
     * It clicks a view on the top screen and returns whatever is on top afterwards, which is the
     * new screen when the click replaced it.
     */
    private Fragment click(int id) {
        current().getView().findViewById(id).performClick();
        return current();
    }

    private static String message() {
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        // A dialog without a message view reads as "" instead of throwing, which lets polling
        // start before the message appears.
        return message == null ? "" : message.getText().toString();
    }

    /** Emma's first class: its dates screen. */
    private ListView classDates() throws Exception {
        // main must already hold a built activity, as set by absent or startNext.
        tap(idleUntilFilled((ListView) main.findViewById(R.id.list_student)), 0);
        tap(idleUntilFilled(list(current(), R.id.list_class_list)), 0);
        return idleUntilFilled(list(current(), R.id.list_student));
    }

    /** Marks the last date of Emma's first class absent. */
    private void absent() throws Exception {
        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView dates = classDates();
        final int last = dates.getAdapter().getCount() - 1;
        // The capitalised answer "OK" marks the date absent.
        confirm(dates, last, "OK");
        idleUntil(() -> text(row(dates, last), R.id.tv_T_F).equals("False"));
    }

    /** After an absence, opens makeups and their filter. */
    private Spinner filter() throws Exception {
        absent();
        final ListView booked = list(click(R.id.btn_makeups), R.id.list_scheudle);
        idleUntil(() -> booked.getAdapter() != null);
        // No makeup is booked yet, so the list loads empty.
        assertEquals(0, booked.getAdapter().getCount());
        click(R.id.image_add);
        idleUntil(() -> current() instanceof Schedule_makeup_Filter_Fragment);
        final Spinner locations = current().getView().findViewById(R.id.spinner_Location);
        idleUntil(() -> locations.getAdapter() != null);
        return locations;
    }

    private ListView search(String location, String day) {
        Spinner locations = current().getView().findViewById(R.id.spinner_Location);
        Spinner days = current().getView().findViewById(R.id.spinner_Day);
        // Every entry is compared, and a match moves the selection to it; a location not in the
        // spinner leaves the selection where it was.
        for (int i = 0; i < locations.getCount(); i++) {
            if (locations.getItemAtPosition(i).equals(location)) {
                locations.setSelection(i);
            }
        }
        // The day index comes from R.array.days, the same array the day spinner shows in order, as
        // the first test checks.
        days.setSelection(Arrays.asList(app.getResources().getStringArray(R.array.days)).indexOf(day));
        return list(click(R.id.btn_Search_Classes), R.id.listview_classes);
    }

    @Test
    public void afterAnAbsenceAddOpensTheFilterWithDaysAndDistinctSortedLocations() throws Exception {
        Spinner locations = filter();
        Spinner days = current().getView().findViewById(R.id.spinner_Day);
        String[] dayNames = new String[days.getCount()];
        for (int i = 0; i < dayNames.length; i++) {
            dayNames[i] = days.getItemAtPosition(i).toString();
        }
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.days)), Arrays.asList(dayNames));
        // Position 0 holds the "Location" entry, followed by the distinct locations in sorted
        // order.
        assertEquals(3, locations.getCount());
        assertEquals("Location", locations.getItemAtPosition(0));
        assertEquals("Downtown", locations.getItemAtPosition(1));
        assertEquals("Uptown", locations.getItemAtPosition(2));
        current().getView().findViewById(R.id.btn_Search_Classes).performClick();
        // Searching while that first entry is selected brings up the location message.
        assertEquals("Please Select Location", message());
    }

    @Test
    public void addOpensTheFilterWhenTheMakeupsCouldNotLoad() throws Exception {
        absent();
        // The makeups are opened under network(-1) so they cannot load. Wi-Fi is set again before
        // add is pressed.
        network(-1);
        click(R.id.btn_makeups);
        network(ConnectivityManager.TYPE_WIFI);
        click(R.id.image_add);
        idleUntil(() -> current() instanceof Schedule_makeup_Filter_Fragment);
    }

    @Test
    public void classesAtTheLocationOnTheDayOrNoneFoundGoingBack() throws Exception {
        filter();
        search("Uptown", "Friday");
        assertEquals("No classes found based on current selection. Click on Ok button to refine your search. ", message());
        // OK on the no-classes dialog returns to the filter, whose location spinner loads again
        // with the same three entries.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(current() instanceof Schedule_makeup_Filter_Fragment);
        final Spinner locations = current().getView().findViewById(R.id.spinner_Location);
        idleUntil(() -> locations.getAdapter() != null);
        assertEquals(3, locations.getCount());
        ListView found = search("Uptown", "Thursday");
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("Thursday 4:30 - 5:15", text(row(found, 0), R.id.tv_time));
        assertEquals("Schedule Makeup For Emma Brown", text(current().getView(), R.id.tv_student_name));
    }

    @Test
    public void bookingADateGivesACodeListedWithTheMakeupsAndOnlyOnce() throws Exception {
        filter();
        ListView found = search("Uptown", "Any Day");
        // "Any Day" finds both Uptown classes; the second one is the Thursday class.
        assertEquals(2, found.getAdapter().getCount());
        tap(found, 1);
        assertEquals("Thursday 4:30 - 5:15", text(current().getView(), R.id.tv_makup_time));
        ListView dates = idleUntilFilled(list(current(), R.id.List_Class_Available));
        assertEquals(" - (2 Available)", text(row(dates, 0), R.id.tv_available_class));
        confirm(dates, 0, "ok");
        idleUntil(() -> message().startsWith("Your Confirmation number for the MakeUp Class is MU-1001 "));
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        // Booking a second date while the success dialog is up must book nothing more: the makeup
        // list checked later holds only MU-1001.
        confirm(dates, 1, "OK");
        idleUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK on the success dialog starts a new MainActivity. It is stored in main so classDates
        // and click work on it.
        main = startNext(main, MainActivity.class);
        classDates();
        ListView booked = idleUntilFilled(list(click(R.id.btn_makeups), R.id.list_scheudle));
        assertEquals(1, booked.getAdapter().getCount());
        assertEquals("Code:MU-1001", text(row(booked, 0), R.id.tv_MakeupCode));
        click(R.id.image_add);
        // With every absence already booked, add shows this message instead of the filter.
        idleUntil(() -> message().equals("Every absence from this class already has a makeup booked."));
    }
}
