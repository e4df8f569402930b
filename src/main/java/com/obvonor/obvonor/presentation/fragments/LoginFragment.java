/*
 * Shows an email and password form, checks it on the device, and signs the user in through the
 * application's UserSessionManager. A login tap first runs validateInput. It then builds
 * BasicAuthCredentials that include the device's Android ID and subscribes to repository.login,
 * with results on the main thread. While the request runs, showLoading disables every control and
 * tells the SignUpPresenter the card is hidden. An error unlocks the form again through
 * hideLoading, and success sets RESULT_OK and finishes the host activity. The subscription is kept
 * in login so that onDestroy can dispose it.
 */
package com.obvonor.obvonor.presentation.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.api.exception.ServiceException;
import com.obvonor.obvonor.form.model.BasicAuthCredentials;
import com.obvonor.obvonor.form.model.User;
import com.obvonor.obvonor.presentation.MyApplication;
import com.garlero.utils.AndroidIdHelper;
import com.garlero.utils.logging.Logger;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class LoginFragment extends Fragment {

    private static final String TAG = LoginFragment.class.getSimpleName();

    static {
        // Registers warnLevel for this class's tag in the shared Logger map, once when the class
        // is loaded.
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    /**
     * Set in onCreate from the application-wide instance; every login request goes through it.
     */
    private UserSessionManager repository;

    private EditText emailField;

    private EditText passwordField;

    private CheckBox showPasswordCheckBox;

    private Button forgotPasswordButton;

    private LinearLayout loginButton;

    private SmoothProgressBar progressBar;

    /**
     * Receives onCardHidden and onCardShown as the loading state changes; it is null on a
     * re-created fragment until onCreate fills it from the host activity.
     */
    private SignUpPresenter callback;

    /**
     * Last login subscription, held only so onDestroy can dispose it; each valid tap overwrites
     * it.
     */
    private Disposable login;

    /**
     * callback is assigned here, or taken from the host activity in onCreate when the system
     * re-creates the fragment. showLoading and hideLoading call it without a null check.
     */
    public static LoginFragment newInstance( SignUpPresenter callback) {
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.callback = callback;
        return loginFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.repository = MyApplication.getInstance().getUserSessionManager();
        // A fragment the system re-created (after a rotation) was not built by newInstance; its
        // host activity is the callback newInstance is given.
        if (null == callback) {
            callback = (SignUpPresenter) getActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // login stays null if the user never submitted valid input, so there is nothing to
        // dispose.
        if (login != null) {
            login.dispose();
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View fragmentLayout = inflator.inflate(R.layout.layout_login, container, false);

        emailField = (EditText) fragmentLayout.findViewById(R.id.email);
        passwordField = (EditText) fragmentLayout.findViewById(R.id.password);
        showPasswordCheckBox = (CheckBox) fragmentLayout.findViewById(R.id.show_password);
        forgotPasswordButton = (Button) fragmentLayout.findViewById(R.id.forgot_password);
        loginButton = (LinearLayout) fragmentLayout.findViewById(R.id.login);
        progressBar = (SmoothProgressBar) fragmentLayout.findViewById(R.id.progress_bar);

        // Listeners are attached only after the views are found, because each handler reads or
        // toggles these fields.
        showPasswordCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener());
        forgotPasswordButton.setOnClickListener(new ForgotPasswordClickListener());
        loginButton.setOnClickListener(new LoginClickListener());

        return fragmentLayout;
    }

    /**
     * 忙等
     */
    private void showLoading() {
        // The presenter hides the card before the form is locked; hideLoading undoes the same
        // steps on the same views.
        callback.onCardHidden();
        emailField.setEnabled(false);
        passwordField.setEnabled(false);
        showPasswordCheckBox.setEnabled(false);
        forgotPasswordButton.setEnabled(false);
        loginButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        // The bar is made visible first and then animated; hideLoading stops the animation before
        // hiding it.
        progressBar.progressiveStart();
    }

    /**
     * 忙完
     */
    private void hideLoading() {
        callback.onCardShown();
        emailField.setEnabled(true);
        passwordField.setEnabled(true);
        showPasswordCheckBox.setEnabled(true);
        forgotPasswordButton.setEnabled(true);
        loginButton.setEnabled(true);
        progressBar.progressiveStop();
        progressBar.setVisibility(View.INVISIBLE);
    }

    private boolean validateInput() {
        // Stays false unless every check below passes without setting hasErrors.
        boolean result = false;

        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        boolean hasErrors = false;
        if (email.isEmpty()) {
            emailField.setError(getString(R.string.Enter_Your_Email_Address));
            hasErrors = true;
        }

        // An empty email also fails this pattern, so for an empty field this message replaces the
        // one set above.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailField.setError(getString(R.string.Email_Is_Invalid));
            hasErrors = true;
        }

        // The password is only checked for emptiness; any non-empty value passes.
        if (password.isEmpty()) {
            passwordField.setError(getString(R.string.Enter_Your_Password));
            hasErrors = true;
        }

        // One Toast sums up all failures while each field keeps its own error text. For example,
        // an empty email with password "x" trips both email checks, so the method returns false.
        if (hasErrors) {
            Toast.makeText(getContext(), R.string.error_detected, Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 忘记密码点击事件
     */
    private class ForgotPasswordClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Hands the reset-page URL from resources to whichever activity handles ACTION_VIEW
            // for it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(R.string.Obvonor_Forgot_Password_URL)));
            startActivity(intent);
        }
    }

    /**
     * 选择密码可视化
     */
    private class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A null transformation shows the text as typed; PasswordTransformationMethod masks
            // each character.
            passwordField.setTransformationMethod(isChecked ? null : PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * 登录点击事件
     */
    private class LoginClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // The fields are read again after validation, so the credentials hold exactly the
            // values just checked.
            if (validateInput()) {
                BasicAuthCredentials credentials = new BasicAuthCredentials(
                        emailField.getText().toString(),
                        passwordField.getText().toString(),
                        AndroidIdHelper.getAndroidId(getActivity()));

                //匿名类，匿名接口
                repository.login(credentials)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<User>() {
                            @Override
                            public void onSubscribe( Disposable d ) {
                                // onSubscribe runs before onSuccess or onError, so the disposable
                                // is stored and the form locked before any result arrives.
                                login = d;
                                showLoading();
                            }

                            //success
                            @Override
                            public void onSuccess( User user ) {
                                onLoginSuccess(user);
                            }

                            public void onLoginSuccess( User user ) {
                                // RESULT_OK tells whoever started the host activity that login
                                // succeeded; the form is not unlocked because the activity is
                                // closing.
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }

                            @Override
                            public void onError( Throwable e ) {
                                // Maps the service error code to a message: bad credentials,
                                // server failure, or anything else; the form is unlocked either way.
                                if (e instanceof ServiceException) {
                                    switch (( (ServiceException) e).getErrorCode()) {
                                        case AUTHORIZATION_ERROR:
                                            Toast.makeText(getContext(), R.string.Invalid_Credentials, Toast.LENGTH_SHORT).show();
                                            break;
                                        case SERVER_ERROR:
                                            Toast.makeText(getContext(), R.string.Server_Error_Try_Again, Toast.LENGTH_SHORT).show();
                                            break;
                                        default:
                                            Toast.makeText(getContext(), R.string.unknown_error_detected, Toast.LENGTH_SHORT).show();
                                            break;
                                    }
                                } else {
                                    Toast.makeText(getContext(), R.string.unknown_error_detected, Toast.LENGTH_SHORT).show();
                                }
                                hideLoading();
                            }
                        });
            }
        }
    }

}
