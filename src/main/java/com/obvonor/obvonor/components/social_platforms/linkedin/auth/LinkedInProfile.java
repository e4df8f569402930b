package com.obvonor.obvonor.components.social_platforms.linkedin.auth;

import com.obvonor.obvonor.api.contract.Titled;

import java.util.List;

/**
 * A LinkedIn industry, titled by its description. The code and group are stored but not exposed
 * by this class.
 */
public class LinkedInProfile implements Titled
{
    private String code;
    private List<String> group;
    private String description;

    public LinkedInProfile(
            String code,
            List<String> group,
            String description )
    {
        this.code = code;
        this.group = group;
        this.description = description;
    }

    @Override
    public String getTitle ()
    {
        return description;
    }
}
