package com.obvonor.obvonor.components.social_platforms.linkedin.auth;

import com.obvonor.obvonor.api.contract.ProfileSummary;
import com.obvonor.obvonor.api.contract.Provider;

import java.util.List;

/**
 * The connection distance to a contact, the related connection count and the shared connections.
 * getCount returns the distance and getTotal the related connection count. The list is
 * returned as stored, neither copied nor wrapped.
 */
public class LinkedInConnections implements ProfileSummary
{
    private int distance;
    private int relatedConnectionCount;
    private List<LinkedInAccount> accounts;

    public LinkedInConnections(int distance, int relatedConnectionCount, List<LinkedInAccount> accounts)
    {
        this.distance = distance;
        this.relatedConnectionCount = relatedConnectionCount;
        this.accounts = accounts;
    }

    @Override
    public int getCount ()
    {
        return distance;
    }

    @Override
    public int getTotal ()
    {
        return relatedConnectionCount;
    }

    @Override
    public List<? extends Provider> getProviders ()
    {
        return accounts;
    }
}
