package com.telnoto.leroymerlin.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.telnoto.leroymerlin.R;

/**
 * Warns that wifi is off before downloading url. Accept and cancel hand the url back; the check
 * box ("no volver a preguntar") goes to onReanswerChange as it changes.
 */
public class WifiDisabledFragmentDialog extends DialogFragment {

	private WifiDialogInterface mListener;
	private String mUrl;

	/**
	 * Fires on every toggle, not only when a button is pressed, so the listener sees each change
	 * of state.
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
			// Dismissed before the callback, so the dialog closes whichever button was pressed,
			// even when there is no listener.
			dismiss();
			if (mListener != null) {
				// Only the positive and negative buttons are set, so no other value arrives here.
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					mListener.onDialogAccept(mUrl);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					mListener.onDialogCancel(mUrl);
					break;
				}
			}
		}
	};

	public WifiDisabledFragmentDialog(String url) {
		mUrl = url;
	}

	/**
	 * The listener may stay null; every callback is then skipped.
	 */
	public void setButtonListener(WifiDialogInterface listener) {
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The layout's own text view carries the message.
		View v = getActivity().getLayoutInflater().inflate(R.layout.wifidisabled_dialog, null);
		((CheckBox) v.findViewById(R.id.wifi_dialog_reanswer_check)).setOnCheckedChangeListener(mOnCheckedChangeListener);

		builder.setTitle(R.string.wifi_dialog_title).setView(v).setCancelable(true)
				.setPositiveButton(R.string.dialog_accept_text, mOnClickListener)
				.setNegativeButton(R.string.dialog_cancel_text, mOnClickListener);
		return builder.create();
	}

	/**
	 * Back or an outside tap counts as cancel. The DialogFragment is the dialog's cancel listener,
	 * so this is where it arrives.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// A button press dismisses the dialog without cancelling it, so cancel never reaches this
		// method from the negative button. Each way out fires exactly one callback.
		super.onCancel(dialog);
		if (mListener != null) {
			mListener.onDialogCancel(mUrl);
		}
	}

	public interface WifiDialogInterface {
		void onDialogAccept(String url);

		void onDialogCancel(String url);

		void onReanswerChange(boolean reanswer);
	}
}
