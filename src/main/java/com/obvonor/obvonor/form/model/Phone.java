/*
 * Holds one phone number of a contact with its type, suppressed flag and id, all fixed at
 * construction and read through getters.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

public class Phone implements Entity {
    private String type;
    private String number;
    private boolean suppressed;
    private String id;

    /**
     * The type comes before the number and both are Strings, so a call with the two swapped still
     * compiles.
     */
    public Phone(String type, String number, boolean suppressed, String id) {
        this.type = type;
        this.number = number;
        this.suppressed = suppressed;
        this.id = id;
    }

    public String getType() {
        return this.type;
    }

    public String getNumber() {
        return this.number;
    }

    /**
     * True for a private number, shown greyed out.
     */
    public boolean isSuppressed() {
        return this.suppressed;
    }
}
