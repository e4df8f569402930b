/*
 * Binds FormPage records to two-line rows: the first line is the page title, and the second joins
 * the non-empty getIdNumber values of the page's EventSchedule elements with line breaks. Rows
 * reuse recycled views through a holder kept in the view's tag, and the page list is held by
 * reference.
 */
package com.obvonor.obvonor.presentation.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvonor.obvonor.form.model.EventSchedule;
import com.obvonor.obvonor.form.model.FormPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a contact's other information: one row per record, its title above its values, one value
 * a line.
 */
public class CustomFieldAdapter extends BaseAdapter
{
    private final LayoutInflater inflater;
    private final List<FormPage> pages;

    private class CustomFieldViewHolder
    {
        TextView titleView;
        TextView valuesView;
    }

    public CustomFieldAdapter(Activity activity, List<FormPage> pages)
    {
        this.inflater = activity.getLayoutInflater();
        this.pages = pages;
    }

    @Override
    public int getCount()
    {
        return pages.size();
    }

    @Override
    public Object getItem(int position)
    {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the position, not a property of the page.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CustomFieldViewHolder holder;

        if (convertView == null)
        {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            holder = new CustomFieldViewHolder();
            holder.titleView = (TextView)convertView.findViewById(android.R.id.text1);
            holder.valuesView = (TextView)convertView.findViewById(android.R.id.text2);
            convertView.setTag(holder);
        }
        else
        {
            holder = (CustomFieldViewHolder)convertView.getTag();
        }

        FormPage page = pages.get(position);
        holder.titleView.setText(page.getTitle());

        // Empty values are left out, e.g. values "Rowing", "" and "Chess" show as two lines.
        List<String> values = new ArrayList<String>();
        // A page with no element list still gets its row, with an empty second line.
        if (page.getElements() != null)
        {
            for (EventSchedule element : page.getElements())
            {
                // getIdNumber returns the element's value, whatever its name; isEmpty skips both
                // null and "".
                if (!TextUtils.isEmpty(element.getIdNumber()))
                {
                    values.add(element.getIdNumber());
                }
            }
        }
        // The list is rebuilt on every bind, so a recycled row never keeps values from the page it
        // showed before; with no values the join is "".
        holder.valuesView.setText(TextUtils.join("\n", values));

        return convertView;
    }
}
