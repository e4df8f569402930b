/*
 * Form field of facet type holding a list of selectable options. setOptions derives the checked
 * flag from whether any option is selected, and getOptions hands out copies, so callers can change
 * selections without altering the stored options. Reset drops the list and unchecks the field.
 */
package com.obvonor.obvonor.form.model;

import java.util.ArrayList;
import java.util.List;

public class FacetField extends Field {

    protected List<Option> options = null;

    public FacetField(String name,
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
                FieldType.FACET,
                min,
                max,
                enabled,
                visible,
                editable,
                rules);
    }

    // returns copies of the options
    public List<Option> getOptions() {
        List<Option> out = null;

        if(options == null) {
            // A null list stays null rather than becoming an empty copy.
            out = null;
        } else {
            out = new ArrayList<>(options.size());

            for(Option option : options) {
                out.add(new Option(option));
            }
        }

        return out;
    }

    public void setOptions(List<Option> options) {
        // Checked starts false and turns true if any option is selected, so a null or empty list
        // leaves the field unchecked.
        this.setChecked(false);

        if(options != null) {
            for(Option option : options) {
                if(option.getSelected()) {
                    this.setChecked(true);
                }
            }
        }

        // The given list is stored as passed, not copied; later changes the caller makes to its
        // options do not update checked until setOptions is called again.
        this.options = options;
    }

    @Override
    public void reset() {
        this.options = null;
        this.setChecked(false);
    }

}
