/*
 * Builds search queries for EventRepository.searchEvents from form fields, a map area, a
 * graduation year or a list of labels. Each fetch method assembles a JsonObject of the form
 * {"must": [...]} and returns the repository's Single. The form-driven methods first turn the
 * field tree into FilterCriteria through collectCriteria, then add each criterion's JSON to the
 * must list, flattening group arrays. A year of -1 or an empty label list yields a failed Single
 * carrying an ApiException instead of a request.
 */
package com.obvonor.obvonor.components.filter;

import io.reactivex.Single;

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
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SearchQueryBuilder implements SearchRepository
{
    /**
     * The repository every query is sent to; set once in the constructor.
     */
    EventRepository searchService;

    public SearchQueryBuilder( EventRepository searchService )
    {
        this.searchService = searchService;
    }

    @Override
    public Single<PagedResult> fetchNearby(long oid,
                                      Double swBoundLat,
                                      Double neBoundLat,
                                      Double swBoundLng,
                                      Double neBoundLng,
                                      int page,
                                      int pageSize,
                                      List<Field> filters)
    {
        // collectCriteria fills this list; null filters leave it empty, so only the location
        // clause is sent.
        List<FilterCriteria> allCriteria = new ArrayList<>();
        collectCriteria( filters, allCriteria );

        JsonObject locationObj = new JsonObject();
        // The box takes north and east from the northeast corner and south and west from the
        // southwest one, e.g. SW (51.0, 6.0) and NE (52.0, 7.0) give north 52.0, south 51.0, east
        // 7.0, west 6.0; Gson writes a null bound as JSON null.
        JsonObject locationValue = new JsonObject();
        JsonArray mustArray = new JsonArray();

        //build location param for neighboring area
        locationValue.addProperty( "north", neBoundLat );
        locationValue.addProperty( "south", swBoundLat );
        locationValue.addProperty( "east", neBoundLng );
        locationValue.addProperty( "west", swBoundLng );

        // The box is keyed by "addresses.location" and is the first entry of the must list.
        locationObj.add( "addresses.location", locationValue );

        //add location param to request
        mustArray.add( locationObj );

        //add optional filters
        if(allCriteria != null){
            for (FilterCriteria c : allCriteria) {
                // Disabled criteria and groups without children return null and are skipped.
                JsonElement json = c.getJson();
                if (json != null) {
                    // A single criterion is appended as it is. Otherwise, when isJsonArray() holds, each
                    // item of getAsJsonArray() is appended on its own, so a group's children sit directly in
                    // the must list rather than nested.
                    if (json.isJsonObject()) {
                        mustArray.add(json);
                    } else if (json.isJsonArray()) {
                        for (JsonElement item : json.getAsJsonArray()) {
                            mustArray.add(item);
                        }
                    }
                }
            }
        }

        // Example: with one checked string field "city" = "Oslo" the query is
        // {"must":[{"addresses.location":{...}},{"city":{"match":"Oslo"}}]}.
        JsonObject query = new JsonObject();
        query.add( "must", mustArray );
        return searchService.searchEvents( oid, page, pageSize, query );
    }

    @Override
    public Single<PagedResult> fetchPageFiltered(long oid, int page, int pageSize, List<Field> filters)
    {
        // Same criteria handling as fetchNearby but without a location clause; with no checked
        // fields the query is {"must":[]}.
        List<FilterCriteria> allCriteria = new ArrayList<>();
        collectCriteria( filters, allCriteria );

        JsonArray mustArray = new JsonArray();
        if(allCriteria != null){
            for (FilterCriteria c : allCriteria) {
                JsonElement json = c.getJson();
                if (json != null) {
                    // As in fetchNearby, a group's array is spread item by item into the must
                    // list.
                    if (json.isJsonObject()) {
                        mustArray.add(json);
                    } else if (json.isJsonArray()) {
                        for (JsonElement item : json.getAsJsonArray()) {
                            mustArray.add(item);
                        }
                    }
                }
            }
        }
        JsonObject query = new JsonObject();
        query.add( "must", mustArray );
        return searchService.searchEvents( oid, page, pageSize, query );
    }

    @Override
    public Single<PagedResult> fetchPage( long oid, int page, int pageSize, int graduationYear )
    {
        Single<PagedResult> request;
        // Only -1 means no year; any other value, including 0, is searched. The failure is
        // delivered through the returned Single rather than thrown.
        if(-1 == graduationYear){
            request = Single.error(new ApiException(ApiErrorCode.NO_GRADUATION_YEAR_DEFINED, "No graduation year defined."));
        }else {
            JsonObject yearObj = new JsonObject();
            JsonObject yearValue = new JsonObject();
            // Equal gte and lte bounds make an exact-year range: a value n gives
            // {"year":{"gte":n,"lte":n}}.
            yearValue.addProperty( "gte", graduationYear );
            yearValue.addProperty( "lte", graduationYear );
            yearObj.add( "year", yearValue );
            JsonArray mustArray = new JsonArray();
            mustArray.add( yearObj );
            JsonObject query = new JsonObject();
            query.add( "must", mustArray );
            request = searchService.searchEvents( oid, page, pageSize, query );
        }
        return request;
    }

    @Override
    public Single<PagedResult> fetchPageByLabels( long oid, int page, int pageSize, List<Titled> labels )
    {
        Single<PagedResult> request;
        // An empty list fails with NO_INDUSTRIES_DEFINED through the Single; a null list throws
        // NullPointerException here instead.
        if(labels.isEmpty()){
            request = Single.error(new ApiException(ApiErrorCode.NO_INDUSTRIES_DEFINED, "No industries defined."));
        }else {
            JsonArray mustArray = new JsonArray();

            //collect all labels
            JsonArray labelList = new JsonArray();
            for (Titled item : labels) {
                labelList.add( item.getTitle() );
            }

            //Create query for request
            JsonObject termValue = new JsonObject();
            // Each label's title becomes a string in the "in" list, and the same termValue object
            // is added under both keys below, so both clauses share one list.
            termValue.add( "in", labelList );

            //Check LinkedIn industry criteria
            JsonObject linkedinIndustryDescriptionObj = new JsonObject();
            linkedinIndustryDescriptionObj.add( "linkedin.industry_description.untouched", termValue );
            mustArray.add( linkedinIndustryDescriptionObj );

            //Check employments industry criteria
            JsonObject linkedinEmploymentsIndustry = new JsonObject();
            linkedinEmploymentsIndustry.add( "employments.industry.untouched", termValue );
            mustArray.add( linkedinEmploymentsIndustry );


            JsonObject query = new JsonObject();
            query.add( "must", mustArray );
            request = searchService.searchEvents( oid, page, pageSize, query );
        }

        return request;
    }

    /**
     * Walks the field tree depth-first, adding one criterion per checked leaf and one
     * GroupCriteria per field whose children yield at least one criterion. A field with a non-null
     * children list is handled as a group even when its own checked flag is false, and it never
     * becomes a leaf criterion.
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

                    // A group with no checked descendants is dropped rather than emitted empty.
                    if( children.size() > 0 )
                    {
                        GroupCriteria criteriaGroup = new GroupCriteria( field );
                        criteriaGroup.addChildren( children );
                        criteria.add( criteriaGroup );
                    }
                }
                else if( field.getChecked() )
                {
                    // The field's type picks the clause: StringField gives match, BooleanField
                    // gives exists, FacetField gives an "in" list; checked fields of any other
                    // type add nothing.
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
