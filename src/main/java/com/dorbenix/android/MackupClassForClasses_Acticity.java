/*
 * Shows the makeup classes handed over in the intent. The title is the centre name from
 * preferences, and the heading uses the student name held statically by
 * Student_Class_List_Activity. The Day and Location_name extras go to the adapter with the list,
 * and the back image finishes the screen.
 */
package com.dorbenix.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbenix.android.Adapter.Makeup_Class_List_Adapter;
import com.dorbenix.android.model.MakeupClassesForClass;
import com.dorbenix.android.utils.Store_pref;

import java.util.ArrayList;

/**
 * Lists the makeup classes at the location (and on the day) chosen in Schedule_makeup_Filter.
 */
public class MackupClassForClasses_Acticity extends Activity {
	ArrayList<MakeupClassesForClass> mArraylist;
	Store_pref mStore_pref;
	ListView list_class;
	ImageView image_back;
	TextView tv_student_name, title_action_bar;
	Makeup_Class_List_Adapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_classes);
		mStore_pref = new Store_pref(this);
		image_back = (ImageView) findViewById(R.id.image_back);
		title_action_bar = (TextView) findViewById(R.id.textView1);
		title_action_bar.setText(mStore_pref.get_title());
		tv_student_name = (TextView) findViewById(R.id.tv_student_name);
		// Reads a static field, so Student_Class_List_Activity must have set it earlier in the
		// same process.
		tv_student_name.setText("Schedule Makeup For " + Student_Class_List_Activity.Student_name);
		// Unchecked cast: the "Object_mArraylist" extra must hold a serialized ArrayList of
		// MakeupClassesForClass.
		mArraylist = (ArrayList<MakeupClassesForClass>) getIntent().getSerializableExtra("Object_mArraylist");
		list_class = (ListView) findViewById(R.id.listview_classes);
		adapter = new Makeup_Class_List_Adapter(this, mArraylist, getIntent().getStringExtra("Day"), getIntent().getStringExtra("Location_name"));
		list_class.setAdapter(adapter);

		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
