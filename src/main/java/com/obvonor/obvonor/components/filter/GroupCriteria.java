/*
 * Collects the criteria built from a field's children and emits the JSON of its enabled children
 * as one array, which SearchQueryBuilder flattens into its must list.
 */
package com.obvonor.obvonor.components.filter;

import com.obvonor.obvonor.form.model.Field;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class GroupCriteria extends FilterCriteria
{
    private List<FilterCriteria> children;

    public GroupCriteria( Field criteria )
    {
        super( criteria );
    }

    public void addChildren( List<FilterCriteria> children )
    {
        if( this.children == null )
        {
            this.children = new ArrayList<>();
        }
        this.children.addAll( children );
        // Adding children enables the group whatever the field's checked state, so a group built
        // by collectCriteria starts enabled.
        this.setEnabled( true );
    }

    @Override
    public JsonElement getJson()
    {
        JsonArray jsonArray = null;
        // Returns null, not an empty array, while disabled or before any children are added.
        if( enabled && children != null )
        {
            jsonArray = new JsonArray();
            for( FilterCriteria criteria : children )
            {
                if( criteria.isEnabled() )
                {
                    jsonArray.add( criteria.getJson() );
                }
            }
        }
        return jsonArray;
    }
}
