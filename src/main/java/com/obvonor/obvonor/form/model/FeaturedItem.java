package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

/**
 * A configured column of the contact JSON (key) and the category its values are shown under.
 */
public class FeaturedItem implements Entity {
    private final String key;
    private final String category;

    public FeaturedItem(String key, String category) {
        this.key = key;
        this.category = category;
    }

    public String getKey() {
        return key;
    }

    public String getCategory() {
        return category;
    }
}
