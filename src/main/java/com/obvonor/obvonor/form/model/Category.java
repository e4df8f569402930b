package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

/**
 * One product setting value of an organization; CommunityInfo keeps the one keyed "community".
 */
public class Category implements Entity {
    private final String name;
    private final String label;
    private final ReleaseStage status;
    private final String key;
    private final Boolean premium;

    public Category(String name, String label, ReleaseStage status, String key, Boolean premium) {
        this.name = name;
        this.label = label;
        this.status = status;
        this.key = key;
        this.premium = premium;
    }

    public String getKey() {
        return this.key;
    }
}
