/*
 * Shows a date filter's value as read-only text in a RecyclerView row, reading it from the
 * DateField through getDisplayText each time the row is bound.
 */
package com.obvonor.obvonor.presentation.filters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.form.model.DateField;
import com.obvonor.obvonor.form.model.Field;

public class DateFilter extends FilterComponent {
    public DateFilter(Context c, Field model, String label, long modelId) {
        super(c, model, label, modelId);
    }

    /**
     * A null date becomes an empty string so the row shows blank rather than the text "null"; any
     * other value is rendered by its own toString, so the format depends on the value's type.
     */
    public String getDisplayText() {
        DateField dateField = (DateField) filter;
        return dateField.getValue() != null ? dateField.getValue().toString() : "";
    }

    public static DateViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.component_filter_date, parent, false);
        return new DateViewHolder(v);
    }

    public static class DateViewHolder extends FilterComponent.FilterViewHolder {
        public TextView valueView;

        public DateViewHolder(View v) {
            super(v);

            valueView = (TextView) v.findViewById(R.id.txtvwValue);
        }

        @Override
        public void bind(FilterComponent component) {
            super.bind(component);

            DateFilter dateFilter = (DateFilter) component;
            valueView.setText(dateFilter.getDisplayText());
        }
    }
}
