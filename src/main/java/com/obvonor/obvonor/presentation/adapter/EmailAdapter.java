/*
 * Shows a list of Email entries, one row per entry with its type and address, each collapsed when
 * null or empty. Suppressed emails are shown in grey with a suppressed icon. When a row is first
 * inflated, getView builds a holder and records the address view's starting text colours. A later
 * non-suppressed bind can then restore those colours.
 */
package com.obvonor.obvonor.presentation.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.form.model.Email;

import java.util.List;

public class EmailAdapter extends BaseAdapter
{
    private final Context context;
    private final LayoutInflater inflater;

    private final List<Email> emails;

    private class EmailViewHolder
    {
        TextView typeView;
        TextView emailView;
        ImageView suppressedIcon;
        /**
         * Text colours of the address view as inflated, captured once per row before any grey is
         * applied.
         */
        ColorStateList emailColors;
    }

    public EmailAdapter(Context context, List<Email> emails)
    {
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.emails = emails;
    }

    @Override
    public int getCount()
    {
        return emails.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getEmail(position);
    }

    public Email getEmail(int position)
    {
        return emails.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        EmailViewHolder holder;
        Email email;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.listitem_email, parent, false);
            holder = new EmailViewHolder();
            holder.typeView = (TextView)convertView.findViewById(R.id.type);
            holder.emailView = (TextView)convertView.findViewById(R.id.email);
            holder.suppressedIcon = (ImageView)convertView.findViewById(R.id.suppressed);
            // Read here, at inflation, because once the row has been bound the view may already
            // carry the grey of a suppressed email.
            holder.emailColors = holder.emailView.getTextColors();
        }
        else
        {
            holder = (EmailViewHolder)convertView.getTag();
        }

        email = getEmail(position);
        final String type = email.getType();
        if (type != null && !type.isEmpty())
        {
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setText(type);
        }
        else
        {
            holder.typeView.setVisibility(View.GONE);
        }

        final String address = email.getAddress();
        if (address != null && !address.isEmpty())
        {
            holder.emailView.setVisibility(View.VISIBLE);
            holder.emailView.setText(address);
        }
        else
        {
            holder.emailView.setVisibility(View.GONE);
        }

        // Suppressed addresses get grey text and the suppressed icon; the others get the row's own
        // text colour and no icon back, as a recycled row may have shown a suppressed one.
        if (email.isSuppressed())
        {
            holder.emailView.setTextColor(context.getResources().getColor(R.color.grey));
            holder.suppressedIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.emailView.setTextColor(holder.emailColors);
            holder.suppressedIcon.setVisibility(View.GONE);
        }

        // The tag is set on every bind, not only at inflation; a newly inflated row's holder must
        // be stored here for the else branch to find it when the row comes back recycled.
        convertView.setTag(holder);

        return convertView;
    }
}
