/*
 * Form field of currency type whose numeric value starts at Double.MIN_VALUE and is reset to it,
 * with reset also clearing the checked flag. Only a getter is public for the value.
 */
package com.obvonor.obvonor.form.model;

import java.util.List;

public class CurrencyField extends Field {

    /**
     * Double.MIN_VALUE is the smallest positive double (about 4.9e-324), not a negative number, so
     * the empty value is a tiny positive amount.
     */
    protected Double value = Double.MIN_VALUE;

    public CurrencyField(String name,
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
                FieldType.CURRENCY,
                min,
                max,
                enabled,
                visible,
                editable,
                rules);
    }

    public Double getValue() {
        return value;
    }

    @Override
    public void reset() {
        this.value = Double.MIN_VALUE;
        this.setChecked(false);
    }

}
