/*
 * Shows a list of PDF documents of one PdfType (for GUIDE, with videos merged in) and lets the
 * user open, download, stop or delete each PDF, reporting to a listener whether any PDF is on the
 * device. setPdfType starts offline loaders. Their callbacks store the results in mPdfData and
 * mVideoData, save them through SharedHelper and build or refresh the adapter through initAdapter,
 * with GUIDE going through mergueData. Download actions from the adapter pass a wifi check and go
 * to the bound DownloadService, whose callbacks return through updateProgress to change item
 * states and visible rows. The service is bound in onActivityCreated and unbound in onDestroy.
 */
package com.telnoto.leroymerlin.pdf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import com.telnoto.leroymerlin.R;
import com.telnoto.leroymerlin.apihelper.FlurryHelper;
import com.telnoto.leroymerlin.apihelper.LM_List_Item;
import com.telnoto.leroymerlin.apihelper.SharedHelper;
import com.telnoto.leroymerlin.apihelper.Video;
import com.telnoto.leroymerlin.common.Utils;
import com.telnoto.leroymerlin.common.Utils.PdfType;
import com.telnoto.leroymerlin.common.WifiDisabledFragmentDialog;
import com.telnoto.leroymerlin.common.WifiDisabledFragmentDialog.WifiDialogInterface;
import com.telnoto.leroymerlin.downloadservice.DownloadService;
import com.telnoto.leroymerlin.downloadservice.DownloadService.DownloadServiceListener;
import com.telnoto.leroymerlin.downloadservice.DownloadServiceBinder;
import com.telnoto.leroymerlin.loader.GenericLoader;
import com.telnoto.leroymerlin.loader.PdfDownLoader;
import com.telnoto.leroymerlin.loader.PdfLoader;
import com.telnoto.leroymerlin.loader.VideoDownLoader;
import com.telnoto.leroymerlin.loader.VideoLoader;
import com.telnoto.leroymerlin.pdf.PdfBaseAdapter.PdfBaseAdapterListener;
import com.telnoto.leroymerlin.pdf.PdfBaseAdapter.ViewHolder;
import com.telnoto.leroymerlin.pdf.videos.VideoPlayerActivity;
import com.radaee.reader.PDFReaderAct;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PdfListFragment extends Fragment {
	/**
	 * Loader ids. The OFFLINE ids create PdfLoader and VideoLoader and the ONLINE ids create the
	 * DownLoader variants; the code here only ever restarts the OFFLINE ids.
	 */
	private static final int PDF_LOADER_OFFLINE = 1001;
	private static final int PDF_LOADER_ONLINE = 1002;
	private static final int VIDEO_LOADER_OFFLINE = 4001;
	private static final int VIDEO_LOADER_ONLINE = 4002;

	private AdapterView mAdapterView;
	private View mFakeView;
	private View mGoToWebButton;
	private View mProgress;

	/**
	 * Tipo de pdf mostrados
	 */
	public static final String PDF_TYPE_KEY = "PDF_TYPE_KEY";
	/**
	 * Set from the arguments in onViewCreated or by setPdfType. The loaders, the GUIDE checks and
	 * the switch in onDestroy read it, and a switch on a null enum throws NullPointerException.
	 */
	private Utils.PdfType mType;
	/**
	 * Values handed to the adapter's setEditMode; setMode maps anything other than MODE_EDITING to
	 * MODE_NORMAL.
	 */
	public static final int MODE_EDITING = 1;
	public static final int MODE_NORMAL = 2;

	/**
	 * Listener para habilitar las distintas opciones de modo edición
	 */
	private OnPdfAvailableListener mListener;
	public interface OnPdfAvailableListener {
		void onPdfAvailable();

		void onPdfUnavailable();
	}

	/**
	 * mData is what the adapter shows. For GUIDE it holds the PDFs plus the converted videos
	 * sorted by name; for other types it is a copy of mPdfData.
	 */
	private ArrayList<LM_List_Item> mData;
	private ArrayList<LM_List_Item> mPdfData;
	private ArrayList<Video> mVideoData;

	private OnItemClickListener mOnListItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Videos open the player with their link, which mergueData fills from the video id.
			// PDFs open the reader only when fully downloaded, and taps on any other PDF do
			// nothing.
			PdfBaseAdapter adapter = (PdfBaseAdapter) mAdapterView.getAdapter();
			LM_List_Item item = (LM_List_Item) adapter.getItem(position);

			if (!item.isVideo) {
				if (item.downloadState == LM_List_Item.DOWNLOAD_STATE_DOWNLOADED) {
					FlurryHelper.get().FlurryTrack(FlurryHelper.FLURRY_PDF_KEY + item.url);

					final Intent i = new Intent(getActivity(),
							PDFReaderAct.class);
					// The reader gets the local file that Utils.getFileFromUrl maps the url to,
					// the same mapping removeFile uses to delete it.
					i.putExtra("KEY_PATH", Utils.getFileFromUrl(
							item.url).getAbsolutePath());
					i.putExtra("KEY_URL", item.url);
					i.putExtra("KEY_NAME", item.name);
					startActivity(i);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_right);
				}
			} else {
				FlurryHelper.get().FlurryTrack(FlurryHelper.FLURRY_VIDEO_KEY);

				final Intent i = new Intent(getActivity(),
						VideoPlayerActivity.class);
				i.putExtra(VideoPlayerActivity.EXTRA_VIDEOID, item.link);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			}

		}
	};

	/*
	 * Recepción de items vía loader
	 */
	private LoaderCallbacks<ArrayList<LM_List_Item>> mPdfLoaderCallbacks = new LoaderCallbacks<ArrayList<LM_List_Item>>() {
		@Override
		public Loader<ArrayList<LM_List_Item>> onCreateLoader(int id,
				Bundle bundle) {
			GenericLoader<ArrayList<LM_List_Item>> loader;
			// An unknown id gives a null loader.
			switch (id) {
			case PDF_LOADER_OFFLINE:
				loader = new PdfLoader(getActivity(), mType);
				break;
			case PDF_LOADER_ONLINE:
				loader = new PdfDownLoader(getActivity(), mType);
				break;
			default:
				loader = null;
				break;
			}

			return loader;
		}

		@Override
		public void onLoadFinished(Loader<ArrayList<LM_List_Item>> arrayListLoader,
				ArrayList<LM_List_Item> pdfs) {
			// The spinner is hidden even on a null result, and a null result leaves the current
			// lists and adapter unchanged.
			mProgress.setVisibility(View.GONE);
			if (pdfs != null) {
				mPdfData = pdfs;
				SharedHelper sh = SharedHelper
						.instance(PdfListFragment.this.getActivity());
				// Only GUIDE and FLIER lists are saved; any other type skips the switch.
				switch (mType) {
				case GUIDE:
					sh.setGuides(mPdfData);
					break;
				case FLIER:
					sh.setFliers(mPdfData);
					break;
				}

				// Recorrer los datos y activar o desactivar el botón de editar
				// y enviar
				if (mListener != null) {
					// The listener gets exactly one call: onPdfAvailable at the first downloaded
					// item, otherwise onPdfUnavailable, which also covers an empty list.
					boolean b = false;
					for (LM_List_Item item : mPdfData) {
						if (item.downloadState == LM_List_Item.DOWNLOAD_STATE_DOWNLOADED) {
							mListener.onPdfAvailable();
							b = true;
							break;
						}
					}

					if (!b) {
						mListener.onPdfUnavailable();
					}
				}

				// GUIDE lists wait for the videos, because mergueData builds the adapter only once
				// both lists are non-null.
				if (mType.equals(PdfType.GUIDE)) {
					mergueData();
				} else {
					mData = new ArrayList<LM_List_Item>(mPdfData);
					initAdapter();
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<ArrayList<LM_List_Item>> arrayListLoader) {
		}
	};

	private final LoaderCallbacks<ArrayList<Video>> mVideoLoaderCallbacks = new LoaderCallbacks<ArrayList<Video>>() {
		@Override
		public Loader<ArrayList<Video>> onCreateLoader(int id, Bundle bundle) {
			GenericLoader<ArrayList<Video>> loader;
			switch (id) {
			case VIDEO_LOADER_OFFLINE:
				loader = new VideoLoader(getActivity());
				break;
			case VIDEO_LOADER_ONLINE:
				loader = new VideoDownLoader(getActivity());
				break;

			default:
				loader = null;
				break;
			}

			return loader;
		}

		@Override
		public void onLoadFinished(Loader<ArrayList<Video>> arrayListLoader,
				ArrayList<Video> videos) {
			// A null video result keeps the earlier mVideoData, and mergueData still runs, so a
			// list can be rebuilt with the previous videos.
			if (videos != null) {
				mVideoData = videos;

				SharedHelper.instance(PdfListFragment.this.getActivity())
						.setVideos(mVideoData);
			}
			mergueData();
		}

		@Override
		public void onLoaderReset(Loader<ArrayList<Video>> arrayListLoader) {
		}
	};

	private OnItemLongClickListener mOnLongClickListener = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			return false;
		}
	};

	/**
	 * Listener para los botones de opciones del dialog de advertencia del wifi.
	 */
	private WifiDialogInterface mOnWifiDialogAction = new WifiDialogInterface() {

		@Override
		public void onDialogAccept(String url) {
			startDownload(url);
		}

		@Override
		public void onDialogCancel(String url) {
		}

		@Override
		public void onReanswerChange(boolean reanswer) {
			// The value is stored inverted: reanswer true turns the preference off, and
			// onDownloadClick then skips the dialog.
			SharedHelper.instance(getActivity()).setShowWifiDialogChecked(
					!reanswer);
		}
	};

	/**
	 * Listener para eventos de pdf
	 */
	private PdfBaseAdapterListener mPdfBaseAdapterListener = new PdfBaseAdapterListener() {
		@Override
		public void onDownloadClick(String url) {
			// Comprobar si el wifi esta desactivado para mostrar el dialogo de
			// aviso
			final NetworkInfo.State wifiState = ((ConnectivityManager) PdfListFragment.this
					.getActivity().getSystemService(
							Context.CONNECTIVITY_SERVICE)).getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();

			// The dialog appears only while the preference is on and wifi is neither connected nor
			// connecting. Accepting it calls startDownload, and cancelling does nothing.
			if (SharedHelper.instance(getActivity()).isShowWifiDialogChecked()
					&& wifiState != State.CONNECTED
					&& wifiState != State.CONNECTING) {
				final WifiDisabledFragmentDialog dialog = new WifiDisabledFragmentDialog(
						url);
				dialog.setButtonListener(mOnWifiDialogAction);
				dialog.show(getFragmentManager(), "wifi_dialog");
			} else {
				startDownload(url);
			}
		}

		@Override
		public void onRemoveClick(String url) {
			// The adapter's data is cleared while the file is deleted and the states change, then
			// set back to mData. Each downloaded PDF adds one and the removed url subtracts one.
			// For example, with two downloaded PDFs, removing one leaves 1 and the listener is not
			// told.
			if (mData != null) {
				PdfBaseAdapter adapter = (PdfBaseAdapter) mAdapterView
						.getAdapter();
				adapter.setData(null);

				removeFile(url);
				int totalPDF = 0;
				for (LM_List_Item item : mData) {
					if (!item.isVideo) {
						if (item.downloadState == LM_List_Item.DOWNLOAD_STATE_DOWNLOADED) {
							totalPDF++;
						}

						if (item.url.equalsIgnoreCase(url)) {
							item.downloadState = LM_List_Item.DOWNLOAD_STATE_PENDING;
							totalPDF--;
						}
					}
				}
				if (totalPDF <= 0 && mListener != null) {
					mListener.onPdfUnavailable();
				}
				adapter.setData(mData);
			}
		}

		@Override
		public void onStopDownloadClick(String pdfUrl) {
			final Intent intent = new Intent(getActivity(),
					DownloadService.class);
			if (mBoundService != null) {
				mDownloadServiceListener.onPdfProgressChange(pdfUrl, 1);
				mBoundService.stopDownload(pdfUrl, true);
				getActivity().startService(intent);
			} else {
				bindDownloadService();
			}
		}
	};

	/**
	 * Servicio de descarga
	 */
	DownloadService mBoundService;
	/**
	 * On connect the service starts reporting to mDownloadServiceListener. If a download is
	 * already running, the offline PDF list is reloaded, which needs mType to be set.
	 */
	ServiceConnection sc = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			DownloadServiceBinder<DownloadService> b = (DownloadServiceBinder) service;
			mBoundService = b.getService();
			mBoundService.setListener(mDownloadServiceListener);
			if (mBoundService.isDownloading()) {
				getLoaderManager().restartLoader(PDF_LOADER_OFFLINE, null,
						mPdfLoaderCallbacks);
			}
		}

		// Detaches the listener so the service no longer calls into this fragment.
		public void onServiceDisconnected(ComponentName className) {
			mBoundService.setListener(null);
			mBoundService = null;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only finds the views here; the list is filled later by the loader callbacks.
		final View v = inflater.inflate(R.layout.fragment_pdf_list, container,
				false);

		mAdapterView = (AdapterView) v.findViewById(R.id.pdf_adapter_view);
		mAdapterView.setOnItemClickListener(mOnListItemClickListener);

		mFakeView = v.findViewById(R.id.no_fliers_fake_view);
		mGoToWebButton = v.findViewById(R.id.goButton);

		mProgress = v.findViewById(R.id.fragment_pdf_progress);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Without the key, mType keeps any value set earlier through setPdfType.
		final Bundle data = getArguments();

		if (data != null && data.containsKey(PDF_TYPE_KEY)) {
			mType = (PdfType) data.get(PDF_TYPE_KEY);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Each bind here is matched by the unbind in onDestroy.
		bindDownloadService();
	}

	@Override
	public void onDestroy() {
		// The binding made in onActivityCreated is released whether or not the service connected.
		if (mBoundService != null) {
			mBoundService.setListener(null);
			mBoundService = null;
		}
		getActivity().unbindService(sc);

		// Saves the latest list again, so state changes made after loading are kept too.
		if (mPdfData != null) {
			switch (mType) {
			case GUIDE:
				SharedHelper.instance(getActivity()).setGuides(mPdfData);
				break;
			case FLIER:
				SharedHelper.instance(getActivity()).setFliers(mPdfData);
				break;
			}
		}

		super.onDestroy();
	}

	/**
	 * BIND_AUTO_CREATE creates the service if needed. startDownload and the stop action call this
	 * again when there is no connection yet.
	 */
	void bindDownloadService() {
		final Intent intent = new Intent(getActivity(), DownloadService.class);
		getActivity().bindService(intent, sc, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Needs a non-null type, because equals is called on it, and an attached fragment for
	 * getLoaderManager. restartLoader discards any earlier load with the same id.
	 */
	public void setPdfType(PdfType pdfType) {
		this.mType = pdfType;
		getLoaderManager().restartLoader(PDF_LOADER_OFFLINE, null,
				mPdfLoaderCallbacks);

		if (mType.equals(PdfType.GUIDE)) {
			getLoaderManager().restartLoader(VIDEO_LOADER_OFFLINE, null,
					mVideoLoaderCallbacks);
		}
	}

	public int getMode() {
		PdfBaseAdapter adapter = (PdfBaseAdapter) mAdapterView.getAdapter();
		// With no adapter attached, for example after an empty load, the mode reads as
		// MODE_NORMAL.
		return adapter != null ? adapter.getEditMode() : MODE_NORMAL;
	}

	public void setMode(int mode) {
		PdfBaseAdapter adapter = (PdfBaseAdapter) mAdapterView.getAdapter();

		// Without an adapter the requested mode is dropped rather than stored for later.
		if (adapter != null) {
			switch (mode) {
			case MODE_EDITING:
				adapter.setEditMode(MODE_EDITING);
				break;
			case MODE_NORMAL:
			default:
				adapter.setEditMode(MODE_NORMAL);
				break;
			}

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Ignored until an adapter exists.
	 */
	public void setFilter(String text) {
		if (mAdapterView.getAdapter() != null) {
			PdfBaseAdapter adapter = (PdfBaseAdapter) mAdapterView.getAdapter();
			adapter.setFilteredText(text);
		}
	}

	public void setListener(OnPdfAvailableListener listener) {
		this.mListener = listener;
	}

	/**
	 * Builds mData only when both lists have arrived. Each video becomes an item with isVideo set,
	 * its duration in size and its id in link, and no url, which updateProgress and onRemoveClick
	 * skip.
	 */
	private void mergueData() {
		if (mVideoData != null && mPdfData != null) {
			mData = new ArrayList<LM_List_Item>(mPdfData);

			for (Video video : mVideoData) {
				LM_List_Item item = new LM_List_Item();
				item.isVideo = true;
				item.name = video.title;
				item.description = video.desc;
				item.size = video.duration;
				item.link = video.id;
				item.image = video.imageThumbnail;

				mData.add(item);
			}

			// Sorting interleaves PDFs and videos by name without regard to case.
			Collections.sort(mData, new NameComparator());
			initAdapter();
		}
	}

	/**
	 * An existing adapter just gets the new data and the list is shown. On first use an empty list
	 * shows the placeholder and never attaches the adapter, so the next call builds a new one
	 * again.
	 */
	private void initAdapter() {
		PdfBaseAdapter tmp;
		if (mAdapterView.getAdapter() != null) {
			tmp = (PdfBaseAdapter) mAdapterView.getAdapter();
			tmp.setData(mData);
			mFakeView.setVisibility(View.GONE);
			mAdapterView.setVisibility(View.VISIBLE);
		} else {
			// Adapter fijo
			tmp = new PdfBaseListAdapter(getActivity(),
					new SpeedScrollListener(), mData);
			tmp.setPdfBaseAdapterListener(mPdfBaseAdapterListener);

			if (mData.size() == 0) {
				mFakeView.setVisibility(View.VISIBLE);
				// The placeholder button opens a fixed web address in a browser through
				// ACTION_VIEW.
				mGoToWebButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String url = "http://www.tienda.example";
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
					}
				});
				mAdapterView.setVisibility(View.GONE);
			} else {
				mAdapterView.setAdapter(tmp);
				// The context menu is registered only once an adapter with items is attached.
				registerForContextMenu(mAdapterView);
				mFakeView.setVisibility(View.GONE);
				mAdapterView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Only downloaded PDFs get a menu: one entry per string in R.array.menu, with the entry's
		// index as its id and order.
		if (v.getId() == R.id.pdf_adapter_view) {
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
			LM_List_Item item = (LM_List_Item) mAdapterView.getItemAtPosition(info.position);

			if (!item.isVideo && item.downloadState == LM_List_Item.DOWNLOAD_STATE_DOWNLOADED) {

				String[] menuItems = getResources().getStringArray(R.array.menu);
				for (int i = 0; i < menuItems.length; i++) {
					menu.add(Menu.NONE, i, i, menuItems[i]);
				}
			}
		}
	};

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		final String url = ((LM_List_Item) mAdapterView.getItemAtPosition(info.position)).url;

		if (mPdfBaseAdapterListener != null) {
			mPdfBaseAdapterListener.onRemoveClick(url);
		}

		return true;
	}

	// Utility
	private void startDownload(final String url) {
		// When bound, the row is marked with a progress value first. startService then keeps the
		// service running on its own, since a started service outlives its bindings. Without a
		// connection the tap only starts binding and no download begins.
		final Intent intent = new Intent(getActivity(), DownloadService.class);
		if (mBoundService != null) {
			mDownloadServiceListener.onPdfProgressChange(url, 1);
			mBoundService.startDownload(url);
			getActivity().startService(intent);
		} else {
			bindDownloadService();
		}
	}

	/*
	 * Sin implementar: recorre la lista y siempre devuelve null
	 */
	private ArrayList<LM_List_Item> getIfPdfIsDateAvailable(
			ArrayList<LM_List_Item> pdfs) {
		final ArrayList<LM_List_Item> temp = new ArrayList<LM_List_Item>();
		final int size = pdfs.size();
		for (int i = 0; i < size; i++) {
			final LM_List_Item item = pdfs.get(i);
		}
		return null;
	}

	/*
	 * Borra el fichero 'url' seleccionado
	 */
	private void removeFile(String url) {
		// A missing file or null result is skipped, and the return value of delete is ignored.
		File file = Utils.getFileFromUrl(url);
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/**
	 * UI changes are posted with runOnUiThread, so the service callbacks may arrive off the main
	 * thread. The progress value is written into downloadState, which holds both in-progress
	 * values and the final DOWNLOADED state.
	 */
	private void updateProgress(final String pdfUrl, final int progress) {
		Log.d("Download", pdfUrl + "download progress " + progress);
		// Recorrer los view viendo si se esta viendo el pdf que se esta
		// modificando en caso de estar visible actualizar la barra de
		// progreso
		int size = mAdapterView.getChildCount();
		for (int i = 0; i < size; i++) {
			final View childView = mAdapterView.getChildAt(i);
			if (childView != null) {
				if (childView.getTag(R.id.TAG_VIEW_HOLDER) != null) {
					if (childView.getTag(R.id.TAG_VIEW_HOLDER) instanceof ViewHolder) {
						final ViewHolder holder = (ViewHolder) childView
								.getTag(R.id.TAG_VIEW_HOLDER);
						final LM_List_Item data = (LM_List_Item) childView
								.getTag(R.id.TAG_VIEW_DATA);
						// Only the first visible row with a matching url, compared without case,
						// is updated, and video rows are passed over because their url is null.
						if (holder.progress != null && data.url != null
								&& data.url.equalsIgnoreCase(pdfUrl)) {
							data.downloadState = progress;
							// A detached fragment has no activity, so the visible row is not
							// redrawn.
							if (getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											PdfBaseAdapter adapter = (PdfBaseAdapter) mAdapterView
													.getAdapter();
											adapter.updateProgressStatus(
													holder, data);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
							break;
						}
					}
				}
			}
		}

		// The visible rows cover only part of the list, so the adapter's items are also updated;
		// this keeps the state right for rows that scroll into view later. Without an adapter
		// there is nothing to update.
		final PdfBaseListAdapter adapter = (PdfBaseListAdapter) mAdapterView
				.getAdapter();
		// The adapter created in initAdapter is a PdfBaseListAdapter, which makes this cast hold.
		size = adapter != null ? adapter.getCount() : 0;
		for (int i = 0; i < size; i++) {
			final LM_List_Item data = adapter.getItem(i);
			if (data.url != null && data.url.equalsIgnoreCase(pdfUrl)) {
				data.downloadState = progress;
				break;
			}
		}
		// When a download completes, the listener can enable the editing options and the whole
		// list is redrawn.
		if (progress == LM_List_Item.DOWNLOAD_STATE_DOWNLOADED) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onPdfAvailable();
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Listener que escucha los eventos del servicio de descarga
	 */
	private DownloadServiceListener mDownloadServiceListener = new DownloadServiceListener() {
		@Override
		public void onPdfProgressChange(String pdfUrl, int progress) {
			updateProgress(pdfUrl, progress);
		}

		@Override
		public void onPdfError(String pdfUrl) {
			// A failed download deletes the partial file and resets the item's progress to 0.
			removeFile(pdfUrl);
			updateProgress(pdfUrl, 0);
		}
	};

	/**
	 * Comparador de items para ordenarlos por orden alfabético
	 */
	public class NameComparator implements Comparator<LM_List_Item> {
		@Override
		public int compare(LM_List_Item o1, LM_List_Item o2) {
			// Item names must be non-null, or compareToIgnoreCase throws during the sort.
			return o1.name.compareToIgnoreCase(o2.name);
		}
	}
}
