/*
 * Shows the classes a student is currently enrolled in and opens a class's schedule when a row is
 * tapped. The student id and name come from the launching intent's extras; the id is saved through
 * Store_pref and sent in a Volley request whose success listener parses the JSON list with Gson. A
 * non-empty list shows the header and fills the adapter; an empty list, a failed request or a
 * parse error shows the message view instead. Rows are read back from mArraylist by position when
 * tapped.
 */
package com.dorbenix.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorbenix.android.Adapter.Class_List_Adapter;
import com.dorbenix.android.model.Class_List;
import com.dorbenix.android.utils.ConnectionDetector;
import com.dorbenix.android.utils.My_TMC_Request;
import com.dorbenix.android.utils.Store_pref;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Student_Class_List_Activity extends Activity {

	TextView txt_stuentname,tv_message;
	ListView class_list;
	ImageView image_back;
	LinearLayout toplayout;
	List<Class_List> Class_List;
	/**
	 * Stays null until the first response is parsed; until then the list has no adapter and no row
	 * can be tapped.
	 */
	ArrayList<Class_List> mArraylist;
	Class_List_Adapter adapter = null;
	Store_pref mStore_pref;
	ConnectionDetector mConnectionDetector;
	ProgressDialog Dialog;
	/**
	 * Static, so every instance of this screen reuses the queue made by the first one.
	 */
	public static RequestQueue mRequestQueue;
	public static String Student_name;
	TextView title_action_bar;
	String  StudentID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.student_class_list);
		txt_stuentname = (TextView) findViewById(R.id.txt_stuentname);
		toplayout=(LinearLayout) findViewById(R.id.LinearLayout_top);
		tv_message=(TextView) findViewById(R.id.tv_message);
		// Both extras must be present; a missing extras bundle throws here and the screen cannot
		// start.
		StudentID=getIntent().getExtras().getString("Student ID");
		Student_name = getIntent().getExtras().getString("Student Name");
		tv_message.setVisibility(View.GONE);
		toplayout.setVisibility(View.GONE);
		txt_stuentname.setText(Student_name);
		title_action_bar = (TextView) findViewById(R.id.textView1);
		// mStore_pref is created before Initialization runs, because Initialization stores the
		// student id through it.
		mStore_pref = new Store_pref(Student_Class_List_Activity.this);
		title_action_bar.setText(mStore_pref.get_title());
		Log.d("Student ID", StudentID);

		class_list = (ListView) findViewById(R.id.list_class_list);
		image_back = (ImageView) findViewById(R.id.image_back); 
		Initialization();
		// Fetches only once, from onCreate, so the list is not refreshed when the user returns
		// from a class schedule.
		Bind_view();
		
		image_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		class_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,int position, long arg3) {
				Intent next = new Intent(getApplicationContext(), Student_Class_Schedule_List_Activity.class);
				next.putExtra("tv_section_name", mArraylist.get(position).SessionName +" "+mArraylist.get(position).ProgramName ); 
				next.putExtra("tv_location_name", mArraylist.get(position).LocationName);
				// The day, start and end time are joined with single spaces, so Monday with 4:00
				// and 5:00 gives "Monday 4:00 5:00".
				next.putExtra("tv_time", mArraylist.get(position).DayOfWeekString + " "+mArraylist.get(position).StartTime+" "+mArraylist.get(position).EndTime);
				next.putExtra("tv_teacher_name", mArraylist.get(position).TeacherFirstName+" "+mArraylist.get(position).TeacherLastName);
				next.putExtra("registrationId", mArraylist.get(position).RegistrationId);
				next.putExtra("ClassId", mArraylist.get(position).ClassId);
				next.putExtra("ClassSegmentId",mArraylist.get(position).ClassSegmentId);
				startActivity(next);
			}
		});
	}


	private void Bind_view() {
		// Without a connection only the alert shows; the message view stays hidden and no request
		// is sent.
		if (mConnectionDetector.isConnectingToInternet()) {
			 
			Dialog.show();
			if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(Student_Class_List_Activity.this);
				Log.e("get Enrolled Classes URL", getString(R.string.webservice_url)+"students/currentclasses?studentId="+StudentID);
			    mRequestQueue.add(new My_TMC_Request(Request.Method.GET,getString(R.string.webservice_url)+"students/currentclasses?studentId="+StudentID,createMyReqSuccessListener(),createMyReqErrorListener(),mStore_pref.get_access_token()));
		} else {
			mConnectionDetector.show_alert();
		}
	}

	private void Initialization() {

		mConnectionDetector = new ConnectionDetector(Student_Class_List_Activity.this);
		if (!mConnectionDetector.isConnectingToInternet()) {
			mConnectionDetector.show_alert();
		}
		
		Dialog = new ProgressDialog(this,R.style.Progress_Dailog_Theme);
		Dialog.setCancelable(false);
		Dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Saves the id from the intent so later screens that read get_student_id use this student.
		mStore_pref.set_student_id(StudentID);
	}

	/**
	 * A failed request shows the message view but leaves the header and list as they were.
	 */
	private ErrorListener createMyReqErrorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("", ""+error);
				error.printStackTrace();
				tv_message.setVisibility(View.VISIBLE);
				Dialog.dismiss();
			}
		};
	}

	private Listener<String> createMyReqSuccessListener() {
		return new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("get_0stud_responce", response);
				// The dialog closes before parsing, so it is dismissed even when the body cannot
				// be parsed.
				Dialog.dismiss();
				try {
					Gson gson = new GsonBuilder().create();
					Collection<Class_List> enums = gson.fromJson(response,new TypeToken<Collection<Class_List>>() {}.getType());
					mArraylist = new ArrayList<Class_List>();
					mArraylist.addAll(enums);
					// Header and adapter are shown only when at least one class came back.
					if(mArraylist.size()>0)
					{
						toplayout.setVisibility(View.VISIBLE);
						adapter = new Class_List_Adapter(Student_Class_List_Activity.this, mArraylist);
						class_list.setAdapter(adapter);
					}
					else
					{
						tv_message.setVisibility(View.VISIBLE);
						class_list.setVisibility(View.GONE);
						toplayout.setVisibility(View.GONE);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					// As on a failed request, the message is shown.
					tv_message.setVisibility(View.VISIBLE);
				}
			}
		};
	}
}
