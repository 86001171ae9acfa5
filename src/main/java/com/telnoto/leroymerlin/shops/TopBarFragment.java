/*
 * A top bar fragment with a title and a check box that toggles an editing mode. Checking the box
 * changes its label and reports MODE_EDITING to the registered listener. Unchecking it restores
 * the label and reports MODE_NORMAL. The owner sets the title and the listener, and can hide the
 * toggle, which also resets it to unchecked without a callback.
 */
package com.telnoto.leroymerlin.shops;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telnoto.leroymerlin.R;

public class TopBarFragment extends Fragment {

	public interface OnChangeModeListener {
		int MODE_EDITING = 1;
		int MODE_NORMAL = 2;

		void onChangeMode(int mode);
	}

	private CheckBox mModeView;
	private TextView mTitleView;

	private OnChangeModeListener mListener;

	/**
	 * This one listener handles every check change, whether the user made it or setChecked did.
	 * With a null listener the label still changes and only the report is skipped.
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				mModeView.setText(getString(R.string.cancel_edit_text));
				if (mListener != null) {
					mListener.onChangeMode(OnChangeModeListener.MODE_EDITING);
				}
			} else {
				mModeView.setText(getString(R.string.edit_text));
				if (mListener != null) {
					mListener.onChangeMode(OnChangeModeListener.MODE_NORMAL);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Calling setModeEnabled before onCreateView throws on a null button.
		View v = inflater.inflate(R.layout.fragment_topbar, container, false);
		mTitleView = (TextView) v.findViewById(R.id.topbar_title);
		mModeView = (CheckBox) v.findViewById(R.id.mode_button);
		mModeView.setOnCheckedChangeListener(mOnCheckedChangeListener);
		return v;
	}

	public void setTitle(String title) {
		// Before onCreateView the title view is null, so a title set that early is silently
		// dropped rather than kept.
		if (mTitleView != null) {
			mTitleView.setText(title);
		}
	}

	public void setListener(OnChangeModeListener listener) {
		mListener = listener;
	}

	public void setModeEnabled(boolean enabled) {
		if (enabled) {
			mModeView.setVisibility(View.VISIBLE);
		} else {
			mModeView.setVisibility(View.GONE);
			// Hiding the toggle resets it to unchecked with the listener removed for the moment.
			// The label switches back to the edit text, but MODE_NORMAL is not sent. The listener
			// is then put back.
			OnChangeModeListener l = mListener;
			mListener = null;
			mModeView.setChecked(false);
			mListener = l;
		}
	}
}
