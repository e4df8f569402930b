/*
 * Debug screen that switches the app between the stage and prod API environments through a
 * spinner. The spinner is filled from server_array and is preselected to position 1 when the
 * current environment is prod. Position 0 selects stage and position 1 selects prod. The listener
 * ignores its first callback, so opening the screen does not overwrite the environment.
 */
package com.obvonor.obvonor.presentation.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.ApiEndpoints;
import com.obvonor.obvonor.presentation.MyApplication;

public class DebugActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default back animation with a slide off the bottom.
        overridePendingTransition(R.anim.stay_still, R.anim.activity_slide_off_down);  //back transition

    }

    /**
     * Stays false until the listener's first callback, which is then swallowed.
     */
    private boolean initialized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_debug);

        Spinner spinner = (Spinner) findViewById(R.id.server_spinner);
        ArrayAdapter adapter = ArrayAdapter.createFromResource(this,
                R.array.server_array,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Any environment other than prod leaves the spinner at its default position 0.
        if (MyApplication.getInstance().getEnvironment().equals(ApiEndpoints.ObvonorApiEndpoint.OBVONOR_API_PROD)) {
            spinner.setSelection(1);
        }

        // Attached after the preselection, yet the spinner still reports one selection once
        // attached, which the flag absorbs.
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener());
    }

    private class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // ignore the first call made when the listener is attached
            if (!initialized) {
                initialized = true;
                return;
            }
            // Positions other than 0 and 1 change nothing.
            switch (position) {
                case 0:
                    // switch to stage
                    MyApplication.getInstance().setEnvironment(ApiEndpoints.ObvonorApiEndpoint.OBVONOR_API_STAGE);
                    break;
                case 1:
                    // switch to prod
                    MyApplication.getInstance().setEnvironment(ApiEndpoints.ObvonorApiEndpoint.OBVONOR_API_PROD);
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
