/*
 * Lists organizations by name and filters them against typed text. After any filter run, only
 * organizations with a CommunityInfo whose id equals the organization id are kept. The constructor
 * indexes the products by id. OrganizationFilter reads the full organizations list and that index,
 * builds a new list of matches, and publishResults swaps it into filteredOrganizations, which
 * every list method reads. Before the first run, filteredOrganizations is the full list as given,
 * including organizations without a product.
 */
package com.obvonor.obvonor.presentation.adapter;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.form.model.CommunityInfo;
import com.obvonor.obvonor.form.model.Organization;
import com.garlero.utils.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class OrganizationAdapter extends BaseAdapter implements Filterable
{
    private static final String TAG = OrganizationAdapter.class.getSimpleName();

    static
    {
        // Registers warn level for this class's tag in Logger.tagLevels, once, when the class is
        // loaded.
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    private List<Organization> organizations;
    /**
     * Starts as the same list object as organizations; each publish replaces it with a new matches
     * list and leaves organizations unchanged.
     */
    private List<Organization> filteredOrganizations;
    private LongSparseArray<CommunityInfo> productsByOid;
    private Filter filter;
    private LayoutInflater inflater;

    public OrganizationAdapter(Context context, List<Organization> organizations, List<CommunityInfo> products)
    {
        this.organizations = organizations;
        this.filteredOrganizations = organizations;

        // 600 is only an initial capacity; more products are still stored. If two products share
        // an id, the later one in the list replaces the earlier.
        this.productsByOid = new LongSparseArray<CommunityInfo>(600);
        this.filter = new OrganizationFilter();
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (CommunityInfo product : products)
        {
            productsByOid.put(product.getId(), product);
        }
    }

    @Override
    public int getCount()
    {
        return filteredOrganizations.size() ;
    }

    @Override
    public Object getItem(int i)
    {
        return filteredOrganizations.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Unlike the other adapters here, the row id is the organization's own id, read from the
        // filtered list at that position.
        return filteredOrganizations.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup parent)
    {
        OrganizationViewHolder holder;

        if (view == null)
        {
            holder = new OrganizationViewHolder();
            view = inflater.inflate(R.layout.listitem_organization, parent, false);
            // The tag is set before nameView is filled; it is the same holder object, so the
            // assignment below is still seen through the tag.
            view.setTag(holder);

            holder.nameView = (TextView) view.findViewById(R.id.organization_name);
        }
        else
        {
            holder = (OrganizationViewHolder)view.getTag();
        }

        Organization organization = (Organization)getItem(i);
        holder.nameView.setText(organization.getName());

        return view;
    }

    @Override
    public Filter getFilter()
    {
        return filter;
    }

    private class OrganizationViewHolder
    {
        private TextView nameView;
    }

    /**
     * performFiltering runs on a worker thread and publishResults on the UI thread. Each run fills
     * a new matches list, and it is the list that gets published, so the list shown is never
     * changed by the next run.
     */
    private class OrganizationFilter extends Filter
    {
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults)
        {
            // The cast holds because values is always the List<Organization> that performFiltering
            // built.
            filteredOrganizations = (List<Organization>)filterResults.values;
            OrganizationAdapter.this.notifyDataSetChanged();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            Logger.debug(TAG, "performFiltering");
            Logger.debug(TAG, "constraint = [ " + constraint + " ] \n");

            List<Organization> matches = new ArrayList<Organization>();

            FilterResults filterResults = new FilterResults();
            if (!TextUtils.isEmpty(constraint))
            {
                // Only the constraint is lowercased; category keys are compared as stored, so a
                // key containing capitals never equals it.
                String stringConstraint = constraint.toString().toLowerCase();
                for (Organization organization : organizations)
                {
                    Logger.verbose(TAG, "Organization : " + organization);

                    // Organizations with no product are logged and skipped, so they never appear
                    // in a filtered result.
                    CommunityInfo product = productsByOid.get(organization.getId());
                    if (product == null)
                    {
                        Logger.error(TAG, "Organization : [ " + organization.getName() + " ] with OID [ "
                                + organization.getId() + " ]  does not have a Product associated.");
                        continue;
                    }

                    // The first organization whose category key equals the whole lowercased
                    // constraint ends the search with it as the sole result.
                    String categoryValue = product.getCommunity().getKey();
                    if (!TextUtils.isEmpty(categoryValue))
                    {
                        Logger.debug(TAG, "Key = " + categoryValue);
                        if (categoryValue.equals(stringConstraint))
                        {
                            Logger.debug(TAG, "Key value found : " + organization);
                            // clear drops the name matches gathered from earlier organizations.
                            // For example, with constraint "art", "Art Institute" may be added
                            // first by name; if the third organization's key is "art", only the
                            // third is returned.
                            matches.clear();
                            matches.add(organization);

                            filterResults.count = 1;
                            filterResults.values = matches;
                            return filterResults;
                        }
                    }
                    // Any organization with a name matches when its lowercased name contains
                    // the constraint. For example, "bost" matches "Boston College".
                    if (organization.getName() != null && organization.getName().toLowerCase().contains(stringConstraint))
                    {
                        matches.add(organization);
                    }
                }
                filterResults.count = matches.size();
                filterResults.values = matches;

                return filterResults;
            }
            else
            {
                Logger.debug(TAG, "No constraint");

                // With no constraint, every organization with a product is listed.
                for (Organization organization : organizations)
                {
                    CommunityInfo product = productsByOid.get(organization.getId());
                    if (product == null)
                    {
                        Logger.error(TAG, "Organization : [ " + organization.getName() + " ] with OID [ "
                                + organization.getId() + " ]  does not have a Product associated.");
                        continue;
                    }

                    matches.add(organization);
                }
                filterResults.count = matches.size();
                filterResults.values = matches;

                return filterResults;
            }
        }
    }
}
