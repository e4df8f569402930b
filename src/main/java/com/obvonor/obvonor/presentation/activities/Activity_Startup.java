/*
 * Runs a chain of startup checks each time the activity resumes, moving a progress pie through 10,
 * 20, 40, 60, 80 and 100 and routing the user to other activities. Each check calls the next on
 * success: organization, customizations, session, token refresh, email confirmation, then
 * membership. A check that cannot continue posts a delayed start of another activity for a result.
 * Subscriptions go into one CompositeDisposable and delayed navigations into one Handler, and
 * onPause clears both, so the chain restarts from checkOrganization on the next onResume.
 * onActivityResult either finishes or resets cached state before that rerun.
 */
package com.obvonor.obvonor.presentation.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.api.exception.ServiceException;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.Invitation;
import com.obvonor.obvonor.form.model.Membership;
import com.obvonor.obvonor.form.model.Organization;
import com.obvonor.obvonor.form.model.Session;
import com.obvonor.obvonor.form.model.User;
import com.obvonor.obvonor.presentation.MyApplication;
import com.obvonor.obvonor.presentation.views.ProgressPie;
import com.garlero.utils.logging.Logger;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * On startup, goes through the following steps: - checks if organization exists - loads dna (customizations) for organization - checks if user is known - if user not known goes to choice of
 * login/signup - checks if user is logged in - loads the user data and checks that the user confirmed their email, else goes to email confirmation - checks if user is affiliated with
 * organization, else goes to the pending affiliation or the affiliation request
 */

public class Activity_Startup extends AppCompatActivity {
    private final static String TAG = Activity_Startup.class.getSimpleName();

    /**
     * NEW_TASK together with CLEAR_TASK removes any existing task so this activity becomes its
     * root; NEW_TASK also makes the call valid from a Context that is not an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, Activity_Startup.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    private UserSessionManager userSessionManager;
    private TextView statusText;
    private ProgressPie progressPie;
    /**
     * Customizations kept between runs of the chain; null makes checkDna fetch them again, and a
     * failed login choice resets it.
     */
    private FormElement formElement;
    private Handler handler;
    /**
     * clear is used instead of dispose, so the same container still accepts subscriptions added
     * after the next onResume; a disposed CompositeDisposable would dispose every later addition
     * at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    static {
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication.getAnalytics().logScreen("app started");

        setContentView(R.layout.layout_startup);

        userSessionManager = MyApplication.getInstance().getUserSessionManager();
        formElement = null;
        // Created on the main thread, so the delayed navigation runnables run on the UI thread.
        handler = new Handler();

        statusText = findViewById(R.id.txtvwProgress);
        progressPie = findViewById(R.id.progress_pie);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        // The pie starts again from 0 because the whole chain reruns on every resume.
        progressPie.setProgress(0);
        quitIfGoogleServicesNotAvailable();
        checkOrganization();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume runs the whole chain again, so the loads and navigations still pending stop here.
        disposables.clear();
        // A null token removes every pending callback and message, so no delayed navigation fires
        // after the pause.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "onActivityResult");

        // The codes match those passed by the goTo methods: 9991 organization picker, 9998 login
        // choice, 9995 request affiliation, 9994 pending affiliation. onActivityResult runs before
        // onResume, so a reset here takes effect in the chain's rerun. A cancelled login choice
        // clears the organization and customizations, so the rerun starts again at picking an
        // organization.
        switch (requestCode) {
            case 9991:
                if (resultCode != RESULT_OK) {
                    finish();
                }
                break;

            case 9998:
                if (resultCode != RESULT_OK) {
                    userSessionManager.setCurrentOrganization(null);
                    formElement = null;
                }
                break;

            case 9995:
                if (resultCode != RESULT_OK) {
                    finish();
                }
                break;

            case 9994:
                if (resultCode != RESULT_OK) {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    private void checkOrganization() {
        Logger.debug(TAG, "checkForOrganization");

        Organization currentOrganization = userSessionManager.getCurrentOrganization();

        // With no current organization, a non-empty username would load one by name; otherwise the
        // organization picker is opened.
        if (currentOrganization == null) {
            final String username = "";
            if (!username.isEmpty()) {
                userSessionManager.loadOrganization(username).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Organization>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                        statusText.setText(R.string.startup_retrieving_organization);
                    }

                    @Override
                    public void onSuccess(Organization result) {
                        onOrganizationLoaded(result);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.error(TAG, throwable.toString(), throwable);
                    }

                    public void onOrganizationLoaded(Organization result) {
                        statusText.setText(R.string.startup_organization_retrieved);
                        progressPie.setProgress(10);
                        userSessionManager.setCurrentOrganization(result);
                        checkDna();
                    }
                });
            } else {
                goToOrganizationPicker();
            }
        } else {
            progressPie.setProgress(10);
            checkDna();
        }
    }

    private void checkDna() {
        Logger.debug(TAG, "checkForDNA");

        // Cached customizations skip the fetch and go straight on to the user checks.
        if (formElement == null) {
            userSessionManager.loadOrgDetails().observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<FormElement>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    disposables.add(disposable);
                    statusText.setText(R.string.retrieving_customizations);
                }

                @Override
                public void onSuccess(FormElement result) {
                    onFormElementLoaded(result);
                }

                @Override
                public void onError(Throwable throwable) {
                    // The chain stops here with only a status message; nothing navigates until the
                    // next resume.
                    statusText.setText(R.string.customizations_not_found);
                    Logger.error(TAG, "No DNA found for Organization");
                    Logger.error(TAG, throwable.toString(), throwable);
                }

                public void onFormElementLoaded(FormElement result) {
                    formElement = result;
                    statusText.setText(R.string.customizations_retrieved);
                    progressPie.setProgress(20);
                    checkKnownUser();
                }
            });
        } else {
            checkKnownUser();
        }
    }

    private void checkKnownUser() {
        Logger.debug(TAG, "checkForKnownUser");

        // Without a valid session, the user goes to the login choice instead of the token check.
        boolean hasSession = userSessionManager.isSessionValid();
        if (!hasSession) {
            goToLoginTypeChoice();
        } else {
            statusText.setText(R.string.startup_user_is_known);
            progressPie.setProgress(40);
            checkLoggedIn();
        }
    }

    private void checkLoggedIn() {
        Logger.debug(TAG, "checkLoggedIn");

        // A valid token skips the refresh and goes straight to loading the user.
        boolean hasValidToken = userSessionManager.isAuthenticated();
        if (!hasValidToken) {
            userSessionManager.refreshAuthToken().observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<User>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    disposables.add(disposable);
                    statusText.setText(R.string.startup_check_if_user_is_logged_in);
                }

                @Override
                public void onSuccess(User result) {
                    onUserLoaded(result);
                }

                @Override
                public void onError(Throwable throwable) {
                    // The error code picks the route. Authorization and not-authenticated errors
                    // go to the login choice, and a network error does too but also shows a toast.
                    // A forbidden error goes to email confirmation, and any other code stops the
                    // chain with no navigation.
                    ServiceException serviceException = (ServiceException) throwable;
                    switch (serviceException.getErrorCode()) {
                        case AUTHORIZATION_ERROR:
                        case NOT_AUTHENTICATED:
                            statusText.setText(R.string.startup_user_is_logged_out);
                            goToLoginTypeChoice();
                            break;

                        case NETWORK_ERROR:
                            statusText.setText(R.string.startup_user_is_logged_out);
                            goToLoginTypeChoice();
                            Toast.makeText(Activity_Startup.this, R.string.Unable_To_Valid_Previous_Session, Toast.LENGTH_SHORT).show();
                            break;

                        case FORBIDDEN_ERROR:
                            statusText.setText(R.string.startup_user_is_logged_out);
                            goToConfirmEmail();
                            break;

                        default:
                            break;
                    }
                }

                public void onUserLoaded(User user) {
                    statusText.setText(R.string.startup_user_is_logged_in);
                    progressPie.setProgress(60);
                    checkIfUserIsConfirmed();
                }
            });
        } else {
            progressPie.setProgress(60);
            checkIfUserIsConfirmed();
        }
    }

    private void checkIfUserIsConfirmed() {
        Logger.debug(TAG, "checkIfUserIsConfirmed");

        userSessionManager.loadCurrentUser().observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Session>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
                statusText.setText(R.string.startup_retrieving_user_data);
            }

            @Override
            public void onSuccess(Session session) {
                onSessionLoaded(session);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.error(TAG, throwable.toString(), throwable);
                statusText.setText(R.string.startup_user_data_not_found);
            }

            public void onSessionLoaded(Session session) {
                statusText.setText(R.string.startup_user_data_retrieved);

                // A non-null creation date counts as a confirmed user; null sends the user to
                // email confirmation instead.
                if (session.getCreatedAt() != null) {
                    progressPie.setProgress(80);
                    checkIfUserHasAffiliation();
                } else {
                    goToConfirmEmail();
                }
            }
        });
    }

    private void goToConfirmEmail() {
        Logger.debug(TAG, "goToConfirmEmail");
        statusText.setText(R.string.startup_confirming_email);
        progressPie.setProgress(70);

        // Starts the confirm-email activity after 800 ms. Request code 9996 has no case in
        // onActivityResult, so its result changes nothing there and the chain simply reruns on
        // resume.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity_ConfirmEmail.start(Activity_Startup.this, 9996, null);
            }
        }, 800);
    }

    private void checkIfUserHasAffiliation() {
        Logger.debug(TAG, "checkIfUserHasAffiliation");

        // Loads the current user again, independently of the load in checkIfUserIsConfirmed.
        userSessionManager.loadCurrentUser().observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Session>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
                statusText.setText(R.string.startup_retrieving_user_data);
            }

            @Override
            public void onSuccess(Session session) {
                onSessionLoaded(session);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.error(TAG, throwable.toString(), throwable);
                statusText.setText(R.string.startup_user_data_not_found);
            }

            public void onSessionLoaded(Session session) {
                statusText.setText(R.string.startup_user_data_retrieved);

                // determine if user is a member of the organization
                final long orgId = userSessionManager.getCurrentOrganization().getId();
                // A membership match wins over invitations. For example, with organization id 7
                // and a membership in organization 7, the user goes to the main activity even if a
                // pending invitation for 7 also exists.
                for (final Membership membership : session.getMemberships()) {
                    final long memOrgId = membership.getOrganization().getId();
                    if (orgId == memOrgId) {
                        goToMainActivity();
                        return;
                    }
                }

                // determine if affiliation is approved
                for (final Invitation invitation : session.getInvitations()) {
                    final long memOrgId = invitation.getOrganization().getId();
                    if (orgId == memOrgId) {

                        // if pending, then show the pending page.
                        // if approved, go to the main activity.

                        switch (invitation.getStatus()) {
                            case PENDING:
                                goToAffiliationPending();
                                return;

                            case APPROVED:
                                goToMainActivity();
                                return;
                        }
                    }
                }

                goToRequestAffiliation();
            }
        });
    }

    private void goToMainActivity() {
        Logger.debug(TAG, "goToMainActivity");

        statusText.setText(R.string.startup_initialization_complete);
        progressPie.setProgress(100);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The startup activity finishes after starting the main activity, so pressing back
                // from there does not return to it.
                Activity_Main.start(Activity_Startup.this);
                Activity_Startup.this.finish();
            }
        }, 800);
    }

    private void goToLoginTypeChoice() {
        Logger.debug(TAG, "goToLoginTypeChoice");
        statusText.setText(R.string.startup_choose_login_type);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity_LoginChoice.start(Activity_Startup.this, 9998);
            }
        }, 800);
    }

    private void goToOrganizationPicker() {
        Logger.debug(TAG, "goToOrganizationPicker");
        statusText.setText(R.string.startup_choosing_organization);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity_OrganizationPicker.start(Activity_Startup.this, 9991);
            }
        }, 800);
    }

    private void goToAffiliationPending() {
        Logger.debug(TAG, "goToAffiliationPending");
        statusText.setText(R.string.startup_organization_affiliation_pending);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity_AffiliationRequestPending.start(Activity_Startup.this, 9994);
            }
        }, 800);
    }

    private void goToRequestAffiliation() {
        Logger.debug(TAG, "goToRequestAffiliation");
        statusText.setText(R.string.startup_requesting_organization_affiliation);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity_RequestAffiliation.start(Activity_Startup.this, 9995);
            }
        }, 800);
    }

    /**
     * Returns true when MyApplication.checkPlayServices fails, after showing a dialog whose OK
     * button finishes the activity.
     */
    private boolean quitIfGoogleServicesNotAvailable() {
        Logger.debug(TAG, "quitIfGoogleServicesNotAvailable");
        boolean quit = false;
        if (!MyApplication.checkPlayServices(this)) {
            quit = true;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.Google_Play_Services_Missing);
            builder.setMessage(R.string.Need_Google_Play_To_Continue);
            builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        }
        return quit;
    }
}
