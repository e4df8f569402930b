/*
 * Decodes the "properties" part of a contact: names, headline, location, connection figures,
 * profile and picture URLs, a list of positions and an industry. It is a plain holder. Profile
 * reads every value through the getters, converts the positions and industry, parses the picture
 * URL, and passes the rest unchanged into LinkedInAccount. It has no business object of its own.
 */
package com.obvonor.obvonor.components.social_platforms.linkedin.repository.json.model;

import com.obvonor.obvonor.components.data.repository.json.dto.BaseDto;
import com.obvonor.obvonor.api.contract.Entity;
import com.google.gson.annotations.SerializedName;
import com.garlero.utils.exceptions.ImpossibleStateException;

import java.util.List;

/**
 * This dto represents the 'properties' part of a contact identity.
 */
public class ProfileProperties extends BaseDto<Entity> {

    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("maiden_name")
    private String maidenName;
    @SerializedName("headline")
    private String headline;
    @SerializedName("location")
    private String location;
    @SerializedName("country")
    private String country;
    /**
     * Defaults to 0 when the key is absent.
     */
    @SerializedName("connection_count")
    private int connectionCount;
    /**
     * Defaults to false when the key is absent. Profile passes it alongside the count.
     */
    @SerializedName("connection_count_capped")
    private boolean connectionCountCapped;
    /**
     * Kept as a string; Profile parses it into a URL separately and also passes the string on.
     */
    @SerializedName("picture_url")
    private String pictureUrl;
    @SerializedName("profile_url")
    private String profileUrl;
    @SerializedName("standard_profile_url")
    private String standardProfileUrl;
    /**
     * Null when the key is absent. Profile passes the list to Position.toBusinessObjects as it is.
     */
    @SerializedName("positions")
    private List<Position> positions;
    /**
     * Profile converts this only when it is non-null.
     */
    @SerializedName("industry")
    private Industry industry;

    //<editor-fold desc="Getters">

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMaidenName() {
        return maidenName;
    }

    public String getHeadline() {
        return headline;
    }

    public String getLocation() {
        return location;
    }

    public String getCountry() {
        return country;
    }

    public int getConnectionCount() {
        return connectionCount;
    }

    public boolean isConnectionCountCapped() {
        return connectionCountCapped;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getStandardProfileUrl() {
        return standardProfileUrl;
    }

    public List<Position> getPositions() {
        return positions;
    }

    public Industry getIndustry() {
        return industry;
    }

    //</editor-fold>


    @Override
    public Entity toBusinessObject() {
        // Every call throws, so the values can be read only through the getters.
        throw new ImpossibleStateException(new Exception("This class does not have a business object counterpart"));
    }
}
