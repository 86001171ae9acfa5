/*
 * Shows a small untitled dialog with a shop's name, address, schedule and phone, with actions to
 * dial the shop, start Google Maps directions to it, and open or download its PDF map. The map
 * text checks whether the file for the shop's map URL is on disk: if so, the PDF reader activity
 * opens it, otherwise a bound DownloadService fetches it. The first download request only binds
 * the service, and onServiceConnected then registers the listener and starts the download.
 * Progress of 100 posts to a handler that marks the map as downloaded, while an error deletes the
 * file and shows the map as unavailable.
 */
package com.telnoto.leroymerlin.shops;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnoto.leroymerlin.R;
import com.telnoto.leroymerlin.apihelper.LM_List_Item;
import com.telnoto.leroymerlin.apihelper.Shop;
import com.telnoto.leroymerlin.common.Utils;
import com.telnoto.leroymerlin.downloadservice.DownloadService;
import com.telnoto.leroymerlin.downloadservice.DownloadServiceBinder;
import com.radaee.reader.PDFReaderAct;

import java.io.File;
import java.util.ArrayList;

public class MarkerInfoFragment extends DialogFragment {
	private static final int PDF_LOADER_OFFLINE = 1001;
	private static final int PDF_LOADER_ONLINE = 1002;
	private static final String SHOP_KEY = "shop";
	/**
	 * Saved as a Serializable in onSaveInstanceState and read back in onCreateDialog when the
	 * fragment is recreated.
	 */
	private Shop mShop;
	private Utils.PdfType mType;

	private ArrayList<LM_List_Item> mPdfData;

	/**
	 * Set by fileExists when the views are filled and set to true by the handler once a download
	 * completes; it picks between opening the reader and downloading.
	 */
	private boolean mFileExists;

	/**
	 * Both views are looked up in setValue, so they stay null until a dialog has been filled.
	 */
	private ProgressBar mProgress;

	private TextView mTextMapa;

	private OnClickListener mOnMapTextClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The shop comes from the tag set in setValue, not from mShop.
			Shop shop = (Shop) v.getTag();
			String urlShop = String.format(getString(R.string.url_shop_map), shop.code);
			if (mFileExists) {
				Intent i = new Intent(getActivity(), PDFReaderAct.class);
				// The reader gets the local path that Utils.getFileFromUrl derives from the same
				// URL the download uses, so both refer to the same file.
				i.putExtra("KEY_PATH", Utils.getFileFromUrl(urlShop).getAbsolutePath());
				i.putExtra("KEY_URL", urlShop);
				i.putExtra("KEY_NAME", shop.name);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			} else {
				// The spinner replaces the text until the handler or onPdfError makes the text
				// visible again.
				mProgress.setVisibility(View.VISIBLE);
				mTextMapa.setVisibility(View.INVISIBLE);
				mTextMapa.setText(getString(R.string.pdf_map_downloading));
				startDownload(urlShop);
			}
		}
	};

	/**
	 * Click listener para los botonos.
	 * */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.callButton:
			case R.id.marker_info_contact:
				// Dialing needs the telephony feature; on a device without it the click does
				// nothing.
				PackageManager pm = getActivity().getPackageManager();
				if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
					Uri number = Uri.parse("tel:" + mShop.phone);
					Intent dial = new Intent(Intent.ACTION_DIAL, number);
					getActivity().startActivity(dial);
				}
				break;

			case R.id.goButton:
				Intent navigation = new Intent(
						android.content.Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?f=d&daddr="
								+ mShop.latitude + "," + mShop.longitude));
				// The component forces the Google Maps activity, and daddr carries the shop's
				// latitude and longitude as the destination.
				navigation.setComponent(new ComponentName(
						"com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity"));
				startActivity(navigation);
				break;

			}
		}
	};

	DownloadService mBoundService;
	private boolean mBound;

	ServiceConnection sc = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the listener stops the service from calling back into this fragment.
			mBoundService.setListener(null);
			mBoundService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBoundService = ((DownloadServiceBinder<DownloadService>) service).getService();
			mBoundService.setListener(mDownloadServiceListener);

			// Here mBoundService is already set, so startDownload takes its direct path instead of
			// binding again.
			String urlShop = String.format(getString(R.string.url_shop_map), mShop.code);
			startDownload(urlShop);
		}
	};

	private DownloadService.DownloadServiceListener mDownloadServiceListener = new DownloadService.DownloadServiceListener() {
		@Override
		public void onPdfProgressChange(String pdfUrl, int progress) {
			// updateProgress acts only on 100, so intermediate values change nothing on screen.
			updateProgress(pdfUrl, progress);
		}

		@Override
		public void onPdfError(String pdfUrl) {
			removeFile(pdfUrl);
			updateProgress(pdfUrl, 0);
			// Listener callbacks may arrive off the UI thread, so view changes are posted to it; a
			// detached fragment has no activity and nothing left to show.
			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mTextMapa.setVisibility(View.VISIBLE);
					mTextMapa.setText(getString(R.string.shops_pdf_map_not_available));
					mTextMapa.setOnClickListener(null);
					mProgress.setVisibility(View.INVISIBLE);
				}
			});
		}
	};

	/**
	 * Establece los datos para la ventana.
	 * */
	public void setDialogData(Shop shop) {
		mShop = shop;
		// The shop is kept for onCreateDialog; an already built dialog is refilled at once.
		if (getDialog() != null) {
			setValue(shop, getDialog());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(SHOP_KEY, mShop);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Without a shop no dialog is built and null is returned, so setDialogData must be called
		// before the fragment is shown; a recreated fragment takes the shop it saved.
		if (mShop == null && savedInstanceState != null) {
			mShop = (Shop) savedInstanceState.getSerializable(SHOP_KEY);
		}
		Dialog dialog = null;

		if (mShop != null) {
			dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.marker_info_fragment);
			dialog.setCancelable(true);

			// Example: heightPixels 1920 and density 3 give heightDialog 690 and y = 960 - 690 =
			// 270.
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int screenHeight = metrics.heightPixels;
			final int heightDialog = (int) (230 * metrics.density);
			int y = screenHeight / 2 - heightDialog;

			Window window = dialog.getWindow();
			final WindowManager.LayoutParams params = window.getAttributes();

			// A dim amount of 0 leaves the screen behind the dialog undarkened.
			params.dimAmount = 0.0f;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = (int) (290 * metrics.density);

			// The offset is applied only when positive; heightPixels 400 with density 2 gives 200
			// - 460 = -260, and y is left unset.
			if (y > 0)
				params.y = y;

			window.setGravity(Gravity.CENTER);
			window.setAttributes(params);
			window.setBackgroundDrawableResource(R.drawable.info_dialog_bg_white);

			// Besides the texts, setValue binds mProgress and mTextMapa, which the download
			// callbacks use.
			setValue(mShop, dialog);

			View callButton = dialog.findViewById(R.id.callButton);
			View goToButton = dialog.findViewById(R.id.goButton);

			goToButton.setOnClickListener(mOnClickListener);

			// The call button is hidden when no activity handles ACTION_DIAL, but the phone text
			// still gets the click listener in setValue.
			if (Utils.isIntentAvailable(getActivity(),
					Intent.ACTION_DIAL)) {
				callButton.setOnClickListener(mOnClickListener);
			} else {
				callButton.setVisibility(View.GONE);
			}

			mType = Utils.PdfType.MAP;

		}

		// Null when there is no shop.
		return dialog;
	}

	/**
	 * Establece los datos
	 * */
	private void setValue(Shop shop, Dialog dialog) {
		// Any exception while filling the views is printed, and views not yet reached keep their
		// previous contents.
		try {
			if (dialog != null && shop != null) {

				TextView title = (TextView) dialog.findViewById(R.id.marker_info_title);
				title.setText(shop.name);

				TextView address = (TextView) dialog.findViewById(R.id.marker_info_address);
				address.setText(shop.address);

				TextView schedule = (TextView) dialog.findViewById(R.id.marker_info_schedule);
				schedule.setText(shop.schedule);

				TextView contact = (TextView) dialog.findViewById(R.id.marker_info_contact);
				contact.setText(shop.phone);
				contact.setOnClickListener(mOnClickListener);

				mProgress = (ProgressBar) dialog.findViewById(R.id.shops_map_progress_download);
				mTextMapa = (TextView) dialog.findViewById(R.id.marker_info_shop_map);
				// fileExists also refreshes mFileExists as a side effect.
				mTextMapa.setText(fileExists(shop) ? getString(R.string.shops_pdf_map_downloaded)
						: getString(R.string.shops_pdf_map_available));
				mTextMapa.setOnClickListener(mOnMapTextClickListener);
				mTextMapa.setTag(shop);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean fileExists(Shop shop) {
		String urlShop = String.format(getString(R.string.url_shop_map), shop.code);
		mFileExists = Utils.getFileFromUrl(urlShop).exists();
		return mFileExists;
	}

	private void startDownload(String url) {
		// Start service
		Intent downloadService = new Intent(getActivity(), DownloadService.class);
		// When bound, a progress of 1 is reported (not 100, so no visible change), the service is
		// asked for the URL, and startService keeps the service running past the fragment's
		// binding.
		if (mBoundService != null) {
			mDownloadServiceListener.onPdfProgressChange(url, 1);
			mBoundService.startDownload(url);
			getActivity().startService(downloadService);
		} else {
			// The url is dropped here, and onServiceConnected rebuilds it from mShop.
			bindDownloadService();
		}
	}

	void bindDownloadService() {
		Intent i = new Intent(getActivity(), DownloadService.class);
		// The result of bindService is kept so onDestroy unbinds only a binding that was made.
		mBound = getActivity().bindService(i, sc, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		// The binding goes with the fragment; a running download goes on in the service.
		if (mBoundService != null) {
			mBoundService.setListener(null);
			mBoundService = null;
		}
		if (mBound) {
			getActivity().unbindService(sc);
			mBound = false;
		}
		super.onDestroy();
	}

	/**
	 * Borra el fichero asociado a la URl <code>pdfUrl</code>.
	 */
	private void removeFile(String pdfUrl) {
		File file = Utils.getFileFromUrl(pdfUrl);
		// Deletes whatever is at the URL's local path, so a failed download leaves no file for
		// fileExists to report.
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	private void updateProgress(String pdfUrl, int progress) {
		// Descarga completada
		if (progress == 100) {
			// The UI change goes through mHandler so it runs on the handler's looper instead of
			// the thread that delivered the progress.
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Built without an explicit Looper, it uses the looper of the thread that creates the
	 * fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The guard skips the update when no dialog has been filled yet.
			if (mTextMapa != null) {
				mTextMapa.setText(getString(R.string.shops_pdf_map_downloaded));
				mFileExists = true;
				mProgress.setVisibility(View.INVISIBLE);
				mTextMapa.setVisibility(View.VISIBLE);
			}
		}
	};
}
