/*
 * Sign-up form that validates name, email and password locally, then registers the user through
 * the session manager with the current organization's id and the device's Android id. While the
 * request runs the form is disabled, a progress bar is shown and the presenter is told the card is
 * hidden. On success the host activity finishes with RESULT_OK; on failure the form is re-enabled.
 * The request's Disposable is kept so onDestroy can cancel an outstanding registration.
 */
package com.obvonor.obvonor.presentation.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.api.exception.ServiceException;
import com.obvonor.obvonor.form.model.Credentials;
import com.obvonor.obvonor.form.model.UserSession;
import com.obvonor.obvonor.presentation.MyApplication;
import com.garlero.utils.AndroidIdHelper;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class SignUpFragment extends Fragment {

    private SignUpPresenter presenter;
    /**
     * Obtained in onCreate from the application singleton, so it is null before then.
     */
    private UserSessionManager apiService;

    private EditText nameField;
    private EditText emailField;
    private EditText passwordField;
    private Button signUpButton;
    private SmoothProgressBar progressBar;
    /**
     * Set in onSubscribe and disposed in onDestroy, so a result arriving after the fragment is
     * destroyed is not delivered to its views.
     */
    private Disposable registration;

    /**
     * The presenter is assigned here, or taken from the host activity in onCreate when the system
     * re-creates the fragment, and the loading methods call it on every state change.
     */
    public static SignUpFragment newInstance(SignUpPresenter presenter) {
        SignUpFragment fragment = new SignUpFragment();

        fragment.presenter = presenter;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = MyApplication.getInstance().getUserSessionManager();
        // A fragment the system re-created (after a rotation) was not built by newInstance; its
        // host activity is the presenter newInstance is given.
        if (null == presenter) {
            presenter = (SignUpPresenter) getActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Still null when sign-up was never submitted.
        if (registration != null) {
            registration.dispose();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_signup, container, false);

        nameField = (EditText) v.findViewById(R.id.edttxtFullName);
        emailField = (EditText) v.findViewById(R.id.txtvwEmail);
        passwordField = (EditText) v.findViewById(R.id.edttxtPassword);
        signUpButton = (Button) v.findViewById(R.id.btnSignUp);
        progressBar = (SmoothProgressBar) v.findViewById(R.id.progress_bar);

        CheckBox showPasswordBox = (CheckBox) v.findViewById(R.id.chkbxShowPassword);
        // Checking the box shows the password as plain text through a null transformation;
        // unchecking masks it again with the password transformation.
        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordField.setTransformationMethod(null);
                } else {
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        signUpButton.setOnClickListener(new SignUpClickListener());

        return v;
    }

    /**
     * Every input and the button are disabled so a second tap cannot submit again while a request
     * is running.
     */
    private void showLoading() {
        presenter.onCardHidden();

        nameField.setEnabled(false);
        emailField.setEnabled(false);
        passwordField.setEnabled(false);
        signUpButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.progressiveStart();
    }

    /**
     * Reverses showLoading: inputs and button re-enabled, the bar stopped before being hidden, and
     * the presenter told the card is shown.
     */
    private void hideLoading() {
        presenter.onCardShown();

        nameField.setEnabled(true);
        emailField.setEnabled(true);
        passwordField.setEnabled(true);
        signUpButton.setEnabled(true);
        progressBar.progressiveStop();
        progressBar.setVisibility(View.INVISIBLE);
    }

    private class SignUpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // When validation fails nothing is sent and the form stays enabled; validateInput has
            // already shown the reason.
            if (validateInput()) {
                long orgId = apiService.getCurrentOrganization().getId();
                // The org id comes from the session manager's current organization, so one must be
                // set before sign-up; name, email and password are sent as typed, without
                // trimming.
                Credentials creds = new Credentials(orgId,
                                                    emailField.getText().toString(),
                                                    nameField.getText().toString(),
                                                    passwordField.getText().toString(),
                                                    null,
                        AndroidIdHelper.getAndroidId(getActivity()));

                // observeOn delivers the callbacks on the main thread, where their view updates
                // must run; the thread the request itself uses is left to registerUser.
                apiService.registerUser(creds).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<UserSession>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs before any result, so the disposable is stored and the
                        // form locked before success or error can arrive.
                        registration = d;
                        showLoading();
                        presenter.onCardHidden();

                        MyApplication.getAnalytics().trackEventFlag("email registration started", false);
                    }

                    @Override public void onSuccess(UserSession session) {
                        onSignUpSuccess(session);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Only CONFLICT_ERROR (409, the email is taken) shows a message. Any other
                        // error, including a non-ServiceException, only re-enables the form.
                        hideLoading();

                        if (throwable instanceof ServiceException) {
                            ServiceException e = (ServiceException) throwable;

                            switch (e.getErrorCode()) {
                                case CONFLICT_ERROR:
                                    Toast.makeText(getActivity(), R.string.Email_Already_Taken, Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    // Finishes the host activity with RESULT_OK so its caller can tell a sign-up
                    // completed; finish only schedules the close, so the analytics call after it
                    // still runs.
                    public void onSignUpSuccess(UserSession session) {
                        hideLoading();

                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();

                        MyApplication.getAnalytics().trackEventFlag("email registration ended", false);
                    }
                });
            }
        }

        /**
         * Checks run in order and stop at the first failure, so one toast shows at most: empty
         * name, then email format via Patterns.EMAIL_ADDRESS, then password length. A name of " "
         * passes because it is not trimmed; a 7-character password fails and an 8-character one
         * passes.
         */
        private boolean validateInput() {
            boolean valid = false;

            String name = nameField.getText().toString();
            String email = emailField.getText().toString();
            String password = passwordField.getText().toString();

            if (name.isEmpty()) {
                Toast.makeText(getActivity(), R.string.Fill_In_Your_Full_Name, Toast.LENGTH_SHORT).show();
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(getActivity(), R.string.Email_Is_Invalid, Toast.LENGTH_SHORT).show();
            } else if (password.length() < 8) {
                Toast.makeText(getActivity(), R.string.Password_Needs_To_Be_At_Least, Toast.LENGTH_SHORT).show();
            } else {
                valid = true;
            }

            return valid;
        }
    }
}
