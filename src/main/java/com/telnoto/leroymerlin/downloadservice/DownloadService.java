package com.telnoto.leroymerlin.downloadservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.telnoto.leroymerlin.common.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Downloads PDF urls to Utils.getFileFromUrl(url), one background task per url, and reports the
 * progress (percent) and errors to a single listener on the main thread. Bound for the calls,
 * started while something downloads; it stops itself once nothing is left.
 */
public class DownloadService extends Service {
	private static final String TAG = "DownloadService";

	public interface DownloadServiceListener {
		void onPdfProgressChange(String url, int progress);

		void onPdfError(String url);
	}

	/**
	 * The binder hands out this instance, which only works for clients in the same process.
	 */
	private final DownloadServiceBinder<DownloadService> mBinder = new DownloadServiceBinder<DownloadService>(this);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * One thread per running download, with no upper bound.
	 */
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	// Running downloads: url -> cancel flag. Only touched on the main thread.
	private final Map<String, AtomicBoolean> mDownloads = new HashMap<String, AtomicBoolean>();
	/**
	 * Holds one listener at a time: setting a new one replaces the old, and null drops the
	 * callbacks. It is read only on the main thread.
	 */
	private DownloadServiceListener mListener;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The callers start the service after every start or stop request.
		stopIfIdle();
		// If the process is killed, the service is not recreated, and running downloads are lost
		// with it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Setting the flags ends the workers' read loops. Their final posts then find no entry and
		// do nothing.
		for (AtomicBoolean cancel : mDownloads.values()) {
			cancel.set(true);
		}
		mDownloads.clear();
		mExecutor.shutdownNow();
		super.onDestroy();
	}

	public void setListener(DownloadServiceListener listener) {
		mListener = listener;
	}

	public boolean isDownloading() {
		return !mDownloads.isEmpty();
	}

	public void startDownload(final String url) {
		// A url that is already downloading is ignored, so it never gets a second task.
		if (mDownloads.containsKey(url)) {
			return;
		}
		final AtomicBoolean cancel = new AtomicBoolean(false);
		mDownloads.put(url, cancel);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				download(url, cancel);
			}
		});
	}

	/**
	 * Stops the download of url and deletes its partial file; with notify the listener gets
	 * onPdfError so the row goes back to "not downloaded".
	 */
	public void stopDownload(final String url, boolean notify) {
		// Removing the entry first makes the worker's final post skip this url, so the listener
		// only hears about the stop from here.
		AtomicBoolean cancel = mDownloads.remove(url);
		if (cancel != null) {
			// Under the lock that download() opens the file with, so it is not created again.
			synchronized (cancel) {
				cancel.set(true);
			}
			Utils.getFileFromUrl(url).delete();
		}
		// Sent even when the url was not downloading.
		if (notify) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onPdfError(url);
					}
				}
			});
		}
		// While clients are still bound, stopSelf only takes effect once they unbind.
		stopIfIdle();
	}

	private void stopIfIdle() {
		if (mDownloads.isEmpty()) {
			stopSelf();
		}
	}

	// Runs on a worker thread
	private void download(final String url, final AtomicBoolean cancel) {
		final File file = Utils.getFileFromUrl(url);
		HttpURLConnection connection = null;
		boolean ok = false;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Any response outside 2xx is a failure and takes the catch path.
			if (connection.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
			}
			// This is -1 when the length is unknown; progress then stays 0 until the download
			// completes.
			final long total = connection.getContentLength();
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out;
			// Checked and opened under the same lock stopDownload uses. Either the stop came first
			// and no file is created, or the file exists before the stop deletes it.
			synchronized (cancel) {
				if (cancel.get()) {
					in.close();
					return;
				}
				out = new FileOutputStream(file);
			}
			try {
				byte[] buffer = new byte[8192];
				long read = 0;
				int last = 0;
				int n;
				// A cancelled download leaves the loop and sets ok, but the final post drops it
				// because its entry is gone.
				while (!cancel.get() && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					read += n;
					// 100 is only reported once the file is complete.
					int progress = total > 0 ? (int) Math.min(99, read * 100 / total) : 0;
					// Posts only when the percent changes, so a download makes at most 100 posts:
					// 500000 of 1000000 bytes gives 50.
					if (progress != last) {
						last = progress;
						postProgress(url, cancel, progress);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			ok = true;
		} catch (IOException e) {
			Log.w(TAG, "download failed: " + url, e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		final boolean success = ok;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A stopped download was already cleaned up by stopDownload.
				if (mDownloads.get(url) != cancel) {
					return;
				}
				mDownloads.remove(url);
				if (success) {
					if (mListener != null) {
						mListener.onPdfProgressChange(url, 100);
					}
				} else {
					// A failed download's partial file is removed, so the row never shows a broken
					// file as downloaded.
					file.delete();
					if (mListener != null) {
						mListener.onPdfError(url);
					}
				}
				stopIfIdle();
			}
		});
	}

	private void postProgress(final String url, final AtomicBoolean cancel, final int progress) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Once cancelled, no further progress is reported, including posts already queued.
				if (!cancel.get() && mListener != null) {
					mListener.onPdfProgressChange(url, progress);
				}
			}
		});
	}
}
