/*
 * A confirmation dialog with a custom check box view. The right button reports onDialogAccept. The
 * left button and a cancel report onDialogCancel. Each toggle of the check box is reported at once
 * through onReanswerChange, whichever button is pressed later. Texts and labels come from setters
 * that onCreateDialog reads only once, and an empty label falls back to a string resource.
 */
package com.telnoto.leroymerlin.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.telnoto.leroymerlin.R;

public class AcceptWithCheckFragmentDialog extends DialogFragment {

	AcceptWithCkeckDialogInterface mListener;
	private String mDialogText;
	private String mDialogTitle;
	private String mRightButtonTitle;
	private String mLeftButtonTitle;
	/**
	 * Reports each change as it happens. The box state is not kept in this class, so an owner that
	 * needs the value on accept must track the last reported value itself.
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mListener != null) {
				mListener.onReanswerChange(isChecked);
			}

		}
	};
	private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Dismissing before the callback closes the dialog even when no listener is set.
			dismiss();
			if (mListener != null) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					mListener.onDialogAccept();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					mListener.onDialogCancel();
					break;
				}
			}

		}
	};

	private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (mListener != null) {
				mListener.onDialogCancel();
			}
		}
	};

	public void setButtonListener(AcceptWithCkeckDialogInterface listener) {

		mListener = listener;
	}

	public void setDialogText(String dialogText) {
		mDialogText = dialogText;
	}

	public void setDialogTitle(String dialogTitle) {
		mDialogTitle = dialogTitle;
	}

	public void setRightButtonTitle(String buttonTitle) {
		mRightButtonTitle = buttonTitle;
	}

	public void setLeftButtonTitle(String buttonTitle) {
		mLeftButtonTitle = buttonTitle;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String rightstring;
		// A null or empty label falls back to the default resource text.
		if (TextUtils.isEmpty(mRightButtonTitle)) {
			rightstring = getString(R.string.dialog_accept_text);
		} else {
			rightstring = mRightButtonTitle;
		}
		String lefttring;
		if (TextUtils.isEmpty(mLeftButtonTitle)) {
			lefttring = getString(R.string.dialog_cancel_text);
		} else {
			lefttring = mLeftButtonTitle;
		}
		// Inflated with a null parent because the view is handed to the builder through setView.
		// The check box listener is attached here, the only place this code reaches the view.
		View v = getActivity().getLayoutInflater().inflate(R.layout.wifidisabled_dialog, null);
		((CheckBox) v.findViewById(R.id.wifi_dialog_reanswer_check)).setOnCheckedChangeListener(mOnCheckedChangeListener);

		// The layout's own text view is hidden, so the only message shown is the one passed to
		// setMessage.
		v.findViewById(R.id.wifi_dialog_text).setVisibility(View.GONE);
		builder.setView(v).setMessage(mDialogText).setCancelable(true).setPositiveButton(rightstring, mOnClickListener)
				.setNegativeButton(lefttring, mOnClickListener).setOnCancelListener(mOnCancelListener).setTitle(mDialogTitle);
		AlertDialog alert = builder.create();

		// Create the AlertDialog object and return it
		return alert;
	}

	// The fragment takes the dialog's cancel listener for itself, so a cancel reaches the listener
	// from here.
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		mOnCancelListener.onCancel(dialog);
	}

	/**
	 * onReanswerChange may fire any number of times before accept or cancel, and not at all if the
	 * box is never toggled.
	 */
	public interface AcceptWithCkeckDialogInterface {
		public void onDialogAccept();

		public void onDialogCancel();

		public void onReanswerChange(boolean isChecked);
	}

}
