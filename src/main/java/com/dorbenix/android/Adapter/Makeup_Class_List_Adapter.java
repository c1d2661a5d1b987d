/*
 * Filters a list of makeup classes by location and day once, in the constructor, and shows the
 * matches as rows in a list view. Each match goes both to the adapter's own list and to the static
 * MainActivity.New_mArraylist, which every construction replaces with a new list, so code reading
 * it sees the matches of the last adapter built. The match count is kept in size, which getCount
 * reports. getView fills a reused row from the filtered list. With no match, the constructor
 * itself shows a dialog, so it needs an activity that can show one.
 */
package com.dorbenix.android.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbenix.android.MainActivity;
import com.dorbenix.android.R;
import com.dorbenix.android.model.MakeupClassesForClass;

import java.util.ArrayList;

public class Makeup_Class_List_Adapter extends BaseAdapter {
    Activity activity;
    /**
     * The caller's unfiltered list, held by reference; nothing in this class reads this field
     * after the constructor, which filters straight from its parameter.
     */
    ArrayList<MakeupClassesForClass> mArraylist_Orignal;

    public class ViewHolder {
        public TextView tv_section_name;
        public TextView tv_location_name;
        public TextView tv_time;
        public TextView tv_teacher_name;
    }

    ArrayList<MakeupClassesForClass> mArraylist=null;
    /**
     * Number of matches counted in the constructor; it always equals the size of mArraylist,
     * because each add comes with exactly one increment.
     */
    int size=0;
    String c_day;
    String c_location;
    public Makeup_Class_List_Adapter(Activity activity, ArrayList<MakeupClassesForClass> mArraylist,String c_day,String c_loaction){

        this.activity=activity;
        this.mArraylist_Orignal=mArraylist;
        this.c_day=c_day;
        // A null c_day throws NullPointerException here. "Day" is turned into "Any Day", so both
        // values filter by location only.
        if(this.c_day.equals("Day") || this.c_day.equals("Any Day")){
            this.c_day="Any Day";
        }
        this.c_location=c_loaction;

        this.mArraylist=new ArrayList<MakeupClassesForClass>();
        MainActivity.New_mArraylist = new ArrayList<MakeupClassesForClass>();
        // Example: with c_day "Monday", an item is kept only if its LocationName equals c_loaction
        // and its DayOfWeekString is "Monday"; with "Any Day" the day is not checked. The
        // comparison uses equals, so case and spacing must match exactly, and an item with a null
        // LocationName throws.
        for (int i = 0; i < mArraylist.size(); i++) {
            if(this.c_day.equals("Any Day")) {
                if (mArraylist.get(i).LocationName.equals(c_loaction)) {
                    this.mArraylist.add(mArraylist.get(i));
                    MainActivity.New_mArraylist.add(mArraylist.get(i));
                    size=size+1;
                }
            }else{
                if (mArraylist.get(i).LocationName.equals(c_loaction) && mArraylist.get(i).DayOfWeekString.equals(this.c_day)) {
                    this.mArraylist.add(mArraylist.get(i));
                    MainActivity.New_mArraylist.add(mArraylist.get(i));
                    size=size+1;
                }
            }
        }
        Log.i("size", MainActivity.New_mArraylist.size() + "");

        // With no matches, the dialog opens straight from the constructor. OK pops the back stack
        // up to and including "MackupClassForClasses_Fragment" in MainActivity, and finishes any
        // other activity, so the user is back on the filter.
        if(MainActivity.New_mArraylist.size() <= 0){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

            // set title
            alertDialogBuilder.setTitle("No Classes Found");

            // set dialog message
            alertDialogBuilder
                    .setMessage("No classes found based on current selection. Click on Ok button to refine your search. ")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (!(activity instanceof MainActivity)) {
                                activity.finish();
                                return;
                            }
                            activity.getFragmentManager().popBackStack("MackupClassForClasses_Fragment",
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            // The message view exists only once show() has built the dialog's content, so this
            // lookup has to follow alertDialog.show().
            TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
            messageView.setGravity(Gravity.CENTER);
        }
    }
    @Override
    public int getCount() {
        Log.d("Size",size+"");
        return size;
    }

    @Override
    public Object getItem(int position) {
        return mArraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id is not tied to an item if the list changes.
        return position;
    }

    /**
     * Rows are inflated once and reused through convertView, with the four text views cached in a
     * ViewHolder stored as the row's tag, so a reused row skips the findViewById calls.
     */
    public View getView(final int i, View convertView, ViewGroup parent) {

        View rowView;
        ViewHolder holder=null;
        if(convertView==null)
        {
            holder=new ViewHolder();
            LayoutInflater inflater= LayoutInflater.from(activity);
            // Inflating with a null parent means the layout parameters on the layout's root
            // element are not applied to the row.
            rowView=inflater.inflate(R.layout.student_class_list_detail, null);
            holder.tv_section_name=(TextView)rowView.findViewById(R.id.tv_section_name);
            holder.tv_location_name=(TextView)rowView.findViewById(R.id.tv_location_name);
            holder.tv_time=(TextView)rowView.findViewById(R.id.tv_time);
            holder.tv_teacher_name=(TextView)rowView.findViewById(R.id.tv_teacher_name);
            rowView.setTag(holder);
        }
        else
        {
            rowView=convertView;
            holder = (ViewHolder)convertView.getTag();
        }
        // Repeats the constructor's day and location test on the item at position i; the text
        // views are written only when it passes and are otherwise left as they were.
        if(c_day.equals("Any Day")) {
            if (mArraylist.get(i).LocationName.equals(c_location)) {

                // For example, SessionName "A" and ProgramName "B" give "A - B"; the time line
                // joins the day, start and end time the same way.
                holder.tv_section_name.setText(mArraylist.get(i).SessionName + " - " + mArraylist.get(i).ProgramName);
                holder.tv_location_name.setText(mArraylist.get(i).LocationName);
                holder.tv_time.setText(mArraylist.get(i).DayOfWeekString + " " + mArraylist.get(i).StartTime + " - " + mArraylist.get(i).EndTime);
                holder.tv_teacher_name.setText(mArraylist.get(i).TeacherFirstName + " " + mArraylist.get(i).TeacherLastName);
            }
        }else{
            if(mArraylist.get(i).LocationName.equals(c_location) && mArraylist.get(i).DayOfWeekString.equals(c_day)) {

                holder.tv_section_name.setText(mArraylist.get(i).SessionName + " - " + mArraylist.get(i).ProgramName);
                holder.tv_location_name.setText(mArraylist.get(i).LocationName);
                holder.tv_time.setText(mArraylist.get(i).DayOfWeekString + " " + mArraylist.get(i).StartTime + " - " + mArraylist.get(i).EndTime);
                holder.tv_teacher_name.setText(mArraylist.get(i).TeacherFirstName + " " + mArraylist.get(i).TeacherLastName);
            }
        }

        return rowView;
    }

}
