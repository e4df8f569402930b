package com.obvonor.obvonor.components.social_platforms.linkedin.repository.json.model;

import com.google.gson.annotations.SerializedName;

/**
 * Used by json serialization to decode linkedin responses
 */
public class AuthorizeUrlResponse {

    /**
     * Null when the response has no "authorize_url" key.
     */
    @SerializedName("authorize_url")
    public String authorizeUrl;

}
