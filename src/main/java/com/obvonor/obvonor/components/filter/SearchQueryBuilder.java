package com.obvonor.obvonor.components.filter;

import b.b.t;

import com.obvonor.obvonor.api.ApiErrorCode;
import com.obvonor.obvonor.api.contract.EventRepository;
import com.obvonor.obvonor.api.contract.SearchRepository;
import com.obvonor.obvonor.api.contract.Titled;
import com.obvonor.obvonor.api.exception.ApiException;
import com.obvonor.obvonor.form.model.BooleanField;
import com.obvonor.obvonor.form.model.FacetField;
import com.obvonor.obvonor.form.model.Field;
import com.obvonor.obvonor.form.model.PagedResult;
import com.obvonor.obvonor.form.model.StringField;
import com.google.a.i;
import com.google.a.l;
import com.google.a.o;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a "must" query for each search and hands it to searchEvents on the EventRepository given
 * at construction.
 */
public class SearchQueryBuilder implements SearchRepository
{
    EventRepository searchService;

    public SearchQueryBuilder( EventRepository searchService )
    {
        this.searchService = searchService;
    }

    @Override
    public t<PagedResult> fetchNearby(long oid,
                                      Double swBoundLat,
                                      Double neBoundLat,
                                      Double swBoundLng,
                                      Double neBoundLng,
                                      int page,
                                      int pageSize,
                                      List<Field> filters)
    {
        // Criteria come from the filter tree first; unchecked leaf fields add nothing.
        List<FilterCriteria> allCriteria = new ArrayList<>();
        collectCriteria( filters, allCriteria );

        o locationObj = new o();
        // North and east come from the north-east corner, south and west from the south-west
        // corner. The location entry is always the first item in the must list.
        o locationValue = new o();
        i mustArray = new i();

        //build location param for neighboring area
        locationValue.a( "north", neBoundLat );
        locationValue.a( "south", swBoundLat );
        locationValue.a( "east", neBoundLng );
        locationValue.a( "west", swBoundLng );

        locationObj.a( "addresses.location", locationValue );

        //add location param to request
        mustArray.a( locationObj );

        //add optional filters
        if(allCriteria != null){
            for (FilterCriteria c : allCriteria) {
                l json = c.getJson();
                // Disabled criteria return null and add nothing.
                if (json != null) {
                    // A single criterion is appended as it is. Otherwise, when g() holds, each
                    // item of l() is appended on its own, so a group's children sit directly in
                    // the must list rather than nested.
                    if (json.h()) {
                        mustArray.a(json);
                    } else if (json.g()) {
                        for (l item : json.l()) {
                            mustArray.a(item);
                        }
                    }
                }
            }
        }

        o query = new o();
        query.a( "must", mustArray );
        return searchService.searchEvents( oid, page, pageSize, query );
    }

    @Override
    public t<PagedResult> fetchPageFiltered(long oid, int page, int pageSize, List<Field> filters)
    {
        List<FilterCriteria> allCriteria = new ArrayList<>();
        collectCriteria( filters, allCriteria );

        // Same filter handling as fetchNearby, without the location entry. With no checked filters
        // the must list is sent empty.
        i mustArray = new i();
        if(allCriteria != null){
            for (FilterCriteria c : allCriteria) {
                l json = c.getJson();
                if (json != null) {
                    if (json.h()) {
                        mustArray.a(json);
                    } else if (json.g()) {
                        for (l item : json.l()) {
                            mustArray.a(item);
                        }
                    }
                }
            }
        }
        o query = new o();
        query.a( "must", mustArray );
        return searchService.searchEvents( oid, page, pageSize, query );
    }

    @Override
    public t<PagedResult> fetchPage( long oid, int page, int pageSize, int graduationYear )
    {
        t<PagedResult> request;
        // -1 stands for no graduation year. No search is sent, and the returned request carries an
        // ApiException with NO_GRADUATION_YEAR_DEFINED.
        if(-1 == graduationYear){
            request = t.a(new ApiException(ApiErrorCode.NO_GRADUATION_YEAR_DEFINED, "No graduation year defined."));
        }else {
            o yearObj = new o();
            o yearValue = new o();
            // gte and lte get the same value, so only that single year matches.
            yearValue.a( "gte", graduationYear );
            yearValue.a( "lte", graduationYear );
            yearObj.a( "year", yearValue );
            i mustArray = new i();
            mustArray.a( yearObj );
            o query = new o();
            query.a( "must", mustArray );
            request = searchService.searchEvents( oid, page, pageSize, query );
        }
        return request;
    }

    @Override
    public t<PagedResult> fetchPageByLabels( long oid, int page, int pageSize, List<Titled> labels )
    {
        t<PagedResult> request;
        // labels must be non-null. An empty list yields the NO_INDUSTRIES_DEFINED error instead of
        // a search.
        if(labels.isEmpty()){
            request = t.a(new ApiException(ApiErrorCode.NO_INDUSTRIES_DEFINED, "No industries defined."));
        }else {
            i mustArray = new i();

            //collect all labels
            i labelList = new i();
            for (Titled item : labels) {
                labelList.a( item.getTitle() );
            }

            //Create query for request
            o termValue = new o();
            // The same termValue, and so the same label list, is used under both field names
            // below.
            termValue.a( "in", labelList );

            //Check LinkedIn industry criteria
            o linkedinIndustryDescriptionObj = new o();
            linkedinIndustryDescriptionObj.a( "linkedin.industry_description.untouched", termValue );
            mustArray.a( linkedinIndustryDescriptionObj );

            //Check employments industry criteria
            o linkedinEmploymentsIndustry = new o();
            linkedinEmploymentsIndustry.a( "employments.industry.untouched", termValue );
            mustArray.a( linkedinEmploymentsIndustry );


            o query = new o();
            query.a( "must", mustArray );
            request = searchService.searchEvents( oid, page, pageSize, query );
        }

        return request;
    }

    /**
     * Walks the field tree depth first and appends criteria in field order. A field with non-null
     * children is treated only as a group, even if it is checked. The group is added only when
     * some descendant produced a criterion. Checked leaves map by type: StringField to match,
     * BooleanField to exists, FacetField to terms. Other types are skipped.
     */
    private void collectCriteria( List<Field> fields, List<FilterCriteria> criteria )
    {
        if( fields != null )
        {
            for( Field field : fields )
            {
                if( field.getChildren() != null )
                {
                    List<FilterCriteria> children = new ArrayList<>();
                    collectCriteria( field.getChildren(), children );

                    if( children.size() > 0 )
                    {
                        GroupCriteria criteriaGroup = new GroupCriteria( field );
                        criteriaGroup.addChildren( children );
                        criteria.add( criteriaGroup );
                    }
                }
                else if( field.getChecked() )
                {
                    if( field instanceof StringField )
                    {
                        criteria.add(new MatchCriteria((StringField) field));
                    }
                    else if( field instanceof BooleanField )
                    {
                        criteria.add(new ExistsCriteria((BooleanField) field));
                    }
                    else if( field instanceof FacetField )
                    {
                        criteria.add(new TermsCriteria((FacetField) field));
                    }
                }
            }
        }
    }
}
