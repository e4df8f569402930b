package com.obvonor.obvonor;

import com.garlero.utils.AndroidIdHelper;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.form.model.BasicAuthCredentials;
import com.obvonor.obvonor.presentation.MyApplication;

/**
 * Signs a seeded member of the stand-in API in through the app's own UserSessionManager, as the login screen
 * and the start chain do.
 */
public final class Members {
    public static final String ADA = "ada@northfield.example";
    public static final String ADA_PASSWORD = "ada-pass-1";
    public static final String NORTHFIELD = "northfield";

    private Members() { }

    public static UserSessionManager signIn(String slug, String email, String password) {
        UserSessionManager usm = MyApplication.getInstance().getUserSessionManager();
        usm.setCurrentOrganization(usm.loadOrganization(slug).blockingGet());
        usm.login(new BasicAuthCredentials(email, password, AndroidIdHelper.getAndroidId(MyApplication.getInstance())))
                .blockingGet();
        // Activity_Startup loads the customizations before it opens Activity_Main
        usm.loadOrgDetails().blockingGet();
        return usm;
    }

    public static UserSessionManager signInAda() {
        return signIn(NORTHFIELD, ADA, ADA_PASSWORD);
    }
}
