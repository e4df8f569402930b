/*
 * Plain model of a contact's LinkedIn profile, set once by its constructor with no setters; the
 * getters hand back the industry, picture URL and location as stored.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.api.contract.Titled;

/**
 * A contact's LinkedIn profile as stored with the contact: location, headline, industry, picture
 * and profile links.
 */
public class ContactAffiliation implements Entity {
    private String location;
    private String headline;
    private TitledItem industry;
    private String pictureUrl;
    private String profileRequestUrl;
    private String profileRequestHeaders;
    private String publicProfileUrl;
    private String id;

    /**
     * All arguments but industry are strings taken by position (location, headline, picture,
     * profile request URL, its headers, public profile URL, id), so swapping two compiles and
     * silently misfiles them.
     */
    public ContactAffiliation(String location, String headline, TitledItem industry, String pictureUrl, String profileRequestUrl, String profileRequestHeaders, String publicProfileUrl, String id) {
        this.location = location;
        this.headline = headline;
        this.industry = industry;
        this.pictureUrl = pictureUrl;
        this.profileRequestUrl = profileRequestUrl;
        this.profileRequestHeaders = profileRequestHeaders;
        this.publicProfileUrl = publicProfileUrl;
        this.id = id;
    }

    /**
     * The industry, whose title is the industry description.
     */
    public Titled getLabel() {
        return this.industry;
    }

    public String getAvatarUrl() {
        return this.pictureUrl;
    }

    public String getLocation() {
        return this.location;
    }
}
