/*
 * Shows signup and login as two tabs of a pager under a toolbar tinted with the organization's
 * colors, above a message whose tail is a link. Both fragments get this activity as their
 * SignUpPresenter and call onCardHidden and onCardShown to lock and unlock switching between tabs.
 * The tint load's subscription is kept so it can be disposed in onDestroy.
 */
package com.obvonor.obvonor.presentation.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.presentation.MyApplication;
import com.obvonor.obvonor.presentation.ToolbarTinter;
import com.obvonor.obvonor.presentation.adapter.TabPagerAdapter;
import com.obvonor.obvonor.presentation.fragments.LoginFragment;
import com.obvonor.obvonor.presentation.fragments.SignUpFragment;
import com.obvonor.obvonor.presentation.fragments.SignUpPresenter;
import com.obvonor.obvonor.presentation.views.DisableViewPager;
import com.garlero.utils.logging.Logger;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Signup/Login activity combined into one by using tabs. The real work is handled in the fragments: SignUpFragment &
 * LoginFragment. This class just manages the two fragments and sets up the tabs.
 */

public class Activity_SignupLogin extends AppCompatActivity implements SignUpPresenter {
    private final static String TAG = Activity_SignupLogin.class.getSimpleName();

    /**
     * The caller's onActivityResult receives requestCode back when this activity finishes.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, Activity_SignupLogin.class), requestCode);
    }

    private UserSessionManager userSessionManager;
    private Toolbar toolbar;
    private DisableViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Subscription of the tint load, kept so onDestroy can dispose it; null until that load is
     * subscribed.
     */
    private Disposable customizations;

    static {
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_signup_login);

        userSessionManager = MyApplication.getInstance().getUserSessionManager();

        tabStrip = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.pager);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // grandfather message with a link to the set-password page

        String strGrandfatherMessage = getString(R.string.Grandfather_message);
        // The link covers the four characters that end one before the last character. For a
        // 40-character message that is indices 35 to 39 exclusive, so characters 35 through 38.
        // The message must be at least 5 characters long, or the start index is negative.
        int stringPosStart = strGrandfatherMessage.length() - 5;
        int stringPosEnd = strGrandfatherMessage.length() - 1;
        SpannableString spannableString = new SpannableString(strGrandfatherMessage);
        spannableString.setSpan(new URLSpan(getString(R.string.Setpassword_url)), stringPosStart, stringPosEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView txtvwGrandfatherMessage = findViewById(R.id.txtvwGrandfatherMessage);
        txtvwGrandfatherMessage.setText(spannableString);
        // Without LinkMovementMethod the URLSpan is drawn but taps on it do nothing.
        txtvwGrandfatherMessage.setMovementMethod(LinkMovementMethod.getInstance());

        // setup view pager and tabs

        List<Fragment> fragments = new ArrayList<>();
        List<String> tabTitles = new ArrayList<>();

        // Both fragments get this activity as their SignUpPresenter, so they can call onCardHidden
        // and onCardShown.
        fragments.add(SignUpFragment.newInstance(this));
        // Fragments and titles are parallel lists: index 0 is signup, index 1 is login.
        tabTitles.add(getString(R.string.Signup));

        fragments.add(LoginFragment.newInstance(this));
        tabTitles.add(getString(R.string.Login));

        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles));
        // The tab strip reads its tabs from the pager's adapter, so setAdapter must come before
        // setViewPager.
        tabStrip.setViewPager(viewPager);

        applyCustomizations();
    }

    public void applyCustomizations() {
        userSessionManager.loadOrgDetails().observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<FormElement>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                customizations = disposable;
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
                // Runs on the main thread because of observeOn, so the toolbar can be changed
                // directly.
                ToolbarTinter.tint(toolbar, formElement.getColor(), formElement.getTextColor());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a tint load that is still pending so it does not touch the toolbar of a destroyed
        // activity.
        if (customizations != null) {
            customizations.dispose();
        }
    }

    @Override
    public void onCardHidden() {
        // Locks both the pager and the tab strip while a card is hidden; onCardShown turns both
        // back on.
        viewPager.setEnabled(false);
        tabStrip.setEnabled(false);
    }

    @Override
    public void onCardShown() {
        viewPager.setEnabled(true);
        tabStrip.setEnabled(true);
    }
}
