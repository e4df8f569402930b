/*
 * Shows a screen where the signed-in user asks the current organization for affiliation, and
 * reports the outcome to the caller through the activity result. On create it starts two
 * asynchronous loads side by side. One reads the organization's form and fills the request fields.
 * The other checks the existing affiliation status. A 4000 ms timer and a PENDING status must both
 * occur, in either order, before the under-review panel replaces the more-information panel.
 * Pressing Send saves the request; a successful save, or an APPROVED status from the check,
 * finishes with RESULT_OK.
 */
package com.obvonor.obvonor.presentation.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.form.model.AffiliationParam;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.Invitation;
import com.obvonor.obvonor.presentation.MyApplication;
import com.obvonor.obvonor.presentation.ToolbarTinter;
import com.obvonor.obvonor.presentation.adapter.AffiliationRequestParamsAdapter;
import com.garlero.utils.logging.Logger;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Activity_RequestAffiliation extends AppCompatActivity {
  private static final String TAG = Activity_RequestAffiliation.class.getSimpleName();

  /**
   * One entry per form option, each starting with an empty value. The same list object goes to the
   * list adapter and to every Invitation built here.
   */
  private List<AffiliationParam> affiliationParams = new ArrayList<>();
  /**
   * Created when the status check subscribes, and cancelled in onDestroy so the task cannot touch
   * views after the screen is gone.
   */
  private Timer timer;
  private Button sendButton;
  /**
   * Written on the Timer's background thread and read on the main thread, hence volatile.
   */
  private volatile boolean timerElapsed = false;
  /**
   * Set on the main thread when the status check returns PENDING, and read by
   * showUnderReviewIfReady from both threads.
   */
  private volatile boolean pending = false;
  private UserSessionManager session;
  private Toolbar toolbar;
  private LinearLayout moreInfoLayout;
  private ConstraintLayout underReviewLayout;

  static {
    // A static block runs once when the class loads, so the level is in place before any instance
    // logs under this tag.
    Logger.tagLevels.put(TAG, Logger.warnLevel);
  }

  /**
   * Starts for a result, so the caller's onActivityResult receives RESULT_OK after approval or a
   * saved request, and RESULT_CANCELED otherwise.
   */
  public static void start(final Activity activity, final int requestCode) {
    final Intent intent = new Intent(activity, Activity_RequestAffiliation.class);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_request_affiliation);
    // Sets a cancelled default, so leaving by home, back or logout reports RESULT_CANCELED; only
    // the APPROVED and save-success paths replace it.
    setResult(RESULT_CANCELED);

    session = MyApplication.getInstance().getUserSessionManager();
    MyApplication.getAnalytics().trackEventFlag("affiliation requests view shown", false);

    toolbar = findViewById(R.id.toolbar);
    moreInfoLayout = findViewById(R.id.linlayMoreInformationNeeded);
    underReviewLayout = findViewById(R.id.cnstlytUnderReview);
    sendButton = findViewById(R.id.send);

    SlidingUpPanelLayout slidingUpPanelLayout = findViewById(R.id.sliding_layout);
    Button button = findViewById(R.id.drag_view);

    setSupportActionBar(toolbar);
    final ActionBar actionBar = getSupportActionBar();
    // The up arrow appears only when MyApplication.isReady() is false. A failed form load in
    // loadRequestDetails turns it on regardless.
    if (MyApplication.isReady()) {
      actionBar.setDisplayHomeAsUpEnabled(false);
    } else {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    sendButton.setOnClickListener(new SendClickListener());

    // Converts 75 dp to pixels for the current screen; at a density of 2.0 that is 150 px.
    slidingUpPanelLayout.setPanelHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, getResources().getDisplayMetrics()));
    slidingUpPanelLayout.setDragView(button);
    // Neither call waits for the other, so the status check may be sent before the form options
    // have been added to affiliationParams.
    loadRequestDetails();
    sendRequest();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (timer != null) {
      timer.cancel();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.menu_request_affiliation, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The superclass result is ignored, and any item not matched below reports false.
    super.onOptionsItemSelected(item);
    boolean handled = true;
    switch (item.getItemId()) {
      case android.R.id.home:
        Activity_RequestAffiliation.this.finish();
        break;

      case R.id.logout:
        // Send stays disabled while the session is cleared; only an error re-enables it, because
        // success closes the screen.
        if (session != null) {
          session.clearSession().observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
              disableSendButton();
            }

            @Override
            public void onSuccess(Boolean value) {
              handleLogout(value);
            }

            // The screen closes with a slide-down animation whatever wasLoggedOut holds.
            public void handleLogout(final Boolean wasLoggedOut) {
              Activity_RequestAffiliation.this.overridePendingTransition(R.anim.activity_hold_slide_in_up, R.anim.activity_slide_off_down);
              Activity_RequestAffiliation.this.finish();
            }

            @Override
            public void onError(Throwable e) {
              enableSendButton();
              Toast.makeText(Activity_RequestAffiliation.this, R.string.Server_Error_Try_Again, Toast.LENGTH_SHORT).show();
            }
          });
        }
        break;
      default:
        handled = false;
    }

    return handled;
  }

  /**
   * Fetches the organization form, then tints the toolbar, fills the two copy texts and adds one
   * empty parameter per option before attaching the adapter.
   */
  private void loadRequestDetails() {
    session.loadOrgDetails().observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<FormElement>() {

      @Override
      public void onSubscribe(Disposable d) {

      }

      @Override
      public void onSuccess(FormElement formElement) {
        bindForm(formElement);
      }

      public void bindForm(final FormElement form) {
        ToolbarTinter.tint(toolbar, form.getColor(), form.getTextColor());
        ListView listView = (ListView) Activity_RequestAffiliation.this.findViewById(R.id.affilicationrequestparams_lv);
        TextView requestCopy = (TextView) Activity_RequestAffiliation.this.findViewById(R.id.affiliation_requestcopy);
        TextView friendlyDescription = (TextView) Activity_RequestAffiliation.this.findViewById(R.id.affiliation_requestsubcopy);
        requestCopy.setText(form.getPattern());
        friendlyDescription.setText(form.getTooltip());
        // The list gets one entry per option, duplicates included. It starts empty because this
        // runs once per onCreate.
        for (final String option : form.getOptions()) {
          affiliationParams.add(new AffiliationParam(option, ""));
        }
        listView.setAdapter(new AffiliationRequestParamsAdapter(getApplicationContext(), affiliationParams));
      }

      @Override
      public void onError(Throwable e) {
        Logger.error(TAG, e.toString(), e);
        // If the form cannot be loaded, the up arrow is turned on so the user still has a way out.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      }
    });
  }

  /**
   * Asks for the current status of an affiliation request for the current organization, and starts
   * the 4000 ms under-review timer as it subscribes.
   */
  private void sendRequest() {
    final Invitation request = new Invitation(session.getCurrentOrganization(), affiliationParams);

    session.checkAffiliation(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Invitation>() {
      @Override
      public void onSubscribe(Disposable d) {
        MyApplication.getAnalytics().trackEventFlag("affiliation requests sent", false);
        disableSendButton();
        timer = new Timer();
        // Example: a PENDING reply after 1 s shows the panel when the timer fires at 4 s, while a
        // PENDING reply at 6 s shows it at once.
        timer.schedule(new ReviewTimerTask(), 4000);
      }

      @Override
      public void onSuccess(Invitation invitation) {
        handleStatus(invitation);
      }

      // Statuses other than PENDING and APPROVED leave the screen as it is, with the send button
      // enabled again so the request can be sent.
      public void handleStatus(final Invitation invitation) {
        switch (invitation.getStatus()) {
          case PENDING:
            // The flag is set before the check, so the timer task reading it later sees PENDING.
            pending = true;
            showUnderReviewIfReady();
            enableSendButton();
            break;
          case APPROVED:
            // RESULT_OK is set before finish so the caller receives it.
            setResult(RESULT_OK);
            Activity_RequestAffiliation.this.finish();
            break;
          default:
            enableSendButton();
            break;
        }
      }

      @Override
      public void onError(Throwable e) {
        Logger.error(TAG, e.toString(), e);
        enableSendButton();
      }
    });
  }

  /**
   * Saves the request built from the current field values. This is the only path that Send
   * triggers.
   */
  private void submitRequest() {
    // A field stores its text when it loses focus and tapping Send takes none, so the fields give it up here.
    findViewById(R.id.affilicationrequestparams_lv).clearFocus();
    final Invitation request = new Invitation(session.getCurrentOrganization(), affiliationParams);

    session.saveAffiliation(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Invitation>() {
      @Override
      public void onSubscribe(Disposable d) {
        MyApplication.getAnalytics().trackEventFlag("affiliation requests sent", false);
        disableSendButton();
      }

      @Override
      public void onSuccess(Invitation invitation) {
        handleSubmitResult(invitation);
      }

      public void handleSubmitResult(final Invitation invitation) {
        // Any successful save closes the screen as accepted; the returned invitation's status is
        // not checked.
        setResult(RESULT_OK);
        Activity_RequestAffiliation.this.finish();
      }

      @Override
      public void onError(Throwable e) {
        Logger.error(TAG, e.toString(), e);
        enableSendButton();
      }
    });
  }

  /**
   * Both toggles are null-guarded so that calls from observers do nothing if the view was never
   * found.
   */
  public void disableSendButton() {
    if (sendButton != null) {
      sendButton.setEnabled(false);
    }
  }

  public void enableSendButton() {
    if (sendButton != null) {
      sendButton.setEnabled(true);
    }
  }

  private class SendClickListener implements android.view.View.OnClickListener {

    @Override
    public void onClick(View view) {
      submitRequest();
    }
  }

  /**
   * Runs once on the Timer's own background thread, 4000 ms after the status check subscribes.
   */
  private class ReviewTimerTask extends TimerTask {
    @Override
    public void run() {
      timerElapsed = true;
      //since this isnt on the main thread, showUnderReviewIfReady posts its view changes to the ui thread
      showUnderReviewIfReady();
    }
  }

  /**
   * Called both from the timer thread and from the main thread, whichever sets its flag last. If
   * both see both flags true, the panels are switched twice, which leaves the same visibility.
   * runOnUiThread keeps the view changes on the main thread in either case.
   */
  private void showUnderReviewIfReady() {
    if (pending && timerElapsed) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          moreInfoLayout.setVisibility(View.GONE);
          underReviewLayout.setVisibility(View.VISIBLE);
        }
      });

    }
  }

}
