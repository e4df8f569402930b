/*
 * Shows one URL in a WebView and watches its navigation for the authorization callback. The URL
 * travels in the arguments bundle, so it survives recreation. onCreate reads it; onCreateView then
 * clears all cookies, enables JavaScript with caching off, attaches the progress and navigation
 * clients, and loads the URL. The progress client moves the bar up and hides it at 100, and the
 * navigation client shows it again at each page start. When a navigation targets the callback
 * address, its code and state query parameters go to Activity_Auth_LinkedIn and the host activity
 * is finished instead of loading that page. The host calls canGoBack and goBack to handle back
 * presses.
 */
package com.obvonor.obvonor.components.social_platforms.linkedin.presentation;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obvonor.obvonor.R;
import com.garlero.utils.logging.Logger;

/**
 * Fragment to display a web page for authorization purposes.
 */
public class WebBridgeFragment extends Fragment {

	private final static String TAG = WebBridgeFragment.class.getSimpleName();

	static { Logger.tagLevels.put(TAG, Logger.debugLevel); }

	private static final String ARGS_URL = "ARGS_URL";

	// ==============================================================================================
	// URL
	// ==============================================================================================

	private String url;

	// ==============================================================================================
	// VIEW
	// ==============================================================================================

	private ProgressBar progressBar;
	private WebView webView;

	// ==============================================================================================
	// INITIALIZATION
	// ==============================================================================================

	public static WebBridgeFragment newInstance(String url) {

		Logger.debug(TAG, "newInstance");
		Logger.debug(TAG, "url = [ " + url + " ] \n");

		final WebBridgeFragment f = new WebBridgeFragment();

		final Bundle args = new Bundle();
		args.putString(ARGS_URL, url);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.debug(TAG, "onCreate");

		final Bundle args = getArguments();
		// Relies on the fragment being made through newInstance, the only place shown that sets
		// the arguments.
		url = args.getString(ARGS_URL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Logger.debug(TAG, "onCreateView");

		final View fragmentView = inflater.inflate(R.layout.layout_webbridge, container, false);

		// Get the progressBar bar. Prep it for incoming progress events.
		progressBar = (ProgressBar) fragmentView.findViewById(R.id.progress);
		webView = (WebView) fragmentView.findViewById(R.id.web);

		// Starts at zero for the first page; ProgressChromeClient moves it from here.
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);

		// Clear LinkedIn and other cookies.
		final CookieManager cookies = CookieManager.getInstance();
		// CookieManager is process-wide, so this clears the cookies of every WebView in the app
		// and each sign-in starts with no saved session.
		if (cookies.hasCookies()) {
			// removeAllCookies, which takes a callback, arrived in API 21 and replaced
			// removeAllCookie. Passing null means the removal is not awaited before loadUrl.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				cookies.removeAllCookie();
			} else {
				cookies.removeAllCookies(null);
			}
		}

		// Set up the Web view.
		{
			final WebSettings webSettings = webView.getSettings();
			{
				// LOAD_NO_CACHE makes each page come from the network.
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				webSettings.setJavaScriptEnabled(true);
			}

			webView.setWebChromeClient(new ProgressChromeClient());
			webView.setWebViewClient(new BridgeWebViewClient());
		}

		// Load the initial page.
		{
			Logger.debug(TAG, "Loading : " + url);
			webView.loadUrl(url);
			Logger.debug(TAG, "Loaded");
		}

		return fragmentView;
	}

	// ==============================================================================================
	// PUBLIC ACTIONS
	// ==============================================================================================

	public boolean canGoBack() {
		Logger.debug(TAG, "canGoBack");
		// Valid only after onCreateView, since webView is assigned there.
		return webView.canGoBack();
	}

	public void goBack() {
		Logger.debug(TAG, "goBack");
		// The bar is reset and shown because going back loads a page whose progress events then
		// update it.
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
		webView.goBack();
	}

	// ==============================================================================================
	// CHROME CLIENT
	// ==============================================================================================

	private class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			Logger.debug(TAG, "onProgressChanged");
			Logger.debug(TAG, "view = [ " + view + " ] \n" +
				"newProgress = [ " + newProgress + " ] \n");

			// Update progress bar.
			if (newProgress == 100) {
				// At 100 the bar is hidden. onPageStarted shows it again for the next page, and
				// goBack also resets it to zero.
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(View.GONE);

			} else {
				progressBar.setProgress(newProgress);
			}
		}

	}

	// ==============================================================================================
	// WEB VIEW CLIENT
	// ==============================================================================================

	private class BridgeWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Logger.debug(TAG, "onPageStarted");
			Logger.debug(TAG, "view = [ " + view + " ] \n" +
				"url = [ " + url + " ] \n" +
				"favicon = [ " + favicon + " ] \n");

			// Only visibility changes here; the value is left to onProgressChanged.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// This String overload is the one the WebView calls before API 24; both overloads end
			// in handleUri.
			Logger.debug(TAG, "shouldOverrideUrlLoading");
			// The query is left out of the log, it may hold the authorization code.
			Logger.debug(TAG, "view = [ " + view + " ] \n" +
				"url = [ " + Uri.parse(url).buildUpon().clearQuery().build() + " ] \n");
			return handleUri(Uri.parse(url));
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Called on API 24 and later instead of the String overload.
			Logger.debug(TAG, "shouldOverrideUrlLoading");
			Logger.debug(TAG, "view = [ " + view + " ] \n" +
				"request = [ " + request + " ] \n");
			final Uri uri = request.getUrl();
			return handleUri(uri);
		}

		public boolean handleUri(Uri uri) {

			boolean shouldOverrideUrlLoading = false;

			Logger.debug(TAG, "handleUri");
			// The query is left out of the log, it may hold the authorization code.
			Logger.debug(TAG, "uri = [ " + uri.buildUpon().clearQuery().build() + " ] \n");

			final String uriString = uri.toString();
			// A prefix match only, so any path or query after the callback address still counts.
			final boolean isLinkedIn =
				uriString.startsWith("https://api.example/lids/callback");

			if (isLinkedIn) {

				// getQueryParameter returns the decoded value, or null when the parameter is
				// absent; null values are passed on as they are.
				final String authCode = uri.getQueryParameter("code");
				final String state = uri.getQueryParameter("state");

				// Return the authorization code back to the Activity_Auth_LinkedIn.
				Activity_Auth_LinkedIn.start(getActivity(), authCode, state);
				// getActivity is the host activity, so the auth web page closes once the code has
				// been handed on.
				getActivity().finish();

				// true stops the WebView from loading the callback address; false lets it load the
				// page as usual.
				shouldOverrideUrlLoading = true;
			}

			return shouldOverrideUrlLoading;
		}

	}

}
