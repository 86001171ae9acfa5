/*
 * A yes/no confirmation dialog whose message, title and button labels come from setters.
 * onCreateDialog reads them only once, so the setters must be called before the dialog is shown.
 * The right (positive) button reports onDialogAccept. The left (negative) button and a cancel both
 * report onDialogCancel. An empty button label falls back to a string resource.
 */
package com.telnoto.leroymerlin.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.telnoto.leroymerlin.R;

public class AcceptFragmentDialog extends DialogFragment {
	
	/**
	 * Package-private, so classes in the same package can assign it directly. When it is null, a
	 * button press only dismisses the dialog.
	 */
	AcceptDialogInterface mListener;
	private String mDialogText;
	private String mDialogTitle;
	private String mRightButtonTitle;
	private String mLeftButtonTitle;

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

	public void setButtonListener(AcceptDialogInterface listener) {

		mListener = listener;
	}
	
	public void setDialogText (String dialogText) {
		mDialogText = dialogText;
	}
	
	public void setDialogTitle (String dialogTitle) {
		mDialogTitle = dialogTitle;
	}
	
	public void setRightButtonTitle (String buttonTitle) {
		mRightButtonTitle = buttonTitle;
	}
	
	public void setLeftButtonTitle (String buttonTitle) {
		mLeftButtonTitle = buttonTitle;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String rightstring;
		// TextUtils.isEmpty treats null and "" alike, so both an unset label and
		// setRightButtonTitle("") show dialog_accept_text.
		if(TextUtils.isEmpty(mRightButtonTitle)) {
			rightstring = getString(R.string.dialog_accept_text);
		}else {
			rightstring = mRightButtonTitle;
		}
		String lefttring;
		if(TextUtils.isEmpty(mLeftButtonTitle)) {
			lefttring = getString(R.string.dialog_cancel_text);
		}else {
			lefttring = mLeftButtonTitle;
		}
		
		// The same click listener serves both buttons, and the which argument tells it which
		// button was pressed.
		builder.setMessage(mDialogText).setCancelable(true).setPositiveButton(rightstring, mOnClickListener)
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
	
	public interface AcceptDialogInterface {
		public void onDialogAccept();

		public void onDialogCancel();
	}

}
