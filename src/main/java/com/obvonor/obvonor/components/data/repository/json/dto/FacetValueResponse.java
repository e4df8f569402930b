package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.form.model.Option;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One value of a facet with the number of contacts holding it: {"value", "count"}.
 */
public class FacetValueResponse {
    @SerializedName("value")
    private String value;

    @SerializedName("count")
    private int count;

    /**
     * One unselected Option per value, indexed by its position. A null list gives an empty list.
     */
    public static List<Option> toFacetValues(List<FacetValueResponse> values) {
        List<Option> options = new ArrayList<>();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                options.add(new Option(values.get(i).value, i));
            }
        }
        return options;
    }
}
