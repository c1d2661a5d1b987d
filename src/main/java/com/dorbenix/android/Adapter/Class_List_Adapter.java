/*
 * Shows Class_List entries as student_class_list_detail rows with section, location, time and
 * teacher name. The section text is ClassSegmentName when ClassSegmentId is set, and otherwise
 * SessionName and ProgramName joined by a space. Each bind also writes that same text to
 * Store_pref through set_classname, so the stored value follows whichever row the ListView bound
 * last. ViewHolder keeps the four TextViews on recycled rows.
 */
package com.dorbenix.android.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbenix.android.R;
import com.dorbenix.android.model.Class_List;
import com.dorbenix.android.utils.Store_pref;

import java.util.ArrayList;
import java.util.List;

public class Class_List_Adapter extends BaseAdapter {
	Activity activity;
	List<Class_List> mArrayList;
	Store_pref pref;
	public Class_List_Adapter(Activity activity,ArrayList<Class_List> mArrayList) {
		this.activity=activity;
		this.mArrayList=mArrayList;
		// One Store_pref per adapter, built from the activity, serves every getView call.
		pref = new Store_pref(activity);
	}
	@Override
	public int getCount() {
		return mArrayList.size();
	}
	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			// Passing parent with attachToRoot false gives the row the ListView's layout params
			// without adding it to the parent twice.
			convertView=LayoutInflater.from(activity).inflate(R.layout.student_class_list_detail, parent,false);
			holder.tv_section_name=(TextView) convertView.findViewById(R.id.tv_section_name);
			holder.tv_location_name=(TextView)convertView.findViewById(R.id.tv_location_name);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_teacher_name=(TextView)convertView.findViewById(R.id.tv_teacher_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The branch tests the segment id, not the name, so a row with an id but a null
		// ClassSegmentName shows empty text.
		if(mArrayList.get(position).ClassSegmentId!=null)
		{
			holder.tv_section_name.setText(mArrayList.get(position).ClassSegmentName);
			// This runs on every bind, including binds caused by scrolling, so the stored name is
			// overwritten row by row.
			pref.set_classname(mArrayList.get(position).ClassSegmentName);

		}
		else {
			holder.tv_section_name.setText(mArrayList.get(position).SessionName+" "+mArrayList.get(position).ProgramName);				
			pref.set_classname(mArrayList.get(position).SessionName+" "+mArrayList.get(position).ProgramName);
		}

		holder.tv_location_name.setText(mArrayList.get(position).LocationName);
		// Day, start time and end time are joined with single spaces as plain strings; nothing
		// here formats them.
		holder.tv_time.setText(mArrayList.get(position).DayOfWeekString+" "+mArrayList.get(position).StartTime+" "+mArrayList.get(position).EndTime);
		holder.tv_teacher_name.setText(mArrayList.get(position).TeacherFirstName+" "+mArrayList.get(position).TeacherLastName);

		return convertView;
	}
	public class ViewHolder{
		public TextView tv_section_name,tv_location_name,tv_time,tv_teacher_name;
	}
}
