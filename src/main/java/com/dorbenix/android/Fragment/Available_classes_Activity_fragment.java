/*
 * Shows a student's enrolled class next to a chosen makeup class, fetches the dates on which that
 * makeup class can be taken, and lets the user book one. onCreateView calls Initialization and
 * then Bind_view. Initialization reads the arguments and sets up the views and helpers. Bind_view
 * fills the labels and sends a GET for the dates, and createMyReqSuccessListener parses the JSON
 * array into mArraylist and binds the list. Tapping a date opens a confirmation dialog, and typing
 * OK posts a schedule request. Its reply code is shown as a confirmation before MainActivity
 * restarts in a cleared task.
 */
package com.dorbenix.android.Fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorbenix.android.Adapter.Available_Class_Adapter;
import com.dorbenix.android.MainActivity;
import com.dorbenix.android.R;
import com.dorbenix.android.model.Available_Classes;
import com.dorbenix.android.model.MakeupClassesForClass;
import com.dorbenix.android.utils.ConnectionDetector;
import com.dorbenix.android.utils.My_TMC_Request;
import com.dorbenix.android.utils.Store_pref;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Available_classes_Activity_fragment extends Fragment {
	/**
	 * Labels for the enrolled class (tv_enroll_*), the chosen makeup class (tv_makup_*) and the
	 * student name, all looked up in Initialization.
	 */
	TextView tv_enroll_section_name, tv_enroll_location_name, tv_enroll_time,
			tv_enroll_teacher_name, tv_makup_section_name,
			tv_makup_location_name, tv_makup_time, tv_makup_teacher_name,
			tv_student_name;
	ConnectionDetector mConnectionDetector;
	ListView List_Class_Available;
	ProgressDialog Dialog_progressbar;
	Available_Class_Adapter adapter;
	Store_pref mStore_pref;
	TextView title_action_bar;
	/**
	 * ClassDate of the last tapped row split on "T"; element 0, the part before the "T", is what
	 * the schedule request sends as "date".
	 */
	String[] getdate = null;
	List<Available_Classes> Available_Classes;
	/**
	 * Static, so one queue is shared by every instance of this fragment and outlives them; it is
	 * created lazily on first use.
	 */
	public static RequestQueue mRequestQueue;
	/**
	 * Position in New_mArraylist of the makeup class to show, read from the "Index" argument.
	 */
	int index;
	/**
	 * Values worked out in Bind_view for the requests; isSegment holds the text "true" or "false".
	 */
	String currentClassId, makeUpClassId, isSegment;
	/**
	 * Makeup classes passed in under "Mackup_class_Object"; only the entry at index is read.
	 */
	ArrayList<MakeupClassesForClass> New_mArraylist = null;
	/**
	 * Dates from the makeup-dates reply; list rows map to it by position, so it is only filled
	 * once that reply has arrived.
	 */
	ArrayList<Available_Classes> mArraylist;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.available_classes, container,
				false);

		Log.e("Fragment Count Available_classes_Activity_fragment",
				getActivity().getFragmentManager()
						.getBackStackEntryCount() + "-");
		// Initialization must run first, because Bind_view reads the views, mStore_pref, index and
		// New_mArraylist that it sets.
		Initialization(rootView);
		Bind_view(rootView);

		List_Class_Available
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The month text is taken from the tapped row as the adapter shows it,
						// then joined with that row's DayOfWeekString into the dialog message.
						TextView month = (TextView) view
								.findViewById(R.id.tv_month_name);

						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								getActivity());
						View v = getActivity().getLayoutInflater().inflate(
								R.layout.mark_absent_alertbox, null);
						TextView msg = (TextView) v.findViewById(R.id.tv_msg);
						TextView tv_date = (TextView) v
								.findViewById(R.id.tv_date);

						msg.setText("Makeup for "
								+ mArraylist.get(position).DayOfWeekString
								+ " " + month.getText().toString());

						// Kept in a field so the Apply button's request, built later, sends the
						// date of this tap; a later tap overwrites it.
						getdate = mArraylist.get(position).ClassDate
								.split("T");
						
						// The dialog layout's date label is not used for makeups.
						tv_date.setVisibility(View.GONE);
						

						getActivity().getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

						
						alertDialog.setView(v);
						alertDialog.setCancelable(true);
						// Final because the anonymous Apply listener reads it.
						final EditText typeok = (EditText) v
								.findViewById(R.id.edit_type);
						TextView msgdetail = (TextView) v.findViewById(R.id.tv_msg);
						// The makeup is only scheduled once the user has typed "OK"
						alertDialog.setPositiveButton("Apply",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											final DialogInterface dialogInterFace,
											int arg1) {
										// equalsIgnoreCase lets "ok" or "Ok" pass; any other text
										// shows a retry message and sends nothing.
										if (typeok.getText().toString()
												.equalsIgnoreCase("OK")) {
											Dialog_progressbar.show();
											// The shared static queue is created once and serves
											// every request.
											if (mRequestQueue == null) mRequestQueue = Volley
													.newRequestQueue(getActivity());
											// POST body comes from getParams and goes out with the
											// stored access token; the reply is handled by the two
											// makeup listeners.
											mRequestQueue
													.add(new My_TMC_Request(
															Request.Method.POST,
															getString(R.string.webservice_url)
																	+ "students/ScheduleMakeUp",
															createMyMakeupReqSuccessListener(),
															createMyMakeupReqErrorListener(),
															mStore_pref
																	.get_access_token()) {

														@Override
														protected Map<String, String> getParams()
																throws AuthFailureError {
															Map<String, String> params = new HashMap<String, String>();
															// makeUpClassId is the chosen makeup class set in
															// Bind_view, not the enrolled class id.
															params.put(
																	"classId",
																	makeUpClassId);
															params.put(
																	"studentId",
																	mStore_pref
																			.get_student_id());
															params.put("date",
																	getdate[0]);
															return params;
														}
													});
											// The input dialog closes at once; the non-cancelable
											// progress dialog stays until a listener dismisses it.
											dialogInterFace.dismiss();
										} else {
											AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(
													getActivity());

										
											alertDialog1
													.setMessage("Please enter OK and try agian");
											alertDialog1
													.setPositiveButton(
															"OK",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	dialog.dismiss();
																}
															});

											alertDialog1.create().show();
										}
									}
								});

						alertDialog.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						alertDialog.create().show();
					}
				});

		return rootView;
	}

	/**
	 * Fills the enrolled-class labels from Store_pref and the makeup labels from
	 * New_mArraylist.get(index), derives the request ids, then asks for makeup dates when online.
	 */
	private void Bind_view(View view) {
		tv_enroll_section_name.setText(mStore_pref.get_section_name());
		tv_enroll_location_name.setText(mStore_pref.get_location_name());
		tv_enroll_teacher_name.setText(mStore_pref.get_teacher_name());
		tv_enroll_time.setText(mStore_pref.get_time());

		title_action_bar = (TextView) view.findViewById(R.id.textView1);

		title_action_bar.setText(mStore_pref.get_title());

		tv_makup_section_name.setText(New_mArraylist.get(index).SessionName
				+ " " + New_mArraylist.get(index).ProgramName);
		tv_makup_location_name
				.setText(New_mArraylist.get(index).LocationName);
		tv_makup_time.setText(New_mArraylist.get(index).DayOfWeekString + " "
				+ New_mArraylist.get(index).StartTime + " - "
				+ New_mArraylist.get(index).EndTime);
		tv_makup_teacher_name.setText(New_mArraylist.get(index).TeacherFirstName
				+ " " + New_mArraylist.get(index).TeacherLastName);

		currentClassId = mStore_pref.get_class_id();
		makeUpClassId = New_mArraylist.get(index).ClassId;

		// An empty stored segment id gives "false" and any other value gives "true"; this is sent
		// as the isSegment query parameter.
		if (mStore_pref.get_segment_id().equals(""))
			isSegment = "false";

		else
			isSegment = "true";

		Log.d("currentClassId", currentClassId);
		Log.d("makeUpClassId", makeUpClassId);
		Log.d("isSegment", isSegment);
		Log.d("student id", mStore_pref.get_student_id());

		if (mConnectionDetector.isConnectingToInternet()) {
			Dialog_progressbar.show();
			if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getActivity());

			// The GET query carries the makeup class id, student id, current class id and
			// isSegment; its JSON array reply fills the list through createMyReqSuccessListener.
			mRequestQueue.add(new My_TMC_Request(Request.Method.GET,
					getString(R.string.webservice_url)
							+ "classes/makeupdatesforclass?makeUpClassId="
							+ makeUpClassId + "&studentId="
							+ mStore_pref.get_student_id() + "&currentClassId="
							+ mStore_pref.get_class_id() + "&isSegment="
							+ isSegment, createMyReqSuccessListener(),
					createMyReqErrorListener(), mStore_pref.get_access_token()));
		} else {
			mConnectionDetector.show_alert();
		}

	}

	private void Initialization(View view) {
		// Requires arguments holding "Index" and "Mackup_class_Object";
		// MackupClassForClasses_Fragment sets both.
		index = getArguments().getInt("Index");
		Log.i("index ", index + "-");
		New_mArraylist = (ArrayList<MakeupClassesForClass>) getArguments()
				.getSerializable("Mackup_class_Object");
		List_Class_Available = (ListView) view
				.findViewById(R.id.List_Class_Available);
		tv_enroll_section_name = (TextView) view
				.findViewById(R.id.tv_enroll_section_name);
		tv_enroll_location_name = (TextView) view
				.findViewById(R.id.tv_enroll_location_name);
		tv_enroll_time = (TextView) view.findViewById(R.id.tv_enroll_time);
		tv_enroll_teacher_name = (TextView) view
				.findViewById(R.id.tv_enroll_teacher_name);
		tv_makup_section_name = (TextView) view
				.findViewById(R.id.tv_makup_section_name);
		tv_makup_location_name = (TextView) view
				.findViewById(R.id.tv_makup_location_name);
		tv_makup_time = (TextView) view.findViewById(R.id.tv_makup_time);
		tv_makup_teacher_name = (TextView) view
				.findViewById(R.id.tv_makup_teacher_name);

		mConnectionDetector = new ConnectionDetector(getActivity());
		tv_student_name = (TextView) view.findViewById(R.id.tv_student_name);
		mStore_pref = new Store_pref(getActivity());
		tv_student_name.setText(mStore_pref.get_student_name());

		// Only warns here; Bind_view checks the connection again before sending.
		if (!mConnectionDetector.isConnectingToInternet()) {
			mConnectionDetector.show_alert();
		}

		// Not cancelable, so it stays up while a request is pending; every listener dismisses it.
		Dialog_progressbar = new ProgressDialog(getActivity(),
				R.style.Progress_Dailog_Theme);
		Dialog_progressbar.setCancelable(false);
		Dialog_progressbar.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

	}

	/**
	 * Failure of the dates request only logs and hides progress, so the list stays empty and no
	 * row can be tapped.
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				Log.e("", error + "");
				error.printStackTrace();
				Dialog_progressbar.dismiss();
			}
		};
	}

	private Response.Listener<String> createMyReqSuccessListener() {

		return new Response.Listener<String>() {

			@Override
			public void onResponse(String responce) {

				// Any parse or binding failure is caught and printed, which leaves the list as it
				// was.
				try {

					Dialog_progressbar.dismiss();

					Gson gson = new GsonBuilder().create();

					Log.d("REsponce=====================", responce);

				     // The TypeToken keeps the generic type Collection<Available_Classes>, so Gson
				     // builds typed elements from the JSON array.
				     Type collectionType = new TypeToken<Collection<Available_Classes>>(){}.getType();  
				     Collection<Available_Classes> enums = gson.fromJson(responce, collectionType); 
				      
				     // Replaced rather than appended, so each reply rebuilds the list that row
				     // taps index into.
				     mArraylist = new ArrayList<Available_Classes>();
				   
				     
				     mArraylist.addAll(enums);
				     
				   
				    

					adapter = new Available_Class_Adapter(getActivity(),
							mArraylist);
					List_Class_Available.setAdapter(adapter);

				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		};
	}

	private Response.Listener<String> createMyMakeupReqSuccessListener() {

		return new Response.Listener<String>() {

			@Override
			public void onResponse(String responce) {

				try {
					Dialog_progressbar.dismiss();

					Log.d("===== responce makeup class id", responce);
					// The reply must be a JSON object with a "Code" field; without it getString
					// throws, the catch prints it, and no dialog appears.
					JSONObject jsonObject = new JSONObject(responce);
					Log.i("jsonObject.getString", jsonObject.getString("Code"));

					String string = "Your Confirmation number for the MakeUp Class is "
							+ jsonObject.getString("Code")
							+ " \n\n "
							+ getResources().getString(R.string.responce_dialog)
							+ " \n\n "
							+ getResources().getString(
									R.string.responce_dialog1);

					AlertDialog.Builder alert = new AlertDialog.Builder(
							getActivity());
					alert.setTitle("Success");

					alert.setMessage(string);

					alert.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									dialog.dismiss();
									Intent intent1 = new Intent(getActivity(),
											MainActivity.class);

									// NEW_TASK with CLEAR_TASK empties the current task, so
									// MainActivity starts fresh and this fragment's back stack is
									// dropped.
									intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent1);

								}
							});

					AlertDialog a = alert.create();
					a.show();

					// Looked up after show(), because the message view exists only once the dialog
					// is shown; the message is then centered.
					TextView textView = (TextView) a
							.findViewById(android.R.id.message);
					textView.setGravity(Gravity.CENTER);

				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Failure of the schedule request only logs and hides progress; the user gets no message.
	 */
	private Response.ErrorListener createMyMakeupReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				Log.e("", error + "");
				error.printStackTrace();
				Dialog_progressbar.dismiss();
			}
		};
	}

}
