package com.obvonor.obvonor.api.contract;

import com.obvonor.obvonor.form.model.CommunityInfo;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.ToggleMap;

public interface UserRepository extends Repository<FormElement> {

    b.b.t<FormElement> findUser(String profileId);

    b.b.t<ToggleMap> searchUsers (String orgKey, long userId, String token, long query);

    /**
     * Unlike the other methods here, this returns b.b.l rather than b.b.t.
     */
    b.b.l<CommunityInfo> getCommunity ();

}
