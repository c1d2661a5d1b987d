/*
 * Lets the user pick a day and a location before searching for makeup classes for the class held
 * in preferences. The class details shown here come from stored preferences. Each resume clears
 * the location lists, refills the day spinner from a resource array and refetches the makeup
 * classes, whose distinct location names, sorted behind a "Location" placeholder, fill the
 * location spinner. The search button passes the whole fetched list, with the chosen location and
 * day, to the results fragment through the activity.
 */
package com.dorbenix.android.Fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.dorbenix.android.MainActivity;
import com.dorbenix.android.R;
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

public class Schedule_makeup_Filter_Fragment extends Fragment {

    Store_pref mStore_pref;
    ConnectionDetector mConnectionDetector;
    ProgressDialog Dialog;
    /**
     * Static, so one queue is shared by every instance of this fragment.
     */
    public static RequestQueue mRequestQueue;
    TextView tv_student_name, tv_section_name, tv_location_name, tv_time, tv_teacher_name;
    List<MakeupClassesForClass> MakeupClassesForClass;
    Button btn_Search_Classes;
    Spinner spinner_Day, spinner_Location;
    /**
     * Filled with one location name per fetched class, in the same order as mArraylist.
     */
    String[] LocationName_All = {""};
    String[] LocationName_All_unique = null;
    ArrayList<MakeupClassesForClass> mArraylist;
    /**
     * arrlist holds the distinct names and new_arrlist holds the spinner entries; both are fields,
     * so onResume must clear them before each fetch or entries would pile up.
     */
    ArrayList<String> arrlist = new ArrayList<String>();
    ArrayList<String> new_arrlist = new ArrayList<String>();
    Fill_Location_Name_Adapter adapter_location = null;
    TextView title_action_bar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scheduled_makup_filter, container, false);
        Log.e("Fragment Count makeup filter", getActivity().getFragmentManager().getBackStackEntryCount() + "-");
        tv_student_name = (TextView) view.findViewById(R.id.tv_student_name);
        tv_section_name = (TextView) view.findViewById(R.id.tv_section_name);
        tv_location_name = (TextView) view.findViewById(R.id.tv_location_name);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_teacher_name = (TextView) view.findViewById(R.id.tv_teacher_name);
        btn_Search_Classes = (Button) view.findViewById(R.id.btn_Search_Classes);
        spinner_Day = (Spinner) view.findViewById(R.id.spinner_Day);
        spinner_Location = (Spinner) view.findViewById(R.id.spinner_Location);
        // Must come after the text views are found, because it writes the student name into one of
        // them.
        Initialization();
        title_action_bar =(TextView)view.findViewById(R.id.textView1);

        title_action_bar.setText(mStore_pref.get_title());

        tv_section_name.setText(mStore_pref.get_section_name());
        tv_location_name.setText(mStore_pref.get_location_name());
        tv_time.setText(mStore_pref.get_time());
        tv_teacher_name.setText(mStore_pref.get_teacher_name());
        btn_Search_Classes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // "Location" is the placeholder put first in the spinner list; before any
                    // response there is no selection, and the null that results is caught by the
                    // outer try.
                    if (spinner_Location.getSelectedItem().toString().equals("Location")) {
                        AlertDialog.Builder mbuilder = new AlertDialog.Builder(getActivity());
                        mbuilder.setMessage("Please Select Location");
                        mbuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        mbuilder.create().show();
                    } else {
                        try {
                            Bundle bundle = new Bundle();
                            // The whole fetched list is passed, not just the chosen location's
                            // classes.
                            bundle.putSerializable("Object_mArraylist", mArraylist);
                            bundle.putString("Location_name", spinner_Location.getSelectedItem().toString());
                            Log.i("Current Selectred location", spinner_Location.getSelectedItem().toString());
                            Log.i("Current Selectred Day", spinner_Day.getSelectedItem().toString());
                            bundle.putString("Day", spinner_Day.getSelectedItem().toString());
                            MackupClassForClasses_Fragment mMackupClassForClasses_Fragment = new MackupClassForClasses_Fragment();
                            ((MainActivity) getActivity()).loadChildFragment_MackupClassForClasses_Fragment(mMackupClassForClasses_Fragment, bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }


    private void Initialization() {
        mConnectionDetector = new ConnectionDetector(getActivity());
        mStore_pref = new Store_pref(getActivity());
        tv_student_name.setText(mStore_pref.get_student_name());
        if (!mConnectionDetector.isConnectingToInternet()) {
            mConnectionDetector.show_alert();
        }
        Dialog = new ProgressDialog(getActivity(), R.style.Progress_Dailog_Theme);
        Dialog.setCancelable(false);
        Dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Runs on every resume; the day spinner is rebuilt each time, and the fetch only happens when
     * online.
     */
    private void Bind_view() {

        ArrayAdapter<CharSequence> myAdapter1 = ArrayAdapter.createFromResource(getActivity(),
                R.array.days, android.R.layout.simple_spinner_item);
        myAdapter1.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // Apply the adapter to the spinner
        spinner_Day.setAdapter(myAdapter1);


        if (mConnectionDetector.isConnectingToInternet()) {
            Dialog.show();
            Log.i("url=>", getString(R.string.webservice_url) + "classes/makeupclassesforclass?classId=" + mStore_pref.get_class_id());
            if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getActivity());
            // The class id from preferences goes into the query, and the stored access token is
            // passed to the request.
            mRequestQueue.add(new My_TMC_Request(Request.Method.GET, getString(R.string.webservice_url) + "classes/makeupclassesforclass?classId=" + mStore_pref.get_class_id(),
                    createMyReqSuccessListener(), createMyReqErrorListener(), mStore_pref.get_access_token()));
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
                // On failure only the progress dialog is closed; the location spinner is not
                // rebuilt.
                Dialog.dismiss();
            }
        };
    }

    private Response.Listener<String> createMyReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Dialog.dismiss();
                    Log.d("response filter", response);

                    Gson mGson = new GsonBuilder().create();
                    Collection<MakeupClassesForClass> mCollection = mGson.fromJson(response, new TypeToken<Collection<MakeupClassesForClass>>() {
                    }.getType());
                    mArraylist = new ArrayList<MakeupClassesForClass>();
                    mArraylist.addAll(mCollection);
                    // Sized to the response, replacing the one-entry starting array.
                    LocationName_All = new String[mArraylist.size()];
                    for (int i = 0; i < mArraylist.size(); i++) {
                        LocationName_All[i] = mArraylist.get(i).LocationName;
                    }

                    // Example: ["North", "South", "North"] becomes two names in no set order,
                    // sorted to ["North", "South"], giving the spinner ["Location", "North",
                    // "South"].
                    LocationName_All_unique = arrRemove(LocationName_All);
                    for (int i = 0; i < LocationName_All_unique.length; i++) {
                        arrlist.add(LocationName_All_unique[i]);
                        // Uses index i into arrlist, which is right only because onResume emptied
                        // arrlist before this fetch.
                        Log.d("Vlaue-----", arrlist.get(i));
                    }
                    Collections.sort(arrlist);
                    new_arrlist.add("Location");
                    for (int i = 0; i < arrlist.size(); i++) {
                        new_arrlist.add(arrlist.get(i));
                    }
                    adapter_location = new Fill_Location_Name_Adapter(getActivity(), android.R.layout.simple_spinner_item, new_arrlist);
                    spinner_Location.setAdapter(adapter_location);
                } catch (Exception e) {
                    // Any parse or binding failure is only printed; the progress dialog was
                    // already dismissed above.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Drops duplicates through a HashSet, so the order of the result is not defined; callers sort
     * it afterwards.
     */
    private static String[] arrRemove(String[] arr) {
        Set<String> set = new HashSet<String>();
        set.addAll(Arrays.asList(arr));
        return set.toArray(new String[set.size()]);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing here keeps the placeholder and the location names from being added again on
        // every return to this screen.
        new_arrlist.clear();
        arrlist.clear();
        Bind_view();
    }

}
