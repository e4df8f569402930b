package com.obvonor.obvonor.components.data.repository.json.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of contacts/v2/search/facet: {"facets": [{"field", "values": [FacetValueResponse]}]},
 * one facet per requested field, in request order.
 */
public class FacetsResponse {
    @SerializedName("facets")
    private List<FacetResponse> facets;

    static class FacetResponse {
        @SerializedName("field")
        String field;

        @SerializedName("values")
        List<FacetValueResponse> values;
    }

    /**
     * The values of the first facet, or null when there is none.
     */
    public List<FacetValueResponse> getFirstFacet() {
        return (facets == null || facets.isEmpty()) ? null : facets.get(0).values;
    }
}
