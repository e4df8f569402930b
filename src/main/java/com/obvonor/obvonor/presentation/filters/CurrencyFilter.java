/*
 * Shows a currency filter's amount as read-only text in a RecyclerView row; bind asks
 * getDisplayText each time the row is bound, so the text follows the current CurrencyField value.
 */
package com.obvonor.obvonor.presentation.filters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.form.model.CurrencyField;
import com.obvonor.obvonor.form.model.Field;

public class CurrencyFilter extends FilterComponent {
    public CurrencyFilter(Context c, Field model, String label, long modelId) {
        super(c, model, label, modelId);
    }

    /**
     * Formats with Double.toString, so 12.5 shows as "12.5" and 100 as "100.0"; no currency
     * symbol, grouping or rounding is applied.
     */
    public String getDisplayText() {
        Double value = ((CurrencyField) filter).getValue();

        // Double.MIN_VALUE stands for "no amount entered"
        return value == Double.MIN_VALUE ? "" : Double.toString(value);
    }

    public static CurrencyViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.component_filter_currency, parent, false);
        return new CurrencyViewHolder(v);
    }

    public static class CurrencyViewHolder extends FilterComponent.FilterViewHolder {
        public TextView valueView;

        public CurrencyViewHolder(View v) {
            super(v);

            valueView = (TextView) v.findViewById(R.id.txtvwValue);
        }

        @Override
        public void bind(FilterComponent component) {
            super.bind(component);

            CurrencyFilter currency = (CurrencyFilter) component;
            valueView.setText(currency.getDisplayText());
        }
    }
}
