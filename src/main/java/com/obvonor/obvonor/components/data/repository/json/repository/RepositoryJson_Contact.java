/*
 * Serves contact data for an organization: single contacts, the field schema, facet values, paged
 * search, privacy changes and suggested updates. Most request bodies are built as org.json
 * JSONObjects, and searchEvents takes a ready Gson JsonObject; either way the JSON is serialized
 * to a string inside JsonRequestBody. Most reply DTOs are turned into models by small mapper
 * functions, and delete maps any reply to true. getContact must configure the shared modelAdapter
 * before its request is issued, because the reply is deserialized with that configuration.
 */
package com.obvonor.obvonor.components.data.repository.json.repository;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import com.obvonor.obvonor.api.ApiErrorCode;
import com.obvonor.obvonor.api.contract.AccountApi;
import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.api.contract.EventRepository;
import com.obvonor.obvonor.api.exception.ApiException;
import com.obvonor.obvonor.form.model.Event;
import com.obvonor.obvonor.form.model.Field;
import com.obvonor.obvonor.form.model.FieldTree;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.ListField;
import com.obvonor.obvonor.form.model.Option;
import com.obvonor.obvonor.form.model.PagedResult;
import com.obvonor.obvonor.form.model.User;
import com.obvonor.obvonor.components.data.repository.json.JsonRequestBody;
import com.obvonor.obvonor.components.data.repository.json.dto.FacetValueResponse;
import com.obvonor.obvonor.components.data.repository.json.dto.FacetsResponse;
import com.obvonor.obvonor.components.data.repository.json.dto.PageDto;
import com.obvonor.obvonor.components.data.repository.json.dto.PersonJson;
import com.obvonor.obvonor.components.data.repository.json.dto.PersonResultJson;
import com.obvonor.obvonor.components.data.repository.json.dto.PropertyJson;
import com.google.gson.JsonObject;
import com.garlero.utils.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.joda.time.Instant;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class RepositoryJson_Contact extends JsonRepository<Event> implements EventRepository {
    private static final String TAG = RepositoryJson_Contact.class.getSimpleName();

    static {
        // Runs once at class load and records warn level for this tag in the logger's shared map.
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    public RepositoryJson_Contact(File cacheDir) {
        super(cacheDir);
        service = retrofit.create(MyService.class);
    }

    public RepositoryJson_Contact(File cacheDir, AccountApi api, User proxy) {
        super(cacheDir, api, proxy);
        service = retrofit.create(MyService.class);
    }

    private MyService service = null;

    @Override
    public Single<Event> getContact(long orgId, long eventId, FormElement eventValues) {
        Logger.debug(TAG, "getById");
        // orgId and eventId appear on separate lines of one debug message.
        Logger.debug(TAG, "oid = [ " + orgId + " ] \n" +
                "contactId = [ " + eventId + " ] \n");
        // The shared deserializer reads the contact with this organization's configuration, set
        // before any request is built.
        modelAdapter.setConfig(eventValues);
        // The contact id goes in the path and the organization id in the oid query.
        // PersonResultFunction converts the reply.
        return service.getContactById(eventId, orgId)
                .map(new PersonResultJson.PersonResultFunction());
    }

    @Override
    public Single<FieldTree> getFields(long orgId) {
        // orgId is sent as the oid query parameter of the properties request.
        Single<List<PropertyJson>> single = service.getSchema(orgId);

        // Runs once per schema reply and always yields a tree with exactly one top-level group.
        return single.map(new Function<List<PropertyJson>, FieldTree>() {
            @Override
            public FieldTree apply(List<PropertyJson> propertyJsons) throws Exception {
                // List-type fields are flattened into their children; all go under one "Other" group
                List<Field> properties = new ArrayList<>(propertyJsons.size());
                for (PropertyJson propertyJson: propertyJsons) {
                    Field p = propertyJson.toProperty();
                    // Properties that toProperty cannot convert are skipped silently.
                    if(p == null) continue;
                    // Only fields whose getEnabled is false are kept, and enabled ones are
                    // dropped. For example, A enabled, B a disabled LIST with children C and D,
                    // and E disabled give [C, D, E].
                    if(!p.getEnabled()) {
                        if (p.getType() == Field.FieldType.LIST) {
                            // Only direct children are added. The LIST field itself is left out,
                            // and the children's own children are not visited.
                            for (Field parent : p.getChildren()) {
                                properties.add(parent);
                            }
                        } else {
                            properties.add(p);
                        }
                    }
                }
                // One instant is used for both timestamps of the synthetic group.
                Instant date = Instant.now();
                ListField other = new ListField(
                        null,
                        "Other",
                        null,
                        date,
                        date,
                        false,
                        false,
                        false,
                        null,
                        properties);
                // Sized by the input count, but it only ever receives the single "Other" group,
                // even when properties is empty.
                List<Field> others = new ArrayList<>(propertyJsons.size());
                others.add(other);
                return new FieldTree(others);
            }
        });
    }

    @Override
    public Single<List<Option>> getFacetValues(long oid, String name) {
        // Builds the body {"facet":[{"field": name}]}.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        JSONObject root = new JSONObject();

        try {
            jsonObject.put("field", name);
            jsonArray.put(jsonObject);
            root.put("facet", jsonArray);
        } catch (JSONException e) {
            Logger.error(TAG, e.toString(), e);
            // A JSON building failure is returned as an error Single with SEMANTIC_ERROR instead
            // of being thrown.
            return Single.error(new ApiException(ApiErrorCode.SEMANTIC_ERROR, e.getMessage()));
        }
        JsonRequestBody body = new JsonRequestBody(root.toString());
        Single<FacetsResponse> single = service.getFacets(oid, body);
        return single.map(new Function<FacetsResponse, List<Option>>() {
            @Override
            public List<Option> apply(FacetsResponse f) throws Exception {
                // Only the first facet in the reply is converted, because the request asks for one
                // field.
                return FacetValueResponse.toFacetValues(f.getFirstFacet());
            }
        });
    }

    @Override
    public Single<PagedResult> searchEvents(long oid, int skip, int size, JsonObject obj) {
        // The caller's query object is sent unchanged. skip and size become the offset and limit
        // query parameters, so skip=40 and size=20 send offset=40&limit=20.
        JsonRequestBody body = new JsonRequestBody(obj.toString());
        Single<PageDto> pagedTree = service.searchContacts(oid, skip, size, body);
        return pagedTree.map(new ContactSearchMapper());
    }

    /**
     * Inner (non-static) class that only delegates to PageDto.toPage.
     */
    private class ContactSearchMapper implements Function<PageDto, PagedResult> {
        @Override
        public PagedResult apply(PageDto page) throws Exception {
            return page.toPage();
        }

    }

    /**
     * The contact argument is not sent. Any successful reply maps to true, and HTTP failures
     * arrive as errors.
     */
    public Single<Boolean> delete(Event contact) {
        return service.delete()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        return true;
                    }
                });
    }

    @Override
    public Single<Boolean> suggestUpdate(long orgId, long eventId, String tagValue) {
        // The body is {"target_contact_id": eventId, "suggestion": tagValue}, and the organization
        // id travels separately as the oid query parameter.
        JSONObject json = new JSONObject();
        try {
            json.put("target_contact_id", eventId);
            json.put("suggestion", tagValue);
        } catch (JSONException e) {
            Logger.error(TAG, e.toString(), e);
            return Single.error(new ApiException(ApiErrorCode.SEMANTIC_ERROR, e.getMessage()));
        }
        JsonRequestBody body = new JsonRequestBody(json.toString());
        Single<ResponseBody> single = service.suggestUpdate(orgId, body);
        return single.map(new Function<ResponseBody, Boolean>() {
            @Override
            public Boolean apply(ResponseBody responseBody) throws Exception {
                return true;
            }
        });
    }

    @Override
    public Single<Event> setPrivate(Event entry, Boolean isPrivate) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", entry.getId());
            json.put("oid", entry.getOid());
            // Milliseconds are converted to whole seconds by integer division, so 1500 ms becomes
            // 1.
            json.put("updated_at", entry.getUpdatedAt().getMillis() / 1000L);
            json.put("private", isPrivate);
        } catch (JSONException e) {
            Logger.error(TAG, e.toString(), e);
            return Single.error(new ApiException(ApiErrorCode.SEMANTIC_ERROR, e.getMessage()));
        }
        JsonRequestBody body = new JsonRequestBody(json.toString());
        // The id and oid appear in both the URL and the body, and the returned contact is mapped
        // by PersonFunction.
        Single<PersonJson> single = service.setPrivacy(entry.getId(), entry.getOid(), body);
        return single.map(new PersonJson.PersonFunction());
    }

    interface MyService {
        @GET("contacts/v1/contacts/{id}")
        Single<PersonResultJson> getContactById(@Path("id") long id, @Query("oid") long oid);

        @POST("contacts/v1/contacts")
        Single<PersonJson> create();

        @DELETE("contacts/v1/contacts")
        Single<ResponseBody> delete();

        @PUT("contacts/v1/contacts")
        Single<PersonJson> update(@Body PersonJson obj);

        @PUT("contacts/v1/contacts/{target_id}")
        Single<PersonJson> setPrivacy(@Path("target_id") long eventId,
                                      @Query("oid") long orgId,
                                      @Body JsonRequestBody obj);

        @POST("contacts/v1/suggested_updates")
        Single<ResponseBody> suggestUpdate(@Query("oid") long orgId, @Body JsonRequestBody json);

        @GET("contacts/v1/contacts")
        Single<PersonJson> getMe();

        /**
         * offset and limit are declared as long and receive the int skip and size values by
         * widening.
         */
        @POST("contacts/v2/search")
        Single<PageDto> searchContacts(@Query("oid") long orgId,
                                       @Query("offset") long offset,
                                       @Query("limit") long size,
                                       @Body JsonRequestBody obj);

        @POST("contacts/v2/search/facet")
        Single<FacetsResponse> getFacets(@Query("oid") long orgId, @Body JsonRequestBody obj);


        @GET("contacts/v1/properties")
        Single<List<PropertyJson>> getSchema(@Query("oid") long oid);
    }

}
