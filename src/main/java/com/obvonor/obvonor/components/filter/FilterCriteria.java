/*
 * Base for search filter criteria: keeps the source field and an enabled flag that starts from the
 * field's checked state and decides whether a subclass emits any JSON.
 */
package com.obvonor.obvonor.components.filter;

import com.obvonor.obvonor.api.contract.JsonSource;
import com.obvonor.obvonor.form.model.Field;

public abstract class FilterCriteria implements JsonSource
{
    Field criteria;
    boolean enabled;
    public FilterCriteria( Field criteria )
    {
        this.criteria = criteria;
        enabled = criteria.getChecked();
    }
    public boolean isEnabled()
    {
        return enabled;
    }
    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }
}
