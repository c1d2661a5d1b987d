/*
 * Shows a student's class schedule for one registration and lets the student mark an unmarked
 * class date absent. onCreateView reads the section, location, time, teacher and ids from the
 * fragment arguments and copies them into Store_pref. Bind_view then fills the header and sends a
 * GET to students/classschedule; its success listener parses the JSON array with Gson into
 * mArraylist and sets the list adapter. Tapping a row with empty attendance text opens a dialog
 * that requires typing "OK" and then POSTs students/scheduleabsence; a successful absence fetches
 * the schedule again. All requests share the static mRequestQueue and the one non-cancelable
 * ProgressDialog, which the response listeners dismiss.
 */
package com.dorbenix.android.Fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorbenix.android.Adapter.Class_Schedule_List_Adapter;
import com.dorbenix.android.MainActivity;
import com.dorbenix.android.R;
import com.dorbenix.android.model.Class_Schedule_List;
import com.dorbenix.android.utils.ConnectionDetector;
import com.dorbenix.android.utils.My_TMC_Request;
import com.dorbenix.android.utils.Store_pref;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Student_Class_Schedule_List_Fragment extends Fragment {

	/**
	 * Created in Initialization; later requests read the student id, class id and access token
	 * from it rather than from the arguments.
	 */
	Store_pref mStore_pref;
	ListView list_student;
	ProgressDialog Dialog;
	List<Class_Schedule_List> Class_List;
	Class_Schedule_List_Adapter adapter = null;
	/**
	 * Static, so every instance of this fragment shares one Volley queue, created lazily by
	 * whichever request comes first.
	 */
	public static RequestQueue mRequestQueue;
	/**
	 * Stays null until the first schedule response parses; row clicks index into it by list
	 * position.
	 */
	ArrayList<Class_Schedule_List> mArraylist;
	ConnectionDetector mConnectionDetector;
	/**
	 * segment holds "true" or "false" as text and is sent as the isSegment form field of the
	 * absence request.
	 */
	String Absent_Date,time,teacher_name,section_name,location_name,segment;
	TextView tv_section_name,tv_location_name,tv_time,tv_teacher_name,title_action_bar;
	
	Button btn_makeups;


	String[] splite_date = null;
	/**
	 * Set on each row tap to the row's Date split at "T", so getdate[0] is the part before the
	 * time, which the absence request sends as its date.
	 */
	String[] getdate = null;
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.student_class_schedule_list, container, false);
		
		Log.e("Fragment Count student class list",getActivity().getFragmentManager().getBackStackEntryCount()+"-");
		btn_makeups=(Button)rootView.findViewById(R.id.btn_makeups);
		// The title view must be found before Initialization runs, because Initialization sets its
		// text from the stored title.
		title_action_bar=(TextView)rootView.findViewById(R.id.textView1);
		
		 // getArguments() is null if no bundle was supplied, so this fragment must be created with
		 // arguments holding these keys.
		 section_name=getArguments().getString("tv_section_name");
		 location_name=getArguments().getString("tv_location_name");
		 time=getArguments().getString("tv_time");
		 teacher_name=getArguments().getString("tv_teacher_name");
		 
		 // Initialization must come before Bind_view, which uses the connection detector, the
		 // progress dialog and the preferences that Initialization creates.
		 Initialization();
		 Bind_view(rootView);
		 
		 // Stored so that getParams of the absence request can read the class id, and so that
		 // other screens can read the selected class.
		 mStore_pref.set_section_name(section_name);
		 mStore_pref.set_location_name(location_name);
		 mStore_pref.set_time(time);
		 mStore_pref.set_teacher_name(teacher_name);
		 mStore_pref.set_class_id(getArguments().getString("ClassId"));
		 mStore_pref.set_segment_id(getArguments().getString("ClassSegmentId"));
		 
		 // A class with no segment id sends isSegment as "false", any other "true".
		 if(mStore_pref.get_segment_id().equals(""))
		 {
			 segment="false";
		 }
		 else
		 {
			 segment="true";
		 }
		 
		//Set Normal Background to button--------------------//
		 GradientDrawable shape =  new GradientDrawable();
	        // A white rectangle with a 3 px black stroke; setAlpha(10) on the 0 to 255 scale makes
	        // the whole drawable nearly transparent.
	        shape.setShape(GradientDrawable.RECTANGLE); 
	      	shape.setStroke(3, Color.BLACK);
	      	shape.setAlpha(10);
	        shape.setColor(Color.WHITE);
	        btn_makeups.setBackgroundDrawable(shape);
		//Set Normal Background to button--------------------//
	        
		list_student=(ListView)rootView.findViewById(R.id.list_student);
		
		// Passes the same seven argument values on, unchanged, to the makeups screen, which
		// MainActivity loads as a child fragment.
		btn_makeups.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Bundle mBundle = new Bundle();
				mBundle.putString("tv_section_name", getArguments().getString("tv_section_name"));
				mBundle.putString("tv_location_name", getArguments().getString("tv_location_name"));
				mBundle.putString("tv_time", getArguments().getString("tv_time"));
				mBundle.putString("tv_teacher_name", getArguments().getString("tv_teacher_name"));
				mBundle.putString("registrationId", getArguments().getString("registrationId"));
				mBundle.putString("ClassId", getArguments().getString("ClassId"));
				mBundle.putString("ClassSegmentId", getArguments().getString("ClassSegmentId"));
				Scheduled_Makeups_fragment mScheduled_Makeups_fragment = new Scheduled_Makeups_fragment();
				((MainActivity)getActivity()).loadChildFragment(mScheduled_Makeups_fragment,mBundle);
			}
		});		
		
        list_student.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
				  
				// Runs before the attendance check, so every tap overwrites getdate, even one that
				// opens no dialog.
				getdate = mArraylist.get(position).Date.split("T");
				
				TextView tv_month_name = (TextView)itemView.findViewById(R.id.tv_month_name);
				TextView tv_T_F = (TextView)itemView.findViewById(R.id.tv_T_F);
				
				// Only classes without an attendance mark can be marked absent
				if(tv_T_F.getText().equals(""))
				{		
						
					final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		            LayoutInflater inflater = getActivity().getLayoutInflater();
		            View dialoglayout = inflater.inflate(R.layout.mark_absent_alertbox, null);
		            TextView tv_date = (TextView)dialoglayout.findViewById(R.id.tv_date);
		            // Appends the tapped row's month text to the dialog's own label text.
		            tv_date.setText(tv_date.getText().toString()+" "+tv_month_name.getText().toString());
		            
		            // Keeps the soft keyboard hidden when the dialog opens, even though it has a
		            // text field.
		            getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		            
		            builder.setView(dialoglayout);
		            builder.setCancelable(true);
		            final EditText typeok = (EditText)dialoglayout.findViewById(R.id.edit_type);
		            TextView tv_msg = (TextView)dialoglayout.findViewById(R.id.tv_msg);
		            
		            builder.setPositiveButton("Mark Absent",
		                    new DialogInterface.OnClickListener() {
		                        public void onClick(final DialogInterface dialog, int id) {
		                        
		                        	// Any case of "OK" is accepted; anything else closes the
		                        	// absence dialog and shows a separate alert, so the user must
		                        	// tap the row again.
		                        	if(typeok.getText().toString().equalsIgnoreCase("OK"))
		                        	{
				                        	Dialog.show();
						          			// The shared static queue is created once and serves
						          			// every request.
						          			if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getActivity());
						      				// getParams is called by Volley when it builds the
						      				// form body, so the date and segment values are read
						      				// at that point, not when this object is constructed.
						      				My_TMC_Request mMyStringRequest = new My_TMC_Request(Method.POST, getString(R.string.webservice_url)+"students/scheduleabsence", createMyAbsentReqSuccessListener(), createMyAbsentReqErrorListener(),mStore_pref.get_access_token())
						      				{
						      		            @Override
						      		            protected Map<String, String> getParams() throws AuthFailureError {
						      		            	Map<String, String> param = new HashMap<String, String>();         
						      		                param.put("studentId", mStore_pref.get_student_id());
						      		                param.put("classId", mStore_pref.get_class_id());
						      		                param.put("date", getdate[0]);
						      		                param.put("isSegment", segment);
						      		                return param;
						      		            }


						      				};
						      				mRequestQueue.add(mMyStringRequest);               
						                    dialog.dismiss();
		                        	}
		                        	else
		                        	{
		                        		// This builder shadows the outer absence builder; it only
		                        		// shows the retry message.
		                        		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		        		        		builder.setMessage("Please enter OK and try agian");
		        		        		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		        		        		{
		        							public void onClick(DialogInterface dialog, int which) {
		        						     dialog.dismiss();
		        								}
		        						});
		        		        		AlertDialog alert = builder.create();
		        		        		alert.show();
		                        	}
		                        }
		            });
					builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
		                   
							public void onClick(final DialogInterface dialog, int id) {
							
		                   
							dialog.dismiss();
							}
							});
		      
		            AlertDialog alert = builder.create();
		            alert.show();
				}
				
			}
		});
		
		return rootView;
	}
	
	//-----------------Intial Settings-----------------//
	private void Initialization()
	{		
		// An offline device still gets the alert here and again in Bind_view, because both check
		// the connection.
		mConnectionDetector = new ConnectionDetector(getActivity());
		mStore_pref = new Store_pref(getActivity());
		title_action_bar.setText(mStore_pref.get_title());
		if(!mConnectionDetector.isConnectingToInternet()) {
			mConnectionDetector.show_alert();			
		} 
		Dialog = new ProgressDialog(getActivity(), R.style.Progress_Dailog_Theme);
		// Not cancelable, so only the request listeners can close it; a request path that never
		// dismisses it would leave the screen blocked.
		Dialog.setCancelable(false);
		Dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	
	//-----------------Bind View-----------------//
	private void Bind_view(View layout)
	{	
		
     tv_section_name=(TextView)layout.findViewById(R.id.tv_section_name);
     tv_location_name=(TextView)layout.findViewById(R.id.tv_location_name);
     tv_time=(TextView)layout.findViewById(R.id.tv_time);
     tv_teacher_name=(TextView)layout.findViewById(R.id.tv_teacher_name);
     
     tv_section_name.setText(section_name);
     tv_location_name.setText(location_name);
     tv_time.setText(time);
     tv_teacher_name.setText(teacher_name);
		
		// When offline, no request is sent, the list stays empty and mArraylist stays null.
		if(mConnectionDetector.isConnectingToInternet())
		{
			Dialog.show();
			if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getActivity());
			// registrationId is appended as a query parameter without encoding; a missing argument
			// becomes the literal text "null" in the URL.
			Log.e("url=>",getString(R.string.webservice_url)+"students/classschedule?registrationId="+getArguments().getString("registrationId"));
	         My_TMC_Request mMyStringRequest = new My_TMC_Request(Method.GET, getString(R.string.webservice_url)+"students/classschedule?registrationId="+getArguments().getString("registrationId"), createMyReqSuccessListener(), createMyReqErrorListener(),mStore_pref.get_access_token());
			  mRequestQueue.add(mMyStringRequest);   

		}else {
			mConnectionDetector.show_alert();			
		}
        
	}
	
	//-----------------Absence Request Error-----------------//
	private Response.ErrorListener createMyAbsentReqErrorListener() {
	      return new Response.ErrorListener() {
	          public void onErrorResponse(VolleyError error) {
	              // This code is executed if there is an error.
	              error.printStackTrace();
	              Dialog.dismiss();
	          }
	      };
	  }
	
	//-----------------Schedule Request Error-----------------//
	private Response.ErrorListener createMyReqErrorListener() {
	      return new Response.ErrorListener() {
	          public void onErrorResponse(VolleyError error) {
	        	  // Logs the error under an empty tag before printing the stack trace.
	        	  Log.e("",""+error+"");
	              // This code is executed if there is an error.
	              error.printStackTrace();
	              Dialog.dismiss();
	          }
	      };
	  }
    
  //-----------------Schedule Request Success-----------------//
   private Response.Listener<String> createMyReqSuccessListener() {
	   return new Response.Listener<String>() {
	         public void onResponse(String response) {
	         	Log.e("response",response);
	             try {
	            	 // Dismissed before parsing so that the dialog closes even when parsing throws
	            	 // below.
	            	 Dialog.dismiss();
	             	//BUILDING A GSON OBJECT---------------------//
	             	Gson mGson = new GsonBuilder().create();
	             	
	             	//Collection type is used when jsonstring is an array  
	             	Type listType = new TypeToken<Collection<Class_Schedule_List>>(){}.getType(); 
	             	
	             	//Performing the Json Parsing---------------//
	             	Collection<Class_Schedule_List> Class_Schedule_List = mGson.fromJson(response, listType);
	             	
	             	// A new list each time means a reload after an absence replaces the rows
	             	// rather than appending to them, and a new adapter is set.
	             	mArraylist = new ArrayList<Class_Schedule_List>();
	             	mArraylist.addAll(Class_Schedule_List);
	             	 adapter = new Class_Schedule_List_Adapter(getActivity(), mArraylist);
	                list_student.setAdapter(adapter);
		            } catch (Exception e) {
		            	// Any parse or adapter failure is only logged, and the list keeps whatever
		            	// it showed before.
		            	Log.e("student class schedul list frafment", "error");
		            }
	         }
	     };
   }
   
  //-----------------Absence Request Success: reload the schedule-----------------//
   private Response.Listener<String> createMyAbsentReqSuccessListener() {
	   return new Response.Listener<String>() {
	         public void onResponse(String response) {
	          	// A successful absence reloads the schedule. The progress dialog shown for the
	          	// absence stays up until the reload's own listeners dismiss it. A fragment no longer
	          	// on screen has nothing to reload.
	          	if (!isAdded()) return;
	          	 // The same GET that Bind_view sends; mRequestQueue is already non-null here
	          	 // because the absence request created or reused it.
	          	 My_TMC_Request mMyStringRequest = new My_TMC_Request(Method.GET, getString(R.string.webservice_url)+"students/classschedule?registrationId="+getArguments().getString("registrationId"), createMyReqSuccessListener(), createMyReqErrorListener(),mStore_pref.get_access_token());
					 mRequestQueue.add(mMyStringRequest);   
	        }
	     };
   }

}
