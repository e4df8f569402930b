package com.obvonor.obvonor.components.social_platforms.linkedin.auth;

import com.obvonor.obvonor.api.contract.Named;
import com.obvonor.obvonor.api.contract.Relationship;
import com.obvonor.obvonor.api.contract.Titled;

import org.joda.time.Instant;

/**
 * A LinkedIn position: relationship from the company (source) to its industry (target), titled by
 * the position's title. The current flag, start date and tokenInfo are stored but not read here.
 */
public class LinkedInSession implements Relationship
{
    private boolean current;
    private Instant startDate;
    private Instant tokenInfo;
    private String title;
    private Named company;
    private Titled industry;

    public LinkedInSession(
            boolean current,
            Instant startDate,
            Instant tokenInfo,
            String title,
            LinkedInCredentials company,
            LinkedInProfile industry )
    {
        this.current = current;
        this.startDate = startDate;
        this.tokenInfo = tokenInfo;
        this.title = title;
        this.company = company;
        this.industry = industry;
    }

    /**
     * Fixed answers: never enabled and always pinned, whatever the current flag holds.
     */
    @Override
    public boolean isEnabled ()
    {
        return false;
    }

    @Override
    public String getTitle ()
    {
        return title;
    }

    @Override
    public Named getSource ()
    {
        return company;
    }

    @Override
    public Titled getTarget ()
    {
        return industry;
    }

    @Override
    public boolean isPinned ()
    {
        return true;
    }
}
