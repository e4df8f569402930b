/*
 * Completes a LinkedIn sign-in on a loading screen, starting from the authorization code and state
 * passed in the intent. Calls on UserSessionManager run one after another: linkLinkedInAccount
 * turns the code into a token, and resolveLinkedInAccount checks that token with the server. When
 * no user is found, linkLinkedInToken registers one; login, with the token and the device id, then
 * opens the session. Each callback starts the next step on the main thread and advances the
 * progress pie, and RESULT_OK is reported only after login succeeds. Network errors show a retry
 * control, while other failures show a toast and finish.
 */
package com.obvonor.obvonor.components.social_platforms.linkedin.presentation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInToken;
import com.obvonor.obvonor.api.ApiErrorCode;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.api.exception.ServiceException;
import com.obvonor.obvonor.form.model.LinkedinCredentials;
import com.obvonor.obvonor.form.model.Session;
import com.obvonor.obvonor.form.model.User;
import com.obvonor.obvonor.presentation.MyApplication;
import com.obvonor.obvonor.presentation.views.ProgressPie;
import com.obvonor.obvonor.presentation.views.animation.ProgressPieAnimation;
import com.garlero.utils.AndroidIdHelper;
import com.garlero.utils.logging.Logger;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class Activity_Auth_LinkedIn extends AppCompatActivity
{
    /**
     * Logger tag; warn level is registered for it when the class loads.
     */
    private static final String TAG = Activity_Auth_LinkedIn.class.getSimpleName();

    static
    {
        Logger.tagLevels.put( TAG, Logger.warnLevel );
    }

    private SmoothProgressBar progressBar;
    private ProgressPie progressPie;
    private TextView loadingText;
    private LinearLayout retryLayout;

    /**
     * Application-wide session manager, fetched in onCreate.
     */
    private UserSessionManager socialAuthService;
    /**
     * Null until the token request succeeds; the retry handler and every later step rely on it.
     */
    private LinkedInToken token;

    /**
     * Taken from the intent extras and used only by requestToken.
     */
    private String authCode;
    private String authState;

    /**
     * The extras "code" and "state" must match the keys onCreate reads.
     * FLAG_ACTIVITY_FORWARD_RESULT passes the calling activity's result target on to this one, so
     * setResult here reaches whoever started the caller for a result.
     */
    public static void start(Context context, String code, String state)
    {
        Intent i = new Intent(context, Activity_Auth_LinkedIn.class);
        i.putExtra("code", code);
        i.putExtra("state", state);
        i.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(i);
    }

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        Logger.debug(TAG, "onCreate");

        setContentView(R.layout.layout_loading);
        // Default result, replaced by RESULT_OK only in createSession's success path; every
        // toast-and-finish path and a back press leave it canceled.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        this.authCode = intent.getStringExtra("code");
        this.authState = intent.getStringExtra("state");
        this.socialAuthService = MyApplication.getInstance().getUserSessionManager();
        // Reset explicitly so each new flow starts with the token request.
        this.token = null;
        progressBar = ( SmoothProgressBar ) findViewById( R.id.progress_bar );
        progressPie = ( ProgressPie ) findViewById( R.id.progress_pie );
        loadingText = ( TextView ) findViewById( R.id.loading_text );
        retryLayout = ( LinearLayout ) findViewById( R.id.retry );

        // Retry restarts from the token request until a token is held (the code is good for one
        // token request only), and from the activation after that, which leads on to registration
        // or login. It first re-shows the text and progress bar that showRetry hid.
        retryLayout.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick ( View v )
            {
                loadingText.setVisibility( View.VISIBLE );
                retryLayout.setVisibility( View.GONE );
                progressBar.setVisibility( View.VISIBLE );
                progressBar.progressiveStart();

                if ( token == null ) requestToken(); else activateAssociation();
            }
        } );

        // The first attempt runs straight away; the retry control only appears after a failure.
        requestToken();
    }

    private void requestToken ()
    {
        // observeOn moves the callbacks to the main thread, which they need because each one
        // touches views.
        socialAuthService.linkLinkedInAccount( authCode, authState )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( new SingleObserver<LinkedInToken>()
                {
                    @Override
                    public void onSubscribe ( Disposable d )
                    {
                        loadingText.setText( R.string.Requesting_Token );
                        // This moves the text down by 30% of its own height and back, one second
                        // each way, without end, so it bobs until another animation replaces it.
                        TranslateAnimation fadeOut = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.3f );
                        fadeOut.setDuration( 1000 );
                        fadeOut.setRepeatCount( Animation.INFINITE );
                        fadeOut.setRepeatMode( Animation.REVERSE );
                        fadeOut.setInterpolator( new LinearInterpolator() );

                        loadingText.startAnimation( fadeOut );

                        // Pie stages across the flow: 10 while requesting, 15 with a token, 35
                        // when registration starts, 40 after it, 60 when login starts for a known
                        // account, 100 on success, and 0 after any failure.
                        animateProgress( 10, 2000 );

                        MyApplication.getAnalytics().trackEventFlag( "linkedin auth started", false );
                    }

                    @Override
                    public void onSuccess ( LinkedInToken linkedinToken )
                    {
                        // Kept before moving on, so a retry after this point skips the token
                        // request.
                        Activity_Auth_LinkedIn.this.token = linkedinToken;

                        animateProgress( 15, 2000 );
                        activateAssociation();
                    }

                    @Override
                    public void onError ( Throwable e )
                    {
                        animateProgress( 0, 2000 );
                        if ( e instanceof ServiceException )
                        {
                            ServiceException se = ( ServiceException ) e;
                            // NETWORK_ERROR offers retry, and INTERNAL_SERVER_ERROR is shown as an
                            // invalid code; any other code, and any error that is not a
                            // ServiceException, falls through to the generic message below.
                            switch ( se.getErrorCode() )
                            {
                                case NETWORK_ERROR:
                                    showRetry();

                                    return;
                                case INTERNAL_SERVER_ERROR:
                                    Toast.makeText( Activity_Auth_LinkedIn.this, R.string.Invalid_LinkedIn_Code, Toast.LENGTH_SHORT )
                                            .show();
                                    finish();

                                    return;
                            }
                        }
                        Toast.makeText( Activity_Auth_LinkedIn.this, R.string.Could_Not_Retrieve_LinkedIn_Access, Toast.LENGTH_SHORT ).show();
                        finish();
                    }
                } );
    }

    private void activateAssociation ()
    {
        // Checks the stored token with the server; the result decides between logging in and
        // registering.
        this.socialAuthService.resolveLinkedInAccount( this.token )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( new SingleObserver<ApiErrorCode>()
                {
                    @Override
                    public void onSubscribe ( Disposable d )
                    {
                        animateStatusText( getString( R.string.activating_association ) );
                    }

                    @Override
                    public void onSuccess ( ApiErrorCode resultCode )
                    {
                        // NO_CONTENT means the account is already known, so login follows at once
                        // with the pie moving to 60. NOT_FOUND leads to registration first, with
                        // the pie moving to 35.
                        switch ( resultCode )
                        {

                            case NO_CONTENT:
                                animateProgress( 60, 2000 );
                                createSession();

                                break;

                            case NOT_FOUND:
                                animateProgress( 35, 2000 );
                                registerNewUser();

                                break;

                        }
                    }

                    @Override
                    public void onError ( Throwable e )
                    {
                        Logger.error( TAG, e.toString(), e );

                        // USER_NOT_FOUND_ERROR leads to registration, the same as a NOT_FOUND
                        // result on success. An error that is not a ServiceException gets the
                        // generic message.
                        switch ( e instanceof ServiceException ? ( ( ServiceException ) e ).getErrorCode() : ApiErrorCode.UNKNOWN_ERROR )
                        {
                            case USER_NOT_FOUND_ERROR:
                                animateProgress( 35, 2000 );
                                registerNewUser();

                                break;
                            case NETWORK_ERROR:
                                animateProgress( 0, 2000 );
                                showRetry();

                                break;
                            default:
                                animateProgress( 0, 2000 );
                                Toast.makeText( Activity_Auth_LinkedIn.this, R.string.Could_Not_Activate_Association, Toast.LENGTH_SHORT ).show();
                                finish();

                                break;
                        }
                    }
                } );
    }

    private void registerNewUser ()
    {
        // Registers with the stored token. The returned Session is not used, because success
        // continues to createSession, which logs in with the same token.
        socialAuthService.linkLinkedInToken( token )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( new SingleObserver<Session>()
                {
                    @Override
                    public void onSubscribe ( Disposable d )
                    {
                        animateStatusText( getString( R.string.Registering_New_User ) );
                    }

                    @Override
                    public void onSuccess ( Session session )
                    {
                        animateProgress( 40, 2000 );
                        createSession();
                    }

                    @Override
                    public void onError ( Throwable e )
                    {
                        animateProgress( 0, 2000 );
                        // Only NETWORK_ERROR can be retried; a retry then restarts from
                        // activateAssociation because the token is already held.
                        switch ( e instanceof ServiceException ? ( ( ServiceException ) e ).getErrorCode() : ApiErrorCode.UNKNOWN_ERROR )
                        {
                            case NETWORK_ERROR:
                                showRetry();

                                break;
                            default:
                                Toast.makeText( Activity_Auth_LinkedIn.this, R.string.Could_Not_Register_New_User, Toast.LENGTH_SHORT ).show();
                                finish();

                                break;
                        }
                    }
                } );
    }

    private void createSession ()
    {
        // Login credentials pair the token with this device's Android id.
        LinkedinCredentials linkedinCredentials = new LinkedinCredentials(
                token,
                AndroidIdHelper.getAndroidId( Activity_Auth_LinkedIn.this ) );
        socialAuthService.login( linkedinCredentials )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( new SingleObserver<User>()
                {
                    @Override
                    public void onSubscribe ( Disposable d )
                    {
                        animateStatusText( getString( R.string.creating_session ) );
                    }

                    @Override
                    public void onSuccess ( User user )
                    {
                        animateProgress( 100, 2000 );

                        // The only success path, replacing the RESULT_CANCELED set in onCreate
                        // before finishing.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError ( Throwable e )
                    {
                        Logger.error( TAG, e.toString(), e );
                        animateProgress( 0, 2000 );
                        // A network failure keeps the activity open for retry; any other failure
                        // reuses the activation failure message and finishes.
                        if ( e instanceof ServiceException && ( ( ServiceException ) e ).getErrorCode() == ApiErrorCode.NETWORK_ERROR )
                        {
                            showRetry();

                            return;
                        }
                        Toast.makeText( Activity_Auth_LinkedIn.this, R.string.Could_Not_Activate_Association, Toast.LENGTH_SHORT ).show();
                        finish();
                    }
                } );
    }

    /**
     * Animates from the pie's current value to percentage, taking duration
     * milliseconds. A call made mid-animation starts from wherever the pie currently is. For
     * example, 15 reached and then animateProgress(60, 2000) accelerates from 15 to 60 over two
     * seconds.
     */
    private void animateProgress ( int percentage, int duration )
    {
        ProgressPieAnimation animation = new ProgressPieAnimation( progressPie, progressPie.getProgress(), percentage );
        animation.setDuration( duration );
        animation.setInterpolator( new AccelerateInterpolator() );
        progressPie.startAnimation( animation );
    }

    /**
     * Chains three animations: the old text slides out, TextAnimationListener swaps in the new
     * text and slides it in, and PulseAnimationListener then starts the endless bob.
     * startAnimation replaces whatever animation the view is running, so the bob from an earlier
     * step stops here.
     */
    private void animateStatusText ( String text )
    {
        Animation animSlideOut = AnimationUtils.loadAnimation( this, R.anim.slide_out_right_bounce );
        animSlideOut.setAnimationListener( new TextAnimationListener( text ) );
        loadingText.startAnimation( animSlideOut );
    }

    /**
     * Posts to the main looper: one second later the progressive bar stops, and two seconds after
     * that it becomes INVISIBLE, which unlike GONE keeps its layout space.
     */
    private void finishProgress ()
    {
        final Handler handler = new Handler( Looper.getMainLooper() );
        // Finish progress bar
        handler.postDelayed( new Runnable()
        {
            @Override
            public void run ()
            {
                progressBar.progressiveStop();
                handler.postDelayed( new Runnable()
                {
                    @Override
                    public void run ()
                    {
                        progressBar.setVisibility( View.INVISIBLE );
                    }
                }, 2000 );
            }
        }, 1000 );
    }

    /**
     * Swaps the status text for the retry control and winds the bar down; the click handler set in
     * onCreate undoes both.
     */
    private void showRetry ()
    {
        loadingText.setVisibility( View.GONE );
        retryLayout.setVisibility( View.VISIBLE );
        finishProgress();
    }

    /**
     * Holds the text to show once the slide-out ends.
     */
    private class TextAnimationListener implements Animation.AnimationListener
    {
        private String text;

        TextAnimationListener( String text )
        {
            this.text = text;
        }

        @Override
        public void onAnimationStart ( Animation animation )
        {

        }

        @Override
        public void onAnimationEnd ( Animation animation )
        {
            // The text changes only here, after the slide-out, so the old text stays visible while
            // it leaves.
            loadingText.setText( text );
            Animation animSlideIn = AnimationUtils.loadAnimation( Activity_Auth_LinkedIn.this, R.anim.slide_in_left );
            animSlideIn.setAnimationListener( new PulseAnimationListener() );
            loadingText.startAnimation( animSlideIn );
        }

        @Override
        public void onAnimationRepeat ( Animation animation )
        {

        }
    }

    /**
     * After each slide-in ends, starts the same endless bob that requestToken starts.
     */
    private class PulseAnimationListener implements Animation.AnimationListener
    {
        @Override
        public void onAnimationStart ( Animation animation )
        {

        }

        @Override
        public void onAnimationEnd ( Animation animation )
        {
            TranslateAnimation fadeOut = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.3f );
            fadeOut.setDuration( 1000 );
            fadeOut.setRepeatCount( Animation.INFINITE );
            fadeOut.setRepeatMode( Animation.REVERSE );
            fadeOut.setInterpolator( new LinearInterpolator() );

            loadingText.startAnimation( fadeOut );
        }

        @Override
        public void onAnimationRepeat ( Animation animation )
        {

        }
    }

}
