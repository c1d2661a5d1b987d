/*
 * Shows a list of Available_Classes as rows of available_class_layout, each with the class date as
 * a month name and day and the count of remaining places. getView splits ClassDate into year,
 * month and day strings, then calls GetDay to set the superb_script field. It reads that field
 * right away to build the superscript suffix in the HTML label. GetDay must therefore run before
 * the label is built. ViewHolder keeps the two TextViews on recycled rows, so findViewById runs
 * only when a row is first inflated.
 */
package com.dorbenix.android.Adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbenix.android.R;
import com.dorbenix.android.model.Available_Classes;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Available_Class_Adapter extends BaseAdapter {
	/**
	 * Backing list; getCount and getItem index it directly, and getItemId returns the row position
	 * itself.
	 */
	ArrayList<Available_Classes>mArraylist;
	/**
	 * The suffix from the last GetDay call, shared by all rows and valid only until the next
	 * getView call overwrites it.
	 */
	String superb_script="";
	Activity activity;
	SimpleDateFormat date_formate;
	String[] splite_date = null;
	String[] getdate = null;
	public Available_Class_Adapter(Activity activity, ArrayList<Available_Classes> mArraylist) {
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
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row and holder are made only when the ListView offers no recycled view; otherwise
		// the holder comes from the view's tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView=LayoutInflater.from(activity).inflate(R.layout.available_class_layout, null);
			holder.tv_month_name= (TextView) convertView.findViewById(R.id.tv_month_name);
			
			holder.tv_available_class= (TextView) convertView.findViewById(R.id.tv_available_class);
			
	        convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A value shaped like yyyy-MM-ddTHH:mm:ss gives getdate[0] as its yyyy-MM-dd part and
		// splite_date as year, month and day strings; a date with fewer than three dash parts
		// throws ArrayIndexOutOfBoundsException.
		getdate = mArraylist.get(position).ClassDate.split("T");
		splite_date=getdate[0].split("-");
		// parseInt turns "02" into 2 for the switch, but the label below uses the raw string, so
		// the day shows as "02".
		GetDay(Integer.parseInt(splite_date[2]));
		holder.tv_month_name.setText(Html.fromHtml(getMonth(Integer.parseInt(splite_date[1]))+" "+splite_date[2]+"<Sup><font size='2'>"+superb_script+"</font></sup>"));
		holder.tv_available_class.setText(" - ("+mArraylist.get(position).MakeUpRemain+" Available)");
		return convertView;
	}
	public class ViewHolder{
        public TextView tv_month_name,tv_available_class;
	}
	public String getMonth(int month){
		// DateFormatSymbols uses the default locale and is zero-based, so month 1 maps to index 0;
		// month 0 throws ArrayIndexOutOfBoundsException.
		return new DateFormatSymbols().getMonths()[month-1];
	}
	// Sets the ordinal suffix for the given day of month
	public void GetDay(int day){
		// Only the listed days get st, nd or rd, so 11, 12 and 13 fall through to "th", while 22
		// gives "nd".
		switch (day) {
		case 1:
			superb_script="st";
			
			break;
		case 2:
			superb_script="nd";
					
			break;
		
		case 3:
			superb_script="rd";
			
			break;
			
		case 21:
			superb_script="st";
			
			break;
		case 22:
			superb_script="nd";
			
			break;
		
		case 23:
			superb_script="rd";
			
			break;
		case 31:
			superb_script="st";
			
			break;

		default:
			superb_script="th";					
			break;
		}
	}
}
