/*
 * Keeps two lists: options, the caller's full list, and filteredOptions, the rows currently shown,
 * which starts as the same list object and is replaced by each filter result. Positions in getView
 * and getOption index filteredOptions, while selectAll and selectNone walk the full list.
 * Filtering follows Android's Filter split: performFiltering builds a new list off the main thread
 * and publishResults swaps it in and redraws.
 */
package com.obvonor.obvonor.presentation.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

import com.obvonor.obvonor.form.model.Option;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the options of a facet with a check mark for each selected one. The Option objects are
 * the caller's, so a toggle here is a toggle in the caller's list. The filter narrows the rows to
 * the options whose value contains the typed text, ignoring case.
 */
public class FacetAdapter extends BaseAdapter implements Filterable
{
    private final LayoutInflater inflater;
    private final List<Option> options;
    private List<Option> filteredOptions;
    private final Filter filter;

    public FacetAdapter(Activity activity, List<Option> options)
    {
        this.inflater = activity.getLayoutInflater();
        this.options = options;
        this.filteredOptions = options;
        this.filter = new OptionFilter();
    }

    @Override
    public int getCount()
    {
        return filteredOptions.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getOption(position);
    }

    public Option getOption(int position)
    {
        // With a filter applied, position 0 is the first match, not the first option.
        return filteredOptions.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }

        Option option = getOption(position);
        // The multiple-choice layout's root view is a CheckedTextView, which makes this cast hold.
        CheckedTextView textView = (CheckedTextView)convertView;
        textView.setText(option.getValue());
        // The check mark is read from the Option on every bind, so a toggle made through getOption
        // shows after the next redraw.
        textView.setChecked(option.getSelected());

        return convertView;
    }

    /**
     * Selects every option, including those a filter currently hides.
     */
    public void selectAll()
    {
        for (Option option : options)
        {
            option.setSelected(true);
        }
        notifyDataSetChanged();
    }

    public void selectNone()
    {
        for (Option option : options)
        {
            option.setSelected(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter()
    {
        return filter;
    }

    private class OptionFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            List<Option> matches = new ArrayList<Option>();
            if (TextUtils.isEmpty(constraint))
            {
                // An empty constraint copies all options into a new list, so clearing the search
                // shows every option again.
                matches.addAll(options);
            }
            else
            {
                // Both sides are lowercased with the default locale: "row" and "ROW" both match
                // "Rowing".
                String lowerConstraint = constraint.toString().toLowerCase();
                for (Option option : options)
                {
                    // Options with a null value never match a non-empty search.
                    if (option.getValue() != null && option.getValue().toLowerCase().contains(lowerConstraint))
                    {
                        matches.add(option);
                    }
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = matches;
            filterResults.count = matches.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults)
        {
            // performFiltering always stores a List<Option>, so this unchecked cast matches what
            // it receives.
            filteredOptions = (List<Option>)filterResults.values;
            notifyDataSetChanged();
        }
    }
}
