package com.obvonor.obvonor.sort;

import com.obvonor.obvonor.form.model.Organization;

import java.util.Comparator;

public class NameComparator implements Comparator
{
    @Override
    public int compare( Object left, Object right )
    {
        // Throws ClassCastException if either argument is not an Organization.
        return compareNames(( Organization ) left, ( Organization ) right );
    }

    public int compareNames( Organization left, Organization right )
    {
        // watch for null organization names
        String leftName = left.getName();
        String rightName = right.getName();
        // Names compare ignoring case; a null name sorts after every name, and two null names
        // count as equal. A null organization throws.
        return ( leftName != null && rightName != null )
                ? leftName.compareToIgnoreCase( rightName )
                : ( leftName == null ) ? ( rightName == null ? 0 : 1 ) : -1;
    }
}
