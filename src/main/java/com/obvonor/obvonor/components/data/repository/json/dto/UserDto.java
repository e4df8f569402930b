/*
 * Converts a JSON user into a Session, including its confirmation date, affiliations and pending
 * affiliation requests; the static mapper exposes this as an RxJava Function. It can also be built
 * from a Session for sending.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import io.reactivex.functions.Function;
import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.Invitation;
import com.obvonor.obvonor.form.model.Membership;
import com.obvonor.obvonor.form.model.Session;
import com.google.gson.annotations.SerializedName;
import org.joda.time.Instant;

import java.util.Date;
import java.util.List;

public final class UserDto extends BaseDto {
    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    @SerializedName("super_user")
    private boolean superUser;

    @SerializedName("confirmed_at")
    private Instant confirmedAt;

    @SerializedName("affiliations")
    private List<AffiliationDto> affiliations;

    @SerializedName("affiliation_requests")
    private List<AffiliationRequestDto> affiliationRequests;

    // BaseDto.newDto looks for this one (the resend-confirmation body); a Session keeps the email as its token
    public UserDto(Session session) {
        this.id = session.getId();
        this.name = session.getName();
        this.email = session.getToken();
    }

    @Override
    public Entity toBusinessObject() {
        return toUser();
    }

    public Session toUser() {
        // A missing confirmation time stays null rather than becoming a placeholder date.
        Date dateConfirmedAt = confirmedAt == null ? null : confirmedAt.toDate();
        // Absent lists stay null instead of the empty lists toBusinessObjects would return, so an
        // absent key and an empty array remain distinguishable.
        List<Membership> userAffiliations =
                affiliations == null ? null : AffiliationDto.toBusinessObjects(affiliations);
        List<Invitation> userAffiliationRequests =
                affiliationRequests == null ? null : AffiliationRequestDto.toBusinessObjects(affiliationRequests);
        // super_user is a primitive, so a missing key means false.
        return new Session(id, name, email, superUser, dateConfirmedAt, userAffiliations,
                userAffiliationRequests);
    }

    public static Function<UserDto, Session> userMapper() {
        return UserDto::toUser;
    }
}
