/*
 * Shows the current user's card in a dialog, with an org logo image, the org name, the user's name
 * and a remote id number, colored from a FormElement. show() copies the element's label and colors
 * in through setters, and onCreate restores them after a recreation. onCreate also reads the org
 * and user from the session manager and starts a contact lookup that fills in the id. onCreateView
 * builds and colors the views, and onStart dims and sizes the window. bindViews pushes the current
 * field values into the views, both on resume and when the lookup returns.
 */
package com.obvonor.obvonor.presentation.fragments;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.api.contract.ImageLoader;
import com.obvonor.obvonor.form.model.Event;
import com.obvonor.obvonor.form.model.EventSchedule;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.Identifier;
import com.obvonor.obvonor.form.model.Membership;
import com.obvonor.obvonor.form.model.Session;
import com.obvonor.obvonor.presentation.MyApplication;
import com.garlero.utils.logging.Logger;

public class ContactCardDialog extends DialogFragment {
    private static final String TAG = ContactCardDialog.class.getSimpleName();

    protected ImageView orgLogo;

    private TextView orgNameView;
    private TextView contactNameView;
    private TextView contactIdView;
    protected ImageButton cancelButton;

    // Passed params from calling activity
    protected String avatarUrl;
    /**
     * Fill color of the card background, set before the view is created.
     */
    private int backgroundColor;
    /**
     * Color of the card's texts and of the cancel icon's tint.
     */
    private int textColor;

    protected String contactName;
    private String orgName;
    /**
     * Starts as the "Searching" string and is replaced by the lookup result or a not-found
     * message.
     */
    private String remoteId;


    protected UserSessionManager service;


    private ImageLoader imageLoader;

    // The contact lookup started in onCreate; disposed in onDestroy.
    private Disposable contactLoad;

    // Keys of the values show() passes, kept across a recreation of the dialog.
    private static final String STATE_AVATAR_URL = "STATE_AVATAR_URL";
    private static final String STATE_BACKGROUND_COLOR = "STATE_BACKGROUND_COLOR";
    private static final String STATE_TEXT_COLOR = "STATE_TEXT_COLOR";

    static {
        // log level for this class
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    /**
     * The element's label becomes the image URL. The setters run before show(), so onCreateView
     * already sees the colors.
     */
    public static void show(FragmentActivity activity, FormElement formElement) {

        ContactCardDialog newFragment = new ContactCardDialog();
        newFragment.setAvatarUrl(formElement.getLabel());
        newFragment.setBackgroundColor(formElement.getColor());
        newFragment.setTextColor(formElement.getTextColor());

        // The fragment manager adds the dialog asynchronously, so onCreate and onCreateView run
        // after this returns.
        newFragment.show(activity.getSupportFragmentManager(), "Dialog Fragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run in onCreate, before the dialog window is built, for the CardDialog style to
        // apply.
        setStyle(STYLE_NORMAL, R.style.CardDialog);

        // A dialog the system recreates (e.g. on rotation) gets back what show() passed.
        if (savedInstanceState != null) {
            setAvatarUrl(savedInstanceState.getString(STATE_AVATAR_URL));
            setBackgroundColor(savedInstanceState.getInt(STATE_BACKGROUND_COLOR));
            setTextColor(savedInstanceState.getInt(STATE_TEXT_COLOR));
        }

        // getCurrentOrganization and getCurrentUser are used without null checks, so a session
        // with an organization must exist when the dialog opens.
        service = MyApplication.getInstance().getUserSessionManager();

        imageLoader = MyApplication.getInstance().getImageLoader();
        orgName = service.getCurrentOrganization().getName();
        remoteId = getString(R.string.Searching);

        Session user = service.getCurrentUser();

        // The name comes from the session user, not the element, and is recomputed on every
        // onCreate instead of being saved.
        setContactName(user.getName());

        // look up the remote id of the user's contact in the current org
        Membership membership = user.findMembership(service.getCurrentOrganization().getId());
        // Without a membership in the current org no lookup starts, and the id keeps showing
        // "Searching".
        if (membership != null) {
            loadContact(membership.getUserId());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout to use as dialog or embedded fragment
        View view = inflater.inflate(R.layout.fragment_card, container);
        View frameLayout = view.findViewById(R.id.frameLayout);
        // The cast requires the frameLayout background to be a shape drawable; setColor replaces
        // its fill.
        GradientDrawable sd = (GradientDrawable) frameLayout.getBackground();
        sd.setColor(backgroundColor);

        orgLogo = (ImageView) view.findViewById(R.id.imgvwOrgLogo);
        orgNameView = (TextView) view.findViewById(R.id.txtvwOrgName);
        contactNameView = (TextView) view.findViewById(R.id.txtvwContactName);
        contactIdView = (TextView) view.findViewById(R.id.txtvwContactId);
        cancelButton = (ImageButton) view.findViewById(R.id.imgbtnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactCardDialog.this.dismiss();
            }
        });

        // Wraps and tints the cancel icon so it matches the text color on any background.
        Drawable tempDrawable = cancelButton.getDrawable();
        tempDrawable = tintDrawable(tempDrawable, textColor);
        cancelButton.setImageDrawable(tempDrawable);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // First let's dim the main dialog window
        Window mainWindow = getDialog().getWindow();

        WindowManager.LayoutParams params = mainWindow.getAttributes();

        int flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // The content behind the dialog is darkened to 60 percent.
        params.dimAmount = 0.6f;
        params.flags |= flags;

        // size the dialog relative to the screen
        Display display = mainWindow.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape takes 90% of the width and 70% of the height; for example, 1920x1080 gives
            // 1728x756.
            params.width = (int) (screenWidth - (screenWidth * .1));
            params.height = (int) (screenHeight - (screenHeight * .3));
        }

        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait takes 97% of the width and 33% of the height; for example, 1080x1920 gives
            // 1047.6 and 633.6, which are truncated to 1047x633.
            params.width = (int) (screenWidth - (screenWidth * .03));
            params.height = (int) (screenHeight - (screenHeight * .67));
        }

        // Writing the attributes back applies the dim and the size; any other orientation keeps
        // only the dim.
        mainWindow.setAttributes(params);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every time the dialog returns to the foreground, by which point onCreateView has
        // created the views.
        bindViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the values show() supplied are saved; the name, org name and id are rebuilt in
        // onCreate.
        outState.putString(STATE_AVATAR_URL, avatarUrl);
        outState.putInt(STATE_BACKGROUND_COLOR, backgroundColor);
        outState.putInt(STATE_TEXT_COLOR, textColor);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A lookup still running when the dialog goes answers nothing: the card is gone.
        if (contactLoad != null) {
            // Disposing stops the result from reaching bindViews after the views are gone.
            contactLoad.dispose();
        }
    }

    private void loadContact(long contactId) {
        service.loadContact(contactId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Event>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept so that onDestroy can cancel the lookup.
                        contactLoad = disposable;
                    }

                    @Override
                    public void onSuccess(Event alumni) {
                        onContactLoaded(alumni);
                    }

                    public void onContactLoaded(Event alumni) {

                        // The primary property's id number wins, then the first REMOTE_ID
                        // identifier, and otherwise the not-found message remains.
                        EventSchedule schedule = alumni.getPrimaryProperty();
                        if(schedule == null) {
                            remoteId = getString(R.string.no_alumni_id_number_found);
                            for (Identifier i : alumni.getIdentifiers()) {
                                if (i.getType() == Identifier.IdentifierType.REMOTE_ID) {
                                    remoteId = i.getValue();
                                    break;
                                }
                            }
                        } else {
                            remoteId = schedule.getIdNumber();
                        }

                        bindViews();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the id stays at "Searching"; only a log entry is written.
                        Logger.error(TAG, e.toString(), e);
                    }
                });
    }

    private void bindViews() {
        // default_avatar is shown while loading and again if the URL fails to load.
        imageLoader.loadUrlInto(getActivity(), avatarUrl, R.drawable.default_avatar,
                R.drawable.default_avatar, orgLogo);
        orgNameView.setText(orgName);
        orgNameView.setTextColor(textColor);
        contactNameView.setText(contactName);
        contactNameView.setTextColor(textColor);
        contactIdView.setText(remoteId);
        contactIdView.setTextColor(textColor);

    }

    /*
      * tintDrawable
      *
      * @param Drawable, @param Color
      *
      * tint a drawable to a given color
      * returns a drawable tinted to the passed in color
      *
      */
    private Drawable tintDrawable(Drawable toTint, int color) {
        // The wrapped drawable carries the tint on older platform versions, so callers must set
        // the returned drawable rather than the original.
        Drawable wrappedDrawable = DrawableCompat.wrap(toTint);
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
