/*
 * Shows a single contact's profile in a ProfileFragment placed in the container view. The contact
 * id comes from the "ARGS_CONTACT_ID" extra set by start. The toolbar has an up button that
 * finishes the activity, and every finish plays a slide-down exit animation. The toolbar is
 * recolored once the organization details load.
 */
package com.obvonor.obvonor.presentation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.presentation.MyApplication;
import com.obvonor.obvonor.presentation.ToolbarTinter;
import com.obvonor.obvonor.presentation.fragments.ProfileFragment;

import com.garlero.utils.logging.Logger;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class Activity_Profile extends AppCompatActivity {
    private static final String TAG = Activity_Profile.class.getSimpleName();

    static {
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    private UserSessionManager dataStore;
    private Toolbar toolbar;

    public static void start(Context context, long contactId) {
        Intent intent = new Intent(context, Activity_Profile.class);
        // The same key is read back in onCreate.
        intent.putExtra("ARGS_CONTACT_ID", contactId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");

        setContentView(R.layout.activity_profile);
        dataStore = MyApplication.getInstance().getUserSessionManager();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar was just called, so the support action bar is available for the up
        // arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        if (intent != null) {
            ProfileFragment.replaceProfileFragment(
                    this,
                    R.id.container,
                    intent.getLongExtra("ARGS_CONTACT_ID", -1L));
        }
        loadCustomizations();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.debug(TAG, "onOptionsItemSelected");
        int id = item.getItemId();

        switch (id) {
            // The up arrow just finishes this activity, so the overridden finish plays the exit
            // animation.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        Logger.debug(TAG, "finish");
        // Applied right after super.finish: the screen underneath stays still while this one
        // slides down off the screen.
        overridePendingTransition(R.anim.stay_still, R.anim.slide_down_off_screen);
    }

    private void loadCustomizations() {
        dataStore.loadOrgDetails()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<FormElement>() {
                    public void handleCustomizations(FormElement organization) {
                        ToolbarTinter.tint(toolbar, organization.getColor(), organization.getTextColor());
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(FormElement organization) {
                        handleCustomizations(organization);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, e.toString(), e);
                    }
                });
    }
}
