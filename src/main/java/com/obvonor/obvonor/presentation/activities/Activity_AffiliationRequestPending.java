/*
 * Shows a screen while the user's affiliation request with the current organization awaits review,
 * and polls the server until it is decided. onCreate sets up the toolbar and calls loadHeader,
 * which starts the polling timer and fetches organization details to tint the toolbar. The timer
 * task runs checkAffiliationStatus at once and then every 20 seconds. That method loads the
 * current user's session and reads the invitation status for the current organization. An approved
 * or denied status stops the timer and finishes with RESULT_OK carrying the status, while logout
 * or home clears the session and finishes with RESULT_CANCELED; onDestroy cancels the shared timer
 * and task fields.
 */
package com.obvonor.obvonor.presentation.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.form.model.Invitation;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.Session;
import com.obvonor.obvonor.presentation.MyApplication;
import com.obvonor.obvonor.presentation.ToolbarTinter;
import com.garlero.utils.logging.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class Activity_AffiliationRequestPending extends AppCompatActivity {

	/**
	 * CLASS FIELDS AND METHODS
	 */
	private static final String TAG = Activity_AffiliationRequestPending.class.getSimpleName();
	static {
		// Registers this class's tag at verbose level in the logger's shared tag map when the
		// class is first loaded.
		Logger.tagLevels.put(TAG, Logger.verboseLevel);
	}

	/**
	 * Launched for a result, so the caller gets RESULT_OK with the status extra once a decision
	 * arrives, or RESULT_CANCELED after logout.
	 */
	public static void start(Activity context, int requestCode) {
		context.startActivityForResult(new Intent(context,
				Activity_AffiliationRequestPending.class), requestCode);
	}

	/**
	 * VARIABLES
	 */
	private Toolbar toolbar;
	/**
	 * Taken from the application singleton in onCreate and used for logout, organization details
	 * and status polling.
	 */
	private UserSessionManager userSessionManager;

	/**
	 * Created lazily by scheduleAffiliationCheck and reset to null by cancelTimers, so null means
	 * no poll is running.
	 */
	private Timer refreshTimer;
	/**
	 * Non-null only while a poll is scheduled; the null check in scheduleAffiliationCheck keeps a
	 * second call from scheduling a second task.
	 */
	private TimerTask pollTask;

	// //////////////////////////////////////////////////////////////////////////
	// LIFECYCLE METHODS
	// //////////////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_affiliation_request_pending);

		// Must be set before loadHeader runs, because loadHeader starts the poll and requests
		// organization details through it.
		userSessionManager = MyApplication.getInstance().getUserSessionManager();

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setupToolbar();

		loadHeader();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

        /* Use the menu created at design time */
		getMenuInflater().inflate(R.menu.affiliation_request_pending, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The superclass result is ignored; only the two ids below count as handled.
		super.onOptionsItemSelected(item);

		boolean handled = false;
		switch (item.getItemId()) {
			// Home falls through to logout, so pressing home clears the session instead of only
			// closing the screen.
			case android.R.id.home:
			case R.id.logout:
				// Unlike the other requests here, this one has no observeOn, so its callbacks run
				// on whatever thread the Single emits on.
				userSessionManager.clearSession().subscribe(new SingleObserver<Boolean>() {
					@Override
					public void onSubscribe(final io.reactivex.disposables.Disposable d) {}

					@Override
					public void onSuccess(final Boolean aBoolean) {
						// The Boolean is not inspected; success and error both end with
						// RESULT_CANCELED and finish.
						onLogoutComplete(aBoolean);
					}

					@Override
					public void onError(final Throwable e) {
						Activity_AffiliationRequestPending.this.setResult(RESULT_CANCELED);
						Activity_AffiliationRequestPending.this.finish();
					}

					public void onLogoutComplete(Boolean aBoolean) {
						Activity_AffiliationRequestPending.this.setResult(RESULT_CANCELED);
						Activity_AffiliationRequestPending.this.finish();
					}
                });
				// True only for home and logout; any other item returns false.
				handled = true;
				break;
		}

		return handled;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Stops the timer so no status checks start after the activity is destroyed.
		cancelTimers();
	}

	// //////////////////////////////////////////////////////////////////////////
	// HELPER METHODS
	// //////////////////////////////////////////////////////////////////////////

	private void setupToolbar() {
		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setTitle(R.string.Under_Review);
		setSupportActionBar(toolbar);

		android.support.v7.app.ActionBar actionbar = getSupportActionBar();

		actionbar.setIcon(R.drawable.ic_action_bar);
		// The up arrow is hidden, though the home id is still handled in onOptionsItemSelected.
		actionbar.setDisplayHomeAsUpEnabled(false);
	}

	public void loadHeader() {

		// Polling starts before the organization request, so it does not wait for that request.
		scheduleAffiliationCheck();

		// Tints the toolbar with the organization's colors; on failure the default colors stay and
		// the error is only logged.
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

					public void handleCustomizations(FormElement organization) {
						ToolbarTinter.tint(toolbar, organization.getColor(),
								organization.getTextColor());
					}
				});
	}

	private void scheduleAffiliationCheck() {
		Logger.debug(TAG, "scheduleAffiliationCheck");
		// Reuses an existing timer, so repeat calls do not create another timer thread.
		if (null == refreshTimer) {
			refreshTimer = new Timer();
		}

		if (null == pollTask) {
			pollTask = new AffiliationPollTask();
			// Delay 0 runs the first check at once, then every 20 * 1000 = 20000 ms at a fixed
			// rate.
			refreshTimer.scheduleAtFixedRate(pollTask, 0, 20 * 1000);
		}
	}

	private void cancelTimers() {

		// Cancels the task before the timer and nulls both, so a later scheduleAffiliationCheck
		// can start fresh and repeat calls do nothing.
		if (pollTask != null) {
			pollTask.cancel();
			pollTask = null;
		}

		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	private void checkAffiliationStatus() {
		// Callbacks are observed on the main thread, so the toasts, setResult and finish run on
		// the UI thread even though this is called from the timer's thread.
		userSessionManager.loadCurrentUser().observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SingleObserver<Session>() {

					@Override
					public void onSubscribe(final io.reactivex.disposables.Disposable d) {}

					@Override
					public void onSuccess(final Session session) {
						handleSession(session);
					}

					@Override
					public void onError(final Throwable e) {
						// A failed request only shows a toast; the timer keeps running, so the
						// next tick tries again.
						Toast.makeText(Activity_AffiliationRequestPending.this, R.string.Server_Error_Try_Again,
								Toast.LENGTH_SHORT).show();
					}

					public void handleSession(Session session) {
						// The status is looked up for whichever organization the session manager
						// currently holds.
						Invitation.InvitationStatus status = session.getInvitationStatus(
								userSessionManager.getCurrentOrganization().getId());
						switch (status) {
							case APPROVED:
							case DENIED:
								// Stops polling before finishing so a later tick cannot deliver a
								// second result.
								cancelTimers();
								if (Invitation.InvitationStatus.APPROVED == status) {
									Toast.makeText(
											Activity_AffiliationRequestPending.this,
											R.string.affiliation_request_approved,
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											Activity_AffiliationRequestPending.this,
											R.string.affiliation_request_denied,
											Toast.LENGTH_SHORT).show();
								}
								Intent result = new Intent();
								// The enum status goes into the result intent as a serializable
								// extra under this key.
								result.putExtra("EXTRA_AFFILIATION_STATUS", status);
								Activity_AffiliationRequestPending.this.setResult(RESULT_OK, result);
								Activity_AffiliationRequestPending.this.finish();
								break;
							// NOT_FOUND shows a server error toast but keeps polling; any other
							// status is ignored until the next tick.
							case NOT_FOUND:
								Toast.makeText(
										Activity_AffiliationRequestPending.this,
										R.string.Server_Error_Try_Again,
										Toast.LENGTH_SHORT).show();
								break;
							default:
								break;
						}
					}
				});
	}

	// //////////////////////////////////////////////////////////////////////////
	// INNER CLASSES
	// //////////////////////////////////////////////////////////////////////////

	private class AffiliationPollTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's background thread; checkAffiliationStatus moves the results to
			// the main thread.
			checkAffiliationStatus();
		}
	}
}
