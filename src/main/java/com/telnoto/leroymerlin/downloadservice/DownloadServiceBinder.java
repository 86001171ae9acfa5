package com.telnoto.leroymerlin.downloadservice;

import android.os.Binder;

/**
 * Binder handed out by a local service; the bound client gets the service itself.
 */
public class DownloadServiceBinder<T> extends Binder {
	/**
	 * The same instance is returned for the binder's whole life.
	 */
	private final T mService;

	public DownloadServiceBinder(T service) {
		mService = service;
	}

	public T getService() {
		return mService;
	}
}
