package com.obvonor.obvonor.api.contract;

import com.obvonor.obvonor.form.model.Organization;

public interface CompanyRepository extends Repository<Organization> {
    /**
     * Looks up a single Organization by its slug.
     */
    io.reactivex.Single<Organization> findBySlug (String slug);

}
