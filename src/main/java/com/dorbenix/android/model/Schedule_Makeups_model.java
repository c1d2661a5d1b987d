/*
 * Holds the Class_List fields apart from AllowMakeups, plus Date, AttendanceTrackingId and
 * MakeupCode, all as String; unlike Class_List and MakeupClassesForClass, it is not Serializable.
 */
package com.dorbenix.android.model;

public class Schedule_Makeups_model {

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
    public String ProgramName;
    public String DayOfWeek;
    public String Duration;
    public String ClassSegmentId;
    public String ClassSegmentName;
    public String Date;
    public String AttendanceTrackingId;
    public String MakeupCode;
}
