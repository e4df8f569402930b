/*
 * Feeds a ListView from Address2 items using the platform's two-line row layout. getView inflates
 * a row only when none is recycled, and keeps the row's two TextViews in a holder stored as its
 * tag, so later binds skip the view lookups.
 */
package com.obvonor.obvonor.presentation.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvonor.obvonor.form.model.Address2;

import java.util.List;

/**
 * Lists addresses, each with its type above the address text. It holds the caller's list.
 */
public class AddressAdapter extends BaseAdapter
{
    private final LayoutInflater inflater;
    private final List<Address2> addresses;

    private class AddressViewHolder
    {
        TextView typeView;
        TextView addressView;
    }

    public AddressAdapter(Activity activity, List<Address2> addresses)
    {
        this.inflater = activity.getLayoutInflater();
        this.addresses = addresses;
    }

    @Override
    public int getCount()
    {
        return addresses.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getAddress(position);
    }

    public Address2 getAddress(int position)
    {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so an id does not follow its address if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        AddressViewHolder holder;

        if (convertView == null)
        {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            holder = new AddressViewHolder();
            holder.typeView = (TextView)convertView.findViewById(android.R.id.text1);
            holder.addressView = (TextView)convertView.findViewById(android.R.id.text2);
            convertView.setTag(holder);
        }
        else
        {
            // A recycled row was made by the branch above, so its tag holds an AddressViewHolder.
            holder = (AddressViewHolder)convertView.getTag();
        }

        Address2 address = getAddress(position);
        // A missing type hides its line, so the row shows only the address text.
        String type = address.getType();
        // Visibility is set on every bind because a recycled row may still be hidden from an
        // address that had no type.
        holder.typeView.setVisibility(TextUtils.isEmpty(type) ? View.GONE : View.VISIBLE);
        holder.typeView.setText(type);
        // The second line shows whatever Address2.toString returns.
        holder.addressView.setText(address.toString());

        return convertView;
    }
}
