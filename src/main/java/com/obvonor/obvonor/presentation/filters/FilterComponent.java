/*
 * Base for every filter row: pairs a form Field with a display label and an id, and its
 * FilterViewHolder binds the label and an icon. Subclass holders extend bind by calling super.bind
 * first and then filling their own views.
 */
package com.obvonor.obvonor.presentation.filters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.form.model.Field;

public abstract class FilterComponent {
    protected Context context;
    protected String label;
    protected Field filter;
    protected long filterId;

    public FilterComponent(Context context, Field filter, String label, long filterId) {
        this.context = context;
        // An empty or null label falls back to the field's own label, e.g. passing "" for a field
        // labeled "Price" shows "Price"; the field must therefore be non-null.
        this.label = (TextUtils.isEmpty(label)) ? filter.getLabel() : label;
        this.filter = filter;
        this.filterId = filterId;
    }

    public String getLabel() {
        return label;
    }

    public long getFilterId() {
        return filterId;
    }

    public Field getFilter() {
        return filter;
    }

    public static abstract class FilterViewHolder extends RecyclerView.ViewHolder {
        public TextView labelView;
        public ImageView iconView;

        public FilterViewHolder(View v) {
            super(v);
            labelView = (TextView) v.findViewById(R.id.txtvwLabel);
            iconView = (ImageView) v.findViewById(R.id.imgvwIcon);
        }

        public void bind(FilterComponent component) {
            labelView.setText(component.label);

            // The icon reflects only whether the field has a description: one drawable when it is
            // non-null, another otherwise.
            if (component.getFilter().getDescription() != null) {
                iconView.setImageResource(R.drawable.ic_property_linkedin);
            } else {
                iconView.setImageResource(R.drawable.ic_property_none);
            }
        }
    }
}
