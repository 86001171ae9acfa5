/*
 * Lists stored videos in a searchable list with a close button and passes a chosen video to a
 * listener. The list comes from the shared video store when the view is created. It goes through
 * setData, which builds an ArrayAdapter the first time a ListView exists and afterwards only asks
 * the adapter to redraw. Each keystroke in the search field sends the trimmed text, run through
 * Utils.replaceAccents, to the adapter's built-in filter, which narrows the visible rows. Item
 * clicks read the video from that filtered adapter, and both the search key and fragment
 * destruction hide the soft keyboard.
 */
package com.telnoto.leroymerlin.pdf.videos;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnoto.leroymerlin.R;
import com.telnoto.leroymerlin.apihelper.SharedHelper;
import com.telnoto.leroymerlin.apihelper.Video;
import com.telnoto.leroymerlin.common.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideoGuidesListFragment extends Fragment {
	/**
	 * Attached to the close view in onCreateView; it is null when the no-argument constructor is
	 * used.
	 */
	private View.OnClickListener mCloseListener;
	private ListView mListView;
	private VideoListAdapter mAdapter;
	private ArrayList<Video> mData;
	private OnVideoClickListener mVideoPlayListener;
	private EditText mSearchTextView;
	
	public VideoGuidesListFragment() {
		
	}
	
	public VideoGuidesListFragment(OnVideoClickListener videoClickListener, View.OnClickListener clickCloseListener) {
		this.mCloseListener = clickCloseListener;
		this.mVideoPlayListener = videoClickListener;
	}
	
	/**
	 * Lets the host set or replace the play listener after construction, for example when the
	 * fragment was made with the no-argument constructor.
	 */
	public void setVideoPlayListener(OnVideoClickListener listener) {
		this.mVideoPlayListener = listener;
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.fragment_videoguides, container, false);
    	
    	v.findViewById(R.id.fragment_close).setOnClickListener(mCloseListener);
    	mListView = (ListView) v.findViewById(R.id.fragment_videoguides_list);
    	
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mVideoPlayListener != null && parent != null) {
					// getItemAtPosition goes through the adapter, so the position refers to the
					// filtered rows, not the full list.
					mVideoPlayListener.onClick((Video) parent.getItemAtPosition(position));
				}
			}
		});
    	mSearchTextView = (EditText) v.findViewById(R.id.fragment_videoguides_search);
        mSearchTextView.addTextChangedListener(mTextWatcher);
        mSearchTextView.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                // Only the search action is consumed; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchTextView.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
		return v;
	}
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
		
    	// Unlike the banner, the stored videos always replace mData here, even when the store
    	// returns null after a caller set data earlier.
    	mData = SharedHelper.instance(getActivity()).getVideos();
    	
    	if (mData != null) {
    		setData(mData);
    	}
    }
    
    public void setData(ArrayList<Video> data) {
    	mData = data;
    	// mAdapter is never reset, so only the first call after a ListView exists builds it; later
    	// calls just refresh it.
    	if (mListView != null && mAdapter == null) {
			mAdapter = new VideoListAdapter(getActivity(), mData);
			mListView.setAdapter(mAdapter);
    	} else if (mAdapter != null) {
    		mAdapter.notifyDataSetChanged();
    	}
    }  
    
    @Override
	public void onDestroy() {
		// Hides the keyboard in case the search field still has it open when the fragment goes
		// away.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchTextView.getWindowToken(), 0);
        
		super.onDestroy();
	}
    
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count){
        	if (mAdapter != null) {
        		// Reads the field itself rather than the callback's text, which gives the same
        		// full current string.
        		mAdapter.setFilteredText(mSearchTextView.getText().toString());
        	}
        }
        
        //unused
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        //unused
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
      
    private static class VideoListAdapter extends ArrayAdapter<Video> {
		private String mFilterText;
		
		private LayoutInflater mInflater;

		public VideoListAdapter(Context context, List<Video> data) {
			// The row layout and text view id are handed to ArrayAdapter for its default views and
			// its filtering setup, but getView below inflates and fills the row itself.
			super(context, R.layout.video_search_row, R.id.video_search_row_name, data);
			
			if (context != null) {
				mInflater = LayoutInflater.from(context);
			}
		}
		
		public void setFilteredText(String text) {
			// Trimming keeps surrounding spaces out of matching, so "  paint " is filtered as
			// "paint". ArrayAdapter's default filter compares against each Video's toString(),
			// runs off the UI thread and swaps the shown items when done.
			this.mFilterText = Utils.replaceAccents(text.trim());
			getFilter().filter(mFilterText);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.video_search_row, parent, false);
				holder = new ViewHolder();
				
				holder.title = (TextView) convertView.findViewById(R.id.video_search_row_name);
				holder.duration = (TextView) convertView.findViewById(R.id.video_search_row_distance);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag(); 
			}
			
			// getItem reads the filtered items, so the row matches the position the ListView asks
			// for.
			Video video = getItem(position);
			if (holder.title != null) {
				holder.title.setText(video.title);
			}
			
			if (holder.duration != null) {
				// The second line joins the duration and the description, so 4 and "Tiling" give
				// "4 min | Tiling".
				holder.duration.setText(video.duration + " min | " + video.desc);
			}
			
			return convertView;
		}
		
		private static class ViewHolder {
			public TextView title;
			public TextView duration;
		}
	}
}
