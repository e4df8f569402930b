/*
 * Pairs a User with a Session, as returned by register and submitEntry; both are set once, with no
 * setters.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

public class UserSession implements Entity {
    private User user;
    private Session session;

    public UserSession (User user, Session session) {
        this.user = user;
        this.session = session;
    }

    public User getUser () {
        return this.user;
    }

    public Session getSession() {
        return this.session;
    }
}
