/*
 * Hosts the list of guides or fliers picked by the PDF_TYPE_KEY extra and links the action bar to
 * the list fragment. onCreate looks up that fragment, gives it the type and an availability
 * listener, sets the title, resets the new-item count and, for guides only, adds a video banner.
 * Search text goes to the fragment's filter, and the edit item toggles its mode. The fragment's
 * availability callbacks may arrive before or after the menu exists, so the state is kept in
 * isPdfAvailable and the menu in mActionBarMenu.
 */
package com.telnoto.leroymerlin.pdf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.telnoto.leroymerlin.BaseActivity;
import com.telnoto.leroymerlin.R;
import com.telnoto.leroymerlin.apihelper.FlurryHelper;
import com.telnoto.leroymerlin.apihelper.SharedHelper;
import com.telnoto.leroymerlin.apihelper.Video;
import com.telnoto.leroymerlin.common.Utils;
import com.telnoto.leroymerlin.pdf.videos.OnVideoClickListener;
import com.telnoto.leroymerlin.pdf.videos.VideoGuidesBannerFragment;
import com.telnoto.leroymerlin.pdf.videos.VideoPlayerActivity;
import com.telnoto.leroymerlin.shops.TopBarFragment;

import java.util.ArrayList;

public class PdfListActivity extends BaseActivity {
	public static final String PDF_TYPE_KEY = "PDF_TYPE_KEY";
	private Utils.PdfType mType;
	private SearchView mSearchView;
	private boolean isSmallScreen;

	private ArrayList<Video> mData;
	private PdfListFragment mPdfListFragment;
	private FragmentManager fragmentManager;
	private boolean isPdfAvailable = false;

	private Menu mActionBarMenu;
	
	private static final int VIDEO_LOADER_OFFLINE = 4001;
	private static final int VIDEO_LOADER_ONLINE = 4002;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdfs);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Bundle args = getIntent().getExtras();
		if (args != null) {
			if (args.containsKey(PDF_TYPE_KEY)) {
				mType = (Utils.PdfType) args.get(PDF_TYPE_KEY);
				isSmallScreen = getResources().getBoolean(R.bool.screen_small);
				fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();

				// The list fragment is declared in the layout, so it is looked up and not added;
				// the transaction adds the video banner on the guides screen.
				mPdfListFragment = (PdfListFragment) fragmentManager
						.findFragmentById(R.id.pdf_list_fragment);
				mPdfListFragment.setPdfType(mType);
				mPdfListFragment.setListener(mOnPdfAvailableListener);

				String title;
				// Guides get a shorter title on small screens and a tablet title otherwise; fliers
				// use one title on every screen.
				if (mType == Utils.PdfType.GUIDE) {
					if (isSmallScreen) {
						title = getString(R.string.front_guides);
					} else {
						title = getString(R.string.front_guides_tablet);
					}
				} else {
					title = getString(R.string.front_fliers);
				}
				
				getSupportActionBar().setTitle(title);

				if (mType == Utils.PdfType.GUIDE) {
					// Opening a list resets its new-item count to 0 and records a Flurry event for
					// that list.
					SharedHelper.instance(PdfListActivity.this)
							.setNewGuides(0);
					FlurryHelper.get().FlurryTrack(FlurryHelper.FLURRY_GUIDES_KEY);
					// Only guides get the video banner, and its taps go to
					// mVideoItemClickListener.
					fragmentTransaction.replace(R.id.video_banner_container,
							new VideoGuidesBannerFragment(mVideoItemClickListener));
				} else if (mType == Utils.PdfType.FLIER) {
					SharedHelper.instance(PdfListActivity.this).setNewFliers(
							0);
					FlurryHelper.get().FlurryTrack(FlurryHelper.FLURRY_FLIERS_KEY);
				}

				// Committed for every type, even when nothing was added to it.
				fragmentTransaction.commit();
			}
		}
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// A search intent's query is only logged; list filtering goes through the SearchView
		// listener instead.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			Log.d("ACTION_SEARCH", query);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;

		case R.id.options_menu_pdf_edit:
			// The edit item toggles the mode and swaps its icon: edit in normal mode, cancel while
			// editing.
			if (mPdfListFragment.getMode() == PdfBaseAdapter.MODE_EDITING) {
				mPdfListFragment.setMode(PdfBaseAdapter.MODE_NORMAL);
				mActionBarMenu.findItem(R.id.options_menu_pdf_edit)
						.setIcon(R.drawable.ic_action_edit);
			} else {
				mPdfListFragment.setMode(PdfBaseAdapter.MODE_EDITING);
				mActionBarMenu.findItem(R.id.options_menu_pdf_edit).setIcon(
						R.drawable.ic_action_cancel);
			}
			break;

		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}

		return consumed;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pdf_guide_actionbar, menu);

		MenuItem item = menu.findItem(R.id.options_menu_pdf_search);
		mSearchView = (SearchView) MenuItemCompat.getActionView(item);
		setupSearchView(item);

		// The search item is set up for every type but shown only for guides.
		if (mType != Utils.PdfType.GUIDE) {
			item.setVisible(false);
		}

		// From Honeycomb on, the edit item stays hidden until the fragment reports an available
		// PDF. This reads the flag in case that report came before the menu was built.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			item = menu.findItem(R.id.options_menu_pdf_edit);
			item.setVisible(isPdfAvailable);
		}

		// Kept so the availability callbacks and the edit toggle can change menu items later.
		mActionBarMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	private void setupSearchView(MenuItem searchItem) {
		mSearchView.setOnQueryTextListener(mOnQueryTextListener);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mType == Utils.PdfType.GUIDE) {
		}
	}

	@Override
	public void onBackPressed() {
		// Finishing with a slide animation replaces the default back transition.
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	private SearchView.OnQueryTextListener mOnQueryTextListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String query) {
			// Submit filters like a keystroke and also hides the keyboard. Returning false leaves
			// the SearchView's default submit handling in place.
			mPdfListFragment.setFilter(query);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
			return false;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			// Filters on every keystroke.
			mPdfListFragment.setFilter(newText);
			return false;
		}
	};

	private final OnVideoClickListener mVideoItemClickListener = new OnVideoClickListener() {
		@Override
		public void onClick(Video item) {
			FlurryHelper.get().FlurryTrack(FlurryHelper.FLURRY_VIDEO_KEY);

			Intent intent = new Intent(PdfListActivity.this, VideoPlayerActivity.class);
			// The player gets the video id as its only extra.
			intent.putExtra(VideoPlayerActivity.EXTRA_VIDEOID, item.id);
			startActivity(intent);
		}
	};

	private TopBarFragment.OnChangeModeListener mOnChangeModeListener = new TopBarFragment.OnChangeModeListener() {
		@Override
		public void onChangeMode(int mode) {
			switch (mode) {
			// Any other value goes back to normal.
			case TopBarFragment.OnChangeModeListener.MODE_EDITING:
				mPdfListFragment.setMode(PdfBaseAdapter.MODE_EDITING);
				break;

			default:
				mPdfListFragment.setMode(PdfBaseAdapter.MODE_NORMAL);
				break;
			}
		}
	};

	private PdfListFragment.OnPdfAvailableListener mOnPdfAvailableListener = new PdfListFragment.OnPdfAvailableListener() {
		@Override
		public void onPdfAvailable() {
			// The flag is set even without a menu, so onCreateOptionsMenu can show the item later.
			// The icon matches the current mode.
			isPdfAvailable = true;
			if (mActionBarMenu != null) {
				MenuItem itemEdit = mActionBarMenu
						.findItem(R.id.options_menu_pdf_edit);
				itemEdit.setVisible(true);
				if (mPdfListFragment.getMode() != PdfBaseAdapter.MODE_EDITING) {
					itemEdit.setIcon(R.drawable.ic_action_edit);
				} else {
					itemEdit.setIcon(R.drawable.ic_action_cancel);
				}
			}
		}

		@Override
		public void onPdfUnavailable() {
			isPdfAvailable = false;
			// Editing is switched off along with hiding the item, so the list cannot stay in edit
			// mode with no toggle to leave it.
			mPdfListFragment.setMode(PdfBaseAdapter.MODE_NORMAL);
			if (mActionBarMenu != null) {
				MenuItem itemEdit = mActionBarMenu
						.findItem(R.id.options_menu_pdf_edit);
				itemEdit.setVisible(false);
			}
		}

	};
}
