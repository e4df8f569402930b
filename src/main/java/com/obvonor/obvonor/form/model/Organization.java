package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

/**
 * A community as listed by auth/organizations: its numeric id, display name and URL slug.
 */
public class Organization implements Entity {
    private long id;
    private String name;
    private String slug;

    public Organization(long id, String name, String slug) {
        this.id = id;
        this.name = name;
        this.slug = slug;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getSlug() {
        return this.slug;
    }
}
