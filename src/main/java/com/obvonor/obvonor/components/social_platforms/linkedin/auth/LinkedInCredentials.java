package com.obvonor.obvonor.components.social_platforms.linkedin.auth;

import com.obvonor.obvonor.api.contract.Named;

/**
 * A LinkedIn company, as Company reads it. Only the name, exposed as the Named name, and the
 * industry are readable here.
 */
public class LinkedInCredentials implements Named
{
    private String id;
    private String name;
    private LinkedInProfile industry;
    private int size;
    private String type;
    private String ticker;

    public LinkedInCredentials(
            String id,
            String name,
            LinkedInProfile industry,
            int size,
            String type,
            String ticker )
    {
        this.id = id;
        this.name = name;
        this.industry = industry;
        this.size = size;
        this.type = type;
        this.ticker = ticker;
    }

    @Override
    public String getName ()
    {
        return name;
    }

    public LinkedInProfile getIndustry ()
    {
        return industry;
    }
}
