/*
 * Shows a list of strings, one per location_name row, with textView1 set to the string at that
 * position. ViewHolder keeps the TextView so recycled rows skip findViewById.
 */
package com.dorbenix.android.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbenix.android.R;

import java.util.ArrayList;

public class Fill_Location_Name_Adapter extends BaseAdapter {
	ArrayList<String>arrlist;
	Activity activity;
	public Fill_Location_Name_Adapter(Activity activity,int resid,ArrayList<String> arrlist) {
		// The caller's list is kept by reference, so getCount and getView see any later changes to
		// it.
		this.arrlist=arrlist;
		this.activity=activity;
	}
	@Override
	public int getCount() {
		return arrlist.size();
	}
	@Override
	public Object getItem(int position) {
		return arrlist.get(position);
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
			// Inflating with parent and attachToRoot false keeps the ListView's layout params on
			// the row without attaching it.
			convertView=LayoutInflater.from(activity).inflate(R.layout.location_name, parent,false);
			holder.location_name=(TextView) convertView.findViewById(R.id.textView1);			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.location_name.setText(arrlist.get(position));
		return convertView;
	}
	public class ViewHolder{
		public TextView location_name;
	}
}
