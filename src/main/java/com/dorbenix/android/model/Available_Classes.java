/*
 * Plain holder of three String fields, with no logic, validation or parsing.
 */
package com.dorbenix.android.model;

public class Available_Classes {
    public String MakeUpRemain;
    public String ClassDate;
    public String DayOfWeekString;
}
