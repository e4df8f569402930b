/*
 * Holds one e-mail address of a contact with its type, primary and suppressed flags and id, all
 * fixed at construction and read through getters.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

public class Email implements Entity {
    private String address;
    private String type;
    private boolean primary;
    private boolean suppressed;
    private String id;

    /**
     * The two booleans sit side by side, so passing primary and suppressed in swapped order still
     * compiles.
     */
    public Email(String address, String type, boolean primary, boolean suppressed, String id) {
        this.address = address;
        this.type = type;
        this.primary = primary;
        this.suppressed = suppressed;
        this.id = id;
    }

    public String getAddress() {
        return this.address;
    }

    public String getType() {
        return this.type;
    }

    /**
     * True for a private address, shown greyed out.
     */
    public boolean isSuppressed() {
        return this.suppressed;
    }
}
