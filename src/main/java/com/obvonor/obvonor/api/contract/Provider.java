package com.obvonor.obvonor.api.contract;

import java.net.URL;
import java.util.List;

/**
 * Implementors indicate a 3rd party social provider
 */
public interface Provider extends Entity {
    /**
     * LINKEDIN is the only constant. The trailing comma lets more be added without touching it.
     */
    enum ProviderType {
        LINKEDIN,
    }

    ProviderType getType();

    /**
     * Provider key
     */
    String getKey();

    /**
     * Provider name
     */
    String getName();


    /**
     * @return URLs used to access the Provider's profiles
     */
    List<URL> getUrls ();


    List<? extends Relationship> getRelationships();


    ProfileSummary getProfileSummary();
}
