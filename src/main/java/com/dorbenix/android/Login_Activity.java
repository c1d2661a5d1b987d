/*
 * Signs the user in, or skips the form when a user id is already stored. The form posts the
 * trimmed user name and the password to users/login without a token. A successful answer stores
 * four session fields, then opens MainActivity and finishes this screen. A 401 answer shows an
 * invalid-credentials message, and any other failure shows a general retry message.
 */
package com.dorbenix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dorbenix.android.utils.ConnectionDetector;
import com.dorbenix.android.utils.My_TMC_Request;
import com.dorbenix.android.utils.Store_pref;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the user in and stores the session (user id, centre id, title, access token) that every
 * other screen reads. A stored user id skips the form.
 */
public class Login_Activity extends Activity {
	EditText edit_username, edit_password;
	Button btn_login;
	Store_pref mStore_pref;
	ConnectionDetector mConnectionDetector;
	ProgressDialog Dialog;
	/**
	 * Static and created on the first login tap, so later taps reuse the same queue.
	 */
	public static RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStore_pref = new Store_pref(Login_Activity.this);
		// A stored user id skips the form: open_main finishes this activity and returns before the
		// layout is set, so the view fields stay unset on that path.
		if (!mStore_pref.get_user_id().equals("")) {
			open_main();
			return;
		}
		// Must come before setContentView, as Android requires window features to be requested
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		edit_username = (EditText) findViewById(R.id.edit_username);
		edit_password = (EditText) findViewById(R.id.edit_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		mConnectionDetector = new ConnectionDetector(Login_Activity.this);
		Dialog = new ProgressDialog(this, R.style.Progress_Dailog_Theme);
		Dialog.setCancelable(false);
		Dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the user name is trimmed; spaces in the password are sent as typed.
				String username = edit_username.getText().toString().trim();
				String password = edit_password.getText().toString();
				// Empty fields are checked before connectivity, so no request is made for an
				// incomplete form.
				if (username.equals("") || password.equals("")) {
					show_message("Please enter user name and password");
				} else if (mConnectionDetector.isConnectingToInternet()) {
					Dialog.show();
					if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(Login_Activity.this);
					// The token is null because none exists before signing in.
					My_TMC_Request request = new My_TMC_Request(Request.Method.POST, getString(R.string.webservice_url) + "users/login", createMyReqSuccessListener(), createMyReqErrorListener(), null);
					request.setParam("username", username);
					request.setParam("password", password);
					mRequestQueue.add(request);
				} else {
					mConnectionDetector.show_alert();
				}
			}
		});
	}

	private Response.Listener<String> createMyReqSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Dismissed before parsing, so a malformed answer doesn't leave the dialog
				// showing.
				Dialog.dismiss();
				try {
					// getString throws JSONException on any missing key; the exception is caught
					// and printed, open_main is not reached, and the form stays open.
					JSONObject json = new JSONObject(response);
					mStore_pref.set_user_id(json.getString("UserId"));
					mStore_pref.set_center_id(json.getString("CenterId"));
					mStore_pref.set_title(json.getString("CenterName"));
					mStore_pref.set_access_token(json.getString("access_token"));
					open_main();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("login err", "" + error);
				Dialog.dismiss();
				// networkResponse is null when no HTTP answer arrived, such as on a timeout, so
				// only a real 401 answer gets the credentials message.
				if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
					show_message("Invalid user name or password");
				} else {
					show_message("Login failed, please try again");
				}
			}
		};
	}

	private void open_main() {
		startActivity(new Intent(Login_Activity.this, MainActivity.class));
		// Finishing removes the login screen from the back stack, so Back from MainActivity does
		// not return to it.
		finish();
	}

	private void show_message(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Login_Activity.this);
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
