/*
 * Shows work-history Relationship entries, one row each with job title, company from the entry's
 * source, and industry from its target's title. The adapter owns its list, which starts empty and
 * grows only through addEntry. Rows are recycled through a holder in the view's tag, and each bind
 * resets every view's text, visibility and colour. The company and industry views are always
 * shown, with string resources used as text when the data is missing.
 */
package com.obvonor.obvonor.presentation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.contract.Relationship;
import com.obvonor.obvonor.api.contract.Titled;

import java.util.ArrayList;
import java.util.List;

public class WorkHistoryAdapter extends BaseAdapter
{
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Private and created empty in the constructor, so addEntry is the only way entries get in.
     */
    private final List<Relationship> entries;

    private class WorkHistoryViewHolder
    {
        TextView jobTitleView;
        TextView companyView;
        TextView industryView;
        ImageView linkedinIcon;
        ImageView hiddenIcon;

        public WorkHistoryViewHolder(View convertView)
        {
            jobTitleView = (TextView)convertView.findViewById(R.id.txtvwJobTitle);
            companyView = (TextView)convertView.findViewById(R.id.txtvwCompanyName);
            industryView = (TextView)convertView.findViewById(R.id.txtvwIndustryName);
            linkedinIcon = (ImageView)convertView.findViewById(R.id.imgvwLinkedinIcon);
            hiddenIcon = (ImageView)convertView.findViewById(R.id.imgvwHidden);
        }
    }

    public WorkHistoryAdapter(Context context)
    {
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        entries = new ArrayList<>();
    }

    @Override
    public int getCount()
    {
        return entries.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getEntry(position);
    }

    public Relationship getEntry(int position)
    {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        WorkHistoryViewHolder holder;

        // Fetched before any view work; an out-of-range position throws before a row is inflated.
        final Relationship entry = getEntry(position);

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.listitem_work_history, parent, false);
            holder = new WorkHistoryViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (WorkHistoryViewHolder)convertView.getTag();
        }

        // Set the views
        holder.jobTitleView.setVisibility(View.GONE);
        // The view is hidden first and shown only for a non-empty title, so a recycled row never
        // keeps an earlier entry's title.
        if (!TextUtils.isEmpty(entry.getTitle()))
        {
            holder.jobTitleView.setText(entry.getTitle());
            holder.jobTitleView.setVisibility(View.VISIBLE);
        }

        // Both branches end VISIBLE, so the company view is always shown, with the
        // no_company_found text when the entry has no source.
        holder.companyView.setVisibility(View.GONE);
        if (entry.getSource() != null)
        {
            holder.companyView.setText(entry.getSource().getName());
            holder.companyView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.companyView.setText(R.string.no_company_found);
            holder.companyView.setVisibility(View.VISIBLE);
        }

        holder.industryView.setVisibility(View.GONE);
        // A null target and an empty title both fall back to the no_industry_found text.
        final Titled industry = entry.getTarget();
        if (industry != null && !TextUtils.isEmpty(industry.getTitle()))
        {
            holder.industryView.setText(industry.getTitle());
            holder.industryView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.industryView.setText(R.string.no_industry_found);
            holder.industryView.setVisibility(View.VISIBLE);
        }

        // An enabled entry shows the hidden icon and grey text; otherwise the icon goes INVISIBLE,
        // keeping its space, and the text is black. All three text views are coloured in both
        // cases because rows are recycled.
        if (entry.isEnabled())
        {
            holder.hiddenIcon.setVisibility(View.VISIBLE);
            holder.jobTitleView.setTextColor(context.getResources().getColor(R.color.grey));
            holder.companyView.setTextColor(context.getResources().getColor(R.color.grey));
            holder.industryView.setTextColor(context.getResources().getColor(R.color.grey));
        }
        else
        {
            holder.hiddenIcon.setVisibility(View.INVISIBLE);
            holder.jobTitleView.setTextColor(context.getResources().getColor(R.color.black));
            holder.companyView.setTextColor(context.getResources().getColor(R.color.black));
            holder.industryView.setTextColor(context.getResources().getColor(R.color.black));
        }

        // Driven by isPinned and kept INVISIBLE rather than GONE, so the row layout does not shift
        // between pinned and unpinned entries.
        holder.linkedinIcon.setVisibility(entry.isPinned() ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    /**
     * This does not call notifyDataSetChanged.
     */
    public <E extends Relationship>void addEntry(E entry)
    {
        // Appends at the end; any Relationship subtype is accepted, so rows may mix subtypes.
        entries.add(entry);
    }
}
