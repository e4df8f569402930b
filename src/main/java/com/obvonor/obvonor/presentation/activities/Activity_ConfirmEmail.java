/*
 * Asks the user to confirm an email address and polls the server until the account shows as
 * confirmed. onCreate takes the address from the launching intent, or from the current session's
 * token when none was passed, and shows it. It then loads organization customizations and starts a
 * timer that runs ConfirmPollTask at once and then every 20 seconds. Each tick loads the current
 * user's session. Once that session has a creation date, the task records analytics events, stops
 * the timer and finishes with RESULT_OK. The resend button sends a confirmation request for the
 * same address, and the shared pollTimer field is cleared by cancelPoll from both the confirmed
 * path and onDestroy.
 */
package com.obvonor.obvonor.presentation.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.api.contract.ImageLoader;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.Session;
import com.obvonor.obvonor.presentation.MyApplication;
import com.obvonor.obvonor.presentation.ToolbarTinter;
import com.garlero.utils.logging.Logger;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

public class Activity_ConfirmEmail extends AppCompatActivity {

	/**
	 * CLASS VARIABLES AND METHODS
	 */
	private static final String TAG = Activity_ConfirmEmail.class.getSimpleName();
	static {
		// Registers this class's tag at verbose level in the logger's shared tag map.
		Logger.tagLevels.put(TAG, Logger.verboseLevel);
	}
	/**
	 * Intent extra key for the address; start writes it only when the caller passes a non-empty
	 * string.
	 */
	public static final String EXTRA_EMAIL = "EXTRA_EMAIL";

	/**
	 * Launched for a result: RESULT_OK once confirmed, RESULT_CANCELED when the user presses home.
	 */
	public static void start(Activity context, int requestCode, String email) {
		Intent intent = new Intent(context, Activity_ConfirmEmail.class);
		// A null or empty email leaves the extra out, so onCreate falls back to the current
		// session.
		if (!TextUtils.isEmpty(email)) {
			intent.putExtra(EXTRA_EMAIL, email);
		}
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * VARIABLES
	 */
	private UserSessionManager userSessionManager;
	private Toolbar toolbar;
	private Button resendButton;
	/**
	 * Set in onCreate and nulled by cancelPoll, so null means polling has stopped.
	 */
	private Timer pollTimer;

	/**
	 * Used both for display and for the resend request; stays null when neither the intent nor a
	 * current session supplies it.
	 */
	private String email;

	// //////////////////////////////////////////////////////////////////////////
	// INNER CLASSES
	// //////////////////////////////////////////////////////////////////////////

	private class ConfirmPollTask extends TimerTask {
		@Override
		public void run() {
			// Called on the Timer's thread; observeOn moves the callbacks to the main thread,
			// where the progress indicator, toast and finish calls are made.
			userSessionManager.loadCurrentUser().observeOn(AndroidSchedulers.mainThread())
					.subscribe(new SingleObserver<Session>() {

						@Override
						public void onSubscribe(final io.reactivex.disposables.Disposable d) {
							// Shows the indeterminate progress indicator for each poll; success
							// and error both hide it again.
							Activity_ConfirmEmail.this.setSupportProgressBarIndeterminateVisibility(true);
						}

						@Override
						public void onSuccess(final Session session) {
							Activity_ConfirmEmail.this.setSupportProgressBarIndeterminateVisibility(false);
							handleSession(session);
						}

						@Override
						public void onError(final Throwable e) {
							Logger.error(TAG, e.toString(), e);
							Activity_ConfirmEmail.this.setSupportProgressBarIndeterminateVisibility(false);
						}

						public void handleSession(Session response) {
							// A non-null creation date counts as confirmation; a null date leaves
							// the screen open for the next tick.
							if (response.getCreatedAt() != null) {
								MyApplication.getAnalytics()
										.trackEventFlag("auth finished", false);
								MyApplication.getAnalytics()
										.trackEventFlag("verify email success", false);
								// Stops the timer before finishing so no further ticks reach a
								// finished activity.
								cancelPoll();
								Toast.makeText(Activity_ConfirmEmail.this, "Email is confirmed", Toast.LENGTH_SHORT).show();
								setResult(Activity.RESULT_OK);
								finish();
							}
						}
					});
		}
	}

	private class ResendClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View view) {
			// Builds the request session from the same address shown on screen.
			Session session = new Session(email);
			userSessionManager.resendConfirmation(session).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ResponseBody>() {

				@Override
				public void onSubscribe(final io.reactivex.disposables.Disposable d) {
					// Disables the button while the request is in flight so repeat taps cannot
					// send duplicates; success and error both re-enable it.
					resendButton.setEnabled(false);
				}

				@Override
				public void onSuccess(final ResponseBody responseBody) {
					handleResponse(responseBody);
				}

				@Override
				public void onError(final Throwable e) {
					resendButton.setEnabled(true);
				}

				public void handleResponse(ResponseBody response) {
					// The response body is not read; any success just re-enables the button.
					resendButton.setEnabled(true);
				}
			});
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// LIFECYCLE METHODS
	// //////////////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_confirm_email);

		userSessionManager = MyApplication.getInstance().getUserSessionManager();

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The up arrow's home id cancels the screen in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		TextView emailView = (TextView) findViewById(R.id.txtvwEmail);
		resendButton = (Button) findViewById(R.id.btnResendConfirmation);
		resendButton.setOnClickListener(new ResendClickListener());

		Intent intent = getIntent();
		// An address passed in the intent takes precedence over the stored session.
		if (null != intent && intent.hasExtra(EXTRA_EMAIL)) {
			email = intent.getStringExtra(EXTRA_EMAIL);
		} else {
			Session currentSession = userSessionManager.getCurrentUser();
			// Without a current session the address stays null and the view shows empty text.
			email = currentSession == null ? null : currentSession.getToken();
		}
		emailView.setText(email);

		loadCustomizations();

		MyApplication.getAnalytics().trackEventFlag("verify email view shown", false);

		pollTimer = new Timer();
		// First check at delay 0, then every 20 * 1000 = 20000 ms at a fixed rate.
		pollTimer.scheduleAtFixedRate(new ConfirmPollTask(), 0, 20 * 1000);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Stops the timer so no polls run after the screen is destroyed; cancelPoll does nothing
		// if a confirmed poll already cleared it.
		cancelPoll();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The superclass result is ignored; only home counts as handled.
		super.onOptionsItemSelected(item);

		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			result = true;
			break;

		default:
			break;
		}

		return result;
	}

	// //////////////////////////////////////////////////////////////////////////
	// HELPER METHODS
	// //////////////////////////////////////////////////////////////////////////

	private void loadCustomizations() {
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
						// On failure a toast is shown and the toolbar keeps its default colors and
						// no logo.
						Toast.makeText(Activity_ConfirmEmail.this,
								R.string.customizations_not_found, Toast.LENGTH_SHORT)
								.show();
					}

					public void handleCustomizations(FormElement organization) {
						ToolbarTinter.tint(toolbar, organization.getColor(),
								organization.getTextColor());

						// load logo into toolbar
						MyApplication.getInstance().getImageLoader()
								.loadDrawable(Activity_ConfirmEmail.this,
										organization.getTitle(),
										new ImageLoader.DrawableCallback() {

											@Override
											public void onDrawableReady(
													Drawable image) {
												toolbar.setLogo(image);
											}
										});
					}
				});
	}

	private void cancelPoll() {
		// The null check makes repeat calls harmless, and nulling the field marks polling as
		// stopped.
		if (null != pollTimer) {
			pollTimer.cancel();
			pollTimer = null;
		}
	}
}
