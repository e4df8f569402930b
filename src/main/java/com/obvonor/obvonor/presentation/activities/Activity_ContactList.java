package com.obvonor.obvonor.presentation.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.x;
import android.support.v7.app.e;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import b.b.a.b.a_2;
import b.b.u;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.api.model.Organization;
import com.obvonor.obvonor.presentation.MyApplication;
import com.obvonor.obvonor.presentation.ToolbarTinter;
import com.obvonor.obvonor.presentation.fragments.DirectoryFragment;
import com.garlero.utils.logging.Logger;

/**
 * Lists contacts inside a geographic bounding box passed through the launch intent.
 */
public class Activity_ContactList extends e {
	
	/**
	 * CLASS FIELDS AND METHODS
	 */
	private static final String TAG = Activity_ContactList.class.getSimpleName();
	static {
		Logger.tagLevels.put(TAG, Logger.DEFAULT_LEVEL);
	}
	
	private static final String EXTRA_MIN_LAT = "EXTRA_MIN_LAT";
    private static final String EXTRA_MIN_LNG = "EXTRA_MIN_LNG";
    private static final String EXTRA_MAX_LAT = "EXTRA_MAX_LAT";
    private static final String EXTRA_MAX_LNG = "EXTRA_MAX_LNG";
	
    /**
     * The parameters come in the order minLat, maxLat, minLng, maxLng. newGeoInstance takes
     * minLat, minLng, maxLat, maxLng, but the extras carry them by name, so only callers must mind
     * this order.
     */
    public static void start(Activity context, double minLat, double maxLat, double minLng, double maxLng) {
        Intent i = new Intent(context, Activity_ContactList.class);
        i.putExtra(EXTRA_MIN_LAT, minLat);
        i.putExtra(EXTRA_MIN_LNG, minLng);
        i.putExtra(EXTRA_MAX_LAT, maxLat);
        i.putExtra(EXTRA_MAX_LNG, maxLng);
        context.startActivity(i);
        // Applies the slide-up entry to this launch. onBackPressed plays the matching slide-down
        // exit.
        context.overridePendingTransition(R.anim.activity_slide_in_up, R.anim.stay_still);
    }

	/**
	 * VARIABLES
	 */
	private UserSessionManager appComponent;
	private Toolbar toolbar;

	// //////////////////////////////////////////////////////////////////////////
	// LIFECYCLE METHODS
	// //////////////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby);

		appComponent = MyApplication.getInstance().getUserSessionManager();

		// setup toolbar ---------
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		a(toolbar);

		final android.support.v7.app.a_2 actionbar = c();
		actionbar.a(R.layout.actionbar_contacts_list);
		actionbar.b(true);
		actionbar.a(true);

        Intent intent = getIntent();
        // Missing extras default to 0.0, which gives a zero-sized box at 0,0 when the screen is
        // started without start().
        double minLat = intent.getDoubleExtra(EXTRA_MIN_LAT, 0.0);
        double minLng = intent.getDoubleExtra(EXTRA_MIN_LNG, 0.0);
        double maxLat = intent.getDoubleExtra(EXTRA_MAX_LAT, 0.0);
        double maxLng = intent.getDoubleExtra(EXTRA_MAX_LNG, 0.0);

		x ft = getSupportFragmentManager().a();
		ft.a(R.id.content_container, DirectoryFragment.newGeoInstance(minLat, minLng, maxLat, maxLng));
		ft.b();

		loadCustomizations();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super so the slide-down replaces the default exit animation.
		overridePendingTransition(R.anim.stay_still, R.anim.activity_slide_off_down);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up finishes without the slide-down animation that back uses.
			finish();
			result = true;
			break;
		}

		return result;
	}

	public void loadCustomizations() {

		appComponent.loadOrgDetails().a(a_2.a())
				.a(new u<Organization>() {
					@Override
					public void onSubscribe(final b.b.b.b_2 d) {}

					@Override
					public void onSuccess(final Organization o) {
						handleCustomizations(o);
					}

					@Override
					public void onError(final Throwable e) {
						Logger.error(TAG, e.toString(), e);
					}

					public void handleCustomizations(Organization entity) {
						ToolbarTinter.tint(toolbar, entity.getColor(), entity.getTextColor());
					}
				});
	}

}
