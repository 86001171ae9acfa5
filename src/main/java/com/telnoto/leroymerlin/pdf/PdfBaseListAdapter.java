/*
 * Shows each guide or flier as a list row whose buttons and texts depend on its download state and
 * the edit mode. getView inflates a row once, caches its child views in a ViewHolder under a tag,
 * and hooks the download, remove and stop buttons to shared click listeners. Each refill then runs
 * updateView, which sets the texts and image and tags each button with the item's url. The shared
 * listeners read that url back and pass it to the PdfBaseAdapterListener, so one listener instance
 * serves every row.
 */
package com.telnoto.leroymerlin.pdf;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnoto.leroymerlin.R;
import com.telnoto.leroymerlin.apihelper.LM_List_Item;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PdfBaseListAdapter extends PdfBaseAdapter {
	private LayoutInflater mInflater;
	private int mRowLayoutId = R.layout.pdf_row;

	/**
	 * Shared by every row. A button with no url tag, or a tap while no listener is set, does
	 * nothing.
	 */
	private OnClickListener mOnDownloadClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				String url = (String) v.getTag();
				if (mPdfBaseAdapterListener != null) {
					mPdfBaseAdapterListener.onDownloadClick(url);
				}
			}
		}
	};
	private OnClickListener mOnRemoveClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				String url = (String) v.getTag();
				if (mPdfBaseAdapterListener != null) {
					mPdfBaseAdapterListener.onRemoveClick(url);
				}
			}
		}
	};
	private OnClickListener mOnStopDownloadClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				String url = (String) v.getTag();
				if (mPdfBaseAdapterListener != null) {
					mPdfBaseAdapterListener.onStopDownloadClick(url);
				}
			}
		}
	};

	public PdfBaseListAdapter(final Context c, SpeedScrollListener scrollListener, ArrayList<LM_List_Item> gds) {
		super(c, R.layout.pdf_row, scrollListener, gds);
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Called from the base constructor, before mInflater is set.
	 */
	protected void defineInterpolator() {
		interpolator = new DecelerateInterpolator();
	}

	/**
	 * Takes effect only for rows inflated after the call, because recycled rows keep their layout.
	 * The layout must contain downloadButton, cancelDownloadButton and deleteButton, since getView
	 * sets their listeners without null checks.
	 */
	public void setRowLayoutId(int rowLayoutId) {
		mRowLayoutId = rowLayoutId;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Only a downloaded item or a video can be tapped. Pending and downloading rows are
		// disabled, and so is a position past the end.
		LM_List_Item pdf = getItem(position);
		return pdf != null 
				&& (pdf.downloadState == LM_List_Item.DOWNLOAD_STATE_DOWNLOADED
				|| pdf.isVideo);
	}

	@Override
	public LM_List_Item getItem(int position) {
		// A position at or past the end, or a null list, yields null instead of an exception.
		return mData != null && mData.size() > position ? mData.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A row is inflated only when the list has no view to recycle, so the lookups below
			// run once per row view and not on every scroll.
			convertView = mInflater.inflate(mRowLayoutId, parent, false);

			holder = new ViewHolder();
			holder.name = ((TextView) convertView.findViewById(R.id.pdf_name));
			holder.description = ((TextView) convertView
					.findViewById(R.id.pdf_description));
			holder.detail = ((TextView) convertView.findViewById(R.id.pdf_detail));
			holder.size = ((TextView) convertView.findViewById(R.id.pdf_size));

			holder.image = (ImageView) convertView.findViewById(R.id.pdf_image);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.pdf_progress_bar);
			holder.downloadButton = convertView
					.findViewById(R.id.downloadButton);
			holder.stopDownloadButton = convertView
					.findViewById(R.id.cancelDownloadButton);
			holder.goButton = convertView.findViewById(R.id.goButton);
			holder.removeButton = convertView.findViewById(R.id.deleteButton);

			holder.imageBackground = convertView.findViewById(R.id.pdf_image_background);

			holder.downloadButton.setOnClickListener(mOnDownloadClickListener);
			holder.removeButton.setOnClickListener(mOnRemoveClickListener);
			holder.stopDownloadButton
					.setOnClickListener(mOnStopDownloadClickListener);

			// associate the holder with the view for later lookup
			convertView.setTag(R.id.TAG_VIEW_HOLDER, holder);
		} else {
			// view already defined, retrieve view holder
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEW_HOLDER);
		}

		// populate with data
		LM_List_Item pdf = mData.get(position);
		// Stores the item on the row view under its own key, apart from the holder, so it can be
		// read back from the view.
		convertView.setTag(R.id.TAG_VIEW_DATA, pdf);
		updateView(holder, pdf);

		return convertView;
	}

	@Override
	public void updateView(ViewHolder itemView, LM_List_Item item) {
		if (itemView != null && item != null) {
			updateProgressStatus(itemView, item);

			if (itemView.name != null) {
				itemView.name.setText(item.name);
			}
			
			// Without a date, the size goes into the description when the row has no size view:
			// size "2 MB" and description "Pintura" give "2 MB | Pintura". The detail is cleared
			// so a recycled row shows no old date.
			if (TextUtils.isEmpty(item.date)) {
				String text = TextUtils.isEmpty(item.size) ? "" : item.size
						+ " | ";
				if (itemView.description != null) {
					if (itemView.size == null) {
						itemView.description.setText(text + item.description);
					} else {
						itemView.description.setText(item.description);
					}
				}

				if (itemView.detail != null) {
					itemView.detail.setText("");
				}
			} else {
				// With a date but no size view, the detail holds the date and, on a second line,
				// the size if there is one.
				if (itemView.size == null) {
					if (itemView.description != null) {
						itemView.description.setText(item.description);
					}
					if (itemView.detail != null) {
						String detal = item.date;
						if (!TextUtils.isEmpty(item.size)) {
							detal += "\n" + item.size;
						}
						itemView.detail.setText(detal);
					}
				} else {
					if (itemView.description != null) {
						itemView.description.setText(item.description);
					}
					if (itemView.detail != null) {
						String detal = item.date;
						if (!TextUtils.isEmpty(item.size) && itemView.size == null) {
							detal += " | " + item.size;
						}
						itemView.detail.setText(detal);
					}
				}
			}

			if (itemView.size != null) {
				// INVISIBLE keeps the view's space in the layout, unlike GONE.
				if (TextUtils.isEmpty(item.size)) {
					itemView.size.setVisibility(View.INVISIBLE);
				} else {
					itemView.size.setVisibility(View.VISIBLE);
					itemView.size.setText(item.size);
				}
			}

			if (itemView.image != null) {
				// A video with no image uses the play drawable directly. A non-video gets no
				// placeholder, so a recycled row can show the old image until Picasso loads the
				// new one. An empty image, which Picasso refuses, is passed as none.
				if (item.isVideo) {
					if (TextUtils.isEmpty(item.image)) {
						itemView.image
								.setImageResource(R.drawable.image_prev_play);
					} else {
						Picasso.with(mContext)
								.load(item.image)
								.placeholder(R.drawable.image_prev_play)
								.error(R.drawable.image_prev_play).into(itemView.image);
					} 
				} else {
					Picasso.with(mContext).load(TextUtils.isEmpty(item.image) ? null : item.image)
							.error(R.drawable.image_prev_play).into(itemView.image);
				}
			}

			if (itemView.downloadButton != null) {
				// The click listeners read this tag, so it is set again on each refill of a
				// recycled row.
				itemView.downloadButton.setTag(item.url);
			}
			if (itemView.removeButton != null) {
				itemView.removeButton.setTag(item.url);
			}
			if (itemView.stopDownloadButton != null) {
				itemView.stopDownloadButton.setTag(item.url);
			}
		}
	}

	@Override
	public void updateProgressStatus(ViewHolder itemView, LM_List_Item item) {
		// A downloaded item or a video hides progress, download and stop. It shows the go button,
		// or in edit mode the remove button, but videos show go in either mode.
		if (item.downloadState == LM_List_Item.DOWNLOAD_STATE_DOWNLOADED || item.isVideo) {
			if (itemView.progress != null) {
				itemView.progress.setVisibility(View.GONE);
			}
			if (itemView.downloadButton != null) {
				itemView.downloadButton.setVisibility(View.GONE);
			}

			if (itemView.stopDownloadButton != null) {
				itemView.stopDownloadButton.setVisibility(View.GONE);
			}

			if (itemView.imageBackground != null) {
				itemView.imageBackground
						.setBackgroundResource(R.drawable.gallery_bg);
			}

			if (mEditMode == MODE_EDITING && !item.isVideo) {
				if (itemView.removeButton != null) {
					itemView.removeButton.setVisibility(View.VISIBLE);
				}

				if (itemView.goButton != null) {
					itemView.goButton.setVisibility(View.GONE);
				}
			} else {
				if (itemView.removeButton != null) {
					itemView.removeButton.setVisibility(View.GONE);
				}

				if (itemView.goButton != null) {
					itemView.goButton.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (itemView.imageBackground != null) {
				itemView.imageBackground
						.setBackgroundResource(R.drawable.gallery_gray_bg);
			}

			// A pending item offers only the download button.
			if (item.downloadState == LM_List_Item.DOWNLOAD_STATE_PENDING) {
				if (itemView.progress != null) {
					itemView.progress.setVisibility(View.GONE);
				}
				if (itemView.downloadButton != null) {
					itemView.downloadButton.setVisibility(View.VISIBLE);
				}

				if (itemView.stopDownloadButton != null) {
					itemView.stopDownloadButton.setVisibility(View.GONE);
				}
				if (itemView.goButton != null) {
					itemView.goButton.setVisibility(View.GONE);
				}
				if (itemView.removeButton != null) {
					itemView.removeButton.setVisibility(View.GONE);
				}
			} else {
				// Any other state counts as downloading: the state value itself is passed as the
				// progress, and the stop button is shown.
				if (itemView.progress != null) {
					itemView.progress.setVisibility(View.VISIBLE);
					itemView.progress.setProgress(item.downloadState);
				}
				if (itemView.downloadButton != null) {
					itemView.downloadButton.setVisibility(View.GONE);
				}
				if (itemView.stopDownloadButton != null) {
					itemView.stopDownloadButton.setVisibility(View.VISIBLE);
				}
				if (itemView.goButton != null) {
					itemView.goButton.setVisibility(View.GONE);
				}
				if (itemView.removeButton != null) {
					itemView.removeButton.setVisibility(View.GONE);
				}
			}
		}
	}
}
