/*
 * Value holder for a sign-up request, filled once by the constructor and read back through one
 * getter per field.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

/**
 * Sign-up request: the organization id travels as a query parameter, the rest in the body.
 */
public class Credentials implements Entity {
    private long oid;
    private String email;
    private String name;
    private String password;
    private String invite;
    private String device;

    /**
     * The five strings are positional (email, name, password, invite, device), so swapping two
     * compiles unnoticed; nothing is checked, so nulls reach the getters as given.
     */
    public Credentials(long oid, String email, String name, String password, String invite, String device) {
        this.oid = oid;
        this.email = email;
        this.name = name;
        this.password = password;
        this.invite = invite;
        this.device = device;
    }

    public long getOid() {
        return this.oid;
    }

    public String getEmail() {
        return this.email;
    }

    public String getName() {
        return this.name;
    }

    public String getPassword() {
        return this.password;
    }

    public String getInvite() {
        return this.invite;
    }

    public String getDevice() {
        return this.device;
    }
}
