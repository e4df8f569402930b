/*
 * Three strings, read through getFirst, getSecond and getThird, taken by AccountApi.fetchUser.
 */
package com.obvonor.obvonor.api.contract;

public interface Values {
    String getFirst();
    String getSecond();
    String getThird();
}
