/*
 * Hosts a WebView whose page is picked from an action-bar spinner filled with content entries from
 * the org details. onCreateOptionsMenu inflates the menu, loads the org form, and fills the
 * spinner with the children of its "social" and "external" nodes. Picking an entry loads that
 * node's URL and records an analytics event. PageLoadClient shows the progress bar when a page
 * starts, and ProgressChromeClient updates it and hides it at 100. A selection relies on webView,
 * which onCreateView sets.
 */
package com.obvonor.obvonor.presentation.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.FormNode;
import com.obvonor.obvonor.presentation.MyApplication;
import com.garlero.utils.logging.Logger;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebViewFragment extends Fragment {
    private static final String TAG = WebViewFragment.class.getSimpleName();

    static {
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    private WebView webView;

    private ProgressBar progressBar;

    public static <A extends AppCompatActivity> WebViewFragment newInstance( A activity, @IdRes int layoutId ) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        return addFragment(fragmentManager, layoutId);
    }

    /**
     * The replace transaction is committed whether or not a fragment with TAG exists, so an
     * existing one is placed into layoutId again.
     */
    private static WebViewFragment addFragment( FragmentManager fragmentManager, @IdRes int layoutId ) {
        WebViewFragment fragment = (WebViewFragment) fragmentManager.findFragmentByTag(TAG);

        if (fragment == null) {
            fragment = new WebViewFragment();
        }

        fragmentManager
                .beginTransaction()
                .replace(layoutId, fragment, TAG)
                .commit();

        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // Without this the system does not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View fragmentView = inflater.inflate(R.layout.layout_web_two, container, false);

        webView = (WebView) fragmentView.findViewById(R.id.webview);
        progressBar = (ProgressBar) fragmentView.findViewById(R.id.progress_bar);

        // Pages loaded from the spinner entries run with JavaScript on; the annotation above
        // silences the lint warning for this call.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new PageLoadClient());
        webView.setWebChromeClient(new ProgressChromeClient());

        // The double-brace HashMap is an anonymous subclass holding one entry; one event is
        // recorded each time the view is created.
        MyApplication.getAnalytics().trackEvent("content viewed", new HashMap<String, String>() {{
            put("view", "SocialAndNewFragments");
        }});

        return fragmentView;
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_social_news, menu);

        MenuItem item = menu.findItem(R.id.spinner);
        // The menu item's action view is the Spinner that lists the content entries.
        final Spinner spinner = (Spinner) MenuItemCompat.getActionView(item);

        MyApplication.getInstance()
                .getUserSessionManager()
                .loadOrgDetails()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<FormElement>() {
                    @Override
                    public void onSubscribe( Disposable d ) {

                    }

                    @Override
                    public void onSuccess( FormElement formParent ) {
                        onFormLoaded(formParent);
                    }

                    public void onFormLoaded( FormElement formParent ) {
                        FormNode social = formParent.findChild("social");
                        FormNode external = formParent.findChild("external");


                        List<FormNode> items = new ArrayList<>();

                        // Social entries come first, then external ones, in each node's child
                        // order.
                        items.addAll(social.getChildren());
                        items.addAll(external.getChildren());

                        // ArrayAdapter shows each FormNode through its toString in the
                        // spinneritem_map_filter layout.
                        ArrayAdapter<FormNode> adapter = new ArrayAdapter<>(spinner.getContext(), R.layout.spinneritem_map_filter, items);
                        spinner.setAdapter(adapter);

                        // The listener is set after the adapter, so a Spinner typically reports
                        // its first entry once laid out, which loads that page.
                        spinner.setOnItemSelectedListener(new ContentSelectedListener());
                    }

                    @Override
                    public void onError( Throwable e ) {

                    }
                });
    }

    /**
     * 内容选择反馈
     */
    private class ContentSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
            // Adapter items are FormNode objects, so this cast holds.
            final FormNode option = ( (FormNode) parent.getItemAtPosition(position));
            // Each selection replaces the current page with the option's URL.
            webView.loadUrl(option.getUrl());

            MyApplication.getAnalytics().trackEvent("engaged with content", new HashMap<String, String>() {{
                put("content type", option.getContentType());
            }});
        }

        @Override
        public void onNothingSelected( AdapterView<?> parent ) {

        }
    }

    private class PageLoadClient extends WebViewClient {
        @Override
        public void onPageStarted( WebView view, String url, Bitmap favicon ) {
            super.onPageStarted(view, url, favicon);
            Logger.debug(TAG, "Loading URL: " + url);
            // Shown at each page start; only ProgressChromeClient hides it again, at 100.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished( WebView view, String url ) {
            super.onPageFinished(view, url);
        }
    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged( WebView view, int newProgress ) {
            super.onProgressChanged(view, newProgress);
            // newProgress runs from 0 to 100 and is set directly as the bar's progress.
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                // GONE, not INVISIBLE, so the bar also gives up its layout space once loading
                // completes.
                progressBar.setVisibility(View.GONE);
            }
        }
    }

}
