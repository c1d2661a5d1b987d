/*
 * Lists the makeup class options passed in through arguments and, when a row is tapped, opens
 * Available_classes_Activity_fragment for that position through MainActivity. The list and the
 * "Day" and "Location_name" arguments go to Makeup_Class_List_Adapter, and the header shows the
 * stored title and the student name.
 */
package com.dorbenix.android.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbenix.android.Adapter.Makeup_Class_List_Adapter;
import com.dorbenix.android.MainActivity;
import com.dorbenix.android.R;
import com.dorbenix.android.model.MakeupClassesForClass;
import com.dorbenix.android.utils.Store_pref;

import java.util.ArrayList;

public class MackupClassForClasses_Fragment extends Fragment {
	ArrayList<MakeupClassesForClass> mArraylist;
	String current_day, current_location;
	Store_pref mStore_pref;
	ListView list_class;
	TextView tv_student_name, title_action_bar;

	Makeup_Class_List_Adapter adapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.search_classes, container, false);
		Log.e("Fragment Count Makeup_Class_List_Adapter",
				getActivity().getFragmentManager()
						.getBackStackEntryCount() + "-");
		mStore_pref = new Store_pref(getActivity());
		// Passed to the adapter with the list; both keys must be set by the fragment that opens
		// this one.
		current_day = getArguments().getString("Day");
		current_location = getArguments().getString("Location_name");

	
		tv_student_name = (TextView) rootView
				.findViewById(R.id.tv_student_name);
		// The name comes from the static Student_name of Student_Class_List_Fragment, so it shows
		// whatever was stored there last.
		tv_student_name.setText("Schedule Makeup For "
				+ Student_Class_List_Fragment.Student_name);

		mArraylist = (ArrayList<MakeupClassesForClass>) getArguments()
				.getSerializable("Object_mArraylist");

		list_class = (ListView) rootView.findViewById(R.id.listview_classes);

		title_action_bar = (TextView) rootView.findViewById(R.id.textView1);

	
		title_action_bar.setText(mStore_pref.get_title());
		
		adapter = new Makeup_Class_List_Adapter(getActivity(), mArraylist,
				current_day, current_location);
		list_class.setAdapter(adapter);

		list_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// These keys match what Available_classes_Activity_fragment's Initialization
				// reads; the list sent is MainActivity.New_mArraylist, so the tapped position
				// indexes that list.
				Bundle b = new Bundle();
				b.putSerializable("Mackup_class_Object",
						MainActivity.New_mArraylist);
				b.putInt("Index", position);
				// The cast requires the host activity to be MainActivity; loadChildFragment opens
				// the fragment with the bundle.
				Available_classes_Activity_fragment first_fragment = new Available_classes_Activity_fragment();

				((MainActivity) MackupClassForClasses_Fragment.this
						.getActivity()).loadChildFragment(first_fragment, b);
			}
		});

		return rootView;
	}

}
