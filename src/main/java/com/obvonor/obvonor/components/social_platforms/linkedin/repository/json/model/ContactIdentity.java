/*
 * Decodes the "identities" part of a contact into one string id and two numeric ids. It has no
 * business object of its own; Profile reads the three values through the getters and passes them
 * into the LinkedInAccount it builds.
 */
package com.obvonor.obvonor.components.social_platforms.linkedin.repository.json.model;

import com.obvonor.obvonor.components.data.repository.json.dto.BaseDto;
import com.obvonor.obvonor.api.contract.Entity;
import com.google.gson.annotations.SerializedName;
import com.garlero.utils.exceptions.ImpossibleStateException;

/**
 * {
 * "identities": {
 * "linkedin_id": "...",
 * "contact_id": "...",
 * "contact_oid": "..."
 * }
 * }
 */
public class ContactIdentity extends BaseDto<Entity> {

    @SerializedName("linkedin_id")
    private String linkedinId;
    /**
     * A missing key leaves the long at its default of 0, so 0 here means the key was absent.
     */
    @SerializedName("contact_id")
    private long contactId;
    @SerializedName("contact_oid")
    private long contactOid;

    //<editor-fold desc="Getters">
    public String getLinkedinId() {
        return linkedinId;
    }

    public long getContactId() {
        return contactId;
    }

    public long getContactOid() {
        return contactOid;
    }

    //</editor-fold>


    @Override
    public Entity toBusinessObject() {
        // Every call throws, so the ids can be read only through the getters.
        throw new ImpossibleStateException(new Exception("This class does not have a business object counterpart"));
    }
}
