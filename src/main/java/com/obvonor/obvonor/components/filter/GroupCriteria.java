package com.obvonor.obvonor.components.filter;

import com.obvonor.obvonor.form.model.Field;
import com.google.a.i;
import com.google.a.l;

import java.util.ArrayList;
import java.util.List;

public class GroupCriteria extends FilterCriteria
{
    private List<FilterCriteria> children;

    public GroupCriteria( Field criteria )
    {
        super( criteria );
    }

    /**
     * Enables the group even if its field was unchecked. Repeated calls append to the same list.
     */
    public void addChildren( List<FilterCriteria> children )
    {
        if( this.children == null )
        {
            this.children = new ArrayList<>();
        }
        this.children.addAll( children );
        this.setEnabled( true );
    }

    @Override
    public l getJson()
    {
        i jsonArray = null;
        // Null while disabled or before any children are added. Disabled children are left out of
        // the list.
        if( enabled && children != null )
        {
            jsonArray = new i();
            for( FilterCriteria criteria : children )
            {
                if( criteria.isEnabled() )
                {
                    jsonArray.a( criteria.getJson() );
                }
            }
        }
        return jsonArray;
    }
}
