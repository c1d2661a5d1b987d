/*
 * Lists the classes a student is currently enrolled in, and opens a class's schedule list when a
 * row is tapped. onCreateView reads Student_ID and Student_Name from its arguments and creates
 * mStore_pref. Initialization then stores the student id in preferences, and Bind_view requests
 * students/currentclasses for that student. The success listener parses the response into
 * Class_List rows and shows either the list with its header or the message view; failures show the
 * message view. The tapped row's details go under the same keys that Scheduled_Makeups_fragment
 * later forwards to the schedule list.
 */
package com.dorbenix.android.Fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.dorbenix.android.Adapter.Class_List_Adapter;
import com.dorbenix.android.MainActivity;
import com.dorbenix.android.R;
import com.dorbenix.android.model.Class_List;
import com.dorbenix.android.utils.ConnectionDetector;
import com.dorbenix.android.utils.My_TMC_Request;
import com.dorbenix.android.utils.Store_pref;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Student_Class_List_Fragment extends Fragment{
	ListView class_list;
	ArrayList<Class_List> mArraylist;
	List<Class_List> Class_List;
	ProgressDialog Dialog;
	/**
	 * Static and set on each onCreateView, so it holds the name of the most recently opened
	 * student.
	 */
	public static String Student_name;
	ConnectionDetector mConnectionDetector;
	String student_class_name;
	String StudentID;
	public static RequestQueue mRequestQueue;
	Store_pref mStore_pref;
	TextView txt_stuentname,title_action_bar,tv_message;
	LinearLayout toplayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.student_class_list, container,false);
		Log.e("Fragment Count stud class list", getActivity().getFragmentManager().getBackStackEntryCount()+"-");
		txt_stuentname=(TextView)v.findViewById(R.id.txt_stuentname);
		toplayout=(LinearLayout)v.findViewById(R.id.LinearLayout_top);
		tv_message=(TextView)v.findViewById(R.id.tv_message);
		
		// Created before Initialization, which writes the student id through it; StudentID is read
		// just below, also before that call.
		mStore_pref=new Store_pref(getActivity());
		StudentID=getArguments().getString("Student_ID");
		Student_name=getArguments().getString("Student_Name");
		// Both stay hidden until the response decides which one to show.
		tv_message.setVisibility(View.GONE);
		toplayout.setVisibility(View.GONE);
		txt_stuentname.setText(Student_name);
		title_action_bar = (TextView)v.findViewById(R.id.textView1);
		title_action_bar.setText(mStore_pref.get_title());
		
		class_list=(ListView)v.findViewById(R.id.list_class_list);
		Initialization();
		Bind_view(v);

		class_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id)
			{
				// Rows exist only after a successful response has set the adapter, so mArraylist
				// is filled whenever this runs and position indexes it directly.
				Bundle Args = new Bundle();
				// The tapped row's name, as Class_List_Adapter shows it.
				Args.putString("tv_section_name", mArraylist.get(position).ClassSegmentId!=null ? mArraylist.get(position).ClassSegmentName : mArraylist.get(position).SessionName+" "+mArraylist.get(position).ProgramName);
				Args.putString("tv_location_name", mArraylist.get(position).LocationName);
				// Joined with single spaces in the order day, start, end; for example Mon, 10:00
				// and 11:00 give "Mon 10:00 11:00", and a null field appears as the text null.
				Args.putString("tv_time",mArraylist.get(position).DayOfWeekString+" "+mArraylist.get(position).StartTime+" "+mArraylist.get(position).EndTime);
				Args.putString("tv_teacher_name",mArraylist.get(position).TeacherFirstName+" "+mArraylist.get(position).TeacherLastName);
				Args.putString("registrationId",mArraylist.get(position).RegistrationId);
				Args.putString("ClassId",mArraylist.get(position).ClassId);
				Args.putString("ClassSegmentId",mArraylist.get(position).ClassSegmentId);
				Student_Class_Schedule_List_Fragment fragment_List =new Student_Class_Schedule_List_Fragment();
				((MainActivity) getActivity()).loadChildFragment(fragment_List,Args);	

			}
		});


		return 	v;
	}


	/**
	 * When offline, no request is sent and both the message and the list header stay hidden,
	 * leaving an empty screen behind the alert.
	 */
	private void Bind_view(View v)
	{
		if (mConnectionDetector.isConnectingToInternet())
		{
			Dialog.show();
			if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getActivity());
			Log.i("get Enrolled Classes URL", getString(R.string.webservice_url)+"students/currentclasses?studentId="+StudentID);
			mRequestQueue.add(new My_TMC_Request(Method.GET, getString(R.string.webservice_url)+"students/currentclasses?studentId="+StudentID,Get_student_classlist_SuccessListener(),Get_student_classlist_ErrorListener(),mStore_pref.get_access_token()));
		}

		else{

			mConnectionDetector.show_alert();
		}

	}


	private void Initialization() 
	{

		mConnectionDetector=new ConnectionDetector(getActivity());
		if (!mConnectionDetector.isConnectingToInternet())
		{
			mConnectionDetector.show_alert();
		}
		Dialog = new ProgressDialog(getActivity(),R.style.Progress_Dailog_Theme);
		Dialog.setCancelable(false);
		Dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
		// Scheduled_Makeups_fragment builds its requests from mStore_pref.get_student_id(), so it
		// works with the student chosen here.
		mStore_pref.set_student_id(StudentID);

	}


	Class_List_Adapter adapter=null;
	/**
	 * Shows the message view but leaves the list itself visible; the header stays hidden.
	 */
	private ErrorListener Get_student_classlist_ErrorListener ()
	{
		return new ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Log.e("", "" + error);
				error.printStackTrace();
				tv_message.setVisibility(View.VISIBLE);
				Dialog.dismiss();
			}
		};
	}

	private Listener<String> Get_student_classlist_SuccessListener()
	{
		return new Listener<String>()
		{
			@Override
			public void onResponse(String response) {
				// Logs the fixed word response, not the body.
				Log.i("Get_student_classlist_SuccessListener","response");
				try 
				{
					Dialog.dismiss();
					Gson gson = new GsonBuilder().create();
					Collection<Class_List> enums = gson.fromJson(response, new TypeToken<Collection<Class_List>>(){}.getType());

					mArraylist = new ArrayList<Class_List>();
					mArraylist.addAll(enums);
					// An empty array hides both the list and the header and shows the message
					// instead. A null body throws at addAll and shows the message, as an error does;
					// the dialog is already closed.
					if(mArraylist.size()>0)
					{
						toplayout.setVisibility(View.VISIBLE);
						adapter=new Class_List_Adapter(getActivity(), mArraylist);	
						class_list.setAdapter(adapter);	
					}
					else
					{

						tv_message.setVisibility(View.VISIBLE);
						class_list.setVisibility(View.GONE);	
						toplayout.setVisibility(View.GONE);
					}
				} 
				catch (Exception e)
				{
					e.printStackTrace();
					// As on a failed request, the message is shown.
					tv_message.setVisibility(View.VISIBLE);
				}
			}
		};
	}
}
