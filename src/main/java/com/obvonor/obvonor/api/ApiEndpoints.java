/*
 * Holds two fixed API base URLs as enum constants. getUrl returns the system property
 * obvonor.api.url when it is set, for either constant, while toString always returns the built-in
 * URL.
 */
package com.obvonor.obvonor.api;

public interface ApiEndpoints {
    enum ObvonorApiEndpoint {
        OBVONOR_API_STAGE("https://stage-api.vendor.example/"),
        OBVONOR_API_PROD("https://api.vendor.example/");

        ObvonorApiEndpoint(String url) {
            _url = url;
        }

        public String getUrl() {
            return System.getProperty("obvonor.api.url", _url);
        }

        private String _url;

        @Override
        public String toString() {
            return _url;
        }
    }
}
