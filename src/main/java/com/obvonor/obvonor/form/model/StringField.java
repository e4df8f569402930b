/*
 * Form field of string type holding a text value that starts null. Unlike BooleanField, setValue
 * leaves the checked flag alone, so checked changes only through setChecked or reset, and reset
 * also clears the value to null.
 */
package com.obvonor.obvonor.form.model;

import java.util.List;

public class StringField extends Field {

    protected String value = null;

    public StringField(String name,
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
                FieldType.STRING,
                min,
                max,
                enabled,
                visible,
                editable,
                rules);
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        // An empty string is stored as given and, like any value, leaves checked unchanged.
        this.value = value;
    }

    @Override
    public void reset() {
        this.setChecked(false);
        this.value = null;
    }

}
