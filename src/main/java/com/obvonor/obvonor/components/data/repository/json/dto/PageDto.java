/*
 * Converts a paged JSON result into a PagedResult, carrying limit, offset and total through and
 * converting each item through its own DTO.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.PagedResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageDto extends BaseDto {

    @SerializedName("limit")
    private int limit;

    @SerializedName("offset")
    private int offset;

    @SerializedName("total")
    private int total;

    @SerializedName("items")
    private List<PersonJson> items;

    private final String tag = getClass().getSimpleName();

    @Override
    public Entity toBusinessObject() {
        return toPage();
    }

    public PagedResult toPage() {
        List resultItems = null;

        // A missing items array stays null instead of becoming the empty list toBusinessObjects
        // would return, so callers can tell the two apart.
        if (items != null) {
            resultItems = toBusinessObjects(items);
        }

        return new PagedResult(limit, offset, total, resultItems);
    }
}
