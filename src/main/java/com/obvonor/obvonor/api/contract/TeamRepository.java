package com.obvonor.obvonor.api.contract;

import com.obvonor.obvonor.form.model.Invitation;
import com.obvonor.obvonor.form.model.Membership;

/**
 * Manages memberships; teams are saved and deleted as Invitation objects.
 */
public interface TeamRepository extends Repository<Membership> {
    io.reactivex.Single<Invitation> saveTeam(Invitation invitation);
    io.reactivex.Single<Invitation> deleteTeam(Invitation invitation);

}
