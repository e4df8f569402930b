/*
 * Repository of AuthToken values; getSession returns the current token synchronously.
 */
package com.obvonor.obvonor.api.contract;

import com.obvonor.obvonor.form.model.AuthToken;

public interface SessionRepository extends Repository<AuthToken> {

    public AuthToken getSession();
}
