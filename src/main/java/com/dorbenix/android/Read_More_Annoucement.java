/*
 * Shows the text passed in the "announ" intent extra under the stored title in the header. The
 * back image closes the screen.
 */
package com.dorbenix.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbenix.android.utils.Store_pref;

public class Read_More_Annoucement extends Activity {
	ImageView image_back;
	TextView tv_Announcements, title_action_bar;
	Store_pref mStore_pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.read_more_annoucement);
		
		mStore_pref=new Store_pref(this);

		image_back = (ImageView) findViewById(R.id.image_back);
		tv_Announcements = (TextView) findViewById(R.id.txt_announcement);
		title_action_bar = (TextView)findViewById(R.id.textView1);
		title_action_bar.setText(mStore_pref.get_title());

		// getExtras() is null when the intent has no extras, so this screen must be started with
		// "announ" set.
		String Message = getIntent().getExtras().getString("announ");
		tv_Announcements.setText(Message);

		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
