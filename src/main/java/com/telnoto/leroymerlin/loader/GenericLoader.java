package com.telnoto.leroymerlin.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Base of the app's loaders: keeps the last result and loads only when verifyLoad() allows it.
 */
public abstract class GenericLoader<T> extends AsyncTaskLoader<T> 
{
	private T mData;

	public GenericLoader(Context context) {
		super(context);
	}

	/**
	 * Whether a load may start now.
	 */
	protected abstract boolean verifyLoad();

	@Override
	public void deliverResult(T data) {
		// A result that arrives after a reset is dropped.
		if (isReset()) {
			return;
		}
		// Kept even while stopped, and handed over at the next start.
		mData = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		if (mData != null) {
			deliverResult(mData);
		}
		// Reloads only when the content changed or nothing is cached yet, and only if verifyLoad
		// allows it.
		if ((takeContentChanged() || mData == null) && verifyLoad()) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		// Cancels any running load before the cached result is dropped.
		onStopLoading();
		mData = null;
	}
}
