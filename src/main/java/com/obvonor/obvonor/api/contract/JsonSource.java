/*
 * Implemented by objects that can give their content as a Gson JsonElement.
 */
package com.obvonor.obvonor.api.contract;

public interface JsonSource {
    com.google.gson.JsonElement getJson();
}
