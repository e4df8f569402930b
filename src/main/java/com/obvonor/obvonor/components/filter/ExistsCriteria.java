/*
 * Turns a checked boolean form field into an exists clause of the form {fieldName: {"exists":
 * value}}, or null while the criterion is disabled. Name and value are read once in the
 * constructor, so later edits to the field are not seen here.
 */
package com.obvonor.obvonor.components.filter;

import com.obvonor.obvonor.form.model.BooleanField;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ExistsCriteria extends FilterCriteria
{
    @Override
    public JsonElement getJson()
    {
        return buildJson();
    }

    private String fieldName;
    private boolean exists;

    public ExistsCriteria( BooleanField criteria )
    {
        super( criteria );
        fieldName = criteria.getName();
        exists = criteria.getValue();
    }

    public JsonObject buildJson()
    {
        JsonObject jsonObject = null;
        // Returning null lets callers skip disabled criteria.
        if( enabled )
        {
            JsonObject termValue = new JsonObject();
            termValue.addProperty( "exists", exists );
            jsonObject = new JsonObject();
            jsonObject.add( fieldName, termValue );
        }
        return jsonObject;
    }
}
