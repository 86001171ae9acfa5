/*
 * Sets up process-wide state at startup: it stores itself in a static field, creates the error
 * reporter, starts Urban Airship with default options, enables push with IntentReceiver and keeps
 * the APID, then makes a bitmap cache folder. The static storage getter reads mApp, so it relies
 * on onCreate having run.
 */
package com.telnoto.leroymerlin;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.telnoto.leroymerlin.error.ErrorReporter;
import com.telnoto.leroymerlin.push.IntentReceiver;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.io.File;

public class LeroyMerlinApplication extends Application {

    private static LeroyMerlinApplication mApp;
    private ErrorReporter mErrs;
    private static File EXTERNAL_STORAGE_DIR;

    private String mPushApid;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come before the storage lookup at the end of onCreate, which reads mApp
        // through the static getter.
        mApp = this;

        mErrs = new ErrorReporter(this);

        AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);

        // Take off
        UAirship.takeOff(this, options);

        // Enable push
        PushManager.enablePush();

        PushManager.shared().setIntentReceiver(IntentReceiver.class);

        // Get the APID
        mPushApid = PushManager.shared().getAPID();

        // This resolves to a folder named Android-BitmapCache inside the directory chosen by the
        // getter; the mkdirs result is ignored.
        File cacheLocation = new File(getLeroyMerlinExternalFilesDir()
                + "/Android-BitmapCache");
        cacheLocation.mkdirs();
    }

    /**
     * The APID shown is the one read once in onCreate; it is not read again here.
     */
    public void showAPID(Context context) {
        Toast.makeText(context, mPushApid, Toast.LENGTH_LONG).show();
    }

    public String getCrashes(Context context) {
        return mErrs.getCrashes();
    }

    /**
     * The cast only succeeds when the application context is this class.
     */
    public static LeroyMerlinApplication getApplication(Context context) {
        return (LeroyMerlinApplication) context.getApplicationContext();
    }

    @TargetApi(8)
    public static final File getLeroyMerlinExternalFilesDir() {
        // The directory is resolved on the first call, then the static field is returned to every
        // later caller.
        if (EXTERNAL_STORAGE_DIR == null) {
            synchronized (LeroyMerlinApplication.class) {
                // API 8 and later use the app's pictures folder on external storage; older
                // versions use a fixed path under the external storage root.
                if (Build.VERSION.SDK_INT >= 8) {
                    EXTERNAL_STORAGE_DIR = mApp.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    // Without external storage the app's own files directory is used instead.
                    if (EXTERNAL_STORAGE_DIR == null) {
                        EXTERNAL_STORAGE_DIR = mApp.getFilesDir();
                    }
                } else {
                    EXTERNAL_STORAGE_DIR = new File( Environment.getExternalStorageDirectory().getAbsolutePath() + "/Data/StoreApp/cache/");
                    if(!EXTERNAL_STORAGE_DIR.exists()) {
                        EXTERNAL_STORAGE_DIR.mkdirs();
                    }
                }
            }
        }
        return EXTERNAL_STORAGE_DIR;
    }

    public static final File getFrontImageFile() {
        // Only builds the path front.jpg inside the resolved directory; no file is created.
        return new File(getLeroyMerlinExternalFilesDir(), "front.jpg");
    }

}
