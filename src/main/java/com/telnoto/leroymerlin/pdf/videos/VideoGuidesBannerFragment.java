/*
 * Shows stored videos as a horizontally paged banner that moves on one page every two seconds and
 * passes a tapped video to a listener. Data comes in through setData, either from the shared video
 * store when the view is created or from a caller. setData builds the pager adapter only once a
 * ViewPager exists, and otherwise it just swaps the list. A java.util.Timer fires UpdateTimeTask
 * off the main thread, and that task posts a Runnable to the ViewPager so page changes happen on
 * the UI thread. Touching the banner cancels the timer, lifting the finger starts a fresh one, and
 * destroying the view cancels it.
 */
package com.telnoto.leroymerlin.pdf.videos;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnoto.leroymerlin.R;
import com.telnoto.leroymerlin.apihelper.SharedHelper;
import com.telnoto.leroymerlin.apihelper.Video;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class VideoGuidesBannerFragment extends Fragment {
	private ViewPager mViewPager;
	private VideoListAdapter mAdapter;
	private ArrayList<Video> mData;
	/**
	 * Receives the video behind a tapped page; when it stays null, taps do nothing.
	 */
	private OnVideoClickListener mVideoPlayListener;
	/**
	 * Drives the automatic paging; a new instance replaces it each time paging restarts.
	 */
	private Timer timer;
	
	public VideoGuidesBannerFragment() {
		
	}
	
	public VideoGuidesBannerFragment(OnVideoClickListener videoClickListener) {
		this.mVideoPlayListener = videoClickListener;
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.banner_videoguides, container, false);
    	
    	mViewPager = (ViewPager) v.findViewById(R.id.banner_videoguides_list);
    	// Keeps three pages attached on each side of the current one, so nearby pages are not
    	// rebuilt while the banner moves.
    	mViewPager.setOffscreenPageLimit(3);
    	
		return v;
	}
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
		
    	// Stored videos replace data set before the view existed; without stored ones that data
    	// stays.
    	ArrayList<Video> videos = SharedHelper.instance(getActivity()).getVideos();
    	if (videos != null) {
    		mData = videos;
    	}
    	
    	if (mData != null) {
    		setData(mData);
    	}
    }
    
    public void setData(ArrayList<Video> data) {
    	mData = data;
    	// The adapter is created on the first call after each view exists; later calls only swap
    	// the data, so the timer is scheduled once a view.
    	if (mViewPager != null && mViewPager.getAdapter() == null) {
			mAdapter = new VideoListAdapter(getActivity(), mData);
			mViewPager.setAdapter(mAdapter);
			mViewPager.setOnTouchListener(mListTouchListener);
			
			timer = new Timer();
			// The first move comes after 2000 ms, then one every 2000 ms.
			timer.schedule(new UpdateTimeTask(), 2000, 2000);
    	} else if (mAdapter != null) {
    		mAdapter.setData(mData);
    	}
    }

    @Override
    public void onDestroyView() {
    	// The paging stops with the view; the next view schedules it again.
    	if (timer != null) {
    		timer.cancel();
    	}
    	super.onDestroyView();
    }
    
    // Pauses the automatic paging while the user touches the banner
    private View.OnTouchListener mListTouchListener  = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				// A cancelled Timer cannot be rescheduled, which is why the end of the touch builds
				// a new one instead of reusing it.
				timer.cancel();
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				timer = new Timer();
				timer.schedule(new UpdateTimeTask(), 2000, 2000);
			}
			
			// Returning false leaves the event to the ViewPager, so swiping and page taps still
			// work while paging is paused.
			return false;
		}
	};
      
    /**
     * Builds one row view per Video and adds it straight into the pager; the page view itself is
     * the page key, which isViewFromObject compares by identity.
     */
    private class VideoListAdapter extends PagerAdapter {
		private ArrayList<Video> mVideos;
		private LayoutInflater mInflater;
		
		public VideoListAdapter(Context context, ArrayList<Video> data) {
			setData(data);
			
			if (context != null) {
				mInflater = LayoutInflater.from(context);
			}
		}
		
		public void setData(ArrayList<Video> data) {
			mVideos = data;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// A null list shows as an empty banner.
			return mVideos != null ? mVideos.size() : 0;
		}

		// Pages already shown are built again, so new data replaces their videos.
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		public Video getItem(int position) {
			return mVideos != null ? mVideos.get(position) : null;
		}
		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			View v = getView(position, null, collection);
			collection.addView(v, 0);
			
			// The click handler reads the video back from the view's tag, which getView fills.
			v.setOnClickListener(mItemClickListener);
			
			return v;
		}
		
		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((View) view);
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// instantiateItem always passes null, so each page gets a freshly inflated row and its
			// own holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.banner_videoguides_row, parent, false);
				holder = new ViewHolder();
				
				holder.title = (TextView) convertView.findViewById(R.id.videoguides_title);
				holder.duration = (TextView) convertView.findViewById(R.id.videoguides_duration);
				holder.description = (TextView) convertView.findViewById(R.id.videoguides_description);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag(); 
			}
			
			Video video = getItem(position);
			if (holder.title != null) {
				holder.title.setText(video.title);
			}
			
			if (holder.duration != null) {
				// The duration is shown as given with " min." after it, so 5 becomes "5 min.".
				holder.duration.setText(video.duration + " min.");
			}
			
			if (holder.description != null) {
				holder.description.setText(video.desc);
			}
			
			holder.video = video;
			
			return convertView;
		}

		private View.OnClickListener mItemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoPlayListener != null) {
					// The tag is the ViewHolder set in getView, so the listener gets the video
					// bound to that page when the page was built.
					mVideoPlayListener.onClick(((ViewHolder) v.getTag()).video);
				}
			}
		};
		
		private class ViewHolder {
			public TextView title;
			public TextView duration;
			public TextView description;
			
			public Video video;
		}
	}
    
    // Advances the banner to the next page, wrapping around at the end
    private class UpdateTimeTask extends TimerTask {
		@Override
		public void run() {
			// A TimerTask runs on the Timer's background thread; posting hands the page change to
			// the UI thread, where views must be changed.
			mViewPager.post(mMoveViewPagerRunnable);
		}
		
		private Runnable mMoveViewPagerRunnable = new Runnable() {
			@Override
			public void run() {
				int count = mAdapter.getCount();
				if (count > 0) {
					// With 3 videos and page 2 showing, (2 + 1) % 3 gives 0, so the banner jumps
					// back to the first page with animation.
					mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
				}
			}
		};
	};
}
