/*
 * Shows a directory list limited to a latitude and longitude bounding box given by the caller.
 * start packs the four bounds into the intent and slides the screen up over the current one.
 * onCreate reads them back, adds a geo DirectoryFragment only on a fresh start, and tints the
 * toolbar with the organization's colors. Back and home both leave the screen, and back plays a
 * slide-down animation.
 */
package com.obvonor.obvonor.presentation.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.presentation.MyApplication;
import com.obvonor.obvonor.presentation.ToolbarTinter;
import com.obvonor.obvonor.presentation.fragments.DirectoryFragment;
import com.garlero.utils.logging.Logger;

public class Activity_ContactList extends AppCompatActivity {
	
	/**
	 * CLASS FIELDS AND METHODS
	 */
	private static final String TAG = Activity_ContactList.class.getSimpleName();
	static {
		Logger.tagLevels.put(TAG, Logger.verboseLevel);
	}
	
	/**
	 * Intent keys for the bounding box; they are private, so callers must go through start.
	 */
	private static final String EXTRA_MIN_LAT = "EXTRA_MIN_LAT";
    private static final String EXTRA_MIN_LNG = "EXTRA_MIN_LNG";
    private static final String EXTRA_MAX_LAT = "EXTRA_MAX_LAT";
    private static final String EXTRA_MAX_LNG = "EXTRA_MAX_LNG";
	
    /**
     * Parameters come as minLat, maxLat, minLng, maxLng, unlike the fragment factory's minLat,
     * minLng, maxLat, maxLng; the named extras keep each value matched to its key.
     */
    public static void start(Activity context, double minLat, double maxLat, double minLng, double maxLng) {
        Intent i = new Intent(context, Activity_ContactList.class);
        i.putExtra(EXTRA_MIN_LAT, minLat);
        i.putExtra(EXTRA_MIN_LNG, minLng);
        i.putExtra(EXTRA_MAX_LAT, maxLat);
        i.putExtra(EXTRA_MAX_LNG, maxLng);
        context.startActivity(i);
        // The new screen slides up from the bottom while the current one stays still;
        // onBackPressed plays the reverse.
        context.overridePendingTransition(R.anim.activity_slide_in_up, R.anim.stay_still);
    }

	/**
	 * VARIABLES
	 */
	private UserSessionManager userSessionManager;
	private Toolbar toolbar;

	// //////////////////////////////////////////////////////////////////////////
	// LIFECYCLE METHODS
	// //////////////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby);

		userSessionManager = MyApplication.getInstance().getUserSessionManager();

		// setup toolbar ---------
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		final android.support.v7.app.ActionBar actionbar = getSupportActionBar();
		// Shows a custom layout in the action bar next to the up arrow.
		actionbar.setCustomView(R.layout.actionbar_contacts_list);
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // A missing extra reads as 0.0, so an intent built without start yields a zero-size box at
        // latitude 0, longitude 0.
        double minLat = intent.getDoubleExtra(EXTRA_MIN_LAT, 0.0);
        double minLng = intent.getDoubleExtra(EXTRA_MIN_LNG, 0.0);
        double maxLat = intent.getDoubleExtra(EXTRA_MAX_LAT, 0.0);
        double maxLng = intent.getDoubleExtra(EXTRA_MAX_LNG, 0.0);

		// A recreated screen gets its list back from the saved state, so it is added only once.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Bounds go to the fragment in its own order: min lat, min lng, max lat, max lng.
			ft.add(R.id.content_container, DirectoryFragment.newGeoInstance(minLat, minLng, maxLat, maxLng));
			ft.commit();
		}

		loadCustomizations();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Placed right after super.onBackPressed finishes the activity, so the slide-down replaces
		// the default exit animation.
		overridePendingTransition(R.anim.stay_still, R.anim.activity_slide_off_down);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean result = false;
		switch (item.getItemId()) {
		// Home finishes without the slide-down transition that back uses.
		case android.R.id.home:
			finish();
			result = true;
			break;
		}

		return result;
	}

	public void loadCustomizations() {

		// Tints the toolbar only on success; failures are logged and the default colors stay.
		userSessionManager.loadOrgDetails().observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SingleObserver<FormElement>() {
					@Override
					public void onSubscribe(final io.reactivex.disposables.Disposable d) {}

					@Override
					public void onSuccess(final FormElement organization) {
						handleCustomizations(organization);
					}

					@Override
					public void onError(final Throwable e) {
						Logger.error(TAG, e.toString(), e);
					}

					public void handleCustomizations(FormElement entity) {
						ToolbarTinter.tint(toolbar, entity.getColor(), entity.getTextColor());
					}
				});
	}

}
