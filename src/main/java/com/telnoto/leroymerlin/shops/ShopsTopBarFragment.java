/*
 * Inflates a top bar with a title and a search button, and forwards each button click to the
 * listener set through setSearchClickListener. Clicks made while no listener is set are ignored.
 */
package com.telnoto.leroymerlin.shops;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnoto.leroymerlin.R;

public class ShopsTopBarFragment extends Fragment {

    private TextView mTitleView;

    private View mSearchButton;

    private OnSearchButtonClickListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shops_topbar, container, false);
        mTitleView = (TextView) v.findViewById(R.id.topbar_title);
        mSearchButton = v.findViewById(R.id.topbar_search_button);
        mSearchButton.setOnClickListener(mOnClickListener);
        return v;
    }

    /**
     * Can be set before or after the view exists, since the click handler reads the listener only
     * when clicked.
     */
    public void setSearchClickListener(OnSearchButtonClickListener listener) {
        mListener = listener;
    }

    /**
     * Interface that must be implemented by Activities wishing to get
     * notification when there has been a click on the search button.
     */
    public interface OnSearchButtonClickListener {
        public void onClickSearchButton();
    }

    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // A null listener makes the click a no-op.
            if (mListener != null) {
                mListener.onClickSearchButton();
            }
        }
    };
}
