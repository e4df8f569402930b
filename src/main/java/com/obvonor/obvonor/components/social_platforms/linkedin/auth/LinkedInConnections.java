package com.obvonor.obvonor.components.social_platforms.linkedin.auth;

import com.obvonor.obvonor.api.contract.ProfileSummary;
import com.obvonor.obvonor.api.contract.Provider;

import java.util.List;

/**
 * One page of connected accounts. getCount returns total and getTotal returns start. The list is
 * returned as stored, neither copied nor wrapped.
 */
public class LinkedInConnections implements ProfileSummary
{
    private int total;
    private int start;
    private List<LinkedInAccount> accounts;

    public LinkedInConnections(int total, int start, List<LinkedInAccount> accounts)
    {
        this.total = total;
        this.start = start;
        this.accounts = accounts;
    }

    @Override
    public int getCount ()
    {
        return total;
    }

    @Override
    public int getTotal ()
    {
        return start;
    }

    @Override
    public List<? extends Provider> getProviders ()
    {
        return accounts;
    }
}
