/*
 * Supplies a contact repository whose only working operation is the field layout: getFields
 * returns a FieldTree built lazily and cached on the instance, while the five other overridden
 * methods return failing Singles. The id based operations inherited from NoIdRepository (save,
 * getAll, delete, getAllAsList) throw UnsupportedOperationException at call time instead of
 * returning a failed Single, so callers meet two failure styles. The only state is cachedFields,
 * which is written on the first getFields call.
 */
package com.obvonor.obvonor.components.data.repository.hardcoded.common;

import io.reactivex.Single;

import com.obvonor.obvonor.api.ApiErrorCode;
import com.obvonor.obvonor.api.exception.ApiException;
import com.obvonor.obvonor.form.model.BooleanField;
import com.obvonor.obvonor.form.model.Event;
import com.obvonor.obvonor.form.model.FacetField;
import com.obvonor.obvonor.form.model.Field;
import com.obvonor.obvonor.form.model.FieldTree;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.ListField;
import com.obvonor.obvonor.form.model.Option;
import com.obvonor.obvonor.form.model.PagedResult;
import com.obvonor.obvonor.form.model.StringField;
import com.obvonor.obvonor.api.contract.EventRepository;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Instant;

/**
 * A fixed field layout serves getFields. Every other EventRepository operation answers with an
 * ApiException carrying NOT_FOUND instead of throwing.
 */
public class HardCodedContactRepository extends NoIdRepository<Event> implements EventRepository {
    /**
     * Null until the first buildFieldGroups call; after that every call hands out this same tree,
     * so the layout and its timestamps stay fixed for the life of the repository object.
     */
    private FieldTree cachedFields = null;
    /**
     * Holds the runtime simple class name, so a subclass instance reports the subclass name rather
     * than HardCodedContactRepository.
     */
    public final String name = getClass().getSimpleName();

    // Builds the fixed field layout once and serves the cached copy afterwards.
    private Single<FieldTree> buildFieldGroups() {
        if (this.cachedFields == null) {
            List<Field> fields = new ArrayList<>();
            // One Instant taken at first build is passed as both Instant arguments of every field
            // and group, so all entries carry the same moment and later calls never refresh it.
            Instant defaultConverter = Instant.now();
            // The top level list ends with four entries: this string field, then the Career,
            // Education and Location groups built below, in that order.
            fields.add(new StringField("name_first", "Name", null, defaultConverter, defaultConverter, false, false, false, null));
            List<Field> careerFields = new ArrayList<>();
            careerFields.add(new BooleanField("linkedin.uid", "Matched LinkedIN Profile?", "", defaultConverter, defaultConverter, false, false, false, null));
            careerFields.add(new FacetField("linkedin.industry_description.untouched", "LinkedIn Industry", "", defaultConverter, defaultConverter, false, false, false, null));
            careerFields.add(new FacetField("employments.industry.untouched", "Industry", null, defaultConverter, defaultConverter, false, false, false, null));
            careerFields.add(new FacetField("linkedin_positions.company_name.untouched", "LinkedIn Company", "", defaultConverter, defaultConverter, false, false, false, null));
            careerFields.add(new FacetField("employments.company.untouched", "Company", null, defaultConverter, defaultConverter, false, false, false, null));
            careerFields.add(new FacetField("employments.function.untouched", "Function", null, defaultConverter, defaultConverter, false, false, false, null));
            // Groups pass a null first argument and carry their children as the last argument;
            // Career holds six children, one boolean field and five facet fields.
            fields.add(new ListField(null, "Career", null, defaultConverter, defaultConverter, false, false, false, null, careerFields));
            List<Field> educationFields = new ArrayList<>();
            educationFields.add(new FacetField("year", "Graduation Year", null, defaultConverter, defaultConverter, false, false, false, null));
            educationFields.add(new FacetField("educations.school_name.untouched", "Education", null, defaultConverter, defaultConverter, false, false, false, null));
            educationFields.add(new FacetField("educations.majors.untouched", "Major", null, defaultConverter, defaultConverter, false, false, false, null));
            educationFields.add(new FacetField("educations.degree_key.untouched", "Degree", null, defaultConverter, defaultConverter, false, false, false, null));
            // Education groups four facet fields; Location below groups two.
            fields.add(new ListField(null, "Education", null, defaultConverter, defaultConverter, false, false, false, null, educationFields));
            List<Field> locationFields = new ArrayList<>();
            locationFields.add(new FacetField("linkedin.location.untouched", "Location", null, defaultConverter, defaultConverter, false, false, false, null));
            locationFields.add(new FacetField("addresses.type", "Address Type", null, defaultConverter, defaultConverter, false, false, false, null));
            fields.add(new ListField(null, "Location", null, defaultConverter, defaultConverter, false, false, false, null, locationFields));
            this.cachedFields = new FieldTree(fields);
        }
        return Single.just(this.cachedFields);
    }

    /**
     * The communityId is ignored; every id gets the same cached field tree.
     */
    @Override
    public Single<FieldTree> getFields(long communityId) {
        return buildFieldGroups();
    }

    /**
     * Both arguments are ignored, and the error reaches the caller only when the returned Single
     * is subscribed.
     */
    @Override
    public Single<List<Option>> getFacetValues(long oid, String fieldName) {
        return Single.error(new ApiException(ApiErrorCode.NOT_FOUND, "Operation not implemented in RepositoryHardCoded_Contact."));
    }

    @Override
    public Single<Event> getContact(long orgId, long eventId, FormElement form) {
        return Single.error(new ApiException(ApiErrorCode.NOT_FOUND, "Operation not implemented in RepositoryHardCoded_Contact."));
    }

    /**
     * Gives the same error for every skip and size, negative ones included, since none of the
     * arguments is read.
     */
    @Override
    public Single<PagedResult> searchEvents(long oid, int skip, int size, JsonObject query) {
        return Single.error(new ApiException(ApiErrorCode.NOT_FOUND, "Operation not implemented in RepositoryHardCoded_Contact."));
    }

    @Override
    public Single<Event> setPrivate(Event event, Boolean isPrivate) {
        return Single.error(new ApiException(ApiErrorCode.NOT_FOUND, "Operation not implemented in RepositoryHardCoded_Contact."));
    }

    @Override
    public Single<Boolean> suggestUpdate(long orgId, long eventId, String suggestion) {
        return Single.error(new ApiException(ApiErrorCode.NOT_FOUND, "Operation not implemented in RepositoryHardCoded_Contact."));
    }
}
