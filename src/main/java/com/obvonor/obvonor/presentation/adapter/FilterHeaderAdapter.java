/*
 * Maps each FilterComponent to a view type by its class, creates the holder through that filter
 * class's createViewHolder, and lets the holder bind its own item. The sticky header decoration
 * asks getHeaderId for each row, and rows that share a filter id fall under one header made from a
 * ListFilter holder with only its label and background set. The item list is held by reference, so
 * changes by the caller show only after a notify call.
 */
package com.obvonor.obvonor.presentation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.presentation.filters.BooleanFilter;
import com.obvonor.obvonor.presentation.filters.CurrencyFilter;
import com.obvonor.obvonor.presentation.filters.DateFilter;
import com.obvonor.obvonor.presentation.filters.FilterComponent;
import com.obvonor.obvonor.presentation.filters.ListFilter;
import com.obvonor.obvonor.presentation.filters.SelectFilter;
import com.obvonor.obvonor.presentation.filters.TextFilter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

/**
 * Shows the filter rows, each through its own filter type's view holder. A list filter's label is
 * shown as a sticky header in headerColor; the rows with filter id -1 have no header of their own.
 */
public class FilterHeaderAdapter extends RecyclerView.Adapter<FilterComponent.FilterViewHolder>
        implements StickyRecyclerHeadersAdapter<FilterComponent.FilterViewHolder>
{
    private static final int TYPE_LIST = 0;
    private static final int TYPE_SELECT = 1;
    private static final int TYPE_BOOLEAN = 2;
    private static final int TYPE_TEXT = 3;
    private static final int TYPE_DATE = 4;
    private static final int TYPE_CURRENCY = 5;
    private static final int TYPE_DEFAULT = 6;

    private final LayoutInflater inflater;
    private final List<FilterComponent> items;
    private final int headerColor;

    public FilterHeaderAdapter(Context context, List<FilterComponent> items, int headerColor)
    {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.headerColor = headerColor;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // The first matching instanceof wins, so if one filter class extends another the subclass
        // must be tested first.
        FilterComponent item = items.get(position);
        if (item instanceof ListFilter) return TYPE_LIST;
        if (item instanceof SelectFilter) return TYPE_SELECT;
        if (item instanceof BooleanFilter) return TYPE_BOOLEAN;
        if (item instanceof TextFilter) return TYPE_TEXT;
        if (item instanceof DateFilter) return TYPE_DATE;
        if (item instanceof CurrencyFilter) return TYPE_CURRENCY;
        return TYPE_DEFAULT;
    }

    @Override
    public FilterComponent.FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        switch (viewType)
        {
            case TYPE_LIST:
                return ListFilter.createViewHolder(inflater, parent);
            case TYPE_SELECT:
                return SelectFilter.createViewHolder(inflater, parent);
            case TYPE_BOOLEAN:
                return BooleanFilter.createViewHolder(inflater, parent);
            case TYPE_TEXT:
                return TextFilter.createViewHolder(inflater, parent);
            case TYPE_DATE:
                return DateFilter.createViewHolder(inflater, parent);
            case TYPE_CURRENCY:
                return CurrencyFilter.createViewHolder(inflater, parent);
            default:
                // A filter with no view holder of its own shows the base label and icon.
                View v = inflater.inflate(R.layout.component_filter_list, parent, false);
                // An anonymous subclass with no overrides, so binding runs FilterViewHolder's own
                // bind with the base layout.
                return new FilterComponent.FilterViewHolder(v) {};
        }
    }

    @Override
    public void onBindViewHolder(FilterComponent.FilterViewHolder holder, int position)
    {
        // Each holder receives the item at its position; the view type chosen above pairs each
        // filter class with its own holder.
        holder.bind(items.get(position));
    }

    @Override
    public long getHeaderId(int position)
    {
        // Consecutive rows with the same id share one header, e.g. three rows with filter id 4
        // show a single header above the first.
        return items.get(position).getFilterId();
    }

    @Override
    public FilterComponent.FilterViewHolder onCreateHeaderViewHolder(ViewGroup parent)
    {
        // Every header uses the list filter's layout, whatever filter its rows hold.
        return ListFilter.createViewHolder(inflater, parent);
    }

    @Override
    public void onBindHeaderViewHolder(FilterComponent.FilterViewHolder holder, int position)
    {
        holder.labelView.setText(items.get(position).getLabel());
        // The colour is set on each bind, so a reused header view always shows headerColor.
        holder.itemView.setBackgroundColor(headerColor);
    }
}
