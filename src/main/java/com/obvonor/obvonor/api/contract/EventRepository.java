package com.obvonor.obvonor.api.contract;

import com.obvonor.obvonor.form.model.Event;
import com.obvonor.obvonor.form.model.FieldTree;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.Option;
import com.obvonor.obvonor.form.model.PagedResult;

import java.util.List;

public interface EventRepository extends Repository<Event> {

    b.b.t<FieldTree> getEventById (long eventId);

    b.b.t<PagedResult> searchEvents(long communityId, int page, int pageSize, com.google.a.o data);
    b.b.t<Event> updateEvent(long eventId, long mediaServerId, FormElement event);
    /**
     * state is a plain string. mediaServerId goes alongside eventId, as in updateEvent.
     */
    b.b.t<Boolean> updateStatus (long eventId, long mediaServerId, String state);
    b.b.t<List<Option>> searchByName (long communityId, String name);

    /**
     * favorite is a boxed Boolean, so callers can pass null.
     */
    b.b.t<Event> setFavorite(Event event, Boolean favorite);
}
