/*
 * Plain Serializable holder of seventeen String fields for one class, with no methods; numeric or
 * flag values such as AllowMakeups or Duration stay as text for callers to parse.
 */
package com.dorbenix.android.model;

import java.io.Serializable;

public class Class_List implements Serializable {

    public String TeacherFirstName;
    public String TeacherLastName;
    public String SessionName;
    public String DayOfWeekString;
    public String StartTime;
    public String AMPM;
    public String LocationName;
    public String EndTime;
    public String SessionId;
    public String ClassId;
    public String RegistrationId;
    public String AllowMakeups;
    public String DayOfWeek;
    public String Duration;
    public String ClassSegmentId;
    public String ClassSegmentName;
    public String ProgramName;

}
