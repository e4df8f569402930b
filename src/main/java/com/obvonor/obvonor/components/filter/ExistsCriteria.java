package com.obvonor.obvonor.components.filter;

import com.obvonor.obvonor.form.model.BooleanField;
import com.google.a.l;
import com.google.a.o;

public class ExistsCriteria extends FilterCriteria
{
    @Override
    public l getJson()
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

    /**
     * Returns null while disabled, so callers must skip null. The name and value were read at
     * construction, so later changes to the field are not seen.
     */
    public o buildJson()
    {
        o jsonObject = null;
        if( enabled )
        {
            o termValue = new o();
            termValue.a( "exists", exists );
            jsonObject = new o();
            jsonObject.a( fieldName, termValue );
        }
        return jsonObject;
    }
}
