/*
 * Shows an HTML string passed in the fragment arguments inside a WebView. onCreateView inflates
 * the layout and keeps the WebView, onActivityCreated reads the string from the arguments under
 * EXTRA_TEXT, and onResume loads it, so the text is rendered again each time the fragment resumes.
 */
package com.telnoto.leroymerlin.license.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telnoto.leroymerlin.R;

public class SettingsTextContainerFragment extends Fragment
{
    public static final String EXTRA_TEXT = "textToDisplay";
    private WebView mWebView;
    private String mText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	
    	
        View rootView = inflater.inflate(R.layout.settings_text_fragment, container, false);
        mWebView = (WebView) rootView.findViewById(R.id.licenseWebView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read only while no text is held yet; with no arguments the text stays null
        // and onResume shows nothing.
        if (mText == null)
        {
            if (getArguments() != null)
                mText = getArguments().getString(EXTRA_TEXT);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (mText != null)
            mWebView.loadDataWithBaseURL(null, mText, "text/html", "UTF-8", "about:blank");
    }
}
