/*
 * Holds a username, password and token and exposes them through the Values contract as three
 * strings: a fixed label, a Basic authorization header value, and the token returned unchanged.
 */
package com.obvonor.obvonor.form.model;

import android.util.Base64;

import com.obvonor.obvonor.api.contract.Values;

public class BasicAuthCredentials implements Values {
    String username;
    String password;
    String token;

    public BasicAuthCredentials(String username, String password, String token) {
        this.username = username;
        this.password = password;
        this.token = token;
    }

    @Override
    public String getFirst() {
        return "ObvonorBasicAuth";
    }

    @Override
    public String getSecond() {
        // Joins username and password with a colon, then Base64-encodes the bytes without line
        // breaks; for example "a" and "b" give "Basic YTpi", and a null part becomes the text
        // "null".
        return "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
    }

    @Override
    public String getThird() {
        return token;
    }
}
