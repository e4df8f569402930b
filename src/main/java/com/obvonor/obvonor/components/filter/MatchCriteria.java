/*
 * Turns a checked string form field into {fieldName: {"match": query}}, e.g. field "city" with
 * value "Oslo" gives {"city":{"match":"Oslo"}}; it returns null while disabled so callers leave it
 * out. Name and query are read once at construction.
 */
package com.obvonor.obvonor.components.filter;

import com.obvonor.obvonor.form.model.StringField;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MatchCriteria extends FilterCriteria
{
    @Override
    public JsonElement getJson()
    {
        return buildJson();
    }

    private String fieldName;
    private String query;

    public MatchCriteria( StringField criteria )
    {
        super( criteria );
        fieldName = criteria.getName();
        query = criteria.getValue();
    }

    public JsonObject buildJson()
    {
        JsonObject jsonObject = null;
        if( enabled )
        {
            JsonObject matchObject = new JsonObject();
            matchObject.addProperty( "match", query );
            jsonObject = new JsonObject();
            jsonObject.add( fieldName, matchObject );
        }
        return jsonObject;
    }
}
