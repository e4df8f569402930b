/*
 * Named entity with an id, name, Titled title, rank, description and avatar URL, all final except
 * rank. getName is its only getter, and implementing Named lets it stand as a Relationship source.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.api.contract.Named;
import com.obvonor.obvonor.api.contract.Titled;

public class NamedItem implements Entity, Named {
    private final String id;
    private final String name;
    private final Titled title;
    private final String avatarUrl;
    private final String description;
    private int rank;

    /**
     * Name-only form: the other references are null and rank is 0.
     */
    public NamedItem(String name) {
        this(null, name, null, 0, null, null);
    }

    public NamedItem(String id, String name, Titled title, int rank, String description, String avatarUrl) {
        this.id = id;
        this.name = name;
        this.title = title;
        this.rank = rank;
        this.description = description;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
