/*
 * Combines the session and user objects of a login response into one UserSession, converting each
 * through its DTO.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.Session;
import com.obvonor.obvonor.form.model.User;
import com.obvonor.obvonor.form.model.UserSession;
import com.google.gson.annotations.SerializedName;

public class SessionResponseDto extends BaseDto {
    @SerializedName("user")
    private UserDto user;

    @SerializedName("session")
    private SessionDto session;

    @Override
    public Entity toBusinessObject() {
        return toSession();
    }

    public UserSession toSession() {
        User sessionPart = null;
        Session userPart = null;

        // Either part may be missing independently; a missing one is passed on as null, so a
        // response carrying only a user still converts.
        if (session != null) {
            sessionPart = this.session.toSession();
        }

        if (user != null) {
            userPart = this.user.toUser();
        }

        return new UserSession(sessionPart, userPart);
    }
}
