/*
 * Shows every schedule-makeup item of the given list as a row, in list order and with no
 * filtering. getCount and getItem read the list held by reference, and getView fills a reused row
 * from the item at that position, cutting the date down to its part before "T".
 */
package com.dorbenix.android.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbenix.android.R;
import com.dorbenix.android.model.Schedule_Makeups_model;

import java.util.ArrayList;

public class Scheduled_Makeup_Adapter extends BaseAdapter {
    Activity activity;
    ArrayList<Schedule_Makeups_model> mArraylist;
    public class ViewHolder {
        public TextView tv_section_name;
        public TextView tv_location_name;
        public TextView tv_date;
        public TextView tv_day;
        public TextView tv_teacher_name;
        public TextView tv_MakeupCode;
    }

    /**
     * Holds the result of the last date split; every getView call overwrites it, so nothing
     * carries from one row to the next.
     */
    String[] splite_date = null;

    public Scheduled_Makeup_Adapter(Activity activity, ArrayList<Schedule_Makeups_model> mArraylist){

        this.activity=activity;
        this.mArraylist=mArraylist;

    }
    @Override
    public int getCount() {
        return mArraylist.size();
    }


    @Override
    public Object getItem(int position) {
        return mArraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A row is inflated only when convertView is null; otherwise the six text views come from the
     * ViewHolder kept as the row's tag.
     */
    public View getView(final int i, View convertView, ViewGroup parent) {

        View rowView;
        ViewHolder holder=null;
        if(convertView==null)
        {
            holder=new ViewHolder();
            LayoutInflater inflater= LayoutInflater.from(activity);
            rowView=inflater.inflate(R.layout.schedule_makeups_detail, null);
            holder.tv_section_name=(TextView)rowView.findViewById(R.id.tv_section_name);
            holder.tv_location_name=(TextView)rowView.findViewById(R.id.tv_location_name);
            holder.tv_date=(TextView)rowView.findViewById(R.id.tv_date);
            holder.tv_day=(TextView)rowView.findViewById(R.id.tv_day);
            holder.tv_teacher_name=(TextView)rowView.findViewById(R.id.tv_teacher_name);
            holder.tv_MakeupCode=(TextView)rowView.findViewById(R.id.tv_MakeupCode);
            rowView.setTag(holder);
        }
        else
        {
            rowView=convertView;
            holder = (ViewHolder)convertView.getTag();
        }
        // Splitting on "T" keeps the text before the first "T", so a value made of a date, "T" and
        // a time shows only the date; a value without "T" is shown whole, and a null Date throws.
        splite_date = mArraylist.get(i).Date.split("T");
        holder.tv_section_name.setText(mArraylist.get(i).SessionName + " - " + mArraylist.get(i).ProgramName);
        holder.tv_location_name.setText(mArraylist.get(i).LocationName);
        holder.tv_date.setText(splite_date[0]);
        holder.tv_day.setText(mArraylist.get(i).DayOfWeekString + " " + mArraylist.get(i).StartTime + " - " + mArraylist.get(i).EndTime);
        holder.tv_teacher_name.setText(mArraylist.get(i).TeacherFirstName + " " + mArraylist.get(i).TeacherLastName);
        // The code follows a fixed "Code:" label with no space, e.g. a MakeupCode of 42 gives
        // "Code:42".
        holder.tv_MakeupCode.setText("Code:" + mArraylist.get(i).MakeupCode);
        return rowView;
    }

}
