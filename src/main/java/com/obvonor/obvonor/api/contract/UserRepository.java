package com.obvonor.obvonor.api.contract;

import com.obvonor.obvonor.form.model.CommunityInfo;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.ToggleMap;

public interface UserRepository extends Repository<FormElement> {

    io.reactivex.Single<FormElement> getOrgDetails(String slug);

    io.reactivex.Single<ToggleMap> getGate (String gate, long organizationId, String platform, long userId);

    /**
     * Unlike the other methods here, this returns an Observable rather than a Single.
     */
    io.reactivex.Observable<CommunityInfo> getCommunity ();

}
