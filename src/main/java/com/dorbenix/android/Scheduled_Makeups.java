/*
 * Lists the makeups already scheduled for the stored student and lets the user ask to schedule
 * another. Bind_view fetches the list through Volley, and its success listener parses the JSON
 * with Gson into the adapter; onResume runs that fetch as well. The add icon sends a second
 * request asking the server whether a makeup may be scheduled for the stored class and student,
 * and its listener either shows the server's message or opens Schedule_makeup_Filter. Both
 * requests share the static queue and one progress dialog, which is shown before each send and
 * dismissed in all four listeners.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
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
import com.dorbenix.android.Adapter.Scheduled_Makeup_Adapter;
import com.dorbenix.android.model.Schedule_Makeups_model;
import com.dorbenix.android.utils.ConnectionDetector;
import com.dorbenix.android.utils.My_TMC_Request;
import com.dorbenix.android.utils.Store_pref;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Scheduled_Makeups  extends Activity {
	
	ImageView image_back,image_add;
	ListView list_scheudle;
	Button btn_class_dates;
	List<Schedule_Makeups_model> Schedule_Makeups_model;
	TextView title_action_bar;
	Store_pref mStore_pref;
	ConnectionDetector mConnectionDetector;
	ProgressDialog Dialog;
	/**
	 * Static, so the first instance to need it creates it with its own context, and later
	 * instances of this screen reuse it.
	 */
	public static RequestQueue mRequestQueue;
	// Empty until the list has loaded, so the makeup check can read its size at any time.
	ArrayList<Schedule_Makeups_model> mArraylist = new ArrayList<Schedule_Makeups_model>();
	Scheduled_Makeup_Adapter adaper;
	/**
	 * Holds the text "true" or "false" and is sent as the isSegment query parameter of the makeup
	 * check.
	 */
	String isSegment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.scheduled_makeups);
		// Must run before Bind_view and the click handlers, because it creates mStore_pref, the
		// connection detector and Dialog, which they all use.
		Initialization();
		
		image_back = (ImageView) findViewById(R.id.image_back); 
		image_add=(ImageView) findViewById(R.id.image_add);
		list_scheudle=(ListView)findViewById(R.id.list_scheudle);
		btn_class_dates=(Button) findViewById(R.id.btn_class_dates);
		
		// An alpha of 10 out of 255 applies to the whole drawable, so the white fill and the
		// 3-pixel black border are drawn almost transparent behind the button.
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setStroke(3, Color.BLACK);
		gd.setAlpha(10);
		gd.setColor(Color.WHITE);
		btn_class_dates.setBackgroundDrawable(gd);
		
		Bind_view();
		// An empty stored segment id sends isSegment=false; any other stored value sends true.
		if(mStore_pref.get_segment_id().equals(""))
		{
			isSegment="false";
		}
		else
		{
			isSegment="true";
		}
		
		image_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});
		// The class dates button does the same as the back icon and closes this screen.
		btn_class_dates.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();
				
			}
		});
		
		
		image_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				 // Ask the server whether a makeup can be scheduled before opening the filter screen
				 Dialog.show();
				 // The static queue is created once, here or in Bind_view, and serves every
				 // later request.
				 if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(Scheduled_Makeups.this);
					// The query carries the class and student ids from Store_pref, and the access
					// token goes to My_TMC_Request separately.
					Log.e("Validate Schedule Makeup", getString(R.string.webservice_url)+"students/CanScheduleMakeUp?classId="+mStore_pref.get_class_id()+"&studentId="+mStore_pref.get_student_id()+"&isSegment="+isSegment);
					mRequestQueue.add(new My_TMC_Request(Request.Method.GET,getString(R.string.webservice_url)+"students/CanScheduleMakeUp?classId="+mStore_pref.get_class_id()+"&studentId="+mStore_pref.get_student_id()+"&isSegment="+isSegment,createMyMakeupReqSuccessListener(),createMyMakeupReqErrorListener(),mStore_pref.get_access_token()));
					
			}
		});
	}
	
	
	
	private void Initialization() {

		mConnectionDetector = new ConnectionDetector(Scheduled_Makeups.this);
		mStore_pref = new Store_pref(Scheduled_Makeups.this);
		
		title_action_bar = (TextView) findViewById(R.id.textView1);
		title_action_bar.setText(mStore_pref.get_title());
		
		// Only shows the alert; the screen still loads, and Bind_view checks the connection again
		// before sending.
		if (!mConnectionDetector.isConnectingToInternet()) {
			mConnectionDetector.show_alert();
		}
		
		Dialog = new ProgressDialog(this,R.style.Progress_Dailog_Theme);
		Dialog.setCancelable(false);
		Dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

	}
	
	/**
	 * Without a connection no request is sent and the dialog is never shown, so nothing is left
	 * waiting to dismiss it.
	 */
	private void Bind_view() {
		if (mConnectionDetector.isConnectingToInternet()) {
			 
			Dialog.show();
			if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(Scheduled_Makeups.this);
				Log.e("get Already Scheduled Makeup for student", getString(R.string.webservice_url)+"students/makeups?studentId="+mStore_pref.get_student_id());
			    mRequestQueue.add(new My_TMC_Request(Request.Method.GET,getString(R.string.webservice_url)+"students/makeups?studentId="+mStore_pref.get_student_id(),createMyReqSuccessListener(),createMyReqErrorListener(),mStore_pref.get_access_token()));
		} else {
			mConnectionDetector.show_alert();
		}
	}
	
	/**
	 * On failure only the dialog closes, so any list from an earlier load stays on screen.
	 */
	private ErrorListener createMyReqErrorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("", ""+error);
				error.printStackTrace();
				Dialog.dismiss();
			}
		};
	}

	private Listener<String> createMyReqSuccessListener() {
		return new Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The dialog is dismissed before parsing, so it closes even if the body cannot be
				// parsed.
				Dialog.dismiss();
				Log.i("get Already Scheduled Makeup for student",response);
				
				try {
					Gson gson = new GsonBuilder().create();
					// Gson returns null for an empty or "null" body, and addAll then throws; that is
					// only printed.
					Collection<Schedule_Makeups_model> enums = gson.fromJson(response,new TypeToken<Collection<Schedule_Makeups_model>>() {}.getType());
					// A new list replaces the old one rather than adding to it, so a reload from
					// onResume does not duplicate rows.
					mArraylist = new ArrayList<Schedule_Makeups_model>();
					mArraylist.addAll(enums);
					Log.d("SIZE",mArraylist.size()+"");
				
					// A new adapter is built on each load and given the same list object that the
					// makeup check later reads the size of.
					adaper = new Scheduled_Makeup_Adapter(Scheduled_Makeups.this, mArraylist);
					list_scheudle.setAdapter(adaper);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	private ErrorListener createMyMakeupReqErrorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("", ""+error);
				error.printStackTrace();
				Dialog.dismiss();
			}
		};
	}

	/**
	 * Handles the answer to the add icon's check; the server's JSON must hold ClassAvailable and,
	 * when that is false, Message.
	 */
	private Listener<String> createMyMakeupReqSuccessListener() {
		return new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Dialog.dismiss();
				Log.i("get Validate Schedule Makeup",response);
				
				try {
					JSONObject mJsonObject=new JSONObject(response);
					// Only the exact text "false" blocks; any other value opens the filter screen,
					// and a missing key throws and is only printed, so nothing opens.
					if(mJsonObject.getString("ClassAvailable").equals("false"))
					{
						AlertDialog.Builder build = new AlertDialog.Builder(Scheduled_Makeups.this);
						build.setMessage(mJsonObject.getString("Message"));
						build.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						build.create().show();
					}else{
						 Log.d("mArraylist", ""+mArraylist.size());
						 // No extras are passed; the filter screen gets no data from this screen
						 // through the intent.
						 Intent next = new Intent(getApplicationContext(), Schedule_makeup_Filter.class);
						 
						 startActivity(next);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * onResume also runs right after onCreate, so the list is fetched again each time this screen
	 * comes back to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try{
			
		Bind_view();
		}catch (Exception e) {
			Log.i("Error on Schedule Makep", e.toString());
		}
		
	}
}
