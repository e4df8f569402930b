package com.obvonor.obvonor.components.filter;

import com.obvonor.obvonor.form.model.FacetField;
import com.obvonor.obvonor.form.model.Option;
import com.google.a.i;
import com.google.a.l;
import com.google.a.o;

import java.util.List;

public class TermsCriteria extends FilterCriteria
{
    @Override
    public l getJson()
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

    /**
     * Returns null while disabled. Only selected options are listed. With none selected the "in"
     * list is empty, but the entry is still built. A null options list throws here once enabled.
     */
    public o buildJson()
    {
        o jsonObject = null;
        if( enabled )
        {
            i list = new i();
            for( Option option : values )
            {
                if( option.getSelected() )
                {
                    list.a( option.getValue() );
                }
            }
            o termValue = new o();
            termValue.a( "in", list );
            jsonObject = new o();
            jsonObject.a( fieldName, termValue );
        }
        return jsonObject;
    }
}
