/*
 * Decodes a relationship object (distance, related connection count and shared connections) and
 * converts it to LinkedInConnections. The shared connections are whole Profile objects, converted
 * through Profile.toLinkedInProfiles.
 */
package com.obvonor.obvonor.components.social_platforms.linkedin.repository.json.model;

import com.obvonor.obvonor.components.data.repository.json.dto.BaseDto;
import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInConnections;
import com.obvonor.obvonor.api.contract.Entity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * {
 * "relationship": {
 * "distance": 2,
 * "related_connection_count": 1,
 * "shared_connections": [
 * {
 * "identities": { ... },
 * "properties": { ... }
 * }
 * ]
 * }
 * }
 */
public class Relationship extends BaseDto {

    /**
     * Package-private, unlike the other fields. Each entry is a full Profile and may carry its own
     * relationship.
     */
    @SerializedName("shared_connections")
    List<Profile> sharedConnections;
    @SerializedName("distance")
    private int distance;
    @SerializedName("related_connection_count")
    private int relatedConnectionCount;

    @Override
    public Entity toBusinessObject() {
        return toLinkedInRelationship();
    }

    /**
     * Converting the shared connections converts each nested profile, including its own
     * relationship, so the work follows the nesting depth of the JSON.
     */
    public LinkedInConnections toLinkedInRelationship() {
        return new LinkedInConnections(
                distance,
                relatedConnectionCount,
                Profile.toLinkedInProfiles(sharedConnections)
        );
    }
}
