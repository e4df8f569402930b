/*
 * Immutable holder for a group of featured items with a key and a title. Only the item list is
 * readable from outside, and it is stored and returned as passed, not copied.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

import java.util.List;

public class FormGroup implements Entity {

    private final String key;
    private final String title;
    private final List<FeaturedItem> elements;

    public FormGroup(String key, String title, List<FeaturedItem> elements) {
        this.key = key;
        this.title = title;
        this.elements = elements;
    }

    public List<FeaturedItem> getElements() {
        return elements;
    }
}
