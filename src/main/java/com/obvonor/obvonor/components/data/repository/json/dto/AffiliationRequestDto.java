/*
 * Builds an Invitation from a JSON affiliation request, converting the nested organization and
 * affiliation through their DTOs and flattening the free-form data map into AffiliationParam
 * pairs. The static mapper exposes the same conversion as an RxJava Function for use in stream
 * maps.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import io.reactivex.functions.Function;
import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.AffiliationParam;
import com.obvonor.obvonor.form.model.Invitation;
import com.obvonor.obvonor.form.model.Membership;
import com.obvonor.obvonor.form.model.Organization;
import com.google.gson.annotations.SerializedName;
import org.joda.time.Instant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AffiliationRequestDto extends BaseDto {
    @SerializedName("created_at")
    private Instant createdAt;

    @SerializedName("id")
    private String id;

    @SerializedName("committed")
    private boolean committed;

    @SerializedName("organization")
    private OrganizationDto organization;

    @SerializedName("status")
    private String status;

    @SerializedName("updated_at")
    private Instant updatedAt;

    @SerializedName("affiliation")
    private AffiliationDto affiliation;

    @SerializedName("data")
    private Map<String, String> data;

    @Override
    public Entity toBusinessObject() {
        return toAffiliationRequest();
    }

    public Invitation toAffiliationRequest() {
        Organization org = organization == null ? null : organization.toOrganization();
        // Always a list, empty when data is absent; its order follows the map's key iteration.
        List<AffiliationParam> params = new ArrayList<>();
        Membership membership = affiliation == null ? null : affiliation.toAffiliation();

        if (data != null) {
            for (String key : data.keySet()) {
                params.add(new AffiliationParam(key, data.get(key)));
            }
        }

        // valueOf needs status to match an InvitationStatus constant name exactly, case included;
        // otherwise it throws IllegalArgumentException, or NullPointerException when status is
        // null, and no Invitation is built.
        return new Invitation(createdAt, updatedAt, id, committed, org,
                Invitation.InvitationStatus.valueOf(status), membership, params);
    }

    public static Function<AffiliationRequestDto, Invitation> affiliationRequestMapper() {
        return AffiliationRequestDto::toAffiliationRequest;
    }
}
