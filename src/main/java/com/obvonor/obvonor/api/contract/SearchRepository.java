package com.obvonor.obvonor.api.contract;

import com.obvonor.obvonor.form.model.Field;
import com.obvonor.obvonor.form.model.PagedResult;

import java.util.List;

public interface SearchRepository {

    b.b.t<PagedResult> fetchPage(long communityId, int page, int pageSize, int flags);

    b.b.t<PagedResult> fetchPageFiltered(long communityId, int page, int pageSize, List<Field> fields);

    /**
     * The four bounds are boxed Doubles. Paging and field filters work as in fetchPageFiltered.
     */
    b.b.t<PagedResult> fetchNearby(long communityId, Double minLat, Double minLon, Double maxLat, Double maxLon, int page, int pageSize, List<Field> fields);

    b.b.t<PagedResult> fetchPageByLabels(long communityId, int page, int pageSize, List<Titled> tags);
}
