/*
 * Paged searches within one community, each returning a PagedResult. A search can go by flags, by
 * field filters, by a latitude and longitude box plus fields, or by Titled labels. page and
 * pageSize select the slice.
 */
package com.obvonor.obvonor.api.contract;

import com.obvonor.obvonor.form.model.Field;
import com.obvonor.obvonor.form.model.PagedResult;

import java.util.List;

public interface SearchRepository {

    io.reactivex.Single<PagedResult> fetchPage(long communityId, int page, int pageSize, int flags);

    io.reactivex.Single<PagedResult> fetchPageFiltered(long communityId, int page, int pageSize, List<Field> fields);

    io.reactivex.Single<PagedResult> fetchNearby(long communityId, Double minLat, Double maxLat, Double minLon, Double maxLon, int page, int pageSize, List<Field> fields);

    io.reactivex.Single<PagedResult> fetchPageByLabels(long communityId, int page, int pageSize, List<Titled> tags);
}
