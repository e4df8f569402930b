/*
 * Turns a facet field into {fieldName: {"in": [selected option values]}}, e.g. options "A"
 * (selected) and "B" (not) give {"name":{"in":["A"]}}, and returns null while disabled. Name and
 * options are taken from the field at construction; the selections are read each time buildJson
 * runs.
 */
package com.obvonor.obvonor.components.filter;

import com.obvonor.obvonor.form.model.FacetField;
import com.obvonor.obvonor.form.model.Option;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class TermsCriteria extends FilterCriteria
{
    @Override
    public JsonElement getJson()
    {
        return buildJson();
    }

    private String fieldName;
    private List<Option> values;

    public TermsCriteria( FacetField criteria )
    {
        super( criteria );
        fieldName = criteria.getName();
        values = criteria.getOptions();
    }

    public JsonObject buildJson()
    {
        JsonObject jsonObject = null;
        if( enabled )
        {
            JsonArray list = new JsonArray();
            for( Option option : values )
            {
                // With no option selected the clause is still emitted, with an empty "in" list.
                if( option.getSelected() )
                {
                    list.add( option.getValue() );
                }
            }
            JsonObject termValue = new JsonObject();
            termValue.add( "in", list );
            jsonObject = new JsonObject();
            jsonObject.add( fieldName, termValue );
        }
        return jsonObject;
    }
}
