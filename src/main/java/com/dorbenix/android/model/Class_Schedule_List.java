/*
 * Holds one schedule date and its absence flag, both as raw text.
 */
package com.dorbenix.android.model;

public class Class_Schedule_List {
    public String Date;
    public String IsAbsent;
}
