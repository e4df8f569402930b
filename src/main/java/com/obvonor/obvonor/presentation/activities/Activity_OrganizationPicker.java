/*
 * Lets the user pick an organization from a searchable list. The choice is stored in the session
 * manager and reported to the caller as RESULT_OK. The result is RESULT_CANCELED from creation
 * until a click, so leaving any other way reports cancellation. Loading the organization details
 * tints the toolbar. The organization list is sorted by name and then held back until the
 * community info stream completes, and only then is the adapter built. The progress bar appears
 * when each load subscribes and is hidden when the community stream completes or when any load
 * fails.
 */
package com.obvonor.obvonor.presentation.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.form.model.CommunityInfo;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.Organization;
import com.obvonor.obvonor.sort.NameComparator;
import com.obvonor.obvonor.presentation.MyApplication;
import com.obvonor.obvonor.presentation.ToolbarTinter;
import com.obvonor.obvonor.presentation.adapter.OrganizationAdapter;

import com.garlero.utils.logging.Logger;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Both loads start in onCreate and do not wait for each other. Their subscriptions are disposed
 * with the activity.
 */
public class Activity_OrganizationPicker extends AppCompatActivity {
    private static final String TAG = Activity_OrganizationPicker.class.getSimpleName();

    static {
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    private UserSessionManager dataStore;
    private SmoothProgressBar progressBar;
    private Toolbar toolbar;
    private LinearLayout noOrganizationContainer;
    private ListView organizationList;
    private OrganizationAdapter adapter;
    private FormElement orgDetails;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The caller receives requestCode back with the result.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, Activity_OrganizationPicker.class);
        // The picker must be started for a result, because its only output is the result code plus
        // the organization set on the data store.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_organization_picker);

        // Set the default result for this activity to be cancelled
        setResult(RESULT_CANCELED);

        dataStore = MyApplication.getInstance().getUserSessionManager();
        orgDetails = null;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        progressBar = (SmoothProgressBar) findViewById(R.id.progress_bar);
        noOrganizationContainer = (LinearLayout) findViewById(R.id.no_organization_container);
        organizationList = (ListView) findViewById(R.id.organization_list);

        // The toolbar tint and the organization list load independently. Either can finish first,
        // and either can fail without stopping the other.
        loadCustomizations();
        loadOrganizations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu: this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_organization_picker, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // SearchView comes from the support library, so its action view is fetched through
        // MenuItemCompat.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchQueryListener());
        searchView.setQueryHint(getString(R.string.hint_search_for_community));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // The search item is reported as handled here. Every other item, such as home, goes to the
        // base class.
        switch (item.getItemId()) {
            case R.id.action_search:
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private class SearchQueryListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submission to the SearchView's default handling; filtering
            // already happens on each text change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            // The adapter exists only once the organizations are loaded
            if (adapter != null) {
                // Each keystroke hands the whole query to the adapter's filter.
                adapter.getFilter().filter(query);
            }
            return true;
        }
    }

    private void loadCustomizations() {
        dataStore.loadOrgDetails()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<FormElement>() {
                    public void handleCustomizations(FormElement organization) {
                        orgDetails = organization;
                        ToolbarTinter.tint(toolbar, organization.getColor(), organization.getTextColor());
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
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

    private void loadOrganizations() {
        Logger.debug(TAG, "loadOrganizations");
        dataStore.loadOrganizations()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Organization>>() {
                    public void handleOrganizations(List<Organization> organizations) {
                        // Sort the organization list by name
                        Collections.sort(organizations, new NameComparator());
                        showOrganizations(organizations);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                        // The progress bar appears as soon as the organization request is
                        // subscribed.
                        showProgress();
                    }

                    @Override
                    public void onSuccess(List<Organization> organizations) {
                        handleOrganizations(organizations);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, e.toString(), e);
                        // On failure the list gets no adapter, so search typing has no effect.
                        hideProgress();
                    }
                });
    }

    /**
     * Collects the community info of all organizations, then shows the organization list.
     */
    private void showOrganizations(final List<Organization> organizations) {
        Logger.debug(TAG, "loadProducts");
        final List<CommunityInfo> products = new ArrayList<>();
        // Every CommunityInfo emitted is appended to products. The list view is filled only in
        // onComplete, and an error hides the progress bar without ever setting an adapter.
        dataStore.getOrganizationUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommunityInfo>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                        showProgress();
                    }

                    @Override
                    public void onNext(CommunityInfo communityInfo) {
                        addProduct(communityInfo);
                    }

                    public void addProduct(CommunityInfo communityInfo) {
                        products.add(communityInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, e.toString(), e);
                        hideProgress();
                    }

                    @Override
                    public void onComplete() {
                        // The adapter gets the sorted organizations together with all collected
                        // community info, and is assigned to the field so the search listener can
                        // filter it.
                        adapter = new OrganizationAdapter(Activity_OrganizationPicker.this, organizations, products);
                        organizationList.setAdapter(adapter);
                        organizationList.setOnItemClickListener(new OrganizationClickListener());
                        // The no-organization container is shown whenever the adapter reports no
                        // items.
                        organizationList.setEmptyView(noOrganizationContainer);
                        hideProgress();
                    }
                });
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        // progressiveStart runs the bar's start animation after it is made visible; hideProgress
        // runs the stop before making it invisible.
        progressBar.progressiveStart();
    }

    private void hideProgress() {
        progressBar.progressiveStop();
        progressBar.setVisibility(View.INVISIBLE);
    }

    private class OrganizationClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The organization is read back from the list's adapter at the clicked position.
            Organization organization = (Organization) parent.getItemAtPosition(position);
            dataStore.setCurrentOrganization(organization);
            // Replaces the default RESULT_CANCELED set in onCreate, so the caller sees success
            // only after a click.
            setResult(RESULT_OK);
            finish();
        }
    }
}
