package com.obvonor.obvonor.components.filter;

import com.obvonor.obvonor.form.model.StringField;
import com.google.a.l;
import com.google.a.o;

public class MatchCriteria extends FilterCriteria
{
    @Override
    public l getJson()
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

    /**
     * Returns null while disabled. Builds {fieldName: {"match": query}} from the name and value
     * read at construction.
     */
    public o buildJson()
    {
        o jsonObject = null;
        if( enabled )
        {
            o matchObject = new o();
            matchObject.a( "match", query );
            jsonObject = new o();
            jsonObject.a( fieldName, matchObject );
        }
        return jsonObject;
    }
}
