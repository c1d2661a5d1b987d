/*
 * Lets the user choose a location and a day for make-up classes of the stored class. onCreate
 * fills the labels from Store_pref and sends an authorised GET request. The success listener
 * parses the JSON reply into mArraylist and fills the location spinner with the distinct names,
 * sorted. The search button passes the full, unfiltered list together with the chosen location and
 * day to MackupClassForClasses_Acticity.
 */
package com.dorbenix.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorbenix.android.Adapter.Fill_Location_Name_Adapter;
import com.dorbenix.android.model.MakeupClassesForClass;
import com.dorbenix.android.utils.ConnectionDetector;
import com.dorbenix.android.utils.My_TMC_Request;
import com.dorbenix.android.utils.Store_pref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Schedule_makeup_Filter extends Activity {
	
	ProgressDialog Dialog;
	ImageView image_back;
	TextView title_action_bar;
	Store_pref mStore_pref;
	ConnectionDetector mConnectionDetector;
	Spinner spinner_Location, spinner_Day;
	TextView tv_student_name, tv_section_name, tv_location_name, tv_time,
			tv_teacher_name;
	/**
	 * Static and created only when null, so later instances reuse one queue.
	 */
	public static RequestQueue mRequestQueue;
	Button btn_Search_Classes;
	/**
	 * Declared but never assigned here; mArraylist holds the parsed reply.
	 */
	List<MakeupClassesForClass> MakeupClassesForClass;
	String LocationName_All[] = { "" };
	String LocationName_All_unique[] = null;
	ArrayList<MakeupClassesForClass> mArraylist;
	/**
	 * Only appended to, never cleared, so a second response in the same instance would repeat
	 * names.
	 */
	ArrayList<String> arrlist = new ArrayList<String>();
	Fill_Location_Name_Adapter adapter_location = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scheduled_makup_filter);
		tv_student_name = (TextView) findViewById(R.id.tv_student_name);
		image_back = (ImageView) findViewById(R.id.image_back);
		tv_section_name = (TextView) findViewById(R.id.tv_section_name);
		tv_location_name = (TextView) findViewById(R.id.tv_location_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
		btn_Search_Classes = (Button) findViewById(R.id.btn_Search_Classes);
		spinner_Location = (Spinner) findViewById(R.id.spinner_Location);
		spinner_Day = (Spinner) findViewById(R.id.spinner_Day);
		
		// Must come first, because Bind_view uses mConnectionDetector, Dialog and mStore_pref, and
		// the label lines below read mStore_pref.
		Initialization();
		Bind_view();
		title_action_bar = (TextView)findViewById(R.id.textView1);
		title_action_bar.setText(mStore_pref.get_title());
		tv_section_name.setText(mStore_pref.get_section_name());
		tv_location_name.setText(mStore_pref.get_location_name());
		tv_time.setText(mStore_pref.get_time());
		tv_teacher_name.setText(mStore_pref.get_teacher_name());

		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_Search_Classes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until a response arrives, mArraylist is null, so a tap throws at size() and the
				// empty catch makes the tap do nothing. The same happens if a spinner has no
				// selection.
				try {
					Log.d("Before Length", "" + mArraylist.size());
					Intent in = new Intent(getApplicationContext(), MackupClassForClasses_Acticity.class);
					in.putExtra("Object_mArraylist", mArraylist);
					in.putExtra("Location_name", spinner_Location.getSelectedItem().toString());
					in.putExtra("Day", spinner_Day.getSelectedItem().toString());

					startActivity(in);
				} catch (Exception e) {

				}
			}
		});
	}

	private void Initialization() {
		mConnectionDetector = new ConnectionDetector(Schedule_makeup_Filter.this);
		mStore_pref = new Store_pref(Schedule_makeup_Filter.this);
		// Bind_view checks the connection again, so when offline the alert is shown twice.
		if (!mConnectionDetector.isConnectingToInternet()) {
			mConnectionDetector.show_alert();
		}
		Dialog = new ProgressDialog(Schedule_makeup_Filter.this, R.style.Progress_Dailog_Theme);
		Dialog.setCancelable(false);
		Dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

	}
	
	private void Bind_view() {
		ArrayAdapter<CharSequence> adapter_day = ArrayAdapter.createFromResource(Schedule_makeup_Filter.this, R.array.days,
				android.R.layout.simple_spinner_item);
		adapter_day.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner_Day.setAdapter(adapter_day);

		if (mConnectionDetector.isConnectingToInternet()) {
			Dialog.show();
			Log.i("url=>", Schedule_makeup_Filter.this.getString(R.string.webservice_url) + "classes/makeupclassesforclass?classId=" + mStore_pref.get_class_id());
			// The URL is webservice_url + "classes/makeupclassesforclass?classId=" + the stored
			// class id, and the stored access token goes with it.
			if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(Schedule_makeup_Filter.this);
			mRequestQueue.add(new My_TMC_Request(Request.Method.GET, Schedule_makeup_Filter.this
					.getString(R.string.webservice_url)
					+ "classes/makeupclassesforclass?classId="
					+ mStore_pref.get_class_id(), createMyReqSuccessListener(),
					createMyReqErrorListener(),mStore_pref.get_access_token()));
		} else {
			mConnectionDetector.show_alert();
		}
	}
	
	
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("", "" + error);
				error.printStackTrace();
				// The dialog is dismissed and nothing is retried, so the location spinner stays
				// empty.
				Dialog.dismiss();
			}
		};
	}

	private Response.Listener<String> createMyReqSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Dialog.dismiss();

				Log.d("response filter", response);
				Gson gson = new GsonBuilder().create();

				// TypeToken keeps the element type, so Gson builds MakeupClassesForClass objects
				// rather than maps.
				Collection<MakeupClassesForClass> enums = gson.fromJson(response,new TypeToken<Collection<MakeupClassesForClass>>() {}
						.getType());

				mArraylist = new ArrayList<MakeupClassesForClass>();

				mArraylist.addAll(enums);

				LocationName_All = new String[mArraylist.size()];

				for (int i = 0; i < mArraylist.size(); i++) {
					LocationName_All[i] = mArraylist.get(i).LocationName;
				}

				// The set drops repeats but loses their order, which the sort below restores.
				LocationName_All_unique = arrRemove(LocationName_All);

				for (int i = 0; i < LocationName_All_unique.length; i++) {
					arrlist.add(LocationName_All_unique[i]);
				}

				// Natural String order is case-sensitive: "Zeta" sorts before "alpha".
				Collections.sort(arrlist); // sorting in alphabetical order

				// set array in adpater
				adapter_location = new Fill_Location_Name_Adapter(
						Schedule_makeup_Filter.this,
						android.R.layout.simple_spinner_item, arrlist);
				spinner_Location.setAdapter(adapter_location);

			}
		};
	}

	// Method to remove duplicate items
	private static String[] arrRemove(String[] array) {

		// Use a set because sets do not allow repeats
		Set set = new HashSet();

		// Returns each distinct name once, in no fixed order. For example, {"B","A","B"} gives a
		// two-element array.
		set.addAll(Arrays.asList(array));

		// This creates a new String array,
		// with length equal to the final set size;
		return (String[]) set.toArray(new String[set.size()]);
	}

}
