/*
 * Offers two sign-in routes and hands their outcome back to the caller. The layout button starts
 * Activity_Auth_WebBridge with request code 9990, and the email button starts Activity_SignupLogin
 * with 9991. onActivityResult passes either child's RESULT_OK on, turns any other result into
 * RESULT_CANCELED, and finishes. onCreate also makes the terms and privacy texts tappable links
 * and tints the toolbar from organization details.
 */
package com.obvonor.obvonor.presentation.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.components.social_platforms.linkedin.presentation.Activity_Auth_WebBridge;
import com.obvonor.obvonor.presentation.MyApplication;
import com.obvonor.obvonor.presentation.ToolbarTinter;
import com.garlero.utils.logging.Logger;

public class Activity_LoginChoice extends AppCompatActivity {

	/**
	 * CLASS VARIABLES AND METHODS
	 */
	private static final String TAG = Activity_LoginChoice.class.getSimpleName();
	static {
		// Registers this class's tag at verbose level in the logger's shared tag map.
		Logger.tagLevels.put(TAG, Logger.verboseLevel);
	}

	/**
	 * Launched for a result that is RESULT_OK only when one of the child sign-in screens reports
	 * success.
	 */
	public static void start(Activity context, int requestCode) {
		context.startActivityForResult(new Intent(context,
				Activity_LoginChoice.class), requestCode);
	}

	/**
	 * VARIABLES
	 */
	private UserSessionManager userSessionManager;
	private Toolbar toolbar;
	/**
	 * A LinearLayout used as a clickable button.
	 */
	private LinearLayout linkedinButton;
	private Button emailButton;

	// //////////////////////////////////////////////////////////////////////////
	// LIFECYCLE METHODS
	// //////////////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login_choice);

		userSessionManager = MyApplication.getInstance().getUserSessionManager();

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		linkedinButton = (LinearLayout) findViewById(R.id.linkedin);
		emailButton = (Button) findViewById(R.id.use_email);

		linkedinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 9990 is the request code that onActivityResult matches for this route.
				Activity_Auth_WebBridge.startFromActivity(
						Activity_LoginChoice.this,
						9990);
			}
		});

		emailButton.setOnClickListener(new EmailClickListener());

        TextView serviceLinkView = (TextView) findViewById(R.id.service_link);
        SpannableString service_link_text = new SpannableString(getString(R.string.Service_Link));

        final String url = getString(R.string.TOS_URL);
        // Only the last 16 characters of the service text become the link, so the string resource
        // must end with the linked words and be at least 16 characters long.
        service_link_text.setSpan(new URLSpan(url),
                service_link_text.length() - 16, service_link_text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appends to whatever text the layout already put in the view rather than replacing it.
        serviceLinkView.append(service_link_text);
        // LinkMovementMethod makes the URLSpan respond to taps; without it the text would be
        // styled but not clickable.
        serviceLinkView.setMovementMethod(LinkMovementMethod.getInstance());

		TextView privacyPolicyView = (TextView) findViewById(R.id.privacy_link);
		SpannableString privacy_policy_text = new SpannableString(getString(R.string.Privacy_Policy));

		final String PRIVACY_URL = getString(R.string.PRIVACY_URL);
		// Unlike the service text, the whole privacy string is linked.
		privacy_policy_text.setSpan(new URLSpan(PRIVACY_URL), 0, privacy_policy_text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		privacyPolicyView.append(privacy_policy_text);
		privacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());

		MyApplication.getAnalytics().trackEventFlag("auth view shown", false);

		loadCustomizations();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Both routes are handled alike: success becomes RESULT_OK, anything else, including the
		// child being backed out of, becomes RESULT_CANCELED, and this screen closes either way.
		case 9990:
			if (RESULT_OK == resultCode) {
				setResult(RESULT_OK);
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
			break;

		case 9991:
			if (RESULT_OK == resultCode) {
				setResult(RESULT_OK);
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
			break;

		// Unknown request codes are ignored and the screen stays open.
		default:
			break;
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// HELPER METHODS
	// //////////////////////////////////////////////////////////////////////////

	// //////////////////////////////////////////////////////////////////////////
	// INNER CLASSES
	// //////////////////////////////////////////////////////////////////////////

	private class EmailClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 9991 matches the email case in onActivityResult.
			Activity_SignupLogin.start(Activity_LoginChoice.this,
					9991);
		}

	}

    public void loadCustomizations() {
        // Tints the toolbar only on success; failures are logged and the default colors remain.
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
}
