package com.obvonor.obvonor.api.contract;

import com.obvonor.obvonor.form.model.Credentials;
import com.obvonor.obvonor.form.model.Session;
import com.obvonor.obvonor.form.model.UserSession;

import okhttp3.ResponseBody;

public interface ShareRepository extends Repository<UserSession> {

    io.reactivex.Single<UserSession> submitEntry (Credentials credentials);
    /**
     * Same signature as AccountApi.resendConfirmation; the raw response body is returned.
     */
    io.reactivex.Single<ResponseBody> resendConfirmation(Session session);

}
