package com.dorbenix.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbenix.android.Fragment.Help_Screen_Fragment;
import com.dorbenix.android.Fragment.Music_Fragment;
import com.dorbenix.android.Fragment.Setting_Fragment;
import com.dorbenix.android.Fragment.Student_Fragment;
import com.dorbenix.android.model.MakeupClassesForClass;
import com.dorbenix.android.utils.FileCrypto;
import com.dorbenix.android.utils.Store_pref;

import java.util.ArrayList;

public class MainActivity extends Activity {

	Fragment fragment = null;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private RelativeLayout drawerRelativeLayout;

	private TextView versionNameTextView;

	// nav drawer title
	private CharSequence mDrawerTitle;

	private static Context mAppContext;

	// used to store app title
	private CharSequence currentTitle;

	private int selectedNavListIndex = 0;
	private Boolean isStudent_fragment = false;

	// slide menu items
	ArrayAdapter<String> nav_list_Adapter;
	private String[] Slide_Titles;
	/**
	 * These positions index Slide_Titles and the drawer list, so they must follow the order of
	 * R.array.Slider_Item_Title.
	 */
	public static final int POS_STUDENT_MAIN = 0;
	public static final int POS_MUSIC = POS_STUDENT_MAIN + 1;
	public static final int POS_SETTING = POS_MUSIC + 1;
	public static final int POS_HELP = POS_SETTING + 1;
	public static final int POS_LOGOUT = POS_HELP + 1;

	Store_pref mStore_pref;
	FileCrypto mFileCrypto;

	private ActionBarDrawerToggle mDrawerToggle;

	public static ArrayList<MakeupClassesForClass> New_mArraylist = null;
	public static boolean student_flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Holds the application context rather than the activity; getAppContext returns null until
		// the first onCreate.
		mAppContext = getApplicationContext();

		mStore_pref = new Store_pref(MainActivity.this);

		// Check app title
		currentTitle = mDrawerTitle = mStore_pref.get_title();

		try {

			// generate the encryption key once, when none is stored yet
			if (mStore_pref.get_key().equals("")) {

				mFileCrypto = new FileCrypto();
				mFileCrypto.generateRawKey(FileCrypto.KEY,
						MainActivity.this);

			}
		} catch (Exception e) {
			// A key failure is only logged, and startup carries on.
			e.printStackTrace();
		}

		set_actionbar_title();

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

		drawerRelativeLayout = (RelativeLayout) findViewById(R.id.drawerRelativeLayout);
		versionNameTextView = (TextView) findViewById(R.id.versionNameTextView);
		String versionName = "1.15";
		versionNameTextView
				.setText("Version: " + versionName);
		// current version 1.15

		Slide_Titles = getResources().getStringArray(R.array.Slider_Item_Title);
		// Setting the custom adapter

		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
		R.string.app_name, /* "open drawer" description for accessibility */
		R.string.app_name) /* "close drawer" description for accessibility */
		{
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}

			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		FragmentManager mFragmentManager = getFragmentManager();

		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();

		// find fragment by its tag
		Fragment mFragment = mFragmentManager.findFragmentByTag("main");

		// A restored "main" fragment means the activity was recreated, so the student screen is
		// not loaded again here.
		if (mFragment != null) {

			mFragmentTransaction.replace(R.id.frame_container, mFragment,
					"stud_main");
			isStudent_fragment = true;

		} else {

			// updating the content view fragment with menu item and last
			// selected menu
			loadFragment(POS_STUDENT_MAIN, null);

		}

		nav_list_Adapter = new ArrayAdapter<String>(MainActivity.this,
				android.R.layout.simple_list_item_1, Slide_Titles);
		mDrawerList.setAdapter(nav_list_Adapter);

		// Set the list's click listener
		mDrawerList.setOnItemClickListener(navListClickListener);

		ImageView mImageView = (ImageView) findViewById(R.id.imageView1);

		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The same image opens the drawer when it is closed and closes it when it is open.
				if (!mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {

					mDrawerLayout.openDrawer(Gravity.LEFT);

				} else {

					mDrawerLayout.closeDrawer(Gravity.LEFT);

				}

			}
		});

	}

	/* Called whenever we call invalidateOptionsMenu() */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning true with no items still lets the action bar handle the drawer toggle icon.
		return true;

	}

	/**
	 * This is used for Handling the list click listener 'navListClickListener'
	 */
	private AdapterView.OnItemClickListener navListClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			loadFragment(position, null);
			selectedNavListIndex = position;
			// update selected item, then close the drawer
			nav_list_Adapter.notifyDataSetChanged();
			// The drawer is closed by its content view, drawerRelativeLayout, which is the drawer
			// child of the layout.
			mDrawerLayout.closeDrawer(drawerRelativeLayout);

		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Gives classes outside this activity the context stored in onCreate.
	 */
	public static Context getAppContext() {
		return mAppContext;
	}

	/**
	 * 
	 * @param title
	 * 
	 * set's the title for actionbar
	 */
	@SuppressLint("NewApi")
	@Override
	public void setTitle(CharSequence title) {

		// The title is kept in currentTitle as well as passed to the action bar.
		currentTitle = title;
		getActionBar().setTitle(currentTitle);

	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during onPostCreate()
	 * and onConfigurationChanged()...
	 */

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * set_actionbar_title This method set's a custom action bar layout
	 * showing the stored title
	 * 
	 */
	private void set_actionbar_title() {

		// for custom title

		LayoutInflater inflater = getLayoutInflater();
		ViewGroup actionBarLayout = (ViewGroup) inflater.inflate(
				R.layout.actionbar_layout, null);

		TextView mTextView = (TextView) actionBarLayout
				.findViewById(R.id.textView1);

		mTextView.setText(mStore_pref.get_title());
		// Hide the default action bar title
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(actionBarLayout);

	}

	/**
	 * 
	 * 
	 *             This is entry point to load different elements of app in
	 *             content view fragment according to the position passed to it.
	 */
	private void loadFragment(int position, Bundle mBundle) {

		// update the main content by replacing fragments
		FragmentManager mFragmentManager = getFragmentManager();

		
		log_current_backstack_count("loadFragment before clear");
		// popBackStack is asynchronous, so the count read on each pass stays the same and one pop
		// is queued for every entry present; the stack is emptied when the queue runs, not inside
		// this loop.
		for (int i = 0; i < mFragmentManager.getBackStackEntryCount(); i++) {

			mFragmentManager.popBackStack();

		}
		
		
		log_current_backstack_count("loadFragment after clear");

		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();

		Fragment fragment = null;

		switch (position) {

		
		// The student screen commits its own transaction, and because isStudent_fragment is true
		// the transaction begun above is not committed.
		case POS_STUDENT_MAIN:
								
								isStudent_fragment = true;
								loadStudentmainFragment();

			break;

		case POS_MUSIC:

								isStudent_fragment = false;
								fragment = new Music_Fragment();
							

			break;

		case POS_SETTING:
								
								isStudent_fragment = false;
								fragment = new Setting_Fragment();

			break;

		case POS_HELP:

								isStudent_fragment = false;
								fragment = new Help_Screen_Fragment();

			break;


		case POS_LOGOUT:
			// Logout leaves fragment null, so only the dialog is shown and the empty transaction
			// below commits no change.
			isStudent_fragment = false;

			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setMessage("Are you sure you want to logout?");
			builder.setCancelable(true);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							// The stored preferences are cleared before the login screen opens,
							// and finish() keeps this activity out of the task.
							mStore_pref.Clear_data();

							Intent intent = new Intent(getApplicationContext(),
									Login_Activity.class);
							startActivity(intent);
							finish();
						}
					});

			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// dismiss the dialog
							dialog.dismiss();

						}
					});

			// show dialog
			AlertDialog alert = builder.create();
			alert.show();

			break;

		}

		selectedNavListIndex = position;


		if (isStudent_fragment == false) {

			Log.i("Which fragment", "Not student main");
			if (fragment != null) {

				if (mBundle != null) {

					fragment.setArguments(mBundle);
				}

				mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				// The "main" tag and back stack name are what onBackPressed checks, so back from
				// Music, Setting or Help reloads the student screen instead of popping.
				mFragmentTransaction.replace(R.id.frame_container, fragment, "main");
				mFragmentTransaction.addToBackStack("main");
				// update selected item and title
				mDrawerList.setItemChecked(position, true);
				mDrawerList.setSelection(position);
				getActionBar().setTitle(Slide_Titles[position]);
				log_current_backstack_count("loadFragment main");
				// This pop is queued before the commit below, so it runs first. The stack is left
				// with only the new entry named "main", which onBackPressed reads to go back to
				// the student screen.
				mFragmentManager.popBackStack();
				log_current_backstack_count("loadFragment main after popBackStack");
				
			}

			// commit changes
			
			mFragmentTransaction.commit();
			log_current_backstack_count("loadFragment main after commit");

		}
		
		// The adapter is null during the first call from onCreate, which runs before the adapter
		// is created.
		if (nav_list_Adapter != null)
			nav_list_Adapter.notifyDataSetChanged();

	}

	
	public void loadChildFragment(Fragment mfragment, Bundle mBundle) {
		
		if (mfragment != null) {

			// update the main content by replacing fragments
			FragmentManager mFragmentManager = getFragmentManager();

			// Arguments are set only when a bundle is given, so a fragment's existing arguments
			// are kept when the bundle is null.
			if (mBundle!=null) {

				mfragment.setArguments(mBundle);
			}

			// commit changes

			mFragmentManager.beginTransaction()
			.replace(R.id.frame_container, mfragment, "main").addToBackStack(null)
			.commit();
			log_current_backstack_count("loadChildFragment main");

			isStudent_fragment = false;

		}
	}

	
public void loadChildFragment_withoutbackstack(Fragment mfragment, Bundle mBundle) {
		
		if (mfragment != null) {

			// update the main content by replacing fragments
			FragmentManager mFragmentManager = getFragmentManager();

			if (mBundle!=null) {

				mfragment.setArguments(mBundle);
			}

			// commit changes

			mFragmentManager.beginTransaction()
			.replace(R.id.frame_container, mfragment, "main").commit();
			log_current_backstack_count("loadChildFragment_withoutbackstack main");

			isStudent_fragment = false;

		}
	}


public void loadChildFragment_MackupClassForClasses_Fragment(Fragment mfragment, Bundle mBundle) {
	
	if (mfragment != null) {

		// update the main content by replacing fragments
		FragmentManager mFragmentManager = getFragmentManager();

		if (mBundle!=null) {

			mfragment.setArguments(mBundle);
		}

		// commit changes

		mFragmentManager.beginTransaction()
		.replace(R.id.frame_container, mfragment, "MackupClassForClasses_Fragment").
		addToBackStack("MackupClassForClasses_Fragment")
		.commit();
		log_current_backstack_count("MackupClassForClasses_Fragment main");

		isStudent_fragment = false;

	}
}


		
	@Override
	public void onBackPressed() {
		// check backstack
		String frg_tag = get_FragmentTag();

		if (frg_tag != null) {

			if (frg_tag.equals("stud_main")) {

				super.onBackPressed();
				log_current_backstack_count("onBackPressed stud_main");

			} else if (frg_tag.equals("main")) {

				loadFragment(POS_STUDENT_MAIN, null);
				

			} else {

				super.onBackPressed();
				log_current_backstack_count("onBackPressed system other tag not match");
			}

		} else {

			super.onBackPressed();
			log_current_backstack_count("onBackPressed system fr_null");
		}

		
	}

	public void loadStudentmainFragment() {

		Student_Fragment fragment = new Student_Fragment();

		// update the main content by replacing fragments
		FragmentManager mFragmentManager = getFragmentManager();

		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		mFragmentTransaction.replace(R.id.frame_container, fragment,
				"stud_main");
		// update selected item and title
		mDrawerList.setItemChecked(POS_STUDENT_MAIN, true);
		mDrawerList.setSelection(POS_STUDENT_MAIN);
		getActionBar().setTitle(Slide_Titles[POS_STUDENT_MAIN]);
		log_current_backstack_count("loadStudentmainFragment replace");
		// This pop is queued ahead of the commit and the student screen is not added to the back
		// stack, so back from here finds an empty stack and falls to the default handling.
		mFragmentManager.popBackStack();

		Log.e("loadFragment replace", "selectedNavListIndex " + POS_STUDENT_MAIN);

		mFragmentTransaction.commit();

		isStudent_fragment = true;

	}

	/**
	 * 
	 * @return FragmentTag
	 * 
	 *         It return's the name of the top back stack entry
	 *         or null if no fragments are present in backstack.
	 */
	private String get_FragmentTag() {
		
		//get back stack count
		if(getFragmentManager().getBackStackEntryCount()==0){
			log_current_backstack_count("get_FragmentTag 0");
			return null;
		};
		
		String mFrg= getFragmentManager().getBackStackEntryAt(
				getFragmentManager().getBackStackEntryCount() - 1).getName();
		
		log_current_backstack_count("get_FragmentTag non 0");

		return mFrg;
	}

	
/**
 * Logs the back stack size under the given source label, so the order of pops and commits can be
 * traced.
 */
private  void log_current_backstack_count(String source){
		
		Log.e(source, "backstack count "+getFragmentManager().getBackStackEntryCount());
		
	}



}
