/*
 * Row for list filters that shows only the label and icon bound by the base holder; bind adds
 * nothing beyond super.bind.
 */
package com.obvonor.obvonor.presentation.filters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.form.model.Field;

public class ListFilter extends FilterComponent {
    public ListFilter(Context c, Field model, String label, long modelId) {
        super(c, model, label, modelId);
    }

    /**
     * Static so a holder can be made for this row type before any filter instance exists.
     */
    public static ListViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.component_filter_list, parent, false);
        return new ListViewHolder(v);
    }

    public static class ListViewHolder extends FilterComponent.FilterViewHolder {
        public ListViewHolder(View v) {
            super(v);
        }

        @Override
        public void bind(FilterComponent component) {
            super.bind(component);
        }
    }
}
