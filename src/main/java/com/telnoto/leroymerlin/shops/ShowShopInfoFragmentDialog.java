package com.telnoto.leroymerlin.shops;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.widget.TextView;

import com.telnoto.leroymerlin.R;
import com.telnoto.leroymerlin.apihelper.Shop;

/**
 * Dialog showing one shop's name, address, schedule and phone. The content is set through
 * setDialogData, not arguments, so it must be called before the dialog is shown; the shop is
 * saved with the fragment's state, the listener is not.
 */
public class ShowShopInfoFragmentDialog extends DialogFragment {
	
	public interface BlockClickListener {
		public  void onDestroyDialog();
	}

	private static final String SHOP_KEY = "shop";

	private Shop mShop;

	private BlockClickListener blockClickListener;

	// Used when the system recreates the fragment.
	public ShowShopInfoFragmentDialog() {
	}

	public ShowShopInfoFragmentDialog(BlockClickListener clickListener) {
		blockClickListener = clickListener;
	}

	public void setDialogData(Shop shop) {
		mShop = shop;
		// Before the dialog exists only the shop is stored. onCreateDialog fills the views later,
		// and a live dialog is refreshed at once.
		if (getDialog() != null) {
			setValue(shop, getDialog());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Notifies the owner every time the view is torn down, including rotation. A recreated
		// fragment has no listener to notify.
		if (blockClickListener != null) {
			blockClickListener.onDestroyDialog();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(SHOP_KEY, mShop);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (mShop == null && savedInstanceState != null) {
			mShop = (Shop) savedInstanceState.getSerializable(SHOP_KEY);
		}
		Dialog dialog = null;
		// With no shop set, this returns null and no dialog is built.
		if (mShop != null) {
			dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.poi_fragment_dialog);
			// The dialog can't be dismissed with back or an outside tap, so the owner has to close
			// it.
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawableResource(    android.R.color.transparent);
			setValue(mShop, dialog);

		}
		return dialog;
	}

	private void setValue(Shop shop, Dialog dialog) {
		if (dialog != null) {
			if (shop != null) {
				// A view missing from the layout is logged and skipped. Fields after the failing
				// one stay unset.
				try {
					TextView shopname = (TextView) dialog.findViewById(R.id.textViewPoiDialogShopName);
					shopname.setText(shop.name);
					TextView address = (TextView) dialog.findViewById(R.id.textViewPoiDialogAddress);
					address.setText(shop.address);
					TextView schedule = (TextView) dialog.findViewById(R.id.textViewPoiDialogSchedule);
					schedule.setText(shop.schedule);
					TextView phone = (TextView) dialog.findViewById(R.id.textViewPoiDialogContact);
					phone.setText(shop.phone);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

}
