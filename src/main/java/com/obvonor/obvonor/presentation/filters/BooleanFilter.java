/*
 * Renders a boolean filter field as a checkbox row in a RecyclerView and writes each toggle back
 * into the underlying BooleanField. createViewHolder inflates the row, and bind copies the field's
 * value into the checkbox before wiring the listener that updates that same field.
 */
package com.obvonor.obvonor.presentation.filters;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.form.model.BooleanField;
import com.obvonor.obvonor.form.model.Field;

public class BooleanFilter extends FilterComponent {
    public BooleanFilter(Context c, Field model, String label, long modelId) {
        super(c, model, label, modelId);
    }

    /**
     * Casts the shared field to BooleanField, so the model given to the constructor must be one;
     * the value is read from the model on every call rather than cached here.
     */
    public boolean isChecked() { return ((BooleanField) filter).getValue(); }

    public void setValue(boolean value) {
        ((BooleanField) filter).setValue(value);
    }

    public static BooleanViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.component_filter_boolean, parent, false);
        return new BooleanViewHolder(v);
    }

    public static class BooleanViewHolder extends FilterComponent.FilterViewHolder {
        public AppCompatCheckBox checkBox;

        public BooleanViewHolder(View v) {
            super(v);

            checkBox = (AppCompatCheckBox) v.findViewById(R.id.chkboxValue);
        }

        @Override
        public void bind(FilterComponent component) {
            super.bind(component);

            final BooleanFilter booleanFilter = (BooleanFilter) component;

            // Clearing the listener first matters because holders are recycled: setChecked would
            // otherwise fire the listener left by the previous bind and write this row's value
            // into another filter's field.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(booleanFilter.isChecked());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    booleanFilter.setValue(isChecked);
                }
            });
        }
    }
}
