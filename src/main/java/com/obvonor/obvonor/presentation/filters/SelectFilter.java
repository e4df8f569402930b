/*
 * Row for a facet filter that summarizes how many options are selected and, when tapped, opens the
 * facet selection screen for that field. getSelectionLabel recomputes the summary from the
 * FacetField's options on every bind, and the click listener is rebuilt with the activity passed
 * to the constructor, from which the selection screen is started.
 */
package com.obvonor.obvonor.presentation.filters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.form.model.Field;
import com.obvonor.obvonor.form.model.FacetField;
import com.obvonor.obvonor.form.model.Option;
import com.obvonor.obvonor.presentation.activities.Activity_SelectFacets;

import java.util.List;

public class SelectFilter extends FilterComponent {
    /**
     * Kept apart from the context because the facet screen is started from an Activity, while the
     * context may be any Context.
     */
    private Activity activity;

    private String allLabel;
    private String currentLabel;

    public SelectFilter(Context c, Field model, String label, long modelId, Activity activity) {
        super(c, model, label, modelId);

        allLabel = c.getString(R.string.All);
        currentLabel = allLabel;
        this.activity = activity;
    }

    /**
     * Counts selected options and uses the All text when none or every one is selected. With 5
     * options and 2 selected it returns Field_Of filled with "2" and "5"; with 0 or 5 selected, or
     * with options null, it returns the All string. The result is also stored in currentLabel.
     */
    public String getSelectionLabel() {
        List<Option> options = ((FacetField) getFilter()).getOptions();
        if (options == null) {
            currentLabel = allLabel;
        } else {
            int numSelected = 0;
            for (Option option : options) {
                if (option.getSelected()) {
                    numSelected += 1;
                }
            }

            // An empty option list lands here too: 0 selected of 0 gives the All text.
            if (options.size() == numSelected || numSelected == 0) {
                currentLabel = allLabel;
            } else {
                currentLabel = context.getString(R.string.Field_Of,
                                                Integer.toString(numSelected), Integer.toString(options.size()));
            }
        }

        return currentLabel;
    }

    public Activity getActivity() {
        return activity;
    }

    public static SelectViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.component_filter_select, parent, false);
        return new SelectViewHolder(v);
    }

    private static class FacetClickListener implements View.OnClickListener {
        protected Activity activity;
        protected FacetField facetModel;

        public FacetClickListener(Activity activity, FacetField facet) {
            this.activity = activity;
            this.facetModel = facet;
        }

        @Override
        public void onClick(View view) {
            // 9993 is the request code for the facet selection result
            Activity_SelectFacets.start(activity,
                    facetModel.getName(), facetModel.getLabel(),
                    9993);
        }
    }

    public static class SelectViewHolder extends FilterComponent.FilterViewHolder {
        public View container;
        public TextView valueView;

        public SelectViewHolder(View v) {
            super(v);

            container = v.findViewById(R.id.cstrlytContainer);
            valueView = (TextView) v.findViewById(R.id.txtvwValue);
        }

        @Override
        public void bind(FilterComponent component) {
            super.bind(component);

            SelectFilter selectFilter = (SelectFilter) component;
            valueView.setText(selectFilter.getSelectionLabel());

            FacetField facetField = (FacetField) component.getFilter();
            // A new listener is set on each bind so a recycled holder opens the facet of the
            // filter it now shows, not the previous one.
            container.setOnClickListener(new FacetClickListener(selectFilter.getActivity(), facetField));
        }
    }
}
