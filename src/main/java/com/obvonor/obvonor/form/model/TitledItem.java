/*
 * Titled entity that keeps an optional key and tag list beside its title; getTitle is its only
 * getter.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.api.contract.Titled;

import java.util.List;

public class TitledItem implements Entity, Titled {

    private String key;
    private List<String> tags;
    private String title;

    /**
     * Title-only form leaves key and tags null.
     */
    public TitledItem (String title) {
        this(null, null, title);
    }

    public TitledItem (String key, List<String> tags, String title) {
        this.key = key;
        this.tags = tags;
        this.title = title;
    }


    @Override
    public String getTitle () {
        return this.title;
    }
}
