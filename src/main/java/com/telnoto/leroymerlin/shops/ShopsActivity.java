/*
 * Shows shops as map markers, centers the camera on the user's first usable location fix and
 * offers a slide-in search list. Two loaders share one callback that stores the shop list in
 * mData, recomputes each shop's distance from the last known location and redraws every marker.
 * Each marker's snippet carries its serialized Shop; a click animates the camera, then restores
 * the Shop and shows it in a dialog fragment. The search fragment reads mData, or waits as
 * pendFrag until the first load arrives. onPause clears the map and stops location updates;
 * onResume restarts the offline loader, which redraws the markers, and requests location again.
 */
package com.telnoto.leroymerlin.shops;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.app.NavUtils;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.CancelableCallback;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telnoto.leroymerlin.BaseActivity;
import com.telnoto.leroymerlin.R;
import com.telnoto.leroymerlin.apihelper.FlurryHelper;
import com.telnoto.leroymerlin.apihelper.SharedHelper;
import com.telnoto.leroymerlin.apihelper.Shop;
import com.telnoto.leroymerlin.common.Utils;
import com.telnoto.leroymerlin.loader.GenericLoader;
import com.telnoto.leroymerlin.loader.ShopDownLoader;
import com.telnoto.leroymerlin.loader.ShopLoader;
import com.telnoto.leroymerlin.shops.ShopSearchFragment.ShopSearchFragmentListener;
import com.telnoto.leroymerlin.shops.ShopsTopBarFragment.OnSearchButtonClickListener;
import com.telnoto.leroymerlin.widgets.AcceptFragmentDialog;
import com.telnoto.leroymerlin.widgets.AcceptFragmentDialog.AcceptDialogInterface;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that displays a map with Leroy Merlin Shops across the country.
 */
public class ShopsActivity extends BaseActivity {

    // Value for the default map zoom level
    private static final float DEFAULT_ZOOM_USER_POSITION = 11;

    /**
     * Two loader ids share one callback; onCreateLoader picks the cached ShopLoader or the
     * downloading ShopDownLoader by id. The cached result fills mData only until the downloaded
     * one arrives; the downloaded one then stays.
     */
    private static final int LOADER_OFFLINE = 3001;
    private static final int LOADER_ONLINE = 3002;

    private SupportMapFragment mMapFragment;
    private MarkerInfoFragment mInfoFragmentDialog;
    /**
     * Shared shop list: null until the first load delivers. Distances are written into its Shop
     * objects in place; search, markers and the JSON export all read it.
     */
    private ArrayList<Shop> mData;
    /**
     * Search fragment opened before any data arrived; onLoadFinished hands it the list once, then
     * clears this field.
     */
    private ShopSearchFragment pendFrag;
    /**
     * Initialized with the instance, not in onCreate; animateTransaction and removeFragment build
     * their transactions on it.
     */
    FragmentManager fm = getSupportFragmentManager();

    // location constants
    private static final int MAX_GPS_TIME = 10000; // 10 seconds in milliseconds
    private static final int MAX_GPS_ACCURACY = 100; // 100 meters
    private LocationManager mLocationManager;
    /**
     * Wall-clock time of the last requestUserLocation call; isValidLocation measures each fix's
     * age against it.
     */
    private long mStartTime;
    /**
     * Last location the listener received, valid or not; onLoadFinished uses it for shop
     * distances, and it may be null.
     */
    private Location mCurrentLocation;

    /**
     * Exports the current shop list to a JSON file through launchArActivity.
     */
    private View.OnClickListener arClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            launchArActivity();
        }
    };

    /**
     * Accept opens the system location settings; cancel leaves the user without a location request
     * from onCreate.
     */
    private AcceptDialogInterface mGPSDialogListener = new AcceptDialogInterface() {

        @Override
        public void onDialogAccept() {
            buildAlertMessageNoGps();
        }

        @Override
        public void onDialogCancel() {
        }
    };

    /**
     * Accept opens the store page for Google Maps; cancel closes this activity.
     */
    private AcceptDialogInterface mGogleMapsDialogListener = new AcceptDialogInterface() {

        @Override
        public void onDialogAccept() {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("market://details?id=com.google.android.apps.maps"));
            startActivity(goToMarket);
        }

        @Override
        public void onDialogCancel() {
            finish();
        }
    };

    /**
     * Loader callback interface that will be used with the Shops loader
     */
    private LoaderCallbacks<ArrayList<Shop>> mLoaderCallbacks = new LoaderCallbacks<ArrayList<Shop>>() {

        @Override
        public Loader<ArrayList<Shop>> onCreateLoader(int id, Bundle args) {
            // Any id other than the two constants returns null.
            GenericLoader<ArrayList<Shop>> loader = null;

            switch (id) {
            case LOADER_OFFLINE:
                loader = new ShopLoader(ShopsActivity.this);
                break;
            case LOADER_ONLINE:
                loader = new ShopDownLoader(ShopsActivity.this);
                break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<ArrayList<Shop>> loader, ArrayList<Shop> data) {
            if (data != null) {
                // save array locally; the feed's list is not replaced by the offline one
                if (mData == null || loader.getId() == LOADER_ONLINE) {
                    mData = data;
                }
                // Runs on every delivery because the list may be new; with a null location the
                // distances stay as they were.
                updateShopsDistance(mCurrentLocation);
                // drawMarkers clears the map first, so the second delivery replaces the markers
                // rather than adding to them.
                drawMarkers(mData);
                if (pendFrag != null) {
                    pendFrag.setShopArrayList(mData);
                    pendFrag = null;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<Shop>> loader) {
        }
    };

    /**
     * Map click listener used to close the search fragment, if shown
     */
    private OnMapClickListener mOnMapClickListener = new OnMapClickListener() {

        @Override
        public void onMapClick(LatLng point) {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.shop_search_fragment_container);
            if (f != null) {
                hideSearchFragment();
            }
        }
    };

    /**
     * Marker click listener used to display marker information on a custom
     * dialog
     */
    private OnMarkerClickListener mOnMarkerClickListener = new OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(final Marker marker) {
            // The camera target is shifted from the marker: latitude by a resource offset,
            // enlarged below latitude 28.46, and longitude by -0.01. With heightPixels 1920 and
            // density 3, h/160 truncates to 12, the divisor is 36, and newlat becomes 35/36 of the
            // offset.
            LatLng latlon = marker.getPosition();

            DisplayMetrics metric = getResources().getDisplayMetrics();
            @SuppressWarnings("unused")
            int h = metric.heightPixels; // get the ACTUAL screen height of
                                         // device in pixels, not dpi
            int targetHeight = metric.heightPixels / 2;
            targetHeight -= (int) (.100 * metric.density);

            float newlat = Float.parseFloat(getString(R.string.map_dialog_movement_dimensions_float));

            if (latlon.latitude <= 28.46) { // if point is in the canary islands
                newlat += Float.parseFloat(getString(R.string.map_dialog_movement_dimensions_float_canary));
            }
            newlat = (float) (newlat - (newlat / (h / 160 * metric.density)));
            double newlng = latlon.longitude - .01;
            LatLng newLatlng = new LatLng(latlon.latitude + newlat, newlng);
            // Zoom matches the user-position level; the dialog is scheduled only when the
            // animation finishes, never on cancel.
            mMapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(newLatlng, DEFAULT_ZOOM_USER_POSITION), new CancelableCallback() {

                @Override
                public void onFinish() {
                    try {
                        // The snippet holds the Shop that drawMarkers serialized with
                        // Utils.ObjectToString; if restoring it fails, the error is printed and no
                        // dialog appears.
                        Shop shop = (Shop) Utils.ObjectFromString(marker.getSnippet());
                        mShowdialogRunnable.setShop(shop);
                        // One runnable is shared: a second click within 300 ms replaces its shop,
                        // so both posted runs show the later shop.
                        new Handler().postDelayed(mShowdialogRunnable, 300);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            // Returning true consumes the click, so the map's default marker handling (camera
            // move, info window) does not run.
            return true;
        }
    };

    /**
     * Carries the shop set by setShop just before posting; run() reads it only when it executes.
     */
    private abstract static class ShowdialogRunnable implements Runnable {
        protected Shop mShop;

        public void setShop(Shop s) {
            mShop = s;
        }
    }

    private ShowdialogRunnable mShowdialogRunnable = new ShowdialogRunnable() {

        @Override
        public void run() {
            try {
                // One dialog fragment is created lazily and reused for every marker; any exception
                // from show is only printed.
                if (mInfoFragmentDialog == null) {
                    mInfoFragmentDialog = new MarkerInfoFragment();
                }
                mInfoFragmentDialog.setDialogData(mShop);
                mInfoFragmentDialog.show(getSupportFragmentManager(), "leroymerlin_markerinfodialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            // The first valid fix stops all updates, centers the camera and updates distances;
            // later fixes are not received until requestUserLocation runs again.
            if (isValidLocation(location)) {
                // onDestroy nulls the manager, so a late callback then does nothing here.
                if (mLocationManager != null) {
                    mLocationManager.removeUpdates(mLocationListener);
                    GoogleMap map = mMapFragment.getMap();
                    if (map != null) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()),
                                DEFAULT_ZOOM_USER_POSITION));
                    }
                    updateShopsDistance(location);
                }
            }
            // Stored even when invalid or null, so distances computed at load time may use an
            // inaccurate fix.
            mCurrentLocation = location;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shops);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FragmentManager fragmentManager = getSupportFragmentManager();

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // getMap may return null; the click listeners are then never attached.
        mMapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map);
        GoogleMap map = mMapFragment.getMap();

        // Without Google Maps installed, no loader starts and no location is requested here.
        if (!isGoogleMapsInstalled()) {
            AcceptFragmentDialog f = new AcceptFragmentDialog();
            f.setButtonListener(mGogleMapsDialogListener);
            f.setDialogTitle(getString(R.string.shops_googlemaps_title_dialog));
            f.setDialogText(getString(R.string.shops_googlemaps_text_dialog));
            f.show(getSupportFragmentManager(), "googlemaps_dialog");
        } else {
            // When the network provider is off and the stored flag is unset, the dialog is shown
            // instead of requesting location; onResume still requests it if GPS is on.
            if (!mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    && !SharedHelper.instance(this).isGPSAccessChecked()) {
                AcceptFragmentDialog f = new AcceptFragmentDialog();
                f.setButtonListener(mGPSDialogListener);
                f.setDialogTitle(getString(R.string.shops_gps_title_dialog));
                f.setDialogText(getString(R.string.shops_gps_description_dialog));
                f.setLeftButtonTitle(getString(R.string.shops_gps_cancel_dialog));
                f.setRightButtonTitle(getString(R.string.shops_gps_settings_dialog));
                f.show(getSupportFragmentManager(), "gps_dialog");

                // Set when the dialog is shown, not when it is answered, so dismissing it does not
                // bring it back while the flag stays set.
                SharedHelper.instance(this).setGPSAccessChecked(true);
            } else {
                // onResume may call this again; registering the same listener again replaces its
                // earlier registration rather than adding one.
                requestUserLocation();
            }
            // Online loader starts only here; onResume adds the offline loader, whose list is
            // shown only until the online one delivers.
            getSupportLoaderManager().initLoader(LOADER_ONLINE, null, mLoaderCallbacks);
        }
        if (map != null) {
            map.setOnMarkerClickListener(mOnMarkerClickListener);
            map.setOnMapClickListener(mOnMapClickListener);
        }

        // Control de camara/caracteristicas
        View buttonAR = findViewById(R.id.buttonMapToAr);
        boolean hasCamera = Utils.hasCamera(this);
        boolean hasAccelerometer = Utils.hasAccelerometer(this);
        // Camera plus accelerometer attaches the export listener; camera alone shows a toast built
        // from the recalibration layout; no camera just hides the button.
        if (hasCamera && hasAccelerometer) {
            buttonAR.setOnClickListener(arClickListener);
        } else {
            if (!hasCamera) {
                buttonAR.setVisibility(View.GONE);
            } else {
                View marginView = this.getLayoutInflater().inflate(R.layout.recalibrate_compass_dialog, null);
                marginView.setBackgroundResource(R.color.black);

                marginView.findViewById(R.id.textViewInfoArDialog).setBackgroundResource(R.drawable.rotate_indicator);
                ((TextView) marginView.findViewById(R.id.textViewInfoArDialog)).setCompoundDrawables(null, null, null, null);
                ((TextView) marginView.findViewById(R.id.textViewInfoArDialog)).setText("");
                Toast toast = new Toast(this);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(marginView);
                toast.show();

                buttonAR.setVisibility(View.GONE);
            }
        }
        // Hides the button on every path, whatever the branch above decided.
        buttonAR.setVisibility(View.GONE);

        // Records an analytics event for opening this screen.
        FlurryHelper.get().FlurryTrack(FlurryHelper.FLURRY_SHOPS_KEY);
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity with a slide animation instead of popping the back stack, so
        // the search fragment's back-stack entry is never popped by the back key.
        this.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Activates action bar buttons
     * 
     * @param item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {

        // Toggles the search fragment: shows it when the container is empty, otherwise removes it.
        case R.id.options_menu_shop_search:
        	Fragment f = getSupportFragmentManager().findFragmentById(R.id.shop_search_fragment_container);
            if (f == null) {
                showSearchFragment();
            } else {
                hideSearchFragment();
            }
            break;
        // Animates to a fixed wide view at zoom 4.
        case R.id.options_menu_shop_show_region:
            GoogleMap map = mMapFragment.getMap();
            if (map != null) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.842286, -6.679687), 4));
            }
            break;
        case android.R.id.home:
            // Navigates to the parent activity declared for this one, with the same slide-out
            // animation as back.
            NavUtils.navigateUpFromSameTask(this);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.shops_actionbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Keys are "shop-0", "shop-1", ...; HashMap iteration order is unspecified, so the file's
     * order need not match the list. A null list writes nothing.
     */
    private void launchArActivity() {
        if (mData != null) {
            Map<String, Object> nMap = new HashMap<String, Object>();
            for (int i = 0; i < mData.size(); i++) {
                Shop s = mData.get(i);
                nMap.put("shop-" + i, s);
            }

            createInternalStorage(nMap);

            Log.d("DEBUGAR", "size mData is: " + mData.size());
        }
    }

    public void createInternalStorage(Map<String, Object> map) {
        // Uses the app's external pictures directory, creating it if it does not exist.
        String direcRoot = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        File direc = new File(direcRoot);
        if (!direc.exists()) {
            direc.mkdirs();
        }
        // Creamos el archivo JSON
        createInternalJSON(direc, "InternalJSON.json", map);

    }

    /**
     * Every map value must be a Shop; each becomes {"shop": {field: value, ...}} from its
     * getFieldsMap. Keys are dropped, and a shop whose fields raise JSONException is logged and
     * left out of the array.
     */
    public static JSONArray getJSON(Map map) {
        Iterator iter = map.entrySet().iterator();
        JSONArray arr = new JSONArray();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Shop shop = (Shop) entry.getValue();
            Map<String, Object> mapita = shop.getFieldsMap();

            try {
                JSONObject data = new JSONObject();

                JSONObject holder = new JSONObject();
                Iterator<Entry<String, Object>> iterator = mapita.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<String, Object> pairs = iterator.next();
                    data.put(pairs.getKey(), pairs.getValue());
                }
                holder.put("shop", data);
                arr.put(holder);
            } catch (JSONException e) {
                Log.e("Transforming", "There was an error packaging JSON", e);
            }

        }
        return arr;
    }

    /**
     * Overwrites the file in full each call; any failure, including the write, is only printed.
     */
    public void createInternalJSON(File direc, String nombreArchivo, Map<String, Object> map) {
        try {
            JSONObject obj = new JSONObject();
            JSONArray jsonArray = getJSON(map);
            // Resulting file shape: {"shops": [{"shop": {...}}, ...]}.
            obj.put("shops", jsonArray);
            String text = obj.toString();
            File file = new File(direc, nombreArchivo);
            FileWriter filewriter = new FileWriter(file);
            try {
                filewriter.write(text);
                filewriter.flush();
            } finally {
                filewriter.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildAlertMessageNoGps() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * Looks the app up by package name; NameNotFoundException means not installed, so the result
     * stays false.
     */
    private boolean isGoogleMapsInstalled() {
        boolean result = false;
        try {
            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            result = true;
        } catch (NameNotFoundException e) {
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Nulled so listener callbacks after destruction skip the map and distance work.
        mLocationManager = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        GoogleMap map = mMapFragment.getMap();
        if (map != null) {
            // Markers are removed here; onResume's initLoader redelivers the list, which redraws
            // them.
            map.clear();
            map.setMyLocationEnabled(false);
        }

        // disconnect location manager if it is registered
        mLocationManager.removeUpdates(mLocationListener);
        if (mInfoFragmentDialog != null) {
            mInfoFragmentDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleMap map = mMapFragment.getMap();
        if (map != null) {
            // initLoader with an existing id reuses that loader and may deliver its cached result
            // at once; onLoadFinished then redraws the current list cleared in onPause.
            getSupportLoaderManager().initLoader(LOADER_OFFLINE, null, mLoaderCallbacks);
            map.setMyLocationEnabled(true);
        }

        // Only onDestroy nulls it, so this mostly covers a resume after the listener saw it
        // cleared.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        }
        // Requests location only if a provider is on; with both off, onResume neither requests nor
        // opens settings.
        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            requestUserLocation();
        }
    }

    /**
     * Draw markers on map
     * 
     * @param data markers that will be displayed
     */
    @SuppressWarnings("unchecked")
    private void drawMarkers(ArrayList<Shop> data) {
        // data must be non-null; a shop whose coordinates fail to parse or serialize is skipped
        // and the loop continues.
        GoogleMap map = mMapFragment.getMap();
        if (map != null) {
            map.clear();

            for (Shop s : data) {
                try {
                    MarkerOptions marker = new MarkerOptions().snippet(Utils.ObjectToString(s))
                            .position(new LatLng(Double.parseDouble(s.latitude), Double.parseDouble(s.longitude)))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_rounded_map));

                    map.addMarker(marker);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Distance is in meters, truncated to long: 1234.9 m is stored as 1234. A coordinate string
     * that does not parse throws out of this method, as there is no catch here.
     */
    private void updateShopsDistance(Location location) {
        if (mData != null && location != null) {
            for (Shop shop : mData) {
                Location l = new Location("shopLocation");
                l.setLatitude(Double.valueOf(shop.latitude));
                l.setLongitude(Double.valueOf(shop.longitude));
                shop.distance = (long) location.distanceTo(l);
            }
        }
    }

    /**
     * Resets the clock for isValidLocation, then registers the listener with zero minimum time and
     * distance on each enabled provider; a provider whose check throws counts as disabled. With
     * neither enabled, it opens the location settings and registers nothing.
     */
    private void requestUserLocation() {
        mStartTime = System.currentTimeMillis();
        boolean gps_enabled = false, network_enabled = false;

        // exceptions will be thrown if provider is not permitted.
        try {
            gps_enabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            network_enabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // open the location settings if no provider is enabled
        if (!gps_enabled && !network_enabled) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }

        if (gps_enabled) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
        }
        if (network_enabled) {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
        }
    }

    /**
     * Rejects null. A fix less than 10 s after the request must be accurate to 100 m or better;
     * later fixes pass at any accuracy. For example, 250 m accuracy is rejected at 4 s and
     * accepted at 12 s.
     */
    private boolean isValidLocation(Location location) {
        boolean validLocation = true;
        if (location == null) {
            validLocation = false;
        } else if (location.getTime() - mStartTime < MAX_GPS_TIME && location.getAccuracy() > MAX_GPS_ACCURACY) {
            validLocation = false;
        }
        return validLocation;
    }

    /**
     * Adds to the search container with a back-stack entry; without data, the fragment is parked
     * in pendFrag until onLoadFinished fills it.
     */
    private void showSearchFragment() {
        ShopSearchFragment f = new ShopSearchFragment();
        f.setListener(mShopSearchFragmentListener);
        if (mData != null) {
            f.setShopArrayList(mData);
        } else {
            pendFrag = f;
        }
        addFragment(f, false, "shop_search", true, null);
    }

    /**
     * The container must hold a fragment; every caller except onSelectShop checks this first.
     */
    private void hideSearchFragment() {
        removeFragment(getSupportFragmentManager().findFragmentById(R.id.shop_search_fragment_container));
    }

    /**
     * Same show/hide toggle as the search menu item, for the top bar's search button.
     */
    private OnSearchButtonClickListener mOnSearchButtonClickListener = new OnSearchButtonClickListener() {

        @Override
        public void onClickSearchButton() {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.shop_search_fragment_container);
            if (f == null) {
                showSearchFragment();
            } else {
                hideSearchFragment();
            }
        }
    };

    /**
     * Adds without a back-stack entry.
     */
    private void addFragment(Fragment replacing, boolean toLeft, String tag) {
        addFragment(replacing, toLeft, tag, false, null);
    }

    @SuppressWarnings("unused")
    private void attachFragment(Fragment replacing, boolean toLeft) {
        FragmentTransaction ft = animateTransaction(toLeft);
        ft.attach(replacing);
        ft.commit();

    }

    /**
     * toLeft picks the mirrored set; the four animations are enter, exit, pop-enter and pop-exit.
     */
    private FragmentTransaction animateTransaction(boolean toLeft) {
        FragmentTransaction ft = fm.beginTransaction();
        if (toLeft) {
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return ft;
    }

    /**
     * Pops the top back-stack entry synchronously, undoing showSearchFragment's add, and then
     * commits a remove of the same fragment.
     */
    private void removeFragment(Fragment fragment) {
        FragmentTransaction ft = animateTransaction(false);
        ft.setTransition(FragmentTransaction.TRANSIT_EXIT_MASK);
        fm.popBackStackImmediate();
        ft.remove(fragment);
        ft.commit();
    }

    private void addFragment(Fragment replacing, boolean toLeft, String tag, boolean addToBack, String backTag) {
        FragmentTransaction ft = animateTransaction(toLeft);
        ft.add(R.id.shop_search_fragment_container, replacing, tag);
        if (addToBack) {
            ft.addToBackStack(backTag);
        }
        ft.commit();
    }

    /**
     * Pops entries from the top down, each inclusive, until the back stack is empty.
     */
    private void emptyStack() {
        FragmentManager fm = getSupportFragmentManager();
        int queueSize = fm.getBackStackEntryCount();
        for (int i = queueSize - 1; i >= 0; i--) {
            int id = fm.getBackStackEntryAt(i).getId();
            fm.popBackStackImmediate(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Listener that will handle events coming from the search fragment
     */

    private ShopSearchFragmentListener mShopSearchFragmentListener = new ShopSearchFragmentListener() {

        // Zooms to the selected shop at the user-position level when both map and shop exist; the
        // search fragment is hidden in every case.
        @Override
        public void onSelectShop(Shop shop) {
            GoogleMap map = mMapFragment.getMap();
            if (map != null && shop != null) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(shop.latitude),
                        Double.parseDouble(shop.longitude)), ShopsActivity.DEFAULT_ZOOM_USER_POSITION));
            }
            hideSearchFragment();
        }
    };

}
