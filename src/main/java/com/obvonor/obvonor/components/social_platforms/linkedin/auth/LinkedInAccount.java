package com.obvonor.obvonor.components.social_platforms.linkedin.auth;

import com.obvonor.obvonor.api.contract.ProfileSummary;
import com.obvonor.obvonor.api.contract.Provider;
import com.obvonor.obvonor.api.contract.Relationship;
import com.garlero.utils.logging.Logger;

import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * Provider view of a LinkedIn account. The key is the display name and the name is the profile
 * URL. Most profile fields are stored only.
 */
public class LinkedInAccount implements Provider
{
    private static final String TAG = LinkedInAccount.class.getSimpleName();

    static
    {
        // Registers warn as the log level for this class's tag.
        Logger.tagLevels.put( TAG, Logger.warnLevel );
    }

    private String accountId;
    private long createdAt;
    private long updatedAt;
    private String displayName;
    private String profileUrl;
    private String firstName;
    private String lastName;
    private String headline;
    private String summary;
    private int connectionCount;
    private boolean verified;
    private String country;
    private String city;
    private String industry;
    private List<LinkedInSession> sessions;
    private LinkedInProfile profile;
    private LinkedInConnections connections;
    private List<URL> urls;

    public LinkedInAccount(
            String accountId,
            long createdAt,
            long updatedAt,
            String displayName,
            String profileUrl,
            String firstName,
            String lastName,
            String headline,
            String summary,
            int connectionCount,
            boolean verified,
            String country,
            String city,
            String industry,
            List<LinkedInSession> sessions,
            LinkedInProfile profile,
            LinkedInConnections connections,
            List<URL> urls )
    {
        this.accountId = accountId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.displayName = displayName;
        this.profileUrl = profileUrl;
        this.firstName = firstName;
        this.lastName = lastName;
        this.headline = headline;
        this.summary = summary;
        this.connectionCount = connectionCount;
        this.verified = verified;
        this.country = country;
        this.city = city;
        this.industry = industry;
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
        return displayName;
    }

    @Override
    public String getName ()
    {
        return profileUrl;
    }

    /**
     * These are read-only views over the lists passed to the constructor, which are not copied.
     * Changes to the original lists show through. A null list makes these calls throw
     * NullPointerException.
     */
    @Override
    public List<URL> getUrls ()
    {
        return Collections.unmodifiableList( urls );
    }

    @Override
    public List<? extends Relationship> getRelationships ()
    {
        return Collections.unmodifiableList( sessions );
    }

    /**
     * The profile summary is the connections page passed to the constructor.
     */
    @Override
    public ProfileSummary getProfileSummary ()
    {
        return connections;
    }
}
