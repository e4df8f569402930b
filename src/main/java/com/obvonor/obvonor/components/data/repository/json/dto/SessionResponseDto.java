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

    /**
     * Either part may be absent and is then passed as null.
     */
    public UserSession toSession() {
        // session1 holds the User from the session part and user1 the Session from the user part;
        // the names stay as they are.
        User session1 = null;
        Session user1 = null;

        if (session != null) {
            session1 = this.session.toSession();
        }

        if (user != null) {
            user1 = this.user.toUser();
        }

        return new UserSession(session1, user1);
    }
}
