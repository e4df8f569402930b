/*
 * Signed-in user holding a Session, a name, an AuthToken and Joda creation and update times.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

public class User implements Entity
{
    private Session session;
    private String name;

    private AuthToken token;

    private org.joda.time.DateTime createdAt;
    private org.joda.time.DateTime updatedAt;

    /**
     * The private no-argument form passes all nulls to the full constructor. It can be called only
     * from inside the class or through reflection.
     */
    private User () {
        this(null, null, null, null, null);
    }

    /**
     * Stores the arguments as given, with no null checks, so any field may be null.
     */
    public User(Session session, String name, AuthToken token, org.joda.time.DateTime createdAt, org.joda.time.DateTime updatedAt) {
        this.session = session;
        this.name = name;
        this.token = token;

        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public Session getSession () {
        return this.session;
    }

    public String getName() {
        return this.name;
    }

    public AuthToken getToken() {
        return this.token;
    }



}
