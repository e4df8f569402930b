/*
 * Repository of User objects for the viewer; getLastUser answers synchronously, while both fetch
 * methods return Singles.
 */
package com.obvonor.obvonor.api.contract;

import com.obvonor.obvonor.form.model.Session;
import com.obvonor.obvonor.form.model.User;

public interface ViewerRepository extends Repository<User> {

    io.reactivex.Single<User> fetchCurrentUser ();
    User getLastUser ();
    io.reactivex.Single<Session> fetchMe ();
}
