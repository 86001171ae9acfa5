/*
 * Base adapter for the guide lists: it holds the shown item list, the edit mode and the listener
 * for row buttons, and filters items by name and description. setData stores one list as both the
 * shown list and the full list. The filter always searches the full list and publishes its matches
 * as the shown list, so each new query starts again from every item. A subclass fills rows through
 * updateView and updateProgressStatus, and it sets the interpolator in defineInterpolator, which
 * the constructor calls.
 */
package com.telnoto.leroymerlin.pdf;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnoto.leroymerlin.apihelper.LM_List_Item;
import com.telnoto.leroymerlin.common.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class PdfBaseAdapter extends BaseAdapter implements Filterable {
	protected static final long ANIM_DEFAULT_SPEED = 1000;
	protected long animDuration;

	protected Context mContext;
	protected List<LM_List_Item> mData;
	protected List<LM_List_Item> mOriginalData;

	protected SparseBooleanArray positionsMapper;
	protected SpeedScrollListener scrollListener;
	protected String mFilterText;

	protected double speed;
	protected int size;
	protected int previousPostition;
	protected Interpolator interpolator;
	protected PdfBaseAdapterListener mPdfBaseAdapterListener;
	public static final int MODE_EDITING = 1;
	public static final int MODE_NORMAL = 2;
	protected int mEditMode = MODE_NORMAL;

	protected int width;
	protected int height;

	protected PdfBaseAdapter(final Context c, int viewId,
			SpeedScrollListener scrollListener, ArrayList<LM_List_Item> gds) {
		this.mContext = c;
		this.scrollListener = scrollListener;
		this.mData = gds;
		if (gds != null) {
			// With a null list, size stays 0, so the boolean array starts empty.
			size = gds.size();
		}
		previousPostition = -1;
		positionsMapper = new SparseBooleanArray(size);
		WindowManager wm = (WindowManager) c
				.getSystemService(Context.WINDOW_SERVICE);
		// Read once from the default display when the adapter is built.
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

		// Runs inside this constructor, before a subclass's own field initializers. An override
		// should set only fields of this class, such as interpolator; a subclass field with an
		// initializer would be reset after this call.
		defineInterpolator();
	}

	public void setPdfBaseAdapterListener(PdfBaseAdapterListener listener) {
		this.mPdfBaseAdapterListener = listener;
	}

	public void setEditMode(int editMode) {
		this.mEditMode = editMode;
		// Redraws the rows so they pick up the new mode.
		notifyDataSetChanged();
	}

	public int getEditMode() {
		return this.mEditMode;
	}

	public void setData(List<LM_List_Item> data) {
		// Both references point to the same list, so a later empty query shows exactly this data
		// again.
		synchronized (this) {
			this.mData = data;
			this.mOriginalData = data;
			notifyDataSetChanged();
		}
	}

	@Override
	public Filter getFilter() {
		// A new Filter is built on each call. Android's Filter runs performFiltering on a worker
		// thread and publishResults on the main thread, which replaces mData with the results.
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence charSequence,
					FilterResults results) {
				mData = (ArrayList<LM_List_Item>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				FilterResults results = new FilterResults();
				List<LM_List_Item> filteredArrList = new ArrayList<LM_List_Item>();
				// Without a prior setData, the full list is copied once from the shown list, and
				// later filters keep searching that copy.
				if (mOriginalData == null) {
					mOriginalData = new ArrayList<LM_List_Item>(mData);
				}

				// An empty or null query restores the full list.
				if (charSequence == null || charSequence.length() == 0) {
					results.count = mOriginalData.size();
					results.values = mOriginalData;
				} else {
					// The query is lowercased once and compared with the accent-free, lowercased
					// name and description; a match on either keeps the item. For example, "guia"
					// matches the name "Guía de pintura".
					charSequence = charSequence.toString().toLowerCase();
					for (int i = 0; i < mOriginalData.size(); i++) {
						LM_List_Item guide = mOriginalData.get(i);
						if (Utils.replaceAccents(guide.name).toLowerCase().contains(
								charSequence.toString())
								|| Utils.replaceAccents(guide.description).toLowerCase().contains(
										charSequence)) {
							filteredArrList.add(guide);
						}
					}
					results.count = filteredArrList.size();
					results.values = filteredArrList;
				}
				return results;
			}
		};
		return filter;
	}

	public void setFilteredText(String filterText) {
		// The text is trimmed and stripped of accents here and lowercased in performFiltering;
		// filterText must not be null. Filtering runs asynchronously, so getData returns the old
		// list until the results are published.
		mFilterText = Utils.replaceAccents(filterText.trim());
		getFilter().filter(mFilterText);
	}

	public List<LM_List_Item> getData() {
		return mData;
	}

	protected abstract void defineInterpolator();
	
	/**
	 * Caches a row's child views. A field stays null when the row layout lacks that view, which is
	 * why updateView checks each one before use.
	 */
	public static class ViewHolder {
		public TextView name;
		public TextView description;
		public TextView detail;
		public View goButton;
		public TextView size;
		public ProgressBar progress;
		public View downloadButton;
		public View stopDownloadButton;
		public View imageBackground;
		public View removeButton;

		public ImageView image;
	}
	
    public abstract void updateView(ViewHolder itemView, LM_List_Item item);

	public abstract void updateProgressStatus(ViewHolder itemView,
			LM_List_Item item);

	/**
	 * Each callback receives the url stored as the tag of the tapped button.
	 */
	public interface PdfBaseAdapterListener {
		void onDownloadClick(String url);

		void onRemoveClick(String url);

		void onStopDownloadClick(String url);
	}
}
