/*
 * Settings screen with terms and privacy links, version and build labels, a LinkedIn connection
 * toggle, a hide-profile toggle, and support and logout buttons, all served by the application's
 * UserSessionManager. On every resume it reloads the LinkedIn connections and the contact's
 * privacy flag. Each request sets a bit in pendingTasks through startTask and clears it through
 * finishTask, and the progress bar hides only when no bit is left. Toggle listeners are detached
 * while data loads and reattached afterward, so setChecked calls made by the code send no updates.
 * Successful LinkedIn and profile changes are reported to the host activity, which must implement
 * StateListener.
 */
package com.obvonor.obvonor.presentation.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.api.exception.RemoteException;
import com.obvonor.obvonor.form.model.Event;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.api.contract.Provider;
import com.obvonor.obvonor.components.social_platforms.linkedin.presentation.Activity_Auth_WebBridge;
import com.obvonor.obvonor.presentation.MyApplication;
import com.garlero.utils.ActivityResolver;
import com.garlero.utils.logging.Logger;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class SettingsFragment extends Fragment {
    private static final String TAG = SettingsFragment.class.getSimpleName();

    static {
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    /**
     * Set in onCreate, which runs before onCreateView, so bindViews can read the current user from
     * it.
     */
    private UserSessionManager repository;

    /**
     * Driven by LinkedInTouchListener instead of a checked-change listener; because touches are
     * consumed, its checked state changes only from code.
     */
    private CompoundButton linkedInToggle;

    private CompoundButton profileHiddenToggle;

    private Button supportButton;

    private Button logoutButton;

    private ProgressBar progressBar;

    /**
     * The host activity, set in onAttach; it is told about changes that succeeded.
     */
    private SettingsFragment.StateListener stateListener;

    // Use a bitmask to keep track of any asynchronous tasks in progress.
    private long pendingTasks;

    /**
     * Returns the fragment already registered under TAG if there is one; otherwise it creates a
     * new one and commits it into layoutId.
     */
    public static <A extends AppCompatActivity> SettingsFragment newInstance( A activity, @IdRes int layoutId ) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        return addFragment(fragmentManager, layoutId);
    }

    private static SettingsFragment addFragment( FragmentManager fragmentManager, @IdRes int layoutId ) {
        SettingsFragment fragment = (SettingsFragment) fragmentManager.findFragmentByTag(TAG);

        // When a fragment with TAG already exists, no transaction runs, so a re-created activity
        // does not get a second copy.
        if (fragment == null) {
            fragment = new SettingsFragment();

            fragmentManager
                    .beginTransaction()
                    .replace(layoutId, fragment, TAG)
                    .commit();
        }

        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        this.repository = MyApplication.getInstance().getUserSessionManager();
    }

    @Override
    public void onAttach( Context context ) {
        super.onAttach(context);
        // Fails at attach time so that later onSettingsChanged calls can use stateListener without
        // a null check.
        if (context instanceof SettingsFragment.StateListener) {
            stateListener = (SettingsFragment.StateListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement SettingsFragment.StateListener");
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        Logger.debug(TAG, "onCreateView");

        View fragmentLayout = inflater.inflate(R.layout.layout_settings, container, false);

        linkedInToggle = (CompoundButton) fragmentLayout.findViewById(R.id.btnConnectWithLinkedin);
        profileHiddenToggle = (CompoundButton) fragmentLayout.findViewById(R.id.btnHideProfile);
        supportButton = (Button) fragmentLayout.findViewById(R.id.btnSupport);
        logoutButton = (Button) fragmentLayout.findViewById(R.id.btnLogout);
        progressBar = (ProgressBar) fragmentLayout.findViewById(R.id.progress_bar);

        // bindViews sets listeners on supportButton and logoutButton, so those fields must be
        // found first.
        bindViews(fragmentLayout);

        return fragmentLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        // Runs on every resume, including the return from the LinkedIn bridge, so both toggles
        // reload their state from the service.
        loadConnections();
        loadProfile();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 9999 is the request code passed to Activity_Auth_WebBridge.startFromFragment; a
            // RESULT_OK from it is forwarded to the host, and the onResume that follows reloads
            // the connections.
            case 9999:
                if (Activity.RESULT_OK == resultCode) {
                    stateListener.onSettingsChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called when logout starts so that no other button can start a request while the session is
     * being cleared.
     */
    private void disableInteractions() {
        Logger.debug(TAG, "disableInteractions");
        linkedInToggle.setEnabled(false);
        logoutButton.setEnabled(false);
        supportButton.setEnabled(false);
    }

    private void enableInteractions() {
        Logger.debug(TAG, "enableInteractions");
        linkedInToggle.setEnabled(true);
        logoutButton.setEnabled(true);
        supportButton.setEnabled(true);
    }

    private void bindViews( View container ) {
        TextView linkTitle = (TextView) container.findViewById(R.id.txtvwTosAndPrivacyLink);

        // Each label becomes a link over its full length; the LinkMovementMethod set below makes
        // the spans clickable.
        SpannableString tosLink = new SpannableString(getString(R.string.TOS));
        String tosUrl = getString(R.string.TOS_URL);
        tosLink.setSpan(new URLSpan(tosUrl), 0, tosLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String and = getActivity().getString(R.string.And);

        SpannableString privacyLink = new SpannableString(getString(R.string.Privacy_Policy));
        String privacyUrl = getString(R.string.PRIVACY_URL);
        privacyLink.setSpan(new URLSpan(privacyUrl), 0, privacyLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The text is appended in order: terms link, the And string, privacy link.
        linkTitle.append(tosLink);
        linkTitle.append(and);
        linkTitle.append(privacyLink);
        linkTitle.setMovementMethod(LinkMovementMethod.getInstance());

        TextView info = (TextView) container.findViewById(R.id.txtvwVersion);
        String version = getString(R.string.Version, "4.0");
        info.setText(version);

        info = (TextView) container.findViewById(R.id.txtvwBuild);
        String build = getString(R.string.Build, "4980");
        info.setText(build);

        info = (TextView) container.findViewById(R.id.txtvwUserEmail);
        info.setText(repository.getCurrentUser().getToken());

        supportButton.setOnClickListener(new SupportClickListener());
        logoutButton.setOnClickListener(new LogoutClickListener());
    }

    private void loadProfile() {
        repository.loadCurrentContact()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Event>() {
                    @Override
                    public void onSubscribe( Disposable d ) {
                        // Marks bit 1 as pending and detaches the listener, so the setChecked in
                        // onProfileLoaded does not call updateContactOptIn.
                        startTask(1);
                        profileHiddenToggle.setOnCheckedChangeListener(null);
                    }

                    @Override
                    public void onSuccess( Event event ) {
                        onProfileLoaded(event);
                    }

                    public void onProfileLoaded( Event event ) {
                        finishTask(1);
                        // An event whose isPrivate is true leaves the hide toggle checked.
                        profileHiddenToggle.setChecked(event.isPrivate());
                        profileHiddenToggle.setOnCheckedChangeListener(new ProfileHiddenListener());
                    }

                    @Override
                    public void onError( Throwable e ) {
                        // On error the listener stays detached, so taps on the toggle save nothing
                        // until a later load succeeds.
                        finishTask(1);
                        Logger.error(TAG, e.toString(), e);
                    }
                });
    }

    private void loadConnections() {
        repository.loadLinkedInConnections()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Provider>>() {
                    @Override
                    public void onSubscribe( Disposable d ) {
                        // The toggle stays disabled with no touch listener until the provider list
                        // or an error arrives.
                        startTask(2);
                        linkedInToggle.setOnTouchListener(null);
                        linkedInToggle.setEnabled(false);
                    }

                    @Override
                    public void onSuccess( List<Provider> providers ) {
                        onConnectionsLoaded(providers);
                    }

                    public void onConnectionsLoaded( List<Provider> providers ) {
                        finishTask(2);
                        // This loop only ever checks the toggle; when no provider is of type
                        // LINKEDIN, the current checked state is kept.
                        for (Provider provider : providers) {
                            if (Provider.ProviderType.LINKEDIN == provider.getType()) {
                                linkedInToggle.setChecked(true);
                            }
                        }
                        linkedInToggle.setOnTouchListener(new LinkedInTouchListener());
                        linkedInToggle.setEnabled(true);
                    }

                    //error
                    @Override
                    public void onError( Throwable throwable ) {
                        finishTask(2);
                        // PRECONDITION_FAILED re-enables the toggle with its listener and skips
                        // logging. Any other error is logged and leaves the toggle disabled
                        // without a touch listener.
                        if (throwable instanceof RemoteException) {
                            switch (( (RemoteException) throwable).getErrorCode()) {
                                case PRECONDITION_FAILED:
                                    linkedInToggle.setOnTouchListener(new LinkedInTouchListener());
                                    linkedInToggle.setEnabled(true);
                                    return;
                            }
                        }
                        Logger.error(TAG, throwable.toString(), throwable);
                    }
                });
    }

    /**
     * Allows subscribers to react to changes made in this screen.
     */
    public interface StateListener {
        void onSettingsChanged();
    }

    /**
     * 连接LinkedIn
     */
    private class LinkedInTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch( View v, MotionEvent event ) {
            // Only the end of a tap acts. A checked toggle calls disconnectLinkedIn and then
            // shows the inverse of the reply. An unchecked one opens the LinkedIn auth bridge instead.
            if (event.getAction() == MotionEvent.ACTION_UP && ( (CompoundButton) v).isChecked()) {
                repository.disconnectLinkedIn()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<Boolean>() {
                            @Override
                            public void onSubscribe( Disposable d ) {
                                // Flag 4 marks this disconnect. It is distinct from 1 and 2 so all
                                // three can be pending at once.
                                startTask(4);

                                // This prevents the user from being able to toggle the state while
                                // the network request is in progress.
                                linkedInToggle.setEnabled(false);
                            }

                            @Override
                            public void onSuccess( Boolean disconnected ) {
                                onDisconnected(disconnected);
                            }

                            // Called with the disconnect reply, after the user tapped a checked
                            // toggle.
                            public void onDisconnected( Boolean disconnected ) {
                                finishTask(4);
                                linkedInToggle.setEnabled(true);
                                // The toggle shows the opposite of the reply: disconnected == true
                                // unchecks it.
                                linkedInToggle.setChecked(!disconnected);
                                stateListener.onSettingsChanged();
                            }

                            @Override
                            public void onError( Throwable throwable ) {
                                finishTask(4);
                                linkedInToggle.setEnabled(true);
                            }
                        });
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // User is switching the toggle on to connect with LinkedIn, so invoke the connect web view.
                Activity_Auth_WebBridge.startFromFragment(SettingsFragment.this, 9999);
            }

            // Consume the touch event so the toggle is not switched directly.
            return true;
        }
    }

    /**
     * 隐藏profile回调
     */
    private class ProfileHiddenListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged( CompoundButton buttonView, final boolean isChecked ) {
            // save contact event
            repository.updateContactOptIn(isChecked)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Event>() {
                        @Override
                        public void onSubscribe( Disposable d ) {
                            if (isChecked) {
                                // The analytics event is sent when the request starts, whatever
                                // its outcome.
                                MyApplication.getAnalytics().trackEventFlag("Unhide My Profile", false);
                            } else {
                                MyApplication.getAnalytics().trackEventFlag("Hide My Profile", false);
                            }
                        }

                        @Override
                        public void onSuccess( Event event ) {
                            onToggleSaved(event);
                        }

                        public void onToggleSaved( Event event ) {
                            // getActivity is null if the fragment was detached before the reply;
                            // the toast is then skipped, but the host is still notified.
                            if (null != getActivity()) {
                                if (event.isPrivate()) {
                                    Toast.makeText(getActivity(), R.string.profile_is_hidden, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), R.string.profile_is_visible, Toast.LENGTH_SHORT).show();
                                }
                            }

                            stateListener.onSettingsChanged();
                        }

                        @Override
                        public void onError( Throwable e ) {
                            // Restores the toggle to its state before the tap, without saving that
                            // state again.
                            profileHiddenToggle.setOnCheckedChangeListener(null);
                            // isChecked is the value the tap produced, so its inverse is the state
                            // before the tap.
                            profileHiddenToggle.setChecked(!isChecked);
                            profileHiddenToggle.setOnCheckedChangeListener(ProfileHiddenListener.this);

                            if (null != getActivity()) {
                                Toast.makeText(getActivity().getApplicationContext(), R.string.Server_Error_Try_Again, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    private class SupportClickListener implements View.OnClickListener {

        @Override
        public void onClick( View v ) {
            final Context context = getActivity();

            if (null == context) {
                Logger.error(TAG, "context is null");
                return;
            }

            repository.loadOrgDetails()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<FormElement>() {
                        @Override
                        public void onSubscribe( Disposable d ) {

                        }

                        @Override
                        public void onSuccess( FormElement form ) {
                            onFormLoaded(form);
                        }

                        public void onFormLoaded( FormElement result ) {
                            // The org details' getErrorMessage value is used as the support
                            // address; TextUtils.isEmpty treats null and "" alike and falls back
                            // to the default resource.
                            String defaultEmailAddress = result.getErrorMessage();
                            if (TextUtils.isEmpty(defaultEmailAddress)) {
                                defaultEmailAddress = context.getString(R.string.customer_support_default_email_address);
                            }
                            final String emailAddress = defaultEmailAddress;
                            // ACTION_SENDTO with a mailto URI limits the handlers to e-mail apps,
                            // with subject and body taken from resources.
                            final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddress, null));
                            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.customer_support_email_subject));
                            intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.customer_support_email_body));

                            // Verify that the intent will resolve to an activity
                            if (ActivityResolver.canResolve(context, intent)) {
                                // The chooser lets the user pick among the matching apps each
                                // time.
                                startActivity(Intent.createChooser(intent, context.getString(R.string.email_choose_email_application)));
                            } else {
                                Toast.makeText(context, R.string.No_Email_Apps, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError( Throwable throwable ) {
                            Logger.error(TAG, throwable.toString(), throwable);
                        }
                    });
        }

    }

    private void startTask( int taskFlag ) {
        // OR sets the flag's bit; starting the same flag twice still leaves one bit set.
        pendingTasks |= taskFlag;
        progressBar.setVisibility(View.VISIBLE);
    }

    private void finishTask( int taskFlag ) {
        // AND with the complement clears only this flag. For example, 6 (2 and 4 pending) becomes
        // 2 after finishTask(4), so the bar stays visible.
        pendingTasks &= ~taskFlag;
        if (0 == pendingTasks) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private class LogoutClickListener implements View.OnClickListener {
        @Override
        public void onClick( View v ) {
            if (null != repository) {
                repository.clearSession()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<Boolean>() {
                            @Override
                            public void onSubscribe( Disposable d ) {
                                // Controls stay disabled after success; only onError turns them
                                // back on.
                                disableInteractions();
                            }

                            @Override
                            public void onSuccess( Boolean cleared ) {
                                onLogoutSuccess(cleared);
                            }

                            public void onLogoutSuccess( Boolean cleared ) {
                                // On success this only sets a transition animation on the host
                                // activity.
                                getActivity().overridePendingTransition(R.anim.activity_hold_slide_in_up, R.anim.activity_slide_off_down);
                            }

                            @Override
                            public void onError( Throwable e ) {
                                enableInteractions();
                                Toast.makeText(getActivity(), R.string.Server_Error_Try_Again, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }

}
