/*
 * Holds a student's id, names, gender and birth date as unparsed text.
 */
package com.dorbenix.android.model;

public class Student_Detail {

    public String StudentId;
    public String FirstName;
    public String LastName;
    public String Gender;
    public String DateOfBirth;

}
