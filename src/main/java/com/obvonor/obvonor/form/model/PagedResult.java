/*
 * One page of Event search results, with its page number, page size and total.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

import java.util.List;

public class PagedResult implements Entity {

    private int page;
    private int pageSize;
    private int total;
    private List<Event> items;

    /**
     * Leaves the ints at 0 and items null, so getItems can return null.
     */
    public PagedResult() {
    }

    /**
     * Argument order is total, page, pageSize, which differs from the field order.
     */
    public PagedResult(int total, int page, int pageSize, List<Event> items) {
        this.total = total;
        this.page = page;
        this.pageSize = pageSize;
        this.items = items;
    }


    public int getPage () {
        return this.page;
    }

    public int getPageSize () {
        return this.pageSize;
    }

    public List<Event> getItems () {
        return this.items;
    }
}
