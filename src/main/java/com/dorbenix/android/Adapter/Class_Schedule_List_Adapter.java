/*
 * Shows Class_Schedule_List items as student_class_schedule_list_detail rows with a month name and
 * day label and a superscript ordinal suffix. getView calls GetDay to set superb_script before
 * building the label. It then compares the class date with today. Past dates, and today or later
 * dates whose IsAbsent is "true", get a gray label, a hidden image_absent and "False" written into
 * tv_T_F. Student_Class_Schedule_List_Activity reads that tv_T_F text to decide whether tapping
 * the row opens the mark-absent dialog.
 */
package com.dorbenix.android.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbenix.android.R;
import com.dorbenix.android.model.Class_Schedule_List;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Class_Schedule_List_Adapter extends BaseAdapter {
	Activity activity;
	ArrayList<Class_Schedule_List>mArraylist;
	Date date;
	LayoutInflater inflater;
	SimpleDateFormat date_formate;
	/**
	 * Split pieces of the most recent row's Date, overwritten on each getView call.
	 */
	String[] getdate = null,
			splite_date = null;
	String superb_script="";
	public Class_Schedule_List_Adapter(Activity activity,ArrayList<Class_Schedule_List> mArraylist) {
		this.activity=activity;
		this.mArraylist=mArraylist;
		inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		date_formate=new SimpleDateFormat("yyyy-MM-dd");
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
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored, so no gray color,
		// hidden image or "False" text from an earlier row carries over.
		View view = activity.getLayoutInflater().inflate(R.layout.student_class_schedule_list_detail, null);
		getdate = mArraylist.get(position).Date.split("T");
		splite_date=getdate[0].split("-");
		TextView tv_month_name= (TextView) view.findViewById(R.id.tv_month_name);
		TextView tv_T_F= (TextView) view.findViewById(R.id.tv_T_F);
		ImageView image_absent= (ImageView) view.findViewById(R.id.image_absent);
		GetDay(Integer.parseInt(splite_date[2]));
		Log.i("month of day", splite_date[2]);
		String value=splite_date[2];
		// Drop the leading zero of the day
		if(value.startsWith("0")) {
			value=value.substring(1);
		}
		// For month "03", parseInt gives 3, which getMonth maps to the third month name of the
		// default locale, followed by the day and the superscript suffix.
		tv_month_name.setText(Html.fromHtml(getMonth(Integer.parseInt(splite_date[1]))+" "+value+"<Sup><small>"+superb_script+"</small></sup>"));
		
		Calendar calendar = Calendar.getInstance();
		// Dates are parsed to day precision only, so the time of day after the T plays no part in
		// the comparison.
		SimpleDateFormat dm = new SimpleDateFormat("yyyy-MM-dd");

		Date d;
		try {
			d = dm.parse(getdate[0]);

			// Formatting today and parsing it back drops the time, which gives midnight; a class
			// dated today therefore compares equal, not less, and counts as upcoming.
			Date current = dm.parse(dm.format(calendar.getTime()));

			// Past classes and classes already marked absent are greyed out and flagged
			if (d.compareTo(current) < 0) {
				image_absent.setVisibility(View.GONE);
				tv_month_name.setTextColor(Color.GRAY);
				tv_T_F.setText("False");
			}else{
				// IsAbsent is compared as the exact string "true", so it must be non-null, and any
				// other value leaves the row selectable.
				if(mArraylist.get(position).IsAbsent.equals("true"))
				{
					image_absent.setVisibility(View.GONE);	
					tv_month_name.setTextColor(Color.GRAY);
					tv_T_F.setText("False");
				}
			}
		} catch (ParseException e) {
			// On a parse failure the row keeps its default look and empty tv_T_F, so the activity
			// treats it as selectable.
			e.printStackTrace();

		}
		
		return view;
	}
	public String getMonth(int month){
		return new DateFormatSymbols().getMonths()[month-1];
	}
	// Sets the ordinal suffix for the given day of month
	public void GetDay(int day){
		switch (day) {
		
		case 1:superb_script="st";
			break;
		case 2:superb_script="nd";
			break;
		case 3:superb_script="rd";
			break;
		case 21:superb_script="st";
			break;
		case 22:superb_script="nd";
			break;
		case 23:superb_script="rd";
			break;
		case 31:superb_script="st";
			break;

		default:superb_script="th";
			break;
		}
	}
}
