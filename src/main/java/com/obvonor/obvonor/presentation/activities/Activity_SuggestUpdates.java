/*
 * Lets the user type a suggestion about an object and send it to the server through the
 * UserSessionManager. start() packs the object id and target contact id into intent extras, and
 * onCreate reads them back, sets up the toolbar and starts loading the organization details that
 * set the hint and tint the toolbar. Tapping the send menu item submits the text. Success shows a
 * toast and closes the screen, while failure shows a toast and keeps it open. Both server calls
 * deliver their results on the main thread because their callbacks touch views.
 */
package com.obvonor.obvonor.presentation.activities;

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

public class Activity_SuggestUpdates extends AppCompatActivity {
    /**
     * Key under which the static block registers warn-level logging for this class.
     */
    private static final String TAG = Activity_SuggestUpdates.class.getSimpleName();

    /**
     * Session manager taken from the application in onCreate, used for both server calls.
     */
    UserSessionManager service;
    long targetContactId;
    long objectId;

    private EditText suggestionText;
    private Toolbar toolbar;

    static {
        // log level for this class
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    /**
     * The extra keys here must match the ones onCreate reads, or the ids arrive as -1.
     */
    public static void start(Context context, long oid, long targetContactId) {
        Intent intent = new Intent(context, Activity_SuggestUpdates.class);
        intent.putExtra("EXTRA_TARGET_CONTACT_ID", targetContactId);
        intent.putExtra("EXTRA_OID", oid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_suggest_updates);

        final Intent intent = getIntent();
        // Both ids fall back to -1 when an extra is missing and are passed on to suggestUpdate
        // unchanged.
        targetContactId = intent.getLongExtra("EXTRA_TARGET_CONTACT_ID", -1);
        objectId = intent.getLongExtra("EXTRA_OID", -1);
        service = MyApplication.getInstance().getUserSessionManager();

        suggestionText = (EditText) findViewById(R.id.suggestion_text);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar is not null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs after the views are looked up, because the load callbacks write to suggestionText
        // and toolbar.
        loadCustomizations();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_suggest_update, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean handled = true;
        // The superclass result is ignored; the switch alone decides what is returned.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.send:
                submitSuggestion();
                // The send is asynchronous, so the keyboard hides at once, before the server
                // answers.
                KeyboardUtils.hideKeyboard(this);
                break;
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.stay_still, R.anim.slide_down_off_screen);  //back transition
                break;

            // Any other item reports false so the framework can keep handling it.
            default:
                handled = false;
        }

        return handled;
    }

    /**
     * Loads the organization details used for the hint and the toolbar colors.
     */
    public void loadCustomizations() {
        service.loadOrgDetails()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<FormElement>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onSuccess(FormElement formElement) {
                        onFormLoaded(formElement);
                    }

                    public void onFormLoaded(FormElement form) {
                        // The hint comes from the loaded element's getImageUrl value.
                        suggestionText.setHint(form.getImageUrl());
                        ToolbarTinter.tint(toolbar, form.getColor(), form.getTextColor());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a log entry is written; the hint and toolbar keep their
                        // layout defaults.
                        Logger.error(TAG, e.toString(), e);
                    }
                });
    }

    private void submitSuggestion() {
        // The text is sent as typed, with no check for empty input.
        String suggestion = suggestionText.getText().toString();
        service.suggestUpdate(objectId, targetContactId, suggestion)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // The Boolean value is not inspected, so any successful reply counts as
                        // saved.
                        onSaved(aBoolean);
                    }

                    public void onSaved(Boolean aBoolean) {
                        Toast.makeText(Activity_SuggestUpdates.this, R.string.Suggested_Update_Success,
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The screen stays open with the text intact, so the user can press send
                        // again.
                        Toast.makeText(Activity_SuggestUpdates.this, R.string.Server_Error_Try_Again,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
