/*
 * Shows a splash layout, then opens Login_Activity after two seconds, or sooner if the screen is
 * touched. A background thread waits on its own monitor, and a touch wakes it through notifyAll on
 * the same thread object.
 */
package com.dorbenix.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class Splash_Activity extends Activity {
	private Thread splashTread;
	protected int _splashTime = 2000;
	final Splash_Activity splash_activity = this;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Fabric.with(this, new Crashlytics());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);

		splashTread = new Thread() {
			@Override
			public void run() {

				try {
					synchronized (this) {
						// Inside the Thread subclass, this is splashTread itself, so the notifyAll
						// in onTouchEvent ends this wait.
						wait(_splashTime);
					}
				} catch (InterruptedException e) {
					// interrupted early: go on to the login screen below
				}finally {
					// Runs whether the wait times out or is cut short.
					finish();
					Intent intent = new Intent();
					intent.setClass(splash_activity,Login_Activity.class);
					startActivity(intent);
					finish();

					try {
						// Sleeps another two seconds on the background thread after the login
						// screen has been started.
						sleep(_splashTime);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

				}
			}
		};

		splashTread.start();

	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			// a touch ends the splash wait early
			synchronized (splashTread) {
				splashTread.notifyAll();
			}
		}
		// Returning true consumes every touch event, not only the first press.
		return true;
	}
}
