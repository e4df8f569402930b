/*
 * Hosts the authorization web page. It fetches the authorize URL from the user session manager
 * and, once the URL arrives on the main thread, adds a WebBridgeFragment showing it to the
 * container. The organisation details load at the same time, only to colour the toolbar. The URL
 * load's disposable is kept so that onStop can cancel it and onRestart can start it again while no
 * page exists. A fragment found at onCreate means the page survived a configuration change, so no
 * new load is made. Back presses walk the web history before leaving.
 */
package com.obvonor.obvonor.components.social_platforms.linkedin.presentation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.presentation.MyApplication;
import com.garlero.utils.logging.Logger;

public class Activity_Auth_WebBridge extends AppCompatActivity {

	private static final String TAG = Activity_Auth_WebBridge.class.getSimpleName();

	static { Logger.tagLevels.put(TAG, Logger.debugLevel); }

	// ==============================================================================================
	// VIEW
	// ==============================================================================================

	private Toolbar toolbar;
	/**
	 * Stays null until the authorize URL arrives asynchronously (unless the page is restored after a
	 * configuration change), which is why onBackPressed checks for null.
	 */
	private WebBridgeFragment webFragment;
	/**
	 * The authorize URL's load, cancelled at onStop: a page arriving once the state is saved could
	 * not be added. Null once it has failed.
	 */
	private Disposable authorizeUrlLoad;

	// ==============================================================================================
	// INITIALIZATION
	// ==============================================================================================

	public static void startFromFragment(Fragment fragment, int requestCode) {
		// The result comes back to the fragment's onActivityResult with the given request code.
		final Intent i = new Intent(fragment.getContext(), Activity_Auth_WebBridge.class);
		fragment.startActivityForResult(i, requestCode);
	}

	public static void startFromActivity(Activity activity, int requestCode) {
		// Here the result goes to the activity's onActivityResult instead.
		final Intent i = new Intent(activity, Activity_Auth_WebBridge.class);
		activity.startActivityForResult(i, requestCode);
	}

	// ==============================================================================================
	// LIFECYCLE
	// ==============================================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Logger.debug(TAG, "onCreate");

		// Must be set before loadThemeColor and loadAuthorizeUrl below, since both subscribe
		// through it.
		repository = MyApplication.getInstance().getUserSessionManager();

		// The page restored after a configuration change, else null.
		webFragment = (WebBridgeFragment) getSupportFragmentManager().findFragmentById(R.id.container);

		// Set the content view.
		setContentView(R.layout.activity_auth_webbridge);

		// Setup the toolbar.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Style the toolbar.
		loadThemeColor();

		// Start loading the first page, unless it was restored.
		if (webFragment == null) {
			loadAuthorizeUrl();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The load cancelled at onStop starts again.
		if (webFragment == null && authorizeUrlLoad != null) {
			loadAuthorizeUrl();
		}
	}

	@Override
	protected void onStop() {
		if (authorizeUrlLoad != null) {
			authorizeUrlLoad.dispose();
		}
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The superclass result is ignored; only the Up button is handled in this method.
		super.onOptionsItemSelected(item);

		boolean result;

		switch (item.getItemId()) {

			case android.R.id.home: {
				// No result is set, so the caller receives RESULT_CANCELED.
				finish();
				result = true;
				break;
			}

			default: {
				result = false;
				break;
			}
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		// goBack runs only when the fragment is shown and its WebView has history. Otherwise the
		// default back press finishes the activity, again with no result set.
		if (webFragment != null && webFragment.isVisible() && webFragment.canGoBack()) {
			webFragment.goBack();
		} else {
			super.onBackPressed();
		}
	}

	// ==============================================================================================
	// DATA
	// ==============================================================================================

	UserSessionManager repository;

	// ==============================================================================================
	// AUTHORIZE URL
	// ==============================================================================================

	private void loadThemeColor() {
		// Errors are only logged, and the toolbar keeps its layout colour.
		repository.loadOrgDetails()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new SingleObserver<FormElement>() {
				@Override
				public void onSubscribe(Disposable d) {

				}

				public void onSuccess(FormElement orgDetails) {
					applyThemeColor(orgDetails);
				}

				@Override
				public void onError(Throwable e) {
					Logger.error(TAG, e.toString(), e);
				}
			});
	}

	private void applyThemeColor(FormElement orgDetails) {
		// getColor is treated as an ARGB int for a plain colour fill.
		final Drawable background = new ColorDrawable(orgDetails.getColor());
		toolbar.setBackground(background);
	}

	public void loadAuthorizeUrl() {

		repository.getLinkedInAuthorizeUrl()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new SingleObserver<String>() {

				@Override
				public void onSubscribe(Disposable d) {
					// Stored at subscription, so onStop can dispose of it even before a result
					// arrives.
					authorizeUrlLoad = d;
				}

				public void onSuccess(String authorizeUrl) {
					Logger.debug(TAG, "onSuccess" +
						" authorizeUrl = " + authorizeUrl);
					// observeOn puts this on the main thread, where fragment transactions must
					// run.
					showAuthPage(authorizeUrl);
				}

				@Override
				public void onError(Throwable e) {
					Logger.error(TAG, e.toString(), e);
					// Cleared so that onRestart treats the load as failed and does not start it
					// again.
					authorizeUrlLoad = null;
				}

			});
	}

	private void showAuthPage(String authorizeUrl) {

		// Show the Web page for authorization.
		final FragmentTransaction tx = getSupportFragmentManager().beginTransaction();

		// Create a fragment for the Web bridge for authorization.
		webFragment = WebBridgeFragment.newInstance(authorizeUrl);
		// add rather than replace: when called from onCreate or onRestart, this runs only when
		// webFragment is null.
		tx.add(R.id.container, webFragment);
		// commit needs the state not yet saved; disposing the load at onStop keeps a late result
		// from reaching this point.
		tx.commit();
	}
}
