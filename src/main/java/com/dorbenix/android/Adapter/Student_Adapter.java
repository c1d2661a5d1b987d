/*
 * Lists students by full name, one row per item of the given list, which is held by reference so
 * getCount and getItem follow its current contents.
 */
package com.dorbenix.android.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbenix.android.R;
import com.dorbenix.android.model.Student_Detail;

import java.util.List;

public class Student_Adapter extends BaseAdapter {
    Activity activity;
    List<Student_Detail> mArrayList;
    public Student_Adapter(Activity activity, List<Student_Detail> mArrayList){

        this.activity=activity;
        this.mArrayList=mArrayList;
    }

    public class ViewHolder {
        public TextView txt_student_name;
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

    /**
     * The row is inflated against parent with attachToRoot false, so the layout's own parameters
     * apply while the list view attaches it; reused rows take the cached name view from the tag.
     */
    public View getView(int i, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder holder;
        if(convertView==null)
        {
            holder=new ViewHolder();
            LayoutInflater inflater= LayoutInflater.from(activity);
            rowView=inflater.inflate(R.layout.student_detail, parent, false);
            holder.txt_student_name=(TextView)rowView.findViewById(R.id.txt_student_name);
            rowView.setTag(holder);
        }
        else
        {
            rowView=convertView;
            holder = (ViewHolder)convertView.getTag();
        }

        // First and last name are joined with one space; a null part appears as the text "null".
        holder.txt_student_name.setText(mArrayList.get(i).FirstName + " " + mArrayList.get(i).LastName);
        return rowView;
    }
}
