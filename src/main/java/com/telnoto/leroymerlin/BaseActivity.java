package com.telnoto.leroymerlin;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities: an AppCompat activity, for the support action bar, loader manager
 * and fragment manager.
 */
public class BaseActivity extends AppCompatActivity {
}
