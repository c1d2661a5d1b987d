/*
 * Shows the makeups already scheduled for the stored student, and lets the user open the class
 * schedule list or ask the server whether a new makeup can be scheduled. onCreateView runs
 * Initialization before anything reads mStore_pref, Dialog or mConnectionDetector. Bind_view then
 * requests the makeups, and its listener fills the list through Scheduled_Makeup_Adapter; onResume
 * calls Bind_view again, so the list reloads whenever the fragment resumes. The add icon sends the
 * CanScheduleMakeUp check, whose listener either shows the server's message or opens
 * Schedule_makeup_Filter_Fragment. All requests share one static RequestQueue, and each shows the
 * non-cancelable progress dialog that only its listeners close.
 */
package com.dorbenix.android.Fragment;

import android.app.AlertDialog.Builder;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorbenix.android.Adapter.Scheduled_Makeup_Adapter;
import com.dorbenix.android.MainActivity;
import com.dorbenix.android.R;
import com.dorbenix.android.model.Schedule_Makeups_model;
import com.dorbenix.android.utils.ConnectionDetector;
import com.dorbenix.android.utils.My_TMC_Request;
import com.dorbenix.android.utils.Store_pref;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Scheduled_Makeups_fragment extends Fragment{
	ConnectionDetector mConnectionDetector;
	Store_pref mStore_pref;
	ListView list_scheudle;
	ProgressDialog Dialog;
	// Empty until the list has loaded, so the makeup check can read its size at any time.
	ArrayList<Schedule_Makeups_model> mArraylist = new ArrayList<Schedule_Makeups_model>();
	/**
	 * Static, so it outlives any one fragment instance; whichever request path runs first creates
	 * it.
	 */
	public static RequestQueue mRequestQueue;
	Scheduled_Makeup_Adapter adaper;
	ImageView image_add;
	Button btn_class_dates;
	TextView title_action_bar;
	List<Schedule_Makeups_model> Schedule_Makeups_model;
	String isSegment;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v=inflater.inflate(R.layout.scheduled_makeups, container,false);
		Log.e("Fragment Count makeup list", getActivity().getFragmentManager().getBackStackEntryCount()+"-");
		// Must run first: it creates mStore_pref, which is read just below for the title, and the
		// dialog and connection checker that Bind_view needs.
		Initialization();
		image_add=(ImageView)v.findViewById(R.id.image_add);
		list_scheudle=(ListView)v.findViewById(R.id.list_scheudle);
		btn_class_dates=(Button)v.findViewById(R.id.btn_class_dates);
		title_action_bar = (TextView)v.findViewById(R.id.textView1);
		title_action_bar.setText(mStore_pref.get_title());
		GradientDrawable gd1 = new GradientDrawable(); 
		gd1.setShape(GradientDrawable.RECTANGLE);

		gd1.setStroke(3, Color.BLACK);
		// GradientDrawable.setAlpha takes 0 to 255, so 10 leaves the white fill and the black
		// 3-pixel stroke almost fully transparent.
		gd1.setAlpha(10);
		gd1.setColor(Color.WHITE);
		btn_class_dates.setBackgroundDrawable(gd1);
		Bind_view();
		
		// A stored segment id means the class is segmented
		if(mStore_pref.get_segment_id().equals(""))
		{
			// Kept as the text "true" or "false" because it is appended as-is to the
			// CanScheduleMakeUp query.
			isSegment="false";
		}
		else{
			isSegment="true";
		}
		btn_class_dates.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Bundle Args = new Bundle();
				// Forwards the arguments this fragment was opened with, so it needs a non-null
				// arguments Bundle; any key missing from it is forwarded as null.
				Args.putString("tv_section_name",getArguments().getString("tv_section_name"));
				Args.putString("tv_location_name",getArguments().getString("tv_location_name"));
				Args.putString("tv_time",getArguments().getString("tv_time"));
				Args.putString("tv_teacher_name",getArguments().getString("tv_teacher_name"));
				Args.putString("registrationId",getArguments().getString("registrationId"));
				Args.putString("ClassId",getArguments().getString("ClassId"));
				Args.putString("ClassSegmentId",getArguments().getString("ClassSegmentId"));
				Args.putString("back_frag","1");
				Student_Class_Schedule_List_Fragment fragment_List =new Student_Class_Schedule_List_Fragment();
				((MainActivity) getActivity()).loadChildFragment(fragment_List,Args);	
			}
		});

		image_add.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The user cannot cancel this; both makeup-check listeners dismiss it.
				Dialog.show();
				// The shared static queue is created once and serves every click.
				if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getActivity());

				Log.e("Validate Schedule Makeup", Scheduled_Makeups_fragment.this.getString(R.string.webservice_url)+"students/CanScheduleMakeUp?classId="+
						mStore_pref.get_class_id()+"&studentId="
						+mStore_pref.get_student_id()+"&isSegment="+isSegment);

				// Sends the URL logged above with the stored access token; on a response, the
				// success listener chooses between a message dialog and the filter screen.
				mRequestQueue.add(new My_TMC_Request(Method.GET, Scheduled_Makeups_fragment.this.getString(R.string.webservice_url)+
						"students/CanScheduleMakeUp?classId="+mStore_pref.get_class_id()+"&studentId="
						+mStore_pref.get_student_id()+"&isSegment="+isSegment,createMyMakeupReqSuccessListener(),createMyMakeupReqErrorListener(),mStore_pref.get_access_token()));
			}
		});

		return v;
	}



	private void Initialization()
	{
		mConnectionDetector=new ConnectionDetector(getActivity());
		mStore_pref = new Store_pref(getActivity());

		if (!mConnectionDetector.isConnectingToInternet())
		{
			mConnectionDetector.show_alert();
		}
		// Not cancelable, with a transparent window background; only the request listeners close
		// it, so a request that never completes leaves it showing.
		Dialog = new ProgressDialog(getActivity(),R.style.Progress_Dailog_Theme);
		Dialog.setCancelable(false);
		Dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 

	}

	/**
	 * Fetches the student's scheduled makeups; when offline it shows the connection alert, sends
	 * nothing and leaves the current list as it is.
	 */
	private void Bind_view()
	{
		if (mConnectionDetector.isConnectingToInternet())
		{
			Dialog.show();
			if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getActivity());
			Log.e("get Already Scheduled Makeup for student", getString(R.string.webservice_url)+"students/makeups?studentId="+mStore_pref.get_student_id());
			mRequestQueue.add(new My_TMC_Request(Method.GET, getString(R.string.webservice_url)+"students/makeups?studentId="+mStore_pref.get_student_id(),createMyReqSuccessListener(),createMyReqErrorListener(),mStore_pref.get_access_token()));
		}

		else{
			mConnectionDetector.show_alert();
		}

	}


	/**
	 * On failure the dialog closes and the list keeps whatever it showed before.
	 */
	private ErrorListener createMyReqErrorListener()
	{

		return new ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Log.e("", "" + error);
				error.printStackTrace();
				Dialog.dismiss();
				
			}
		};
	}

	/**
	 * Gson reads the body as a JSON array of Schedule_Makeups_model, and each reload builds a new
	 * list and a new adapter. Any exception is swallowed after the dialog has closed: JSON that
	 * cannot be parsed keeps the previous list, and a body of null makes addAll throw, which
	 * leaves mArraylist empty while the old adapter stays.
	 */
	private Listener<String> createMyReqSuccessListener()
	{
		return new Listener<String>()
		{
			@Override
			public void onResponse(String response) {
				Log.i("get Already Scheduled Makeup for student",response);
				try 
				{
					Dialog.dismiss();
					Gson gson = new GsonBuilder().create();

					Collection<Schedule_Makeups_model> enums = gson.fromJson(response, new TypeToken<Collection<Schedule_Makeups_model>>(){}.getType());

					mArraylist = new ArrayList<Schedule_Makeups_model>();

					mArraylist.addAll(enums);
					Log.d("SIZE", ""+mArraylist.size());
					adaper=new Scheduled_Makeup_Adapter(getActivity(), mArraylist);	
					list_scheudle.setAdapter(adaper);	
				} 

				catch (Exception e){
				}
			}
		};
	}


	
	private ErrorListener createMyMakeupReqErrorListener()
	{

		return new ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				error.printStackTrace();
				Dialog.dismiss();
				
			}
		};
	}

	private Listener<String> createMyMakeupReqSuccessListener()
	{
		return new Listener<String>()
		{
			@Override
			public void onResponse(String response) {
				try 
				{
					Dialog.dismiss();
					// A fragment no longer on screen has no activity to show the answer in.
					if (!isAdded()) return;
					JSONObject object=new JSONObject(response);
					// JSONObject.getString returns the value's text, so both a JSON false and the
					// string "false" take this branch, and any other value opens the filter
					// screen. A missing ClassAvailable or Message key throws JSONException, which
					// is only printed.
					if(object.getString("ClassAvailable").equals("false")){

						Builder builder=new Builder(getActivity());
						builder.setMessage(object.getString("Message"));
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
							}
						});
						builder.create().show();
						
					}

	                  else
					{
						Log.d("mArraylist",""+mArraylist.size());
				        // Opened with null arguments, so it receives nothing from this fragment's
				        // Bundle.
				        Schedule_makeup_Filter_Fragment fragment_schedule_makeup_Filter_Fragment = new Schedule_makeup_Filter_Fragment();
						((MainActivity) getActivity()).loadChildFragment(fragment_schedule_makeup_Filter_Fragment, null);	
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		};
	}



	@Override
	public void onResume()
	{
		super.onResume();
		// Any exception from the reload is logged, and the fragment stays as it is.
		try 
		{ 
			Bind_view();
		} 
		catch (Exception e)
		{
			Log.i("Error on Schedule Makep", e.toString());
		}
	}
}
