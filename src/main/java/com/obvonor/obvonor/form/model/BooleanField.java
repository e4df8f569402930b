/*
 * Form field holding a single true/false value that starts false and keeps the inherited checked
 * flag equal to that value. Setting the value also sets checked, and reset clears both.
 */
package com.obvonor.obvonor.form.model;

import java.util.List;

public class BooleanField extends Field {

    protected boolean value = false;

    public BooleanField(String name,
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
                FieldType.BOOLEAN,
                min,
                max,
                enabled,
                visible,
                editable,
                rules);
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
        // Mirrors the value into checked, so the field counts as checked exactly when its value is
        // true.
        this.setChecked(this.value);
    }

    @Override
    public void reset() {
        this.value = false;
        this.setChecked(false);
    }

}
