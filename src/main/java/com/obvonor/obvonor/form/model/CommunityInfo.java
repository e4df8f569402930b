/*
 * Pairs an id with the one category whose key is "community", picked from the list passed in.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

import java.util.List;

public class CommunityInfo implements Entity {

    private long id = -1L;
    private Category community = null;

    public CommunityInfo(long id, List<Category> communities) {
        this.id = id;
        // Scans every entry, so if several have the key "community" the last one wins. With none,
        // community stays null and hasCommunity is false. communities must be non-null for the
        // loop.
        for (Category org : communities) {
            if ("community".equals(org.getKey())) {
                this.community = org;
            }
        }
    }


    public long getId () {
        return this.id;
    }

    public Category getCommunity () {
        return this.community;
    }

    public boolean hasCommunity () {
        return (null != community);
    }
}
