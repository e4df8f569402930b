package com.obvonor.obvonor.api.contract;

import com.obvonor.obvonor.form.model.Event;
import com.obvonor.obvonor.form.model.FieldTree;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.Option;
import com.obvonor.obvonor.form.model.PagedResult;

import java.util.List;

public interface EventRepository extends Repository<Event> {

    io.reactivex.Single<FieldTree> getFields (long communityId);

    io.reactivex.Single<PagedResult> searchEvents(long communityId, int page, int pageSize, com.google.gson.JsonObject data);
    io.reactivex.Single<Event> getContact(long communityId, long contactId, FormElement orgDetails);
    /**
     * suggestion is a plain string. contactId goes alongside communityId, as in getContact.
     */
    io.reactivex.Single<Boolean> suggestUpdate (long communityId, long contactId, String suggestion);
    io.reactivex.Single<List<Option>> getFacetValues (long communityId, String fieldName);

    /**
     * isPrivate is a boxed Boolean, so callers can pass null.
     */
    io.reactivex.Single<Event> setPrivate(Event event, Boolean isPrivate);
}
