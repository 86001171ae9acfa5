/*
 * Runs the home screen: a full-screen front picture and three entries (fliers, learning content,
 * shops) that slide in one after another and open other screens on tap. onCreate decodes the front
 * picture, starts the guide, version and video loaders, and counts app sessions toward a rating
 * dialog. The guides result rewrites the learn text with counts read from SharedHelper. The fliers
 * result, reloaded on each onResume, drives a new-fliers badge, which waits on both that result
 * and the end of the fliers slide-in. The version result posts messages to a Handler that shows an
 * update dialog or starts the front-image loader, whose file replaces the shown bitmap.
 */
package com.telnoto.leroymerlin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnoto.leroymerlin.apihelper.FlurryHelper;
import com.telnoto.leroymerlin.apihelper.LM_List_Item;
import com.telnoto.leroymerlin.apihelper.SharedHelper;
import com.telnoto.leroymerlin.apihelper.Version;
import com.telnoto.leroymerlin.apihelper.Video;
import com.telnoto.leroymerlin.common.Utils;
import com.telnoto.leroymerlin.license.SettingsTextContainerActivity;
import com.telnoto.leroymerlin.loader.FrontImageDownLoader;
import com.telnoto.leroymerlin.loader.PdfDownLoader;
import com.telnoto.leroymerlin.loader.VersionDownLoader;
import com.telnoto.leroymerlin.loader.VideoDownLoader;
import com.telnoto.leroymerlin.pdf.PdfListActivity;
import com.telnoto.leroymerlin.shops.ShopsActivity;
import com.telnoto.leroymerlin.widgets.AcceptFragmentDialog;
import com.telnoto.leroymerlin.widgets.AcceptWithCheckFragmentDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends BaseActivity {

    /**
     * Opened by the update dialog's accept button; the rating dialog builds its own URI from the
     * package name instead.
     */
    private static final String URL_MARKET = "https://play.google.com/store/apps/details?id=com.telnoto.leroymerlin";

    /**
     * Loader ids. GUIDES_LOADER and FLIERS_LOADER share one CallbacksPdf instance, which picks the
     * PdfType and the result handling by id, so all five values must stay distinct.
     */
    private static final int GUIDES_LOADER = 2001;
    private static final int FLIERS_LOADER = 2002;
    private static final int VERSION_LOADER = 2003;
    private static final int VIDEOS_LOADER = 2004;
    private static final int FRONT_IMAGE_LOADER = 2005;

    /**
     * The rating dialog needs the stored count to equal this exactly. Below it, each onCreate adds
     * one; above it (1000 after accepting) the count is never changed again.
     */
    private static final int NUMBER_OF_SESSIONS = 5;

    private ImageView mFrontImageView;
    private TextView mLearnTextView;
    private TextView mFliersTextView;
    private TextView mShopsTextView;

    private View mFliersLayout;

    private View mViewSeparatorAbove;
    private View mViewSeparatorBelow;

    private TextView mTextNumNewFliers;

    private int mNGuides = 0;
    /**
     * Written by the fliers loader result and read by the fliers animation listener, so the badge
     * appears whichever of the two finishes last.
     */
    private int mNewFliers;

    /**
     * Kept so the old bitmap can be recycled once a downloaded front image replaces it.
     */
    private Bitmap mFrontBitmap;

    /**
     * Posts the staggered slide-in runnables on the main thread.
     */
    Handler animationHandler = new Handler();

    // Display del teléfono
    private int mScreenWidth;
    private int mScreenHeight;

    // versionCode y mensajes enviados por el Handler
    private static int VERSION_CODE = 0;
    /**
     * VERSION_CODE is reassigned in onCreate, and 0 is left if the package lookup fails, so any
     * positive server app number then triggers the update dialog; the other two values are message
     * "what" codes for handler.
     */
    private static int VERSION_SHOW_DIALOG = 1;
    private static int VERSION_LOAD_FRONT_IMAGE = 2;

    /**
     * Pairs with mNewFliers. If the loader finishes first, the badge text is set but stays hidden
     * until onAnimationEnd shows it; if the animation ends first, the loader shows the badge
     * itself.
     */
    private boolean mTextAnimationEnds = false;
    private Animation.AnimationListener mTextViewAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Only the fliers text view gets this listener, so this fires when that slide-in ends.
            if (mNewFliers > 0) {
                mTextNumNewFliers.setVisibility(View.VISIBLE);
            }
            mTextAnimationEnds = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.front_title);
        ab.setIcon(R.drawable.logo_actionbar_home);

        mFrontImageView = (ImageView) findViewById(R.id.front_image);

        mFliersTextView = (TextView) findViewById(R.id.fliers);
        mFliersLayout = findViewById(R.id.fliers_layout);
        mTextNumNewFliers = (TextView) findViewById(R.id.fliers_num);
        mLearnTextView = (TextView) findViewById(R.id.learn);
        mShopsTextView = (TextView) findViewById(R.id.shops);
        mFliersLayout.setOnClickListener(mOnClickListener);
        mLearnTextView.setOnClickListener(mOnClickListener);
        mShopsTextView.setOnClickListener(mOnClickListener);

        findViewById(R.id.buttonLicense).setOnClickListener(mOnClickListener);

        mScreenWidth = Utils.getWindowWidth(this);
        mScreenHeight = Utils.getWindowHeight(this);

        // Prefers the downloaded front image and falls back to the bundled drawable; both are
        // decoded sampled to the screen size to limit memory.
        File file = LeroyMerlinApplication.getFrontImageFile();

        if (file != null && file.exists()) {
            mFrontBitmap = Utils.decodeSampledBitmapFromFile(file, mScreenWidth, mScreenHeight);
        } else {
            mFrontBitmap = Utils.decodeSampledBitmapFromResource(getResources(), R.drawable.front, mScreenWidth, mScreenHeight);
        }

        mFrontImageView.setImageBitmap(mFrontBitmap);

        // Set before the version loader is started below, because its result is compared against
        // this value.
        VERSION_CODE = getVersionCode(getApplicationContext());

        // restartLoader drops any loader already held under the id and starts a fresh load, so
        // each creation downloads again.
        getSupportLoaderManager().restartLoader(GUIDES_LOADER, null, mLoaderCallbacks);
        getSupportLoaderManager().restartLoader(VERSION_LOADER, null, mLoaderVersion);

        getSupportLoaderManager().restartLoader(VIDEOS_LOADER, null, mVideoLoaderCallbacks);

        SharedHelper sh = SharedHelper.instance(this);

        // Example: counts 0 to 4 are raised by one. At 5, with the stored check flag set and
        // enough time passed, the count resets to 0 and the dialog shows. At 5 otherwise, nothing
        // changes and the check repeats next launch.
        int openedSessions = sh.getOpenedSessions();
        boolean showOpenedSessionsDialog = sh.isShowOpenedSessionsDialogChecked();
        boolean enoughTime = sh.isEnoughTimePassed();
        // When the stored flag is not yet set, compareDates against the current date decides
        // instead.
        if (!enoughTime) {
            Calendar cal = Calendar.getInstance();
            enoughTime = sh.compareDates(cal);
        }
        if (openedSessions == NUMBER_OF_SESSIONS && showOpenedSessionsDialog && enoughTime) {
            sh.setOpenedSessions(0);
            showRatingDialog();
        } else if (openedSessions < NUMBER_OF_SESSIONS) {
            openedSessions++;
            sh.setOpenedSessions(openedSessions);
        }

        // fliers text
        int darkGray = getResources().getColor(R.color.darkGray);
        String frontTitle = getString(R.string.front_fliers);
        String frontDescription = getString(R.string.front_fliers_desc);

        // Title and description are joined by a newline. The title gets black and the big size
        // over [0, title.length). The description gets dark gray and the medium size from
        // title.length for description.length + 1 characters, which also covers the newline.
        // Example: "Ab" and "xyz" give "Ab\nxyz" of length 6, with spans 0–2 and 2–6.
        Spannable spannable = new SpannableString(frontTitle + "\n" + frontDescription);
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, frontTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.front_big_font_size)), 0, frontTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(darkGray), frontTitle.length(), frontTitle.length() + frontDescription.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.front_medium_font_size)), frontTitle.length(), frontTitle.length() + frontDescription.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mFliersTextView.setText(spannable);

        // learn text
        frontTitle = getString(R.string.front_learn);
        frontDescription = getString(R.string.front_learn_desc);

        // Same two-span layout as the fliers text.
        spannable = new SpannableString(frontTitle + "\n" + frontDescription);
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, frontTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.front_big_font_size)), 0, frontTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(darkGray), frontTitle.length(), frontTitle.length() + frontDescription.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.front_medium_font_size)), frontTitle.length(), frontTitle.length() + frontDescription.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mLearnTextView.setText(spannable);

        frontTitle = getString(R.string.front_shops);
        frontDescription = getString(R.string.front_shops_desc);

        // Same two-span layout for the shops entry.
        spannable = new SpannableString(frontTitle + "\n" + frontDescription);
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, frontTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.front_big_font_size)), 0, frontTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(darkGray), frontTitle.length(), frontTitle.length() + frontDescription.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.front_medium_font_size)), frontTitle.length(), frontTitle.length() + frontDescription.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mShopsTextView.setText(spannable);

        // Staggered 300 ms apart, so the entries arrive top to bottom.
        slideInViewDelayed(mFliersTextView, 500);
        slideInViewDelayed(mLearnTextView, 800);
        slideInViewDelayed(mShopsTextView, 1100);

    }

    /**
     * Makes the view visible and slides it in from the right with an overshoot interpolator after
     * the given delay. Only the fliers view gets the listener, so mTextAnimationEnds tracks that
     * view alone.
     */
    private void slideInViewDelayed(final View v, final long delayedMilis) {
        animationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setVisibility(View.VISIBLE);
                Animation a = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_in_right);
                if (v.getId() == R.id.fliers) {
                    a.setAnimationListener(mTextViewAnimationListener);
                }
                a.setInterpolator(MainActivity.this, android.R.anim.overshoot_interpolator);
                v.startAnimation(a);
            }
        }, delayedMilis);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarted on every resume, not only in onCreate, so the new-fliers count is refreshed
        // each time this screen comes back into view.
        getSupportLoaderManager().restartLoader(FLIERS_LOADER, null, mLoaderCallbacks);

        // Paired with FlurryEnd in onPause.
        FlurryHelper.get().FlurryStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        FlurryHelper.get().FlurryEnd(this);
    }

    /**
     * Dispatches by view id. Each branch starts a screen and slides it in; the two list screens
     * differ only in the PdfType extra.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.learn:
                    Intent intent = new Intent(MainActivity.this, PdfListActivity.class);
                    intent.putExtra(PdfListActivity.PDF_TYPE_KEY, Utils.PdfType.GUIDE);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    break;
                case R.id.fliers_layout:
                    intent = new Intent(MainActivity.this, PdfListActivity.class);
                    intent.putExtra(PdfListActivity.PDF_TYPE_KEY, Utils.PdfType.FLIER);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    break;
                case R.id.shops:
                    intent = new Intent(MainActivity.this, ShopsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    break;
                case R.id.buttonLicense:
                    intent = new Intent(MainActivity.this, SettingsTextContainerActivity.class);
                    // The licenses screen receives the raw resource id to show under the
                    // "__textid" key.
                    intent.putExtra("__textid", R.raw.licenses);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home/up button opens the same licenses screen as buttonLicense, but with a
            // push-up transition.
            case android.R.id.home:
                Intent intent = new Intent(MainActivity.this, SettingsTextContainerActivity.class);
                intent.putExtra("__textid", R.raw.licenses);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private AcceptFragmentDialog.AcceptDialogInterface mVersionDialogListener = new AcceptFragmentDialog.AcceptDialogInterface() {
        @Override
        public void onDialogAccept() {
            // Opens the store page with ACTION_VIEW.
            Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(URL_MARKET));
            startActivity(goToMarket);
        }

        @Override
        public void onDialogCancel() {
            // nothing
        }
    };

    private LoaderManager.LoaderCallbacks<ArrayList<Video>> mVideoLoaderCallbacks = new LoaderManager.LoaderCallbacks<ArrayList<Video>>() {
        @Override
        public Loader<ArrayList<Video>> onCreateLoader(int i, Bundle bundle) {
            return new VideoDownLoader(MainActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<ArrayList<Video>> arrayListLoader, ArrayList<Video> videos) {
            if (videos != null) {
                // Adds each result's size to the running total; a null result adds nothing.
                mNGuides += videos.size();
            }
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<Video>> arrayListLoader) {
        }
    };

    private LoaderManager.LoaderCallbacks<ArrayList<LM_List_Item>> mLoaderCallbacks = new CallbacksPdf();

    /**
     * Serves both PDF loaders; onCreateLoader returns null for any other id.
     */
    private class CallbacksPdf implements LoaderManager.LoaderCallbacks<ArrayList<LM_List_Item>> {

        @Override
        public Loader<ArrayList<LM_List_Item>> onCreateLoader(int id, Bundle args) {
            Loader<ArrayList<LM_List_Item>> loader = null;

            switch (id) {
                case GUIDES_LOADER:
                    loader = new PdfDownLoader(MainActivity.this, Utils.PdfType.GUIDE);
                    break;
                case FLIERS_LOADER:
                    loader = new PdfDownLoader(MainActivity.this, Utils.PdfType.FLIER);
                    break;
            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<ArrayList<LM_List_Item>> loaderPdfs, ArrayList<LM_List_Item> pdfs) {
            // The pdfs argument is not read; both counts come from SharedHelper.
            SharedHelper sh = SharedHelper.instance(MainActivity.this);

            switch (loaderPdfs.getId()) {
                case GUIDES_LOADER:

                    int nGuias = 0;

                    if(sh.getGuides() != null) {
                        nGuias = sh.getGuides().size();
                    }

                    int nVideos = 0;

                    if(sh.getVideos() != null) {
                        nVideos = sh.getVideos().size();
                    }


                    // Only when there is at least one guide or video, e.g. 3 guides and 2 videos
                    // format a description with 5. Otherwise the plain text set in onCreate stays.
                    if (nGuias > 0 || nVideos > 0) {
                        nGuias += nVideos;

                        // learn text
                        int darkGray = getResources().getColor(R.color.darkGray);
                        String frontTitle = getString(R.string.front_learn);
                        String frontDescription = String.format(getString(R.string.front_learn_desc_with_num), nGuias);

                        Spannable spannableLearn = new SpannableString(frontTitle + "\n" + frontDescription);
                        spannableLearn.setSpan(new ForegroundColorSpan(Color.BLACK), 0, frontTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableLearn.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.front_big_font_size)), 0, frontTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableLearn.setSpan(new ForegroundColorSpan(darkGray), frontTitle.length(), frontTitle.length() + frontDescription.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableLearn.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.front_medium_font_size)), frontTitle.length(), frontTitle.length() + frontDescription.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        mLearnTextView.setText(spannableLearn);
                    }

                    break;
                case FLIERS_LOADER:
                    mNewFliers = sh.getNewFliers();
                    if (mNewFliers > 0) {
                        // The count text is always updated, but visibility waits for the fliers
                        // slide-in to end.
                        if (mTextAnimationEnds) {
                            mTextNumNewFliers.setVisibility(View.VISIBLE);
                        }
                        mTextNumNewFliers.setText(String.valueOf(mNewFliers));
                    } else {
                        // INVISIBLE rather than GONE keeps the badge's layout space.
                        mTextNumNewFliers.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<LM_List_Item>> loaderPdfs) {
        }
    }

    /**
     * mCurrentVersion is the stored version read when the loader is created, before the download,
     * so onLoadFinished compares the old front-image number with the new one.
     */
    private LoaderManager.LoaderCallbacks<Version> mLoaderVersion = new LoaderManager.LoaderCallbacks<Version>() {
        private Version mCurrentVersion;

        @Override
        public Loader onCreateLoader(int i, Bundle bundle) {
            mCurrentVersion = SharedHelper.instance(MainActivity.this).getVersion();
            Loader loader = null;
            switch (i) {
                case VERSION_LOADER:
                    loader = new VersionDownLoader(MainActivity.this);
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Version> versionLoader, final Version version) {
            switch (versionLoader.getId()) {
                case VERSION_LOADER:
                    if (version != null) {
                        // Shows the update dialog when the server's app number is higher than the
                        // installed versionCode.
                        if (version.app > VERSION_CODE) {
                            // avisar al usuario
                            handler.sendEmptyMessage(VERSION_SHOW_DIALOG);
                        }

                        // cargar la imagen frontal si hay versión nueva
                        if (mCurrentVersion == null || version.frontImage > mCurrentVersion.frontImage) {
                            // Also taken when no version was stored yet. Both messages may be sent
                            // for the same result. Posting them defers the dialog and the loader
                            // restart until after onLoadFinished returns.
                            handler.sendEmptyMessage(VERSION_LOAD_FRONT_IMAGE);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Version> versionLoader) {
        }
    };

    private LoaderManager.LoaderCallbacks<File> mLoaderFrontImage = new LoaderManager.LoaderCallbacks<File>() {
        @Override
        public Loader<File> onCreateLoader(int i, Bundle bundle) {
            return new FrontImageDownLoader(MainActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<File> fileLoader, File file) {
            // The new bitmap is set on the view before the old one is recycled, so the view never
            // draws a recycled bitmap. A null or missing file leaves the current picture.
            if (file != null && file.exists()) {
                Bitmap bm = Utils.decodeSampledBitmapFromFile(file, mScreenWidth, mScreenHeight);
                mFrontImageView.setImageBitmap(bm);
                mFrontBitmap.recycle();
                mFrontBitmap = bm;
            }
        }

        @Override
        public void onLoaderReset(Loader<File> fileLoader) {

        }
    };

    /**
     * Created with the activity on the main thread, so messages are handled there. Any other
     * "what" value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == VERSION_SHOW_DIALOG) {
                showDialogVersion();
            } else if (msg.what == VERSION_LOAD_FRONT_IMAGE) {
                getSupportLoaderManager().restartLoader(FRONT_IMAGE_LOADER, null, mLoaderFrontImage);
            }
        }
    };

    /**
     * Offers the left button for cancel and the right for accept; its check box feeds
     * onReanswerChange.
     */
    private void showRatingDialog() {
        AcceptWithCheckFragmentDialog f = new AcceptWithCheckFragmentDialog();
        f.setButtonListener(mRatingListener);
        f.setDialogTitle(getString(R.string.rating_title));
        f.setDialogText(getString(R.string.rating_description));

        f.setLeftButtonTitle(getString(R.string.dialog_cancel_text));
        f.setRightButtonTitle(getString(R.string.dialog_accept_text));
        f.show(getSupportFragmentManager(), "rating_dialog");
    }

    private AcceptWithCheckFragmentDialog.AcceptWithCkeckDialogInterface mRatingListener = new AcceptWithCheckFragmentDialog.AcceptWithCkeckDialogInterface() {
        @Override
        public void onDialogAccept() {
            // establecer un numero muy alto de sesiones para no mostrar mas el mensaje
            SharedHelper.instance(MainActivity.this).setOpenedSessions(1000);

            // The store URI is built from the running package name.
            final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
            startActivity(intent);
        }

        @Override
        public void onDialogCancel() {

        }

        @Override
        public void onReanswerChange(boolean reanswer) {
            // Inverted: checking the box (reanswer true) stores false, which blocks the dialog,
            // since onCreate needs the flag to be true.
            SharedHelper.instance(MainActivity.this).setShowOpenedSessionsDialogChecked(!reanswer);
        }
    };

    /**
     * Its accept button opens URL_MARKET through mVersionDialogListener.
     */
    private void showDialogVersion() {
        AcceptFragmentDialog f = new AcceptFragmentDialog();
        f.setButtonListener(mVersionDialogListener);
        f.setDialogTitle(getString(R.string.version_dialog_title));
        f.setDialogText(getString(R.string.version_dialog_text));

        f.setLeftButtonTitle(getString(R.string.dialog_cancel_text));
        f.setRightButtonTitle(getString(R.string.dialog_accept_text));
        f.show(getSupportFragmentManager(), "version_dialog");
    }

    /**
     * Returns the installed versionCode, or 0 when the package lookup throws
     * NameNotFoundException.
     */
    private int getVersionCode(final Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // nothing
        }
        return versionCode;
    }
}
