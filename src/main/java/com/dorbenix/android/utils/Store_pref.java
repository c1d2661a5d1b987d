/*
 * Stores the app's login, class and playback settings in the private SharedPreferences file
 * 'Edu_App_pref', with one setter and one getter per key. Each setter opens a fresh editor, puts
 * one value and commits synchronously, so the value is on disk when the setter returns. Getters
 * return an empty string for missing text values, false for the switch and true for
 * FirstTimeAppLaunch. Clear_data resets the login and class keys in one commit.
 */
package com.dorbenix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Store_pref {

    /**
     * Opened once per instance from the context given to the constructor.
     */
    SharedPreferences pref_master;
    /**
     * Replaced by every open_editor call, so each setter writes through its own editor.
     */
    SharedPreferences.Editor editor_pref_master;
    Context context;


    public Store_pref(Context context) {

        this.context = context;

        pref_master = context.getSharedPreferences("Edu_App_pref", Context.MODE_PRIVATE);

    }

    /**
     * Every setter calls this first; putting values without it would use a stale editor or a null
     * one.
     */
    public void open_editor() {
        editor_pref_master = pref_master.edit();

    }

    public void set_title(String app_title) {
        open_editor();
        editor_pref_master.putString("app_title", app_title);

        // commit writes synchronously and returns whether it succeeded; the result is ignored
        // here.
        editor_pref_master.commit();
    }

    public String get_title() {
        // Missing keys read as an empty string, as in every string getter below.
        return pref_master.getString("app_title", "");

    }

    public void set_user_id(String user_id) {
        open_editor();
        editor_pref_master.putString("user_id", user_id);

        editor_pref_master.commit();
    }

    /*Class Id*/
    public String get_class_id() {
        return pref_master.getString("class_id", "");

    }

    public void set_class_id(String class_id) {
        open_editor();
        editor_pref_master.putString("class_id", class_id);

        editor_pref_master.commit();
    }

    /*User Id*/
    public String get_user_id() {
        return pref_master.getString("user_id", "");
    }

    public void set_segment_id(String segment_id) {
        open_editor();
        editor_pref_master.putString("segment_id", segment_id);

        editor_pref_master.commit();
    }

    /*Segment Id*/
    public String get_segment_id() {
        return pref_master.getString("segment_id", "");
    }

    public void set_center_id(String centerId) {
        open_editor();
        editor_pref_master.putString("centerId", centerId);

        editor_pref_master.commit();
    }

    /* Center/School Branch Id*/
    public String get_center_id() {
        return pref_master.getString("centerId", "");
    }

    public void set_section_name(String section_name) {
        open_editor();
        editor_pref_master.putString("section_name", section_name);

        editor_pref_master.commit();
    }

    public String get_section_name() {
        return pref_master.getString("section_name", "");
    }

    public void set_location_name(String location_name) {
        open_editor();
        editor_pref_master.putString("location_name", location_name);

        editor_pref_master.commit();
    }

    /*Class location name*/
    public String get_location_name() {
        return pref_master.getString("location_name", "");
    }


    public void set_time(String time) {
        open_editor();
        editor_pref_master.putString("time", time);

        editor_pref_master.commit();
    }

    /*Class Time*/
    public String get_time() {
        return pref_master.getString("time", "");
    }

    public void set_teacher_name(String teacher_name) {
        open_editor();
        editor_pref_master.putString("teacher_name", teacher_name);

        editor_pref_master.commit();
    }

    /*Class Teacher Name*/
    public String get_teacher_name() {
        return pref_master.getString("teacher_name", "");
    }

    /*student id*/
    public void set_student_id(String studentId) {
        open_editor();
        editor_pref_master.putString("studentId", studentId);

        editor_pref_master.commit();
    }


    public String get_student_id() {
        return pref_master.getString("studentId", "");
    }


    public void set_Switch(Boolean switch_value) {
        open_editor();
        editor_pref_master.putBoolean("switch_value", switch_value);

        editor_pref_master.commit();
    }

    public Boolean get_Switch() {
        // Missing reads as false, the same value Clear_data writes.
        return pref_master.getBoolean("switch_value", false);
    }

    public void set_classname(String classname) {
        open_editor();
        // Stored under the key 'set_classname', which the getter below also reads.
        editor_pref_master.putString("set_classname", classname);

        editor_pref_master.commit();
    }

    /*Class Name*/
    public String get_classname() {
        return pref_master.getString("set_classname", "");
    }

    public void set_access_token(String access_token) {
        open_editor();
        editor_pref_master.putString("access_token", access_token);

        editor_pref_master.commit();
    }

    public String get_access_token() {
        return pref_master.getString("access_token", "");
    }

    public void set_student_name(String student_name) {
        open_editor();
        editor_pref_master.putString("student_name", student_name);

        editor_pref_master.commit();
    }

    public String get_student_name() {
        return pref_master.getString("student_name", "");
    }

    /*Set and Get file decryption key*/
    public void set_key(String key) {
        open_editor();
        editor_pref_master.putString("key", key);

        editor_pref_master.commit();
    }

    public String get_key() {
        // MusicService passes this value to FileCrypto when decrypting each track.
        return pref_master.getString("key", "");
    }

    public void setFirstTimeAppLaunch(Boolean FirstTimeAppLaunch) {
        open_editor();
        editor_pref_master.putBoolean("FirstTimeAppLaunch", FirstTimeAppLaunch);

        editor_pref_master.commit();

    }

    public Boolean getFirstTimeAppLaunch() {

        // Defaults to true, so an install that has never called the setter counts as a first
        // launch.
        return pref_master.getBoolean("FirstTimeAppLaunch", true);
    }



    /**
     * Writes the default values instead of removing the keys, so getters afterwards return the
     * same as for a fresh install. segment_id, key and FirstTimeAppLaunch are not in the list and
     * keep their values.
     */
    public void Clear_data() {
        open_editor();
        editor_pref_master.putString("user_id","");
        editor_pref_master.putString("centerId","");
        editor_pref_master.putBoolean("switch_value", false);
        editor_pref_master.putString("access_token","");
        editor_pref_master.putString("class_id","");
        editor_pref_master.putString("section_name","");
        editor_pref_master.putString("location_name","");
        editor_pref_master.putString("time","");
        editor_pref_master.putString("teacher_name","");
        editor_pref_master.putString("app_title","");
        editor_pref_master.putString("studentId","");
        editor_pref_master.putString("set_classname","");
        editor_pref_master.putString("student_name","");
        editor_pref_master.commit();
    }

}
