/*
 * Starts an AsyncTask on AsyncTask's shared thread pool executor, so tasks can run in parallel;
 * executeOnExecutor needs API level 11.
 */
package com.telnoto.leroymerlin.widgets;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SDK11 {
	
	public static <P> void executeOnThreadPool(AsyncTask<P, ?, ?> task, P... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

}
