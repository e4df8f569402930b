package com.obvonor.obvonor.components.social_platforms.linkedin.auth;

import com.obvonor.obvonor.api.contract.Titled;

import java.util.List;

/**
 * Titled by name. The id and roles are stored but not exposed by this class.
 */
public class LinkedInProfile implements Titled
{
    private String id;
    private List<String> roles;
    private String name;

    public LinkedInProfile(
            String id,
            List<String> roles,
            String name )
    {
        this.id = id;
        this.roles = roles;
        this.name = name;
    }

    @Override
    public String getTitle ()
    {
        return name;
    }
}
