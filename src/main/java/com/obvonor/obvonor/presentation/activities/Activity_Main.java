/*
 * Main screen of a logged-in user, built around a navigation drawer whose items swap fragments
 * into the frmlyt_content frame. onCreate leaves at once when no one is logged in. Otherwise it
 * sets up the toolbar and drawer, starts two asynchronous loads (the alumni card toggle and the
 * organization details), fills the drawer header and opens the first drawer item. The organization
 * details tint the toolbar and decide whether onPause starts a cooldown timer. The toggle and
 * organization-details subscriptions go into one CompositeDisposable, which is disposed in
 * onDestroy together with cancelling the timer.
 */
package com.obvonor.obvonor.presentation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.api.contract.ImageLoader;
import com.obvonor.obvonor.api.contract.Provider;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.Membership;
import com.obvonor.obvonor.form.model.Session;
import com.obvonor.obvonor.form.model.ToggleMap;
import com.obvonor.obvonor.form.model.ToggleState;
import com.obvonor.obvonor.presentation.MyApplication;
import com.obvonor.obvonor.presentation.ToolbarTinter;
import com.obvonor.obvonor.presentation.fragments.ContactCardDialog;
import com.obvonor.obvonor.presentation.fragments.DirectoryFragment;
import com.obvonor.obvonor.presentation.fragments.NearbyMapFragment;
import com.obvonor.obvonor.presentation.fragments.ProfileFragment;
import com.obvonor.obvonor.presentation.fragments.SettingsFragment;
import com.obvonor.obvonor.presentation.fragments.WebViewFragment;

import com.garlero.utils.logging.Logger;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.net.URL;
import java.util.List;

/**
 * Also acts as SettingsFragment's StateListener, so a settings change redraws the drawer header
 * through onSettingsChanged.
 */
public class Activity_Main extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SettingsFragment.StateListener {
    private static final String TAG = Activity_Main.class.getSimpleName();

    static {
        // Maps this class's tag to the warn level in the logger's per-tag table, once, when the
        // class is first loaded.
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    /**
     * Null until loadOrgDetails succeeds, and stays null if that load fails; onPause and the
     * alumni card item both read it.
     */
    protected FormElement orgDetails;
    protected UserSessionManager dataStore;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    /**
     * First header of the navigation view, holding the profile picture, user name and profile
     * layout; refreshHeader needs it set first.
     */
    private View headerView;
    /* Set when the cooldown timer started in onPause finishes */
    private boolean timerFinished;
    /**
     * Keeps the latest timer so that a later pause or onDestroy can cancel it.
     */
    private CountDownTimer cooldownTimer;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static void start(Context context) {
        Intent intent = new Intent(context, Activity_Main.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication instance = MyApplication.getInstance();
        // Finishes before any layout is set, and the return keeps the rest of onCreate from
        // running with null views and data store.
        if (!instance.isLoggedIn()) {
            finish();
            return;
        }

        // Starts each creation with no organization details and an unfinished cooldown.
        orgDetails = null;
        timerFinished = false;
        setContentView(R.layout.activity_main);
        dataStore = instance.getUserSessionManager();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the toolbar's navigation icon to the drawer; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // Must be assigned before refreshHeader, which looks up the header's picture, name and
        // profile views through it.
        headerView = navigationView.getHeaderView(0);
        loadUserData();
        refreshHeader();

        // Load the first item in the navigation drawer
        MenuItem navigationMenuItem = navigationView.getMenu().getItem(
                0);
        // Calls the drawer listener directly, so the first item shows its fragment and sets its
        // title exactly as a tap would.
        onNavigationItemSelected(navigationMenuItem);
        setupTimer();

        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication instance = MyApplication.getInstance();
        // Checked again on every resume, so the activity finishes instead of refreshing the header
        // when no user is logged in.
        if (!instance.isLoggedIn()) {
            finish();
            return;
        }

        // Reloads the picture and name each time the activity comes back to the foreground.
        refreshHeader();
    }

    private void setupTimer() {
    }

    private void setupListeners() {
    }


    @Override
    public void onBackPressed() {
        // When the drawer is open at the start edge, back closes it on that edge
        // instead of leaving the activity.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * This method will trigger on item Click of navigation menu
     */

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // Handle navigation view item clicks here.
        int id = menuItem.getItemId();

        // Each case puts its fragment or dialog into frmlyt_content. The three directory items
        // differ only in the number passed to DirectoryFragment.show. The nearby and alumni card
        // items leave the title unchanged. An unmatched id shows nothing, but the drawer still
        // closes.
        switch (id) {
            case R.id.nav_directory: {
                DirectoryFragment.show(this, R.id.frmlyt_content, 1);
                setTitle(R.string.title_fragment_directory);
                break;
            }
            case R.id.nav_classmates: {
                DirectoryFragment.show(this, R.id.frmlyt_content, 2);
                setTitle(R.string.title_fragment_directory_classmates);
                break;
            }
            case R.id.nav_professionals: {
                DirectoryFragment.show(this, R.id.frmlyt_content, 3);
                setTitle(R.string.title_fragment_directory_professionals);
                break;
            }
            case R.id.nav_news: {
                WebViewFragment.newInstance(this, R.id.frmlyt_content);
                setTitle(R.string.title_fragment_news);
                break;
            }
            case R.id.nav_nearby: {
                NearbyMapFragment.show(this, R.id.frmlyt_content);
                break;
            }
            case R.id.nav_alumni_card: {
                // orgDetails is still null here when the org details have not arrived or failed to load.
                ContactCardDialog.show(this, orgDetails);
                break;
            }
            case R.id.nav_settings: {
                SettingsFragment.newInstance(this, R.id.frmlyt_content);
                setTitle(R.string.title_fragment_settings);
                break;
            }
        }

        // Closing drawer on item click
        drawerLayout.closeDrawer(Gravity.START);

        // True marks the tapped item as the selected one.
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Runs only when the organization details have loaded and getRequired is true.
        // getMaxLength is taken as seconds, so a value of 30 gives a 30000 ms countdown that ticks
        // every 1000 ms.
        if (orgDetails != null && orgDetails.getRequired()) {
            int cooldown = orgDetails.getMaxLength();
            cooldown *= 1000;

            // Each pause starts the cooldown again, in place of the timer of an earlier pause.
            if (cooldownTimer != null) {
                cooldownTimer.cancel();
            }
            // start() returns the timer itself, so the field keeps a handle for cancelling.
            cooldownTimer = new CooldownTimer(cooldown, 1000).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from running after destruction, and disposing stops pending
        // load callbacks from touching this activity's views.
        if (cooldownTimer != null) {
            cooldownTimer.cancel();
        }
        disposables.dispose();
    }

    /**
     * Inner, not static, so onFinish can set the enclosing activity's timerFinished flag.
     */
    class CooldownTimer extends CountDownTimer {
        public CooldownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Do nothing
        }

        @Override
        public void onFinish() {
            timerFinished = true;
        }
    }

    private void loadUserData() {
        // Results arrive on the main thread because they change the drawer menu.
        dataStore.loadGate("alumnicard")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ToggleMap>() {
                    void showAlumniCard(ToggleMap toggle) {
                        // The item is shown only when the "alumnicard" toggle is present and
                        // enabled; a missing toggle or a load error hides it.
                        ToggleState alumniCardToggleState = toggle.getToggle("alumnicard");
                        if (alumniCardToggleState != null) {
                            boolean alumniCardVisible = alumniCardToggleState.isEnabled();
                            setAlumniCardVisible(alumniCardVisible);
                        } else {
                            setAlumniCardVisible(false);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onSuccess(ToggleMap toggle) {
                        showAlumniCard(toggle);
                    }

                    @Override
                    public void onError(Throwable exception) {
                        Logger.error(TAG, exception.toString(), exception);
                        setAlumniCardVisible(false);
                    }
                });

        // On success this stores orgDetails and recolors the toolbar with the organization's color
        // and text color.
        dataStore.loadOrgDetails()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<FormElement>() {
                    void handleCustomizations(FormElement organization) {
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
                    public void onError(Throwable exception) {
                        // On failure orgDetails stays null and the toolbar keeps its current colors.
                        Logger.error(TAG, exception.toString(), exception);
                    }
                });
    }

    private void setAlumniCardVisible(boolean visible) {
        // Finds the navigation view through the drawer on each call rather than keeping a
        // reference to it.
        NavigationView navigationView = (NavigationView) drawerLayout.findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        MenuItem alumniCardItem = menu.findItem(R.id.nav_alumni_card);
        alumniCardItem.setVisible(visible);
    }

    private void refreshHeader() {
        // Final so the anonymous observer below can load the picture into it.
        final ImageView profilePicture = (ImageView) headerView.findViewById(R.id.imgvwProfilePicture);

        // The picture is the first URL of the first provider. With no providers, or no URLs on the
        // first one, the default avatar is shown instead. The default avatar is also passed as
        // placeholder and error image for the URL load.
        dataStore.loadCurrentUserContacts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Provider>>() {
                    void showProfilePicture(List<Provider> providers) {
                        // The contacts may arrive after the activity is destroyed, and then no
                        // image is loaded.
                        if (!isDestroyed()) {

                            ImageLoader imageLoader = MyApplication.getInstance().getImageLoader();

                            if (providers.size() > 0) {
                                List<URL> pictureList = providers.get(0).getUrls();
                                if (pictureList.size() > 0) {
                                    URL url = pictureList.get(0);
                                    imageLoader.loadUrlInto(Activity_Main.this, url.toString(), R.drawable.default_avatar, R.drawable.default_avatar, profilePicture);
                                    return;
                                }
                            }
                            imageLoader.loadResourceInto(Activity_Main.this, R.drawable.default_avatar, profilePicture);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(List<Provider> providers) {
                        showProfilePicture(providers);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.error(TAG, throwable.toString(), throwable);
                    }
                });

        // The name is set at once from the session, without waiting for the contacts load.
        TextView userName = (TextView) headerView.findViewById(R.id.txtvwUserName);
        userName.setText(dataStore.getCurrentUser().getName());

        LinearLayout userLayout = (LinearLayout) headerView.findViewById(R.id.linlytProfile);
        // Each refresh sets a new listener, replacing the one from the previous refresh.
        userLayout.setOnClickListener(new ProfileClickListener());
    }

    @Override
    public void onSettingsChanged() {
        refreshHeader();
    }

    /**
     * Opens the profile of the current user's membership in the current organization, or shows a
     * toast when there is no session.
     */
    private class ProfileClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Session currentUser = dataStore.getCurrentUser();
            if (currentUser != null) {
                setTitle(R.string.title_fragment_profile);
                long orgId = dataStore.getCurrentOrganization().getId();
                // Opens the user's membership in the current organization, looked up by its id.
                Membership membership = currentUser.findMembership(orgId);
                // Uses addProfileFragment in the content frame and then closes the drawer so the
                // profile is visible.
                ProfileFragment.addProfileFragment(Activity_Main.this, R.id.frmlyt_content, membership.getUserId());
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                Toast.makeText(Activity_Main.this, R.string.Profile_Does_Not_Exist, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
