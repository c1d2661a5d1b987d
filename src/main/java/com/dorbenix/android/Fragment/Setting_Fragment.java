/*
 * Keeps one stored on/off preference in step with a switch. Turning the switch on stores true at
 * once. Turning it off asks for confirmation: OK stores false, while Cancel stores true and flips
 * the switch back on.
 */
package com.dorbenix.android.Fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Switch;

import com.dorbenix.android.R;
import com.dorbenix.android.utils.Store_pref;

public class Setting_Fragment extends Fragment
{
	Store_pref mStore_pref;
	Switch OnOffswitch;


	/**
	 * Held in a field so that the Cancel button can detach it and then re-attach the same
	 * instance.
	 */
	OnCheckedChangeListener mCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// Only the off direction needs confirming; the stored value stays unchanged until a
			// button is pressed.
			if (!isChecked)
			{
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Attention");
                builder.setMessage("Allow mobile data? Additional charge may apply depending on your network subscription.");
                // Not cancelable, so one of the buttons always stores the value the switch shows.
                builder.setCancelable(false);
                builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					
						mStore_pref.set_Switch(false);
						Log.d("switch value", ""+mStore_pref.get_Switch());
						dialog.dismiss();
					}
				});

                builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						mStore_pref.set_Switch(true);
						// Turn the switch back on without re-triggering this listener
						OnOffswitch.setOnCheckedChangeListener(null);
						OnOffswitch.setChecked(true);
						OnOffswitch.setOnCheckedChangeListener(mCheckedChangeListener);
						dialog.dismiss();
					}
				});
                builder.create().show();

				
			}
			else
			{
				
				mStore_pref.set_Switch(true);
				
			}
	
		}
			
		
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.setting_fragment, container,false);
		mStore_pref = new Store_pref(getActivity());
		OnOffswitch =(Switch)v.findViewById(R.id.switch1);
		Log.d("switch value", ""+mStore_pref.get_Switch());
		// The saved value is applied before the listener is attached, so opening the screen with
		// the switch off shows no dialog.
		OnOffswitch.setChecked(mStore_pref.get_Switch());
		
		OnOffswitch.setOnCheckedChangeListener(mCheckedChangeListener);
		return v;
	}


}
