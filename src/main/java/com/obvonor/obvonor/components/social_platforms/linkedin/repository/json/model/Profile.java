/*
 * Decodes a contact made of three parts (properties, identities and relationship) and flattens
 * them into one LinkedInAccount. Positions become sessions through Position, the picture URL
 * string is also parsed into a URL list, the relationship becomes LinkedInConnections, and the
 * industry is converted through Industry. Relationship holds further Profile objects as shared
 * connections, so converting one profile can convert nested profiles through toLinkedInProfiles.
 */
package com.obvonor.obvonor.components.social_platforms.linkedin.repository.json.model;

import android.text.TextUtils;

import com.obvonor.obvonor.components.data.repository.json.dto.BaseDto;
import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInAccount;
import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInConnections;
import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInProfile;
import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInSession;
import com.obvonor.obvonor.api.contract.Entity;
import com.google.gson.annotations.SerializedName;
import com.garlero.utils.logging.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A contact identity made of its "identities", "properties" and "relationship" parts.
 */
public final class Profile extends BaseDto {

    private final static String TAG = Profile.class.getSimpleName();

    static {
        // Registers this class's log tag with Logger at warnLevel when the class loads.
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }


    @SerializedName("properties")
    private ProfileProperties properties;
    @SerializedName("identities")
    private ContactIdentity identities;
    @SerializedName("relationship")
    private Relationship relationship;

    @Override
    public Entity toBusinessObject() {
        return toLinkedInProfile();
    }

    public LinkedInAccount toLinkedInProfile() {

        // Both lists start empty, so a profile without properties still gets non-null lists.
        List<LinkedInSession> sessions = new ArrayList<>();
        List<URL> pictureUrls = new ArrayList<>();
        if (null != properties) {

            // session
            sessions = Position.toBusinessObjects(properties.getPositions());

            // picture
            if (!TextUtils.isEmpty(properties.getPictureUrl())) {
                // A malformed picture URL is logged and left out of the list, but the raw string
                // is still passed below. For example, "not a url" gives an empty list and the
                // string "not a url".
                try {
                    URL pictureUrl = new URL(properties.getPictureUrl());
                    pictureUrls.add(pictureUrl);
                } catch (MalformedURLException e) {
                    Logger.error(TAG, e.toString(), e);
                }
            }
        }
        LinkedInConnections linkedInConnections = null;
        LinkedInProfile industry = null;
        // The connections come from the relationship and the industry from properties; either
        // may be absent without the other.
        if (null != relationship) {
            linkedInConnections = relationship.toLinkedInRelationship();
        }
        if (null != properties.getIndustry()) {
            industry = properties.getIndustry().toLinkedInIndustry();
        }

        // The argument order must match the LinkedInAccount constructor. The picture URL appears
        // twice: once as the raw string from properties and once as the parsed list built above.
        return new LinkedInAccount(
                identities.getLinkedinId(),
                identities.getContactId(),
                identities.getContactOid(),
                properties.getFirstName(),
                properties.getLastName(),
                properties.getMaidenName(),
                properties.getHeadline(),
                properties.getLocation(),
                properties.getCountry(),
                properties.getConnectionCount(),
                properties.isConnectionCountCapped(),
                properties.getPictureUrl(),
                properties.getProfileUrl(),
                properties.getStandardProfileUrl(),

                sessions,
                industry,
                linkedInConnections,
                pictureUrls
        );
    }

    /**
     * Converts each profile through its toBusinessObject. Relationship uses this for shared
     * connections.
     */
    public static List<LinkedInAccount> toLinkedInProfiles(List<Profile> dtos) {
        return BaseDto.toBusinessObjects(dtos);
    }
}
