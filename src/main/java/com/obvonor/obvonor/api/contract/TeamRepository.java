package com.obvonor.obvonor.api.contract;

import com.obvonor.obvonor.form.model.Invitation;
import com.obvonor.obvonor.form.model.Membership;

/**
 * Manages memberships; affiliation requests are saved and checked as Invitation objects.
 */
public interface TeamRepository extends Repository<Membership> {
    io.reactivex.Single<Invitation> saveTeam(Invitation invitation);
    io.reactivex.Single<Invitation> checkAffiliation(Invitation invitation);

}
