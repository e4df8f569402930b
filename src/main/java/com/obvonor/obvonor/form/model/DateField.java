/*
 * Form field of date type holding an optional Joda-Time Instant, which is null when empty. Reset
 * unchecks the field and returns the value to null, and only a getter is public for the value.
 */
package com.obvonor.obvonor.form.model;

import java.util.List;

public class DateField extends Field {

    protected org.joda.time.Instant value = null;

    public DateField(String name,
                     String label,
                     String description,
                     org.joda.time.Instant min,
                     org.joda.time.Instant max,
                     boolean enabled,
                     boolean visible,
                     boolean editable,
                     List<AffiliationLink> rules) {
        super(name,
                label,
                description,
                FieldType.DATE,
                min,
                max,
                enabled,
                visible,
                editable,
                rules);
    }

    /**
     * Returns null when no date is held, so callers must check before using the result.
     */
    public org.joda.time.Instant getValue() {
        return value;
    }

    @Override
    public void reset() {
        this.setChecked(false);
        this.value = null;
    }

}
