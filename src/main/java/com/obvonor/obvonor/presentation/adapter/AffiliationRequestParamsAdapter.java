/*
 * Shows affiliation parameters as editable rows, one EditText per parameter, with the parameter's
 * key as the hint and its current value as the text. Typed text goes back into the
 * AffiliationParam objects of the caller's list only when an input gains or loses focus. A caller
 * reading the list right after editing therefore sees the text as of the last focus change. Rows
 * are recycled through a holder kept in the view's tag.
 */
package com.obvonor.obvonor.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.form.model.AffiliationParam;

import java.util.List;

public class AffiliationRequestParamsAdapter extends BaseAdapter
{
    private final LayoutInflater inflater;
    /**
     * Held by reference, not copied; getView writes edits straight into these elements.
     */
    private final List<AffiliationParam> params;

    private class AffiliationViewHolder
    {
        EditText input;
    }

    public AffiliationRequestParamsAdapter(Context context, List<AffiliationParam> params)
    {
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.params = params;
    }

    @Override
    public int getCount()
    {
        return params.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getParam(position);
    }

    public AffiliationParam getParam(int position)
    {
        return params.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        AffiliationViewHolder holder;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.listitem_affiliationrequestparams, parent, false);

            holder = new AffiliationViewHolder();
            // Looked up once per inflated row; recycled rows reuse it from the tag instead of
            // searching again.
            holder.input = (EditText) convertView.findViewById(R.id.params_et);

            convertView.setTag(holder);
        }
        else
        {
            holder = (AffiliationViewHolder)convertView.getTag();
        }

        final AffiliationParam param = getParam(position);
        holder.input.setHint(param.getKey());
        // A recycled row shows its current param's text, not the text typed for the param before.
        holder.input.setText(param.getValue());
        // Replaced on every bind, so a recycled row writes to the param now at this position and
        // not to the one it showed before. It fires on both gaining and losing focus, and copies
        // the text each time.
        holder.input.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                EditText input = (EditText)v;
                param.setValue(input.getText().toString());
            }
        });

        return convertView;
    }
}
