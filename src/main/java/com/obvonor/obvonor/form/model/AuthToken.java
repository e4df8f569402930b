/*
 * Wraps a single token string as an Entity; the value is set once, with no setter.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

public class AuthToken implements Entity {

    private String value;

    public AuthToken (String value) {
        this.value = value;
    }

    public String getValue () {
        return this.value;
    }
}
