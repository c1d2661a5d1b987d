/*
 * Shows the announcement text passed in the fragment arguments under "announ" in a single text
 * view.
 */
package com.dorbenix.android.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbenix.android.R;
import com.dorbenix.android.utils.Store_pref;

public class Read_announcement_Fragment extends Fragment {

	TextView tv_Announcements,title_action_bar;
	ImageView image_back;
	Store_pref mStore_pref;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.e("Fragment Count ",			getActivity().getFragmentManager().getBackStackEntryCount() + "-");
		View view = inflater.inflate(R.layout.read_more_annoucement, container, false);
		// Expects the arguments bundle set by the caller; without one, getArguments returns null
		// and the view cannot be built.
		String announcement = getArguments().getString("announ");
		tv_Announcements = (TextView)view.findViewById(R.id.txt_announcement);
		tv_Announcements.setText(announcement);

		return view;
	}

}
