/*
 * Holds a LinkedIn member's profile as given to the constructor and answers the Provider contract
 * from part of it. It reports a fixed LINKEDIN type, read-only views of the URL and session lists,
 * and the connections object as the profile summary. Nothing is validated or copied, and the lists
 * are kept as passed.
 */
package com.obvonor.obvonor.components.social_platforms.linkedin.auth;

import com.obvonor.obvonor.api.contract.ProfileSummary;
import com.obvonor.obvonor.api.contract.Provider;
import com.obvonor.obvonor.api.contract.Relationship;
import com.garlero.utils.logging.Logger;

import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * Provider view of a LinkedIn account. The key is the first name and the name is the last name.
 * Most profile fields are stored only.
 */
public class LinkedInAccount implements Provider
{
    /**
     * Logger tag; the static block registers warn level for it when the class loads.
     */
    private static final String TAG = LinkedInAccount.class.getSimpleName();

    static
    {
        Logger.tagLevels.put( TAG, Logger.warnLevel );
    }

    private String accountId;
    private long contactId;
    private long contactOid;
    private String firstName;
    private String lastName;
    private String maidenName;
    private String headline;
    private String location;
    private String country;
    private int connectionCount;
    private boolean connectionCountCapped;
    private String pictureUrl;
    private String profileUrl;
    private String standardProfileUrl;
    private List<LinkedInSession> sessions;
    private LinkedInProfile profile;
    private LinkedInConnections connections;
    private List<URL> urls;

    /**
     * Stores every argument as is and accepts nulls, but the two list getters need non-null lists.
     */
    public LinkedInAccount(
            String accountId,
            long contactId,
            long contactOid,
            String firstName,
            String lastName,
            String maidenName,
            String headline,
            String location,
            String country,
            int connectionCount,
            boolean connectionCountCapped,
            String pictureUrl,
            String profileUrl,
            String standardProfileUrl,
            List<LinkedInSession> sessions,
            LinkedInProfile profile,
            LinkedInConnections connections,
            List<URL> urls )
    {
        this.accountId = accountId;
        this.contactId = contactId;
        this.contactOid = contactOid;
        this.firstName = firstName;
        this.lastName = lastName;
        this.maidenName = maidenName;
        this.headline = headline;
        this.location = location;
        this.country = country;
        this.connectionCount = connectionCount;
        this.connectionCountCapped = connectionCountCapped;
        this.pictureUrl = pictureUrl;
        this.profileUrl = profileUrl;
        this.standardProfileUrl = standardProfileUrl;
        this.sessions = sessions;
        this.profile = profile;
        this.connections = connections;
        this.urls = urls;
    }

    @Override
    public ProviderType getType ()
    {
        return ProviderType.LINKEDIN;
    }

    @Override
    public String getKey ()
    {
        return firstName;
    }

    @Override
    public String getName ()
    {
        return lastName;
    }

    @Override
    public List<URL> getUrls ()
    {
        // Collections.unmodifiableList returns a read-only view, not a copy, so changes made
        // through the caller's original list show through. A null urls list makes this throw
        // NullPointerException.
        return Collections.unmodifiableList( urls );
    }

    @Override
    public List<? extends Relationship> getRelationships ()
    {
        // Gives the same view behaviour for sessions; each LinkedInSession is a Relationship.
        return Collections.unmodifiableList( sessions );
    }

    @Override
    public ProfileSummary getProfileSummary ()
    {
        // Returned as stored, so this is null if the constructor was given null.
        return connections;
    }
}
