/*
 * Shows one class's details taken from the intent extras, lists its scheduled dates and lets the
 * student mark an upcoming date absent. Initialization must run before Bind_view, because
 * Bind_view uses mConnectionDetector, Dialog and mStore_pref. Bind_view sends a GET to
 * classschedule, and its success listener turns the JSON into mArraylist and a new
 * Class_Schedule_List_Adapter. Tapping a row whose tv_T_F is still empty opens a dialog. Typing OK
 * there posts to scheduleabsence with ids read from Store_pref. On success the schedule is fetched
 * again, and that reload's listeners close the progress Dialog.
 */
package com.dorbenix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorbenix.android.Adapter.Class_Schedule_List_Adapter;
import com.dorbenix.android.model.Class_Schedule_List;
import com.dorbenix.android.utils.ConnectionDetector;
import com.dorbenix.android.utils.My_TMC_Request;
import com.dorbenix.android.utils.Store_pref;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Student_Class_Schedule_List_Activity extends Activity {
	TextView tv_section_name,tv_location_name,tv_time,tv_teacher_name,title_action_bar;
	/**
	 * segment holds the string "true" or "false" sent as the isSegment form field.
	 */
	String section_name,location_name,time,teacher_name,Absent_Date,segment;
	ImageView image_back;
	Button btn_makeups;
	Class_Schedule_List_Adapter adapter=null;
	ListView list_student;
	ArrayList<Class_Schedule_List>mArraylist;
	ConnectionDetector mConnectionDetector;
	/**
	 * Static, so one queue is shared by every instance of this activity and outlives any single
	 * instance; it is created lazily on first use.
	 */
	public static RequestQueue mRequestQueue;
	Store_pref mStore_pref;
	List<Class_Schedule_List> Class_List;
	ProgressDialog Dialog;
	String[] splite_date = null;
	String[] getdate = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.student_class_schedule_list);
		image_back=(ImageView)findViewById(R.id.image_back);
		btn_makeups=(Button)findViewById(R.id.btn_makeups);
		title_action_bar = (TextView) findViewById(R.id.textView1);

		// getExtras() must be non-null here; a missing key only yields a null string.
		section_name = getIntent().getExtras().getString("tv_section_name");
		location_name = getIntent().getExtras().getString("tv_location_name");
		time = getIntent().getExtras().getString("tv_time");
		teacher_name = getIntent().getExtras().getString("tv_teacher_name");
		Log.d("Register ID", getIntent().getExtras().getString("registrationId"));
		// Initialization creates mStore_pref, so the set_ calls below must follow it.
		Initialization();
		Bind_view();
		mStore_pref.set_section_name(section_name);
		mStore_pref.set_location_name(location_name);
		mStore_pref.set_time(time);
		mStore_pref.set_teacher_name(teacher_name);
		// Class and segment ids go to Store_pref because the absence request reads them from
		// there, not from the intent.
		mStore_pref.set_class_id(getIntent().getExtras().getString("ClassId"));
		mStore_pref.set_segment_id(getIntent().getExtras().getString("ClassSegmentId"));
		// isSegment is sent as "false" when an empty segment id was passed, else "true".
		if(mStore_pref.get_segment_id().equals("")){
			segment = "false";
		}else{
			segment = "true";
		}

		GradientDrawable border = new GradientDrawable();
		border.setShape(GradientDrawable.RECTANGLE);
		border.setStroke(3,Color.BLACK);
		// Alpha is on a 0 to 255 scale, so 10 makes the whole border and fill nearly transparent.
		border.setAlpha(10);
		border.setColor(Color.WHITE);

		btn_makeups.setBackgroundDrawable(border);

		list_student=(ListView)findViewById(R.id.list_student);
		btn_makeups.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),Scheduled_Makeups.class);
				startActivity(intent);
			}
		});

		list_student.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored in a field because getParams reads getdate[0] only when Volley builds the
				// request body, so the value sent is the date of the row tapped most recently.
				getdate = mArraylist.get(position).Date.split("T");
				// The views are looked up in the tapped row, so the check below uses exactly what
				// the adapter drew for that row.
				final TextView tv_month_name= (TextView) view.findViewById(R.id.tv_month_name);
				TextView tv_T_F= (TextView) view.findViewById(R.id.tv_T_F);
				// Only upcoming classes not yet marked absent can be marked
				if(tv_T_F.getText().equals("")){
					final AlertDialog.Builder builder = new AlertDialog.Builder(Student_Class_Schedule_List_Activity.this);
					final LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
					View dialoglayout = inflater.inflate(R.layout.mark_absent_alertbox, null);

					TextView tv_date= (TextView) dialoglayout.findViewById(R.id.tv_date);

					// The row label is rendered HTML, so toString() adds the ordinal suffix as
					// plain text after the day.
					tv_date.setText(tv_date.getText().toString()+" "+tv_month_name.getText().toString());
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					builder.setView(dialoglayout);
					builder.setCancelable(true);
					final EditText typeok=(EditText) dialoglayout.findViewById(R.id.edit_type);
					TextView tv_msg= (TextView) dialoglayout.findViewById(R.id.tv_msg);
					builder.setPositiveButton("Mark Absent",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The user has to type "OK" to confirm the absence
							if(typeok.getText().toString().equalsIgnoreCase("OK")){
								// This progress dialog is closed by the absence error listener, or
								// after the reload that follows a successful absence.
								Dialog.show();
								if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(Student_Class_Schedule_List_Activity.this);
								// The static request queue is built once and serves every
								// request.
								mRequestQueue.add(new My_TMC_Request(Method.POST,getString(R.string.webservice_url)+"students/scheduleabsence", createMyAbsentReqSuccessListener(), createMyAbsentReqErrorListener(),mStore_pref.get_access_token()){
									protected java.util.Map<String, String> getParams()
											throws com.android.volley.AuthFailureError {


										// The form body carries studentId and classId from
										// Store_pref, the yyyy-MM-dd part of the tapped date, and
										// isSegment.
										Map<String, String> mParam=new HashMap<>();
										mParam.put("studentId", mStore_pref.get_student_id());
										mParam.put("classId",mStore_pref.get_class_id());
										mParam.put("date", getdate[0]);
										mParam.put("isSegment", segment);
										return mParam;
									};
								});
								// The request runs asynchronously; its result arrives later in
								// createMyAbsentReqSuccessListener or
								// createMyAbsentReqErrorListener.
								dialog.dismiss();
							}else{
								// On wrong text nothing is sent, and the absence dialog still
								// closes, because AlertDialog buttons dismiss it after the click.
								AlertDialog.Builder builder1 = new AlertDialog.Builder(Student_Class_Schedule_List_Activity.this);
								builder1.setMessage("Please enter OK and try agian");
								builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});

								AlertDialog alertdialog1 = builder1.create();
								alertdialog1.show();
							}
						}
					});

					builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}

			}
		});
		image_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void Initialization() {
		mConnectionDetector=new ConnectionDetector(Student_Class_Schedule_List_Activity.this);
		mStore_pref=new Store_pref(Student_Class_Schedule_List_Activity.this);
		title_action_bar.setText(mStore_pref.get_title());
		// When offline the alert shows here, and Bind_view checks again and shows it a second
		// time.
		if(!mConnectionDetector.isConnectingToInternet())
		{
			mConnectionDetector.show_alert();
		}
		// Not cancelable, so the user cannot close the spinner while a request runs; only the
		// listeners dismiss it.
		Dialog=new ProgressDialog(Student_Class_Schedule_List_Activity.this,R.style.Progress_Dailog_Theme);
		Dialog.setCancelable(false);
		Dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
	}

	private void Bind_view() {
		tv_section_name=(TextView) findViewById(R.id.tv_section_name);
		tv_location_name=(TextView) findViewById(R.id.tv_location_name);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_teacher_name=(TextView)findViewById(R.id.tv_teacher_name);

		tv_section_name.setText(section_name);
		tv_location_name.setText(location_name);
		tv_time.setText(time);
		tv_teacher_name.setText(teacher_name);

		if(mConnectionDetector.isConnectingToInternet()){
			Dialog.show();
			if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(Student_Class_Schedule_List_Activity.this);
			Log.e("url=>", getString(R.string.webservice_url)+"students/classschedule?registrationId="+this.getIntent().getExtras().getString("registrationId"));
			// The GET URL is webservice_url plus the path and the registrationId extra; the access
			// token from Store_pref goes to My_TMC_Request with the listeners.
			mRequestQueue.add(new My_TMC_Request(Method.GET,getString(R.string.webservice_url)+"students/classschedule?registrationId="+this.getIntent().getExtras().getString("registrationId"), createMyReqSuccessListener(), createMyReqErrorListener(),mStore_pref.get_access_token()));
		}else{
			mConnectionDetector.show_alert();
		}
	}
	
	
	private ErrorListener createMyAbsentReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed absence request only logs and closes the spinner; no message is shown
				// and the list stays as it was.
				Log.e("createMyAbsentReqErrorListener",""+ error);
				error.printStackTrace();
				Dialog.dismiss();
			}
		};
	}
	private Response.Listener<String> createMyReqSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				// Dismissing before parsing closes the spinner even when parsing fails.
				Dialog.dismiss();
				try {
					Gson gson=new GsonBuilder().create();
					// The response must be a JSON array of Class_Schedule_List; anything else is only
					// printed. Each load replaces the list and adapter, including the reload after an absence.
					Collection<Class_Schedule_List> emp= gson.fromJson(response,new TypeToken<Collection<Class_Schedule_List>>() {}.getType());
					mArraylist=new ArrayList<>();
					// A JSON null yields a null collection, and addAll then throws; the catch
					// leaves the previous list and adapter in place.
					mArraylist.addAll(emp);
					// The item click listener reads mArraylist, which now matches this new
					// adapter's data.
					adapter=new Class_Schedule_List_Adapter(Student_Class_Schedule_List_Activity.this, mArraylist);
					list_student.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	private ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("",""+ error);
				error.printStackTrace();
				// When the schedule load fails, only the spinner closes, and the list keeps
				// whatever it showed before, or stays empty.
				Dialog.dismiss();
			}
		};
	}
	private Response.Listener<String> createMyAbsentReqSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Reload the schedule so the new absence is shown
				mRequestQueue.add(new My_TMC_Request(Method.GET,getString(R.string.webservice_url)+"students/classschedule?registrationId="+Student_Class_Schedule_List_Activity.this.getIntent().getExtras().getString("registrationId"), createMyReqSuccessListener(), createMyReqErrorListener(),mStore_pref.get_access_token()));
			}
		};
	}
}
