/*
 * Lets the user choose which options of one facet field are selected and reports RESULT_OK or
 * RESULT_CANCELED to the caller. onCreate reads the property name from the intent, loads the
 * affiliation field tree and looks the field up. If the field has no options yet, they are fetched
 * and stored on it; then the FacetAdapter is built and the list taps and the select-all and
 * select-none buttons are wired. Taps and bulk buttons change the shared Option objects, and the
 * apply menu item writes the list back to the field and finishes. The search box filters the
 * adapter, and a separate load tints the toolbar with the organization's colors.
 */
package com.obvonor.obvonor.presentation.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ListView;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.form.model.FacetField;
import com.obvonor.obvonor.form.model.Field;
import com.obvonor.obvonor.form.model.FieldTree;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.Option;
import com.obvonor.obvonor.presentation.MyApplication;
import com.obvonor.obvonor.presentation.ToolbarTinter;
import com.obvonor.obvonor.presentation.adapter.FacetAdapter;
import com.garlero.utils.logging.Logger;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class Activity_SelectFacets extends AppCompatActivity {
    private final static String TAG = Activity_SelectFacets.class.getSimpleName();

    /**
     * The two extra keys must match the ones onCreate reads. The caller's onActivityResult gets
     * requestCode back, with RESULT_OK from apply or RESULT_CANCELED from the Up button.
     */
    public static void start(Activity parent, String propertyName, String title, int requestCode) {
        Intent intent = new Intent(parent, Activity_SelectFacets.class);
        intent.putExtra("EXTRA_PROPERTY_NAME", propertyName);
        intent.putExtra("EXTRA_ACTIVITY_TITLE", title);
        parent.startActivityForResult(intent, requestCode);
    }

    private UserSessionManager userSessionManager;
    private SmoothProgressBar progressBar;
    private Toolbar toolbar;
    private Button selectAllButton;
    private Button selectNoneButton;
    private ListView listView;
    private String propertyName;
    /**
     * Set only when the lookup in the field tree finds a FacetField; stays null otherwise, which
     * applySelection checks for.
     */
    private FacetField facetField;
    private FacetAdapter facetAdapter;
    /**
     * The same list is held by facetField and by facetAdapter, so a toggle through the adapter is
     * visible through the field as well.
     */
    private List<Option> options;

    static {
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_facets);

        userSessionManager = MyApplication.getInstance().getUserSessionManager();

        progressBar = findViewById(R.id.progress_bar);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        selectAllButton = findViewById(R.id.btnSelectAll);
        selectNoneButton = findViewById(R.id.btnSelectNone);

        Intent intent = getIntent();
        String title = intent.getStringExtra("EXTRA_ACTIVITY_TITLE");
        propertyName = intent.getStringExtra("EXTRA_PROPERTY_NAME");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);

        listView = findViewById(R.id.list);
        // The toolbar tint loads on its own subscription, so it does not matter whether it
        // finishes before or after the facet data.
        loadFormCustomizations();

        // The progress bar starts as soon as this load is subscribed; each branch that wires the
        // list or logs a load error stops it.
        userSessionManager.loadAffiliationData().observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<FieldTree>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                showProgress();
            }

            @Override
            public void onSuccess(FieldTree result) {
                onFieldTreeLoaded(result);
            }

            @Override
            public void onError(Throwable throwable) {
                hideProgress();
                Logger.error(TAG, throwable.toString(), throwable);
            }

            public void onFieldTreeLoaded(FieldTree fieldTree) {
                Field field = fieldTree.findField(propertyName);

                // Only a FacetField produces a list. A missing name or any other field type leaves
                // the list empty and the buttons unwired, and only logs.
                if ((field != null) && (field instanceof FacetField)) {
                    facetField = (FacetField) field;

                    // Options already on the field are reused; otherwise they are fetched for the
                    // same property name and stored on the field through setOptions.
                    if (facetField.getOptions() == null) {
                        userSessionManager.loadFacetValues(propertyName)
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<Option>>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                // While the fetch is pending, both bulk buttons have no listener,
                                // so a tap cannot reach facetAdapter before it has been created.
                                selectAllButton.setOnClickListener(null);
                                selectNoneButton.setOnClickListener(null);
                            }

                            @Override
                            public void onSuccess(List<Option> result) {
                                onOptionsLoaded(result);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                hideProgress();
                                Logger.error(TAG, throwable.toString(), throwable);
                            }

                            public void onOptionsLoaded(List<Option> options) {
                                facetField.setOptions(options);
                                // Reads the list back from the field rather than using the
                                // argument, so options is whatever the field holds after
                                // setOptions.
                                Activity_SelectFacets.this.options = facetField.getOptions();
                                facetAdapter = new FacetAdapter(Activity_SelectFacets.this, Activity_SelectFacets.this.options);
                                listView.setAdapter(facetAdapter);
                                // Same wiring as the cached-options branch below; the two must
                                // stay in step.
                                listView.setOnItemClickListener(new FacetItemClickListener());

                                selectAllButton.setOnClickListener(new SelectAllClickListener());
                                selectNoneButton.setOnClickListener(new SelectNoneClickListener());
                                hideProgress();
                            }
                        });
                    } else {
                        options = facetField.getOptions();
                        facetAdapter = new FacetAdapter(Activity_SelectFacets.this, options);
                        listView.setAdapter(facetAdapter);
                        listView.setOnItemClickListener(new FacetItemClickListener());

                        selectAllButton.setOnClickListener(new SelectAllClickListener());
                        selectNoneButton.setOnClickListener(new SelectNoneClickListener());
                        hideProgress();
                    }
                } else {
                    Logger.error(TAG, "Property not found.");
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.field_search, menu);

        // The search item's action view from the field_search menu is cast to the support
        // SearchView.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setOnQueryTextListener(new SearchQueryListener());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = false;
        // Only the apply and Up items are reported as handled; every other item returns false
        // whatever the superclass did.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.apply:
                processed = true;
                applySelection();
                break;

            case android.R.id.home:
                processed = true;
                setResult(RESULT_CANCELED);
                finish();
                break;

            default:
                break;
        }

        return processed;
    }

    private void loadFormCustomizations() {
        userSessionManager.loadOrgDetails().observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<FormElement>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onSuccess(FormElement result) {
                onFormElementLoaded(result);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.error(TAG, throwable.toString(), throwable);
            }

            public void onFormElementLoaded(FormElement formElement) {
                ToolbarTinter.tint(toolbar, formElement.getColor(), formElement.getTextColor());
            }
        });
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.progressiveStart();
    }

    private void hideProgress() {
        progressBar.progressiveStop();
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void applySelection() {
        // Writes the list back into the field, once the field has been found in the loaded tree.
        // Selection state lives on the Option objects toggled by the listeners below.
        if (facetField != null) {
            facetField.setOptions(options);
        }
        setResult(RESULT_OK);
        finish();
    }

    private class FacetItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Flips the selection of the Option at the tapped position, then notifyDataSetChanged
            // makes the rows redraw with the new state.
            facetAdapter.getOption(position).toggleSelected();
            facetAdapter.notifyDataSetChanged();
        }
    }

    private class SelectAllClickListener implements android.view.View.OnClickListener {
        public void onClick(View view) {
            facetAdapter.selectAll();
        }
    }

    private class SelectNoneClickListener implements android.view.View.OnClickListener {
        public void onClick(View view) {
            facetAdapter.selectNone();
        }
    }

    private class SearchQueryListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false lets the SearchView carry out its own default submit action;
            // filtering already happens on each text change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            boolean handled = false;

            if (facetAdapter != null) {
                Filter filter = facetAdapter.getFilter();

                // An empty query restores the full list and enables the bulk buttons. A non-empty
                // query disables them while the list is filtered; for example, typing "ab"
                // disables both and filters on "ab", and clearing the box enables them again and
                // filters on "".
                if (query.isEmpty()) {
                    selectAllButton.setEnabled(true);
                    selectNoneButton.setEnabled(true);
                    filter.filter("");
                } else {
                    selectAllButton.setEnabled(false);
                    selectNoneButton.setEnabled(false);
                    filter.filter(query);
                }
            } else {
                // Before the adapter exists there is nothing to filter, so the change is reported
                // as handled.
                handled = true;
            }

            return handled;
        }
    }
}
