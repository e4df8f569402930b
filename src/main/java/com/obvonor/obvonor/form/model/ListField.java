/*
 * Form field of list type that groups child fields and hands its checked state and reset to them
 * instead of using its own flag. It reads as checked when any direct child does, setChecked pushes
 * the value to every direct child, and reset resets each child. getChildren exposes the children
 * so FieldTree can search into them.
 */
package com.obvonor.obvonor.form.model;

import java.util.List;

public class ListField extends Field {

    protected List<Field> fields;

    public ListField(String name,
                     String label,
                     String description,
                     org.joda.time.Instant min,
                     org.joda.time.Instant max,
                     boolean enabled,
                     boolean visible,
                     boolean editable,
                     List<AffiliationLink> rules,
                     List<Field> fields) {
        super(name,
                label,
                description,
                FieldType.LIST,
                min,
                max,
                enabled,
                visible,
                editable,
                rules);
        // May be null; every method here that walks the children checks for that and then behaves
        // as for an empty list.
        this.fields = fields;
    }

    @Override
    public String getName() { return this.name; }

    @Override
    public String getLabel() { return this.label; }

    @Override
    public FieldType getType() { return this.type; }

    @Override
    public boolean getEnabled() { return this.enabled; }

    // checked when any child is checked
    @Override
    public boolean getChecked()  {
        boolean out = false;

        if(this.fields != null) {
            for(Field f : this.fields) {
                if(f.getChecked()) {
                    out = true;
                    break;
                }
            }
        }

        return out;
    }

    @Override
    public void setChecked(boolean checked) {
        // The inherited checked flag is never written, so with no children getChecked stays false
        // even after setChecked(true).
        if(this.fields != null) {
            for(Field f : this.fields) {
                f.setChecked(checked);
            }
        }
    }

    @Override
    public List<AffiliationLink> getRules() { return this.rules; }

    @Override
    public List<Field> getChildren() { return this.fields; }

    @Override
    public void reset() {
        // Each child runs its own reset, so nested list fields recurse through the whole subtree.
        if(this.fields != null) {
            for(Field field : this.fields) {
                field.reset();
            }
        }
    }

}
