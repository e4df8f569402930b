/*
 * Shows one contact's profile. On every resume it loads the contact and two provider lists, then
 * rebuilds a header and a stack of sections inside sectionsLayout: employment, education, social,
 * other info, phones, emails and addresses. The three loads are zipped into one ProfileData and
 * delivered on the main thread. bindProfile then passes it to the header, section and button
 * helpers in a fixed order, which is also the on-screen order. Adapters for employment, phones,
 * emails and addresses are kept in fields, so hasLinkedInEmployment, the item click listeners and
 * the invite flow read the rows bound last. The suggest-updates button is unbound while a load
 * runs and rebound with the loaded contact's ids, and the invite button builds a mailto from
 * organization templates fetched on each tap.
 */
package com.obvonor.obvonor.presentation.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function3;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.api.contract.ImageLoader;
import com.obvonor.obvonor.api.contract.Named;
import com.obvonor.obvonor.api.contract.ProfileSummary;
import com.obvonor.obvonor.api.contract.Provider;
import com.obvonor.obvonor.api.contract.Relationship;
import com.obvonor.obvonor.api.contract.Titled;
import com.obvonor.obvonor.form.model.Address2;
import com.obvonor.obvonor.form.model.AffiliationRecord;
import com.obvonor.obvonor.form.model.Education;
import com.obvonor.obvonor.form.model.Email;
import com.obvonor.obvonor.form.model.Event;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.FormPage;
import com.obvonor.obvonor.form.model.Membership;
import com.obvonor.obvonor.form.model.ContactAffiliation;
import com.obvonor.obvonor.form.model.Phone;
import com.obvonor.obvonor.form.model.RelationshipModel;
import com.obvonor.obvonor.components.social_platforms.linkedin.presentation.Activity_Auth_WebBridge;
import com.obvonor.obvonor.components.social_platforms.linkedin.presentation.Activity_ConnectToLinkedIn;
import com.obvonor.obvonor.components.social_platforms.linkedin.presentation.LinkedInDirectoryActivity;
import com.obvonor.obvonor.presentation.MyApplication;
import com.obvonor.obvonor.presentation.adapter.AddressAdapter;
import com.obvonor.obvonor.presentation.adapter.CustomFieldAdapter;
import com.obvonor.obvonor.presentation.adapter.EducationAdapter;
import com.obvonor.obvonor.presentation.adapter.EmailAdapter;
import com.obvonor.obvonor.presentation.adapter.PhoneAdapter;
import com.obvonor.obvonor.presentation.adapter.WorkHistoryAdapter;
import com.obvonor.obvonor.presentation.activities.Activity_SuggestUpdates;
import com.obvonor.obvonor.presentation.views.ExpandingListView;
import com.google.android.gms.maps.model.LatLng;
import com.garlero.utils.ActivityResolver;
import com.garlero.utils.exceptions.ImpossibleStateException;
import com.garlero.utils.logging.Logger;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProfileFragment extends Fragment {
    /**
     * Used both as the logger tag and as the fragment tag the factory methods look up, so a
     * fragment already registered under it is returned instead of a new one.
     */
    private static final    String                              TAG         = ProfileFragment.class.getSimpleName();
    private static final    String                              ARGS_CONTACT_ID = "ARGS_CONTACT_ID";
    /**
     * Request code handed to the LinkedIn auth bridge when the login prompt is tapped.
     */
    private static          int                                 REQUEST_CODE_LINKEDIN_LOGIN = 999;

    static {
        // Runs once when the class loads and sets this class's tag to debug level in the shared
        // Logger table.
        Logger.tagLevels.put(TAG, Logger.debugLevel);
    }

    private TextView nameView;
    private TextView deceasedView;
    private TextView classYearView;
    private TextView locationView;
    private TextView headlineView;
    private TextView companyView;
    private TextView hiddenText;

    private LinearLayout sectionsLayout;

    private ImageView profilePicture;
    private Button updateProfileButton;
    private Button inviteButton;
    private SmoothProgressBar progressBar;

    private UserSessionManager dataManager;

    private PhoneAdapter phoneAdapter;
    private EmailAdapter emailAdapter;
    private AddressAdapter addressAdapter;
    private WorkHistoryAdapter employmentAdapter;

    /**
     * Read once from the arguments in onCreate and used for every reload and for the LinkedIn
     * connect action.
     */
    private long contactId;
    private ImageLoader imageLoader;

    public static <A extends AppCompatActivity> ProfileFragment addProfileFragment(A activity, int containerId,
            long contactId) {
        FragmentManager fm = activity.getSupportFragmentManager();
        return addFragment(fm, containerId, contactId);
    }

    /**
     * An existing fragment under TAG is returned unchanged, even if it holds a different contact
     * id. Otherwise a new one gets the id as its argument and replaces whatever fills the
     * container. commit() only schedules the transaction, so the returned fragment is not attached
     * yet when this returns.
     */
    private static ProfileFragment addFragment(FragmentManager manager, int containerId, long contactId) {
        ProfileFragment frag = (ProfileFragment) manager.findFragmentByTag(TAG);
        if (null == frag) {
            frag = new ProfileFragment();

            Bundle b = new Bundle();
            b.putLong(ARGS_CONTACT_ID, contactId);
            frag.setArguments(b);

            manager.beginTransaction().replace(containerId, frag, TAG).commit();
        }
        return frag;
    }

    public static <A extends AppCompatActivity> ProfileFragment replaceProfileFragment(A activity, int containerId,
            long contactId) {
        FragmentManager fm = activity.getSupportFragmentManager();
        return replaceFragment(fm, containerId, contactId);
    }

    /**
     * Same lookup as addFragment, but a new fragment is added to the container next to its
     * existing children instead of replacing them.
     */
    private static ProfileFragment replaceFragment(FragmentManager manager, int containerId, long contactId) {
        ProfileFragment frag = (ProfileFragment) manager.findFragmentByTag(TAG);
        if (null == frag) {
            frag = new ProfileFragment();

            Bundle b = new Bundle();
            b.putLong(ARGS_CONTACT_ID, contactId);
            frag.setArguments(b);

            manager.beginTransaction().add(containerId, frag, TAG).commit();
        }
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Keeps this instance across configuration changes, so contactId and the adapter fields
        // survive while the views are recreated in onCreateView.
        setRetainInstance(true);

        dataManager = MyApplication.getInstance().getUserSessionManager();
        imageLoader = MyApplication.getInstance().getImageLoader();

        Bundle arguments = getArguments();
        // Fragments built by the factory methods always carry the id; arguments without it end in
        // ImpossibleStateException.
        if (arguments.containsKey(ARGS_CONTACT_ID)) {
            contactId = arguments.getLong(ARGS_CONTACT_ID);
        } else {
            throw new ImpossibleStateException();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the FragmentManager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.layout_profile, container, false);

        hiddenText = (TextView) view.findViewById(R.id.txtvwProfileHidden);
        inviteButton = (Button) view.findViewById(R.id.btnInviteToApp);

        profilePicture = (ImageView) view.findViewById(R.id.imgvwProfilePicture);
        nameView = (TextView) view.findViewById(R.id.txtvwName);
        deceasedView = (TextView) view.findViewById(R.id.txtvwDeceased);
        classYearView = (TextView) view.findViewById(R.id.txtvwClassYear);
        locationView = (TextView) view.findViewById(R.id.txtvwLocation);
        headlineView = (TextView) view.findViewById(R.id.txtvwHeadline);
        companyView = (TextView) view.findViewById(R.id.txtvwCompanyName);
        sectionsLayout = (LinearLayout) view.findViewById(R.id.sections);
        updateProfileButton = (Button) view.findViewById(R.id.update_profile);
        progressBar = (SmoothProgressBar) view.findViewById(R.id.progress_bar);

        // Tracked each time a view is created, which includes recreation after a configuration
        // change of this retained fragment.
        MyApplication.getAnalytics().trackEventFlag("profile viewed", false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, including returns from the screens this fragment starts.
        // bindProfile clears the old sections first, so repeated loads do not stack them.
        loadProfile();
    }

    private void loadProfile() {
        Single<Event> contact = dataManager.loadContact(contactId);
        Single<List<Provider>> affiliations = dataManager.loadAffiliationContacts(contactId);
        Single<List<Provider>> linkedInConnections = dataManager.loadLinkedInConnections();

        // Both list loads fall back to empty lists on error, so only a failed contact load reaches
        // onError. By argument order, the affiliation contacts end up in
        // ProfileData.linkedInConnections and the loadLinkedInConnections result ends up in
        // sharedConnections.
        Single<ProfileData> load = Single
                .zip(contact, affiliations.onErrorReturnItem(new ArrayList<Provider>()), linkedInConnections.onErrorReturnItem(new ArrayList<Provider>()),
                        new Function3<Event, List<Provider>, List<Provider>, ProfileData>() {
                            @Override
                            public ProfileData apply(Event event, List<Provider> affiliationContacts,
                                                 List<Provider> connections) {
                                return new ProfileData(event, affiliationContacts, connections);
                            }
                        });

        // Callbacks run on the main thread because they touch views; the loads themselves run on
        // whatever scheduler dataManager's Singles use.
        load.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ProfileData>() {
            @Override public void onSubscribe(Disposable disposable) {
                showProgress();

                // With the listener removed the button does nothing until a contact has loaded, so
                // it cannot start suggestions with ids from an earlier load.
                updateProfileButton.setOnClickListener(null);
            }

            @Override public void onSuccess(ProfileData value) {
                bindProfile(value);
                hideProgress();
                // The contact's oid is passed as the listener's personId and its id as orgId.
                updateProfileButton.setOnClickListener(
                        new SuggestUpdatesClickListener(value.contact.getOid(), value.contact.getId()));
            }

            // On failure only the progress bar is hidden: the update button keeps no listener, and
            // sections from a previous load stay as they were.
            @Override public void onError(Throwable e) {
                Logger.error(TAG, e.toString(), e);
                hideProgress();
            }
        });
    }

    private void bindProfile(final ProfileData data) {
        // The result can arrive after the fragment is detached; with no activity there is nothing
        // to inflate into, so binding is skipped.
        if (null == getActivity()) {
            return;
        }
        Event details = data.contact;
        List<Provider> linkedInConnections = data.linkedInConnections;
        List<Provider> connections = data.sharedConnections;

        if (null != details) {
            // Sections are rebuilt from scratch each time. Each call below appends to
            // sectionsLayout, so their order is the on-screen order.
            sectionsLayout.removeAllViews();

            updateHiddenFlag(details);
            loadAvatar(details, linkedInConnections);
            bindHeader(details);
            addEmploymentSection(details, linkedInConnections);
            addEducationSection(details);
            addSocialSection(details, linkedInConnections, connections);
            addOtherInfoSection(details);
            addPhoneSection(details);
            addEmailSection(details);
            addAddressSection(details, linkedInConnections);


            // Runs after addEmailSection has set emailAdapter, the list the invite flow later
            // takes its address from.
            updateInviteButton(details, linkedInConnections);
        }
    }

    private void updateHiddenFlag(Event details) {
        // The notice starts hidden. It is shown when the contact is private and either some
        // membership of the current user in the current organization has a role that can view
        // hidden contacts, or the contact is the current user.
        long currentOrgId = dataManager.getCurrentOrganization().getId();
        boolean isPrivate = details.isPrivate();
        hiddenText.setVisibility(View.GONE);
        for(Membership permission : dataManager.getCurrentUser().getMemberships()) {
            if (currentOrgId == permission.getOrganization().getId() && isPrivate) {
                for (AffiliationRecord role : permission.getRoles() ) {
                    if (role.canViewHidden()) {
                        hiddenText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        if (details.isPrivate() && dataManager.isCurrentContact(details)) {
            hiddenText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Avatar priority: the first URL of the first LinkedIn provider that has any URLs, then the
     * LinkedIn avatar URL if it is not empty, then the default drawable.
     */
    private void loadAvatar(Event details, List<Provider> linkedInConnections) {
        if (null != linkedInConnections) {

            for (Provider connection : linkedInConnections) {
                if (Provider.ProviderType.LINKEDIN == connection.getType()) {
                    List<URL> urls = connection.getUrls();

                    if (null != urls && urls.size() > 0) {
                        URL url = connection.getUrls().get(0);
                        // The default avatar is both the placeholder and the error image, so a
                        // failed download still shows it.
                        imageLoader.loadUrlInto(getActivity(), url.toString(),
                                R.drawable.default_avatar, R.drawable.default_avatar, profilePicture);
                        return;
                    }
                }
            }
        }

        ContactAffiliation linkedIn = details.getLinkedIn();
        if (null != linkedIn) {
            String url = linkedIn.getAvatarUrl();
            if (!TextUtils.isEmpty(url)) {
                imageLoader.loadUrlInto(getActivity(), url,
                        R.drawable.default_avatar, R.drawable.default_avatar, profilePicture);
                return;
            }
        }

        imageLoader.loadResourceInto(getActivity(), R.drawable.default_avatar, profilePicture);
    }

    private void bindHeader(Event details) {
        nameView.setText(details.getGivenName() + " " + details.getFamilyName());

        if (details.isDeceased()) {
            deceasedView.setVisibility(View.VISIBLE);
        } else {
            deceasedView.setVisibility(View.GONE);
        }

        int classYear = details.getYearClass();
        // -1 means no class year. Otherwise a year such as 2004 is formatted into the Class_Of
        // string and shown.
        if (-1 != classYear) {
            String classOfLabel = String.format(getString(R.string.Class_Of), classYear);
            classYearView.setText(classOfLabel);
            classYearView.setVisibility(View.VISIBLE);
        } else {
            classYearView.setVisibility(View.GONE);
        }

        ContactAffiliation linkedIn = details.getLinkedIn();
        // The location is shown whenever the LinkedIn part exists, even if the location text
        // itself is empty.
        if (null != linkedIn) {
            locationView.setText(linkedIn.getLocation());
            locationView.setVisibility(View.VISIBLE);
        } else {
            locationView.setVisibility(View.GONE);
        }

        List<RelationshipModel> employments = details.getRelationships();
        if (!isEmploymentListEmpty(employments)) {
            // The first relationship supplies the headline and company line whenever any entry in
            // the list is non-blank.
            RelationshipModel currentEmployment = employments.get(0);
            headlineView.setText(currentEmployment.getTitle());
            Named source = currentEmployment.getSource();
            Titled target = currentEmployment.getTarget();

            // Gives "source | target": source name "North Works" and target title "Engineering"
            // make "North Works | Engineering". With only one of them present, the separator is
            // left out.
            StringBuilder builder = new StringBuilder();

            if (null != source) {
                builder.append(source.getName());

                if (null != target) {
                    builder.append(" | ");
                }
            }

            if (null != target) {
                builder.append(target.getTitle());
            }

            companyView.setText(builder.toString());
        } else {
            headlineView.setVisibility(View.GONE);
            companyView.setVisibility(View.GONE);
        }
    }

    private void addEmploymentSection(Event details, List<Provider> linkedInConnections) {
        if (null != getActivity()) {
            // A new adapter is created on each bind; the field is what hasLinkedInEmployment
            // scans.
            employmentAdapter = new WorkHistoryAdapter(getActivity());

            List<RelationshipModel> currentEmployments = details.getRelationships();
            for (RelationshipModel relationship : currentEmployments) {
                employmentAdapter.addEntry(relationship);
            }

            if (null != linkedInConnections) {
                for (Provider connection : linkedInConnections) {
                    if (Provider.ProviderType.LINKEDIN == connection.getType()) {
                        List<? extends Relationship> linkedInEmployments = connection.getRelationships();

                        // LinkedIn relationships are added only while the adapter holds no pinned
                        // entry. The check runs again for each LinkedIn provider, so pinned
                        // entries added from an earlier provider keep later ones out.
                        if (null != linkedInEmployments && !hasLinkedInEmployment()) {
                            for (Relationship relationship : linkedInEmployments) {
                                employmentAdapter.addEntry(relationship);
                            }
                        }
                    }
                }
            }

            // The section appears when at least one entry came from either the contact or a
            // LinkedIn provider.
            if (!employmentAdapter.isEmpty()) {
                LinearLayout sectionView = (LinearLayout) getActivity().getLayoutInflater().inflate
                        (R.layout.component_profile_employment_history, sectionsLayout, false);

                ExpandingListView employmentList = (ExpandingListView) sectionView
                        .findViewById(R.id.employment_history_list);
                employmentList.setAdapter(employmentAdapter);
                employmentAdapter.notifyDataSetChanged();

                sectionsLayout.addView(sectionView);
            }
        }
    }

    /**
     * Stops at the first pinned entry. An empty adapter gives false, so LinkedIn relationships are
     * added when the contact has none pinned.
     */
    private boolean hasLinkedInEmployment() {
        boolean hasLinkedInEmployment = false;

        for (int i = 0; i < employmentAdapter.getCount(); i++) {
            if (employmentAdapter.getEntry(i).isPinned()) {
                hasLinkedInEmployment = true;
                break;
            }
        }

        return hasLinkedInEmployment;
    }

    private void addSocialSection(Event details, List<Provider> linkedInConnections, List<Provider> connections) {
        // The social block is left out when the profile belongs to the signed-in contact.
        if (!dataManager.isCurrentContact(details)) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // With attachToRoot true, inflate returns the root. socialView is therefore
            // sectionsLayout itself, and the lookup below searches the whole section stack for the
            // first linlytContainer.
            View socialView = inflater.inflate(R.layout.social_connections, sectionsLayout, true);
            LinearLayout container = (LinearLayout) socialView.findViewById(R.id.linlytContainer);

            addLinkedInSection(details, linkedInConnections, connections, inflater, container);
        }
    }

    private void addLinkedInSection(Event details, List<Provider> linkedInConnections,
            List<Provider> connections, LayoutInflater inflater, LinearLayout container) {
        // The login prompt depends on the sharedConnections list (the loadLinkedInConnections
        // result). It appears when that list has no LINKEDIN provider, and tapping it starts the
        // auth bridge for a result with REQUEST_CODE_LINKEDIN_LOGIN.
        if (!hasLinkedInConnections(connections)) {
            View linkedInLogin = inflater.inflate(R.layout.component_login_to_linkedin, container, true);

            LinearLayout linkToLinkedIn = (LinearLayout)linkedInLogin.findViewById(R.id.linlytLinkedInLogin);
            linkToLinkedIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity_Auth_WebBridge.startFromFragment(
                            ProfileFragment.this, REQUEST_CODE_LINKEDIN_LOGIN);
                }
            });
        }

        // The card is driven by the other list. When that list is null or empty, or has no
        // LINKEDIN entry, the no-connections layout is attached to the container instead.
        if (null != linkedInConnections && !linkedInConnections.isEmpty()){
            // Ends up holding the last LinkedIn profile of the list
            Provider linkedInConnection = null;

            for (Provider contact : linkedInConnections) {
                switch(contact.getType()) {
                    case LINKEDIN:
                        linkedInConnection = contact;
                        break;
                }
            }

            if (null != linkedInConnection) {
                addLinkedInConnectionCard(details, linkedInConnection, container);
            } else {
                inflater.inflate(R.layout.layout_no_linkedin_connections, container, true);
            }
        } else {
            inflater.inflate(R.layout.layout_no_linkedin_connections, container, true);
        }
    }

    private void addLinkedInConnectionCard(Event details,
            Provider linkedInConnection, LinearLayout container) {
        // Inflated against sectionsLayout only to get layout parameters; the card is added to the
        // container further down.
        View socialMedia = getActivity().getLayoutInflater().inflate(
                R.layout.component_profile_social_media, sectionsLayout, false);
        LinearLayout linkedInConnectionList =
                (LinearLayout)socialMedia.findViewById(R.id.linlytCommonConnections);
        TextView numberConnectionsLabel = (TextView)socialMedia.findViewById(R.id.txtvwConnectionCount);
        TextView distanceLabel = (TextView)socialMedia.findViewById(R.id.txtvwConnectionDistance);
        Button connectLinkedInButton = (Button)socialMedia.findViewById(R.id.btnConnect);

        connectLinkedInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the fragment's contactId, not an id taken from the provider.
                Activity_ConnectToLinkedIn.launch(getContext(), contactId);
            }
        });

        ProfileSummary profile = linkedInConnection.getProfileSummary();
        // The card has two forms. With a non-empty provider list in the profile summary it shows
        // avatars, names, distance and total. Otherwise it shows zero connections and out of
        // network, with the list hidden.
        if (null != profile && null != profile.getProviders() && !profile.getProviders().isEmpty()) {
            List<? extends Provider> connections = profile.getProviders();
            linkedInConnectionList.setOnClickListener(new LinkedInConnectionsClickListener(connections));

            loadSharedConnections(socialMedia, connections);

            // getCount chooses which plural form of linkedIn_distance is used, following the
            // device locale's plural rules.
            String distanceLabelText = getResources().getQuantityString(
                    R.plurals.linkedIn_distance, profile.getCount());
            distanceLabel.setText(distanceLabelText);

            // A count of exactly 1 hides the connect button; INVISIBLE keeps its space in the
            // layout.
            if (1 == profile.getCount()) {
                connectLinkedInButton.setVisibility(View.INVISIBLE);
            }

            String connectionCountLabel = String.format(getResources().getString(R.string.Number_Connections),
                    profile.getTotal());
            numberConnectionsLabel.setText(connectionCountLabel);

            // Index 0 places the card before anything already in the container, such as the login
            // prompt added earlier.
            container.addView(socialMedia, 0);
        } else {
            String connectionCountLabel = String.format(getResources().getString(R.string.Number_Connections), 0);
            numberConnectionsLabel.setText(connectionCountLabel);

            String distanceLabelText = getResources().getString(R.string.Out_Of_Network);
            distanceLabel.setText(distanceLabelText);

            linkedInConnectionList.setVisibility(View.GONE);

            container.addView(socialMedia, 0);
        }
    }

    /**
     * The avatar slots and the "+N" label are only switched to visible here, never hidden. Slots
     * beyond the list size keep the visibility they were inflated with.
     */
    private void loadSharedConnections(View view, List<? extends Provider> connections) {
        ImageView sharedConnectionAvatar1 = (ImageView) view.findViewById(R.id.shared_connection_1);
        ImageView sharedConnectionAvatar2 = (ImageView) view.findViewById(R.id.shared_connection_2);
        ImageView sharedConnectionAvatar3 = (ImageView) view.findViewById(R.id.shared_connection_3);
        ImageView sharedConnectionAvatar4 = (ImageView) view.findViewById(R.id.shared_connection_4);
        TextView  seeMoreLabel            = (TextView) view.findViewById(R.id.see_more);
        TextView connectionNamesLabel = (TextView) view.findViewById(R.id.names_of_connections);

        // Up to four avatars are shown and the remainder is counted in the "+N" label. Seven
        // connections give four avatars and "+3". A connection without a picture URL gets the
        // default avatar.
        if (connections.size() > 0) {
            Provider contact1 = connections.get(0);
            imageLoader.loadUrlInto(getActivity(), contact1.getUrls().isEmpty() ? null : contact1.getUrls().get(0).toString(),
                    R.drawable.default_avatar, R.drawable.default_avatar, sharedConnectionAvatar1);
            sharedConnectionAvatar1.setVisibility(View.VISIBLE);
        }
        if (connections.size() > 1) {
            Provider contact2 = connections.get(1);
            imageLoader.loadUrlInto(getActivity(), contact2.getUrls().isEmpty() ? null : contact2.getUrls().get(0).toString(),
                    R.drawable.default_avatar, R.drawable.default_avatar, sharedConnectionAvatar2);
            sharedConnectionAvatar2.setVisibility(View.VISIBLE);
        }
        if (connections.size() > 2) {
            Provider contact3 = connections.get(2);
            imageLoader.loadUrlInto(getActivity(), contact3.getUrls().isEmpty() ? null : contact3.getUrls().get(0).toString(),
                    R.drawable.default_avatar, R.drawable.default_avatar, sharedConnectionAvatar3);
            sharedConnectionAvatar3.setVisibility(View.VISIBLE);
        }
        if (connections.size() > 3) {
            Provider contact4 = connections.get(3);
            imageLoader.loadUrlInto(getActivity(), contact4.getUrls().isEmpty() ? null : contact4.getUrls().get(0).toString(),
                    R.drawable.default_avatar, R.drawable.default_avatar, sharedConnectionAvatar4);
            sharedConnectionAvatar4.setVisibility(View.VISIBLE);
        }
        int size = connections.size();
        if (size > 4) {
            int remaining = size - 4;
            seeMoreLabel.setVisibility(View.VISIBLE);
            seeMoreLabel.setText("+" + remaining);
        }
        connectionNamesLabel.setText(joinConnectionNames(connections));
    }

    private static final String CONNECTION_NAME_SEPARATOR = ", ";
    /**
     * Each entry is the key, a space and the name, followed by ", ". The trailing separator is
     * then cut, so two connections give "k1 n1, k2 n2". The only caller passes a non-empty list;
     * an empty one would make setLength negative and throw.
     */
    private CharSequence joinConnectionNames(List<? extends Provider> connections) {
        StringBuilder namesBuilder = new StringBuilder();
        for (Provider connection : connections) {
            namesBuilder.append(connection.getKey())
                    .append(" ")
                    .append(connection.getName())
                    .append(CONNECTION_NAME_SEPARATOR);
        }
        namesBuilder.setLength(namesBuilder.length() - CONNECTION_NAME_SEPARATOR.length());

        return namesBuilder.toString();
    }

    /**
     * Holds the provider list of the card it was attached to. Each click opens
     * LinkedInDirectoryActivity with one Bundle per connection, and since Bundle is Parcelable the
     * rows fit putParcelableArrayListExtra.
     */
    private class LinkedInConnectionsClickListener implements View.OnClickListener{

        private List<? extends Provider> connections;

        LinkedInConnectionsClickListener(List<? extends Provider> connections) {
            this.connections = connections;
        }

        @Override
        public void onClick(View v) {
            // Each row carries only what the list shows: the name the card shows for that connection.
            ArrayList<Parcelable> rows = new ArrayList<>();
            for (Provider connection : this.connections) {
                Bundle row = new Bundle();
                row.putString(LinkedInDirectoryActivity.EXTRA_CONNECTION_NAME, connection.getKey() + " " + connection.getName());
                rows.add(row);
            }

            Intent directoryActivity = new Intent(getActivity(), LinkedInDirectoryActivity.class);
            directoryActivity.putParcelableArrayListExtra(LinkedInDirectoryActivity.EXTRA_LINKEDIN_CONNECTIONS_LIST, rows);
            startActivity(directoryActivity);
        }
    }

    private void addPhoneSection(Event details) {
        List<Phone> phones = details.getPhones();

        // isPhoneListEmpty only skips null numbers. A list whose numbers are all empty strings
        // still gets a section, and the loop below then removes every row from it.
        if (!isPhoneListEmpty(phones)) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.component_profile_phone, sectionsLayout, false);

            // Removal happens in place on the list getPhones returned, so adapter positions match
            // the filtered list that PhoneItemClickListener reads.
            Iterator<Phone> phoneIterator = phones.iterator();
            while (phoneIterator.hasNext()) {
                Phone phone = phoneIterator.next();

                if (null == phone.getNumber() || phone.getNumber().isEmpty()) {
                    phoneIterator.remove();
                }
            }

            ExpandingListView phoneList = (ExpandingListView) view.findViewById(R.id.phone_list);
            phoneList.setOnItemClickListener(new PhoneItemClickListener());

            // Kept in a field because PhoneItemClickListener resolves the tapped position through
            // it.
            phoneAdapter = new PhoneAdapter(getActivity(), phones);

            phoneList.setAdapter(phoneAdapter);

            sectionsLayout.addView(view);
        }
    }

    private class PhoneItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Phone phone = phoneAdapter.getPhone(position);
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call, so no call permission is involved.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone.getNumber()));
            startActivity(intent);
        }
    }

    private void addEmailSection(Event details) {
        List<Email> emails = details.getEmails();

        // Same pattern as phones: the check lets through lists whose addresses are only empty
        // strings, and this loop removes those.
        if (!isEmailListEmpty(emails)) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.component_profile_email, sectionsLayout, false);

            Iterator<Email> emailIterator = emails.iterator();
            while (emailIterator.hasNext()) {
                Email email = emailIterator.next();

                if (null == email.getAddress() || email.getAddress().isEmpty()) {
                    emailIterator.remove();
                }
            }

            ExpandingListView emailList = (ExpandingListView) view.findViewById(R.id.email_list);
            emailList.setOnItemClickListener(new EmailItemClickListener());

            // Also read by the invite flow, which takes the address of its first row.
            emailAdapter = new EmailAdapter(getActivity(), emails);

            emailList.setAdapter(emailAdapter);

            sectionsLayout.addView(view);
        }
    }

    private class EmailItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Email email = emailAdapter.getEmail(position);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email.getAddress()});
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.Email_Text_Header));
            // message/rfc822 narrows the choice to apps that handle email. With none installed,
            // startActivity throws ActivityNotFoundException and a toast is shown instead.
            intent.setType("message/rfc822");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.error(TAG, e.toString(), e);
                Toast.makeText(getContext(),
                        getContext().getString(R.string.No_Email_Apps), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void addAddressSection(Event details, List<Provider>linkedInConnections) {
        List<Address2> addresses = details.getLocations();

        // An address passes the check when any of line1, line2, city, zip or type is non-null. The
        // loop below uses a different test, dropping entries whose toString is blank after
        // trimming, so an entry can pass here and still be removed.
        if (null != addresses && !addresses.isEmpty() && !isAddressListEmpty(addresses)) {
            View addressView = getActivity().getLayoutInflater().inflate(R.layout.component_profile_address,
                    sectionsLayout, false);

            Iterator<Address2> itr = addresses.iterator();
            while (itr.hasNext()) {
                Address2 address = itr.next();

                if (address.toString().trim().isEmpty()) {
                    itr.remove();
                }
            }

            ExpandingListView addressList = (ExpandingListView) addressView.findViewById(R.id.address_list);
            // The click listener reads addressAdapter, which is assigned just below from the
            // filtered list.
            addressList.setOnItemClickListener(new MapClickListener());

            addressAdapter = new AddressAdapter(getActivity(), addresses);

            addressList.setAdapter(addressAdapter);

            sectionsLayout.addView(addressView);
        }
    }

    private class MapClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Builds a geo URI that is centered on and queries the address's coordinates, labeled
            // with the name shown in the header. For example, 40.5 and -3.25 give
            // "geo:40.5,-3.25?q=40.5,-3.25(" followed by the name and ")". Without coordinates all
            // four numbers are 0.
            LatLng latlng = addressAdapter.getAddress(position).getLatLng();
            String label = nameView.getText().toString();
            StringBuilder uriBuilder = new StringBuilder();

            if (null == latlng) {
                uriBuilder.append("geo:")
                        .append(0)
                        .append(",")
                        .append(0)
                        .append("?q=")
                        .append(0)
                        .append(",")
                        .append(0)
                        .append("(")
                        .append(label)
                        .append(")");
            } else {
                uriBuilder.append("geo:")
                        .append(latlng.latitude)
                        .append(",")
                        .append(latlng.longitude)
                        .append("?q=")
                        .append(latlng.latitude)
                        .append(",")
                        .append(latlng.longitude)
                        .append("(")
                        .append(label)
                        .append(")");
            }

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(uriBuilder.toString()));
            // Checks for a handling app first, so a missing maps app gives a toast instead of an
            // exception.
            if (!ActivityResolver.canResolve(getContext(), intent)) {
                Toast.makeText(getContext(),
                        getActivity().getApplicationContext().getString(R.string.No_maps_app_found),
                        Toast.LENGTH_SHORT).show();
            } else {
                startActivity(intent);
            }
        }
    }

    private void addEducationSection(Event details) {
        List<Education> educations = details.getEducations();

        // Uses the same four-field test as the loop below. The section needs one entry with any of
        // degree, major, school name or class year, and entries with none of them are dropped.
        if (null != educations && !educations.isEmpty() && !isEducationListEmpty(educations)) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.component_profile_education,
                    sectionsLayout, false);
            ExpandingListView educationList = (ExpandingListView) view.findViewById(R.id.education_list);

            Iterator<Education> educationIterator = educations.iterator();
            while (educationIterator.hasNext()) {
                Education education = educationIterator.next();

                if (null == education.getDegree() && null == education.getMajor() &&
                        null == education.getSchoolName() && null == education.getClassYear()) {
                    educationIterator.remove();
                }
            }

            // Not kept in a field because the education list has no click listener reading it.
            educationList.setAdapter(
                    new EducationAdapter(getActivity(), educations));

            sectionsLayout.addView(view);
        }
    }

    private void addOtherInfoSection(Event details) {
        List<FormPage> otherInfo = details.getAssociations();

        // isOtherInfoEmpty repeats the null and size checks, so any non-empty association list
        // produces the section.
        if (null != otherInfo && !otherInfo.isEmpty() && !isOtherInfoEmpty(otherInfo)) {
            Activity activity = getActivity();

            if (null != activity) {
                View view = activity.getLayoutInflater().inflate(R.layout.component_profile_other_info,
                        sectionsLayout, false);

                ExpandingListView otherInfoView = ((ExpandingListView) view.findViewById(R.id.other_info_list));
                otherInfoView.setAdapter(new CustomFieldAdapter(activity, otherInfo));

                sectionsLayout.addView(view);
            }
        }
    }

    /**
     * Holds the ids captured when the profile was bound, so a click uses the contact that was
     * loaded last.
     */
    private class SuggestUpdatesClickListener implements View.OnClickListener {
        private long personId;
        private long orgId;

        public SuggestUpdatesClickListener(long personId, long orgId) {
            this.personId = personId;
            this.orgId = orgId;
        }

        @Override
        public void onClick(View v) {
            Activity_SuggestUpdates.start(getContext(), personId, orgId);
            // The event is tracked after the launch call returns.
            MyApplication.getAnalytics().trackEventFlag("data uplift", false);
        }
    }

    private void updateInviteButton(Event details, List<Provider> linkedInConnections) {
        // The invite button is hidden when the contact has a user id (anything but -1), when no
        // email has a non-null address, or when the contact is deceased.
        if (-1 != details.getUserId() || isEmailListEmpty(details.getEmails()) || details.isDeceased()) {
            inviteButton.setVisibility(View.GONE);
            inviteButton.setOnClickListener(null);
        } else {
            inviteButton.setVisibility(View.VISIBLE);
            // The current organization's id is captured as a string at bind time and later
            // substituted for {oid} in the landing URL.
            inviteButton.setOnClickListener(new InviteClickListener(String.valueOf(dataManager.getCurrentOrganization().getId())));
        }
    }

    /**
     * Each tap fetches the organization details again. On success it opens an email app with a
     * prefilled invite; a failed fetch is only logged.
     */
    private class InviteClickListener implements View.OnClickListener {
        private String orgId;

        public InviteClickListener(String orgId) {
            this.orgId = orgId;
        }

        @Override
        public void onClick(View v) {
            Single<FormElement> orgDetails = dataManager.loadOrgDetails();

            orgDetails.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<FormElement>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                }

                @Override
                public void onSuccess(FormElement formElement) {
                    sendInvite(formElement);
                }

                @Override
                public void onError(Throwable e) {
                    Logger.error(TAG, e.toString(), e);
                }

                public void sendInvite(FormElement orgDetails) {
                    Activity activity = getActivity();
                    String email = null;
                    // The recipient is the first row of emailAdapter, the filtered list bound by
                    // addEmailSection. Without an address a toast is shown, and the invite event
                    // is not tracked.
                    if (null != emailAdapter && emailAdapter.getCount() > 0) {
                        email = emailAdapter.getEmail(0).getAddress();
                    }
                    if (TextUtils.isEmpty(email)) {
                        Toast.makeText(activity, activity.getString(R.string.no_email_found), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The organization record supplies four values: getPrefix is the organization
                    // name, getSubtitle the subject template, getHelpText the body template and
                    // getUnit the landing URL.
                    String orgName = orgDetails.getPrefix();
                    String subject = "";
                    String subjectTemplate = orgDetails.getSubtitle();
                    // Subject template "Welcome to {ET.Org.NameFull}" with the name "Example Org"
                    // gives "Welcome to Example Org". If either value is null the subject stays
                    // empty.
                    if (subjectTemplate != null && orgName != null) {
                        subject = subjectTemplate.replace("{ET.Org.NameFull}", orgName);
                    }

                    String body = "";
                    String bodyTemplate = orgDetails.getHelpText();
                    String landingUrl = orgDetails.getUnit();
                    // The body needs all three values. The org id goes into the landing URL before
                    // that URL replaces its placeholder, so ".../{oid}/join" with id 42 becomes
                    // ".../42/join".
                    if (bodyTemplate != null && orgName != null && landingUrl != null) {
                        body = bodyTemplate.replace("{ET.Org.NameFull}", orgName).replace("{ET.Community.LandingPageUrl}", landingUrl.replace("{oid}", orgId));
                    }
                    // Each part is URI-encoded, so spaces, ampersands and line breaks in the
                    // templates cannot break the mailto query.
                    Uri mailtoUri = Uri.parse(
                            "mailto:"+Uri.encode(email)+"?subject="+Uri.encode(subject)+"&body="+Uri.encode(body));
                    // ACTION_SENDTO with a mailto URI targets email apps only.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(mailtoUri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, activity.getString(R.string.No_Email_Apps), Toast.LENGTH_SHORT).show();
                    }
                    // Tracked after the attempt, whether or not an email app was found.
                    MyApplication.getAnalytics().trackEventFlag("invite sent", false);
                }
            });
        }
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.progressiveStart();
    }

    private void hideProgress() {
        progressBar.progressiveStop();
        // INVISIBLE instead of GONE keeps the bar's space, so the layout does not shift when
        // loading ends.
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * True as soon as one provider has type LINKEDIN; a null or empty list gives false.
     */
    private boolean hasLinkedInConnections(List<Provider> connections) {
        if (null == connections || connections.isEmpty()) {
            return false;
        }

        for (Provider connection : connections) {
            if (Provider.ProviderType.LINKEDIN == connection.getType()) {
                return true;
            }
        }

        return false;
    }

    /**
     * An entry counts only if it is non-null and has a source, a non-empty title or a target. For
     * example, [null, an entry with only the title "Analyst"] gives false.
     */
    private boolean isEmploymentListEmpty(List<RelationshipModel> employments) {
        boolean isEmpty = true;
        if (null != employments && !employments.isEmpty()) {
            for (RelationshipModel employment : employments) {
                if (null != employment) {
                    if (null == employment.getSource()
                            && TextUtils.isEmpty(employment.getTitle())
                            && null == employment.getTarget()) {
                        continue;
                    }
                } else {
                    continue;
                }
                isEmpty = false;
                break;
            }
        }

        return isEmpty;
    }

    /**
     * Only a null number is skipped. An empty string counts as a number here, unlike the filter in
     * addPhoneSection.
     */
    private boolean isPhoneListEmpty(List<Phone> phones) {
        boolean isEmpty = true;
        if (null != phones && !phones.isEmpty()) {
            for (Phone phone : phones) {
                if (null == phone.getNumber()) {
                    continue;
                }
                isEmpty = false;
                break;
            }
        }

        return isEmpty;
    }

    /**
     * Same rule for email addresses. updateInviteButton also uses it to decide whether the invite
     * button is shown.
     */
    private boolean isEmailListEmpty(List<Email> emails) {
        boolean isEmpty = true;
        if (null != emails && !emails.isEmpty()) {
            for (Email email : emails) {
                if (null == email.getAddress()) {
                    continue;
                }
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }

    /**
     * An address is skipped only when all five fields are null.
     */
    private boolean isAddressListEmpty(List<Address2> addresses) {
        boolean isEmpty = true;
        if (null != addresses && !addresses.isEmpty()) {
            for (Address2 address : addresses) {
                if (null == address.getLine1() &&
                        null == address.getLine2() &&
                        null == address.getCity() &&
                        null == address.getZip() &&
                        null == address.getType()) {
                    continue;
                }
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }

    private boolean isEducationListEmpty(List<Education> educations) {
        boolean isEmpty = true;
        if (null != educations && !educations.isEmpty()) {
            for (Education education : educations) {
                if (null == education.getDegree() &&
                        null == education.getMajor() &&
                        null == education.getSchoolName() &&
                        null == education.getClassYear()) {
                    continue;
                }
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }

    /**
     * A non-empty list is enough; the entries themselves are not inspected.
     */
    private boolean isOtherInfoEmpty(List<FormPage> otherInfo) {
        boolean isEmpty = true;
        if (null != otherInfo && !otherInfo.isEmpty()) {
            isEmpty = false;
        }
        return isEmpty;
    }

    /**
     * Holds one zipped load result, so bindProfile gets the contact and both provider lists
     * together. Each field is final and set once in the constructor.
     */
    private static class ProfileData {
        public final Event contact;
        public final List<Provider> linkedInConnections;
        public final List<Provider> sharedConnections;

        public ProfileData(Event contact, List<Provider> linkedInConnections,
                             List<Provider> sharedConnections) {
            this.contact = contact;
            this.linkedInConnections = linkedInConnections;
            this.sharedConnections = sharedConnections;
        }
    }
}
