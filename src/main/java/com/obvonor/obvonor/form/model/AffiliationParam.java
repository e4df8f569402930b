package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

/**
 * One key/value answer of an affiliation request. The key doubles as the input's hint.
 */
public class AffiliationParam implements Entity {
    private String key;
    private String value;

    public AffiliationParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
