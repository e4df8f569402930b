package com.obvonor.obvonor.components.social_platforms.linkedin.auth;

import com.obvonor.obvonor.api.contract.Named;
import com.obvonor.obvonor.api.contract.Relationship;
import com.obvonor.obvonor.api.contract.Titled;

import org.joda.time.Instant;

/**
 * Relationship from the credentials (source) to the profile (target), titled by display name. The
 * expired flag and the two tokens are stored but not read here.
 */
public class LinkedInSession implements Relationship
{
    private boolean expired;
    private Instant sessionToken;
    private Instant tokenInfo;
    private String displayName;
    private Named credentials;
    private Titled profile;

    public LinkedInSession(
            boolean expired,
            Instant sessionToken,
            Instant tokenInfo,
            String displayName,
            LinkedInCredentials credentials,
            LinkedInProfile profile )
    {
        this.expired = expired;
        this.sessionToken = sessionToken;
        this.tokenInfo = tokenInfo;
        this.displayName = displayName;
        this.credentials = credentials;
        this.profile = profile;
    }

    /**
     * Fixed answers: never enabled and always pinned, whatever the expired flag holds.
     */
    @Override
    public boolean isEnabled ()
    {
        return false;
    }

    @Override
    public String getTitle ()
    {
        return displayName;
    }

    @Override
    public Named getSource ()
    {
        return credentials;
    }

    @Override
    public Titled getTarget ()
    {
        return profile;
    }

    @Override
    public boolean isPinned ()
    {
        return true;
    }
}
