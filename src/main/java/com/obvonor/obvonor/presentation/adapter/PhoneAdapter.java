/*
 * Shows a list of Phone entries, one row per entry with its type and number, each collapsed when
 * null or empty. Suppressed numbers are shown in grey with a suppressed icon. When a row is first
 * inflated, getView builds a holder and records the number view's starting text colours. A later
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
import com.obvonor.obvonor.form.model.Phone;

import java.util.List;

public class PhoneAdapter extends BaseAdapter
{
    private final Context context;
    private final LayoutInflater inflater;
    private final List<Phone> phones;

    private class PhoneViewHolder
    {
        TextView typeView;
        TextView numberView;
        ImageView suppressedIcon;
        /**
         * Text colours of the number view as inflated, captured once per row before any grey is
         * applied.
         */
        ColorStateList numberColors;
    }

    public PhoneAdapter(Context context, List<Phone> phones)
    {
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.phones = phones;
    }

    @Override
    public int getCount()
    {
        return phones.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getPhone(position);
    }

    public Phone getPhone(int position)
    {
        return phones.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PhoneViewHolder holder;
        Phone phone;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.listitem_phone, null);
            holder = new PhoneViewHolder();
            holder.typeView = (TextView)convertView.findViewById(R.id.type);
            holder.numberView = (TextView)convertView.findViewById(R.id.phone);
            holder.suppressedIcon = (ImageView)convertView.findViewById(R.id.suppressed);
            // Read here, at inflation, because once the row has been bound the view may already
            // carry the grey of a suppressed number.
            holder.numberColors = holder.numberView.getTextColors();
        }
        else
        {
            holder = (PhoneViewHolder)convertView.getTag();
        }

        phone = getPhone(position);
        final String type = phone.getType();
        // A null type and an empty type both collapse the type view, so a row with no type shows
        // only the number.
        if (type != null && !type.isEmpty())
        {
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setText(type);
        }
        else
        {
            holder.typeView.setVisibility(View.GONE);
        }

        final String number = phone.getNumber();
        if (number != null && !number.isEmpty())
        {
            holder.numberView.setVisibility(View.VISIBLE);
            holder.numberView.setText(number);
        }
        else
        {
            holder.numberView.setVisibility(View.GONE);
        }

        // Suppressed numbers get grey text and the suppressed icon; the others get the row's own
        // text colour and no icon back, as a recycled row may have shown a suppressed one.
        if (phone.isSuppressed())
        {
            holder.numberView.setTextColor(context.getResources().getColor(R.color.grey));
            holder.suppressedIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.numberView.setTextColor(holder.numberColors);
            holder.suppressedIcon.setVisibility(View.GONE);
        }

        // The tag is set on every bind, not only at inflation; a newly inflated row's holder must
        // be stored here for the else branch to find it when the row comes back recycled.
        convertView.setTag(holder);

        return convertView;
    }
}
