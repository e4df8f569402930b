/*
 * Stand-in for Play services' Api token (what GoogleApiClient.Builder.addApi takes), written from
 * the app's calls. Play services works only through the Play services app on a device, which the
 * Robolectric device lacks.
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
