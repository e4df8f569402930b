/*
 * Converts a JSON session into a User, combining the nested user (as a Session), the token, an
 * optional prime token and the creation and expiry times.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.AuthToken;
import com.obvonor.obvonor.form.model.Session;
import com.obvonor.obvonor.form.model.User;
import com.google.gson.annotations.SerializedName;
import org.joda.time.Instant;

public class SessionDto extends BaseDto {
    @SerializedName("user")
    private UserDto user;

    @SerializedName("token")
    private String token;

    @SerializedName("prime_token")
    private String primeToken;

    @SerializedName("created_at")
    private Instant createdAt;

    @SerializedName("expire_at")
    private Instant expireAt;

    @Override
    public Entity toBusinessObject() {
        return toSession();
    }

    public User toSession() {
        Session session = null;
        AuthToken authToken = null;

        if (user != null) {
            // A missing user leaves the Session part null rather than failing.
            session = user.toUser();
        }

        if (primeToken != null) {
            // The prime token is wrapped only when present; otherwise the AuthToken stays null.
            authToken = new AuthToken(primeToken);
        }

        return new User(session, token, authToken, createdAt.toDateTime(), expireAt.toDateTime());
    }
}
