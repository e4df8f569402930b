package com.obvonor.obvonor.api.contract;

import com.obvonor.obvonor.form.model.Invitation;
import com.obvonor.obvonor.form.model.Membership;

/**
 * Manages memberships; teams are saved and deleted as Invitation objects.
 */
public interface TeamRepository extends Repository<Membership> {
    b.b.t<Invitation> saveTeam(Invitation invitation);
    b.b.t<Invitation> deleteTeam(Invitation invitation);

}
