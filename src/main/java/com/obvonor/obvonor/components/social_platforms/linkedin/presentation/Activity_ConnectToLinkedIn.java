/*
 * Lets the user write and send a LinkedIn connection request to one contact, whose id arrives as a
 * long extra. On creation it loads the organisation details and uses them to tint the toolbar and
 * fill the subject and body. The subject comes from a template with the short organisation name
 * put in. Send reads both fields and disables them and the send item while the request runs. On
 * success it shows a toast and finishes with RESULT_OK; on failure it re-enables everything and
 * shows an error toast. Up finishes with RESULT_CANCELED.
 */
package com.obvonor.obvonor.components.social_platforms.linkedin.presentation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.presentation.MyApplication;
import com.obvonor.obvonor.presentation.ToolbarTinter;
import com.garlero.utils.KeyboardUtils;
import com.garlero.utils.logging.Logger;

public class Activity_ConnectToLinkedIn extends AppCompatActivity {
	
	private static final String TAG = Activity_ConnectToLinkedIn.class.getSimpleName();

	static { Logger.tagLevels.put(TAG, Logger.debugLevel); }

	// ==============================================================================================
	// BUNDLE - KEYS
	// ==============================================================================================

	/** String key. */
	private static final String EXTRA_TARGET_CONTACT_ID = "EXTRA_TARGET_CONTACT_ID";

	// ==============================================================================================
	// VIEW
	// ==============================================================================================

	private Toolbar toolbar;
	/**
	 * Captured in onPrepareOptionsMenu, so it is set before any menu selection can reach
	 * sendConnectionRequest.
	 */
	private MenuItem sendItem;
	private EditText subjectField;
	private EditText bodyField;

	// ==============================================================================================
	// INITIALIZATION
	// ==============================================================================================

	public static void launch(Context context, long targetContactId) {
		// Started without a request code, so the result codes this activity sets when finishing
		// are not delivered to this caller.
		final Intent i = new Intent(context, Activity_ConnectToLinkedIn.class);
		i.putExtra(EXTRA_TARGET_CONTACT_ID, targetContactId);
		context.startActivity(i);
	}

	// ==============================================================================================
	// LIFECYCLE
	// ==============================================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.debug(TAG, "onCreate");

		setContentView(R.layout.layout_connect_linkedin);

		// Falls back to -1 when the extra is absent. The value is passed to sendConnectionRequest without
		// checking.
		targetContactId = getIntent().getLongExtra(EXTRA_TARGET_CONTACT_ID, -1);

		repository = MyApplication.getInstance().getUserSessionManager();

		subjectField = (EditText) findViewById(R.id.connect_subject);
		bodyField = (EditText) findViewById(R.id.connection_body);
		bodyField.requestFocus();

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		loadSubjectAndBody();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_connect_linkedin, menu);
		// Returning the superclass value, true for an activity, keeps the menu shown.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Looked up again each time the menu is prepared, so the reference always matches the
		// current menu.
		sendItem = menu.findItem(R.id.send);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;

		switch (item.getItemId()) {

			case android.R.id.home: {
				setResult(RESULT_CANCELED);
				finish();
				result = true;
				break;
			}

			case R.id.send: {
				sendConnectionRequest();
				// The keyboard is hidden as soon as the request is subscribed; the outcome arrives
				// later on the main thread.
				KeyboardUtils.hideKeyboard(this);
				result = true;
				break;
			}

			default: {
				// Any other item goes to the default handling.
				result = super.onOptionsItemSelected(item);
			}

		}
		return result;
	}

	// ==============================================================================================
	// SUBJECT / BODY
	// ==============================================================================================

	private UserSessionManager repository;

	private long targetContactId;

	public void loadSubjectAndBody() {

		// On error the fields stay empty and the toolbar untinted, but the user can still type and
		// send.
		repository.loadOrgDetails()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new SingleObserver<FormElement>() {
				@Override
				public void onSubscribe(Disposable d) {

				}

				public void onSuccess(FormElement orgDetails) {
					fillForm(orgDetails);
				}

				@Override
				public void onError(Throwable e) {
					Logger.error(TAG, e.toString(), e);
				}
			});
	}

	private void fillForm(FormElement orgDetails) {

		ToolbarTinter.tint(toolbar, orgDetails.getColor(), orgDetails.getTextColor());

		// getFormat supplies the short organisation name and getPlaceholder the subject template.
		// For example, the template "Meet {ET.Org.NameShort}" with the name "Team" gives "Meet
		// Team". String.replace substitutes every occurrence, and a template without the token is
		// used unchanged.
		final String nameShort = orgDetails.getFormat();

		final String subject = orgDetails.getPlaceholder()
			.replace("{ET.Org.NameShort}", nameShort);

		subjectField.setText(subject);

		// getDefaultValue holds the default message body.
		final String body = orgDetails.getDefaultValue();
		bodyField.setText(body);
	}

	private void sendConnectionRequest() {

		final String subject = subjectField.getText().toString();
		final String body = bodyField.getText().toString();

		repository.sendConnectionRequest(targetContactId, subject, body)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new SingleObserver<Integer>() {

				@Override
				public void onSubscribe(Disposable d) {
					// subscribe is called on the main thread, and onSubscribe runs there before
					// the request starts. Disabling the fields and send item here blocks a second
					// send while one is pending.
					subjectField.setEnabled(false);
					bodyField.setEnabled(false);
					sendItem.setEnabled(false);
				}

				@Override
				public void onSuccess(Integer t) {
					onConnectSuccess(t);
				}

				// The returned id is not used; only success matters here.
				private void onConnectSuccess(Integer newSyncId) {
					Toast.makeText(Activity_ConnectToLinkedIn.this,
						R.string.LinkedIn_Connect_Success, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}

				@Override
				public void onError(Throwable e) {
					Toast.makeText(Activity_ConnectToLinkedIn.this,
						R.string.Server_Error_Try_Again, Toast.LENGTH_SHORT).show();
					// Re-enabling lets the user edit and send again after the error.
					subjectField.setEnabled(true);
					bodyField.setEnabled(true);
					sendItem.setEnabled(true);
				}
			});
	}
}
