/*
 * Wraps the Flurry analytics agent behind one lazily created instance. FlurryStart opens a session
 * with location reporting off. FlurryTrack queues each event name onto a single background thread,
 * so logEvent runs off the caller's thread and in submission order. FlurryEnd closes the session.
 * finish stops the queue, and after it FlurryTrack's execute throws RejectedExecutionException,
 * which is caught and printed.
 */
package com.telnoto.leroymerlin.apihelper;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FlurryHelper {

	// Singleton stuff
	private static FlurryHelper _instance = null;
	private FlurryHelper() {

	}
	public static final FlurryHelper get(){

		if (_instance == null)
			_instance = new FlurryHelper();

		return _instance;

	}


	//Track keys
	public static final String FLURRY_FLIERS_KEY = "Android_Folletos";
	public static final String FLURRY_GUIDES_KEY = "Android_Guias";
	public static final String FLURRY_SHOPS_KEY = "Android_Mapa";
	public static final String FLURRY_PDF_KEY = "Android_PDF_";
	public static final String FLURRY_VIDEO_KEY = "Android_Video_";


	private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";


	private final ExecutorService executorService = Executors.newSingleThreadExecutor();

	public void finish() {
		try {
			executorService.shutdown();
			// This waits at most one second for queued events and does not cancel any that are
			// still running; the result of the wait is ignored.
			executorService.awaitTermination(1000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Log.e("Flurry", "awaiting tracker completion", e);
		} 
	}

	private static String getKey() {
		return FLURRY_API_KEY;
	}

	public void FlurryStart(Context context){
		FlurryAgent.setReportLocation(false);
		FlurryAgent.onStartSession(context, getKey());
	}

	public void FlurryEnd(Context context){
		// The executor stays up: screens opened after the main one pauses still track events.
		FlurryAgent.onEndSession(context);
	}


	public void FlurryTrack(final String param){


		Runnable r = new Runnable () {public void run() {
			FlurryAgent.logEvent(param);	
		} };

		try {


			executorService.execute(r);

		} catch(Exception e) {
			e.printStackTrace();
		}


	}



}
