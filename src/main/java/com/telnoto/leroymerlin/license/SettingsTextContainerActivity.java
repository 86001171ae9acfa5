/*
 * Activity that reads the raw resource named by the __textid int extra as UTF-8 text and hands it
 * to a SettingsTextContainerFragment in its arguments under EXTRA_TEXT. The fragment is added only
 * on first creation. The action-bar up arrow just finishes the activity.
 */
package com.telnoto.leroymerlin.license;

import android.os.Bundle;
import android.view.MenuItem;

import com.telnoto.leroymerlin.BaseActivity;
import com.telnoto.leroymerlin.R;
import com.telnoto.leroymerlin.license.fragment.SettingsTextContainerFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the raw text resource given in the "__textid" extra (the licences page).
 */
public class SettingsTextContainerActivity extends BaseActivity {

	private static final String EXTRA_TEXT_ID = "__textid";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_text);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// After recreation the fragment manager restores the fragment, so adding it again would
		// stack a second copy.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putString(SettingsTextContainerFragment.EXTRA_TEXT, readRaw(getIntent().getIntExtra(EXTRA_TEXT_ID, 0)));
			SettingsTextContainerFragment fragment = new SettingsTextContainerFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.settings_text_container, fragment).commit();
		}
	}

	private String readRaw(int resId) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			InputStream in = getResources().openRawResource(resId);
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1)
				bytes.write(buffer, 0, read);
			in.close();
			// Bytes are decoded only after the whole resource is read, so a multi-byte character
			// split across two buffers stays whole.
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
