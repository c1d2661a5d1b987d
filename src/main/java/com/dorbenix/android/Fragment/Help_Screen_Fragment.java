/*
 * Fetches help content from the web service and shows it as HTML in a WebView. onCreateView runs
 * Initialization before Bind_view, because Bind_view needs the connection detector, preferences
 * and progress dialog. When online, Bind_view sends a GET, and the success listener takes
 * "HelpContent" from the JSON reply and loads it into the WebView.
 */
package com.dorbenix.android.Fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dorbenix.android.R;
import com.dorbenix.android.utils.ConnectionDetector;
import com.dorbenix.android.utils.My_TMC_Request;
import com.dorbenix.android.utils.Store_pref;

import org.json.JSONException;
import org.json.JSONObject;

public class Help_Screen_Fragment extends Fragment {
	ConnectionDetector mConnectionDetector;
	WebView webview;
	ProgressDialog Dialog;
	/**
	 * Static queue for this class, created on the first request and reused afterwards.
	 */
	public static RequestQueue mRequestQueue;
	Store_pref mStore_pref;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.help_screen, container,
				false);

		Initialization();
		Bind_view(rootView);

		return rootView;
	}

	private void Initialization() {
		mConnectionDetector = new ConnectionDetector(getActivity());
		mStore_pref = new Store_pref(getActivity());

		// Only warns; Bind_view checks again and sends nothing when offline.
		if (!mConnectionDetector.isConnectingToInternet()) {
			mConnectionDetector.show_alert();
		}

		Dialog = new ProgressDialog(getActivity(), R.style.Progress_Dailog_Theme);
		Dialog.setCancelable(false);
		Dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

	}

	private void Bind_view(View view) {

		webview = (WebView) view.findViewById(R.id.webView1);

		if (mConnectionDetector.isConnectingToInternet()) {
			Dialog.show();
			if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getActivity());
			mRequestQueue
					.add(new My_TMC_Request(
							Request.Method.GET,
							getString(R.string.webservice_url) + "help/GeMobileAppHelpContent",
							createMyReqSuccessListener(),
							createMyReqErrorListener(), mStore_pref
									.get_access_token()));
		} else {
			mConnectionDetector.show_alert();
		}

	}

	/**
	 * On failure it logs and hides progress, and the WebView stays blank.
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				Log.e("get_announce_err", error + "");
				error.printStackTrace();
				Dialog.dismiss();
			}
		};
	}

	private Response.Listener<String> createMyReqSuccessListener() {

		return new Response.Listener<String>() {

			@Override
			public void onResponse(String responce) {
				try {

					Dialog.dismiss();
					// The reply must be a JSON object with a "HelpContent" string; a JSONException
					// is printed and the page stays empty.
					JSONObject obj = new JSONObject(responce);
					String msg = obj.getString("HelpContent");
					// Loaded as text, so "#" and "%" in the page are not read as URL syntax.
					webview.loadDataWithBaseURL(null, msg, "text/html", "utf-8", null);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	}
}
