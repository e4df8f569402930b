/*
 * An address record as Gson reads it, converted to the Address2 model; toBusinessObject delegates
 * to toAddress, which copies the fields across and turns the optional location object into a
 * LatLng.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.Address2;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * A contact's address. location is the geo point the nearby search matches
 * ("addresses.location"); without it the address has no map point.
 */
public class AddressResponse extends BaseDto {
    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    @SerializedName("line1")
    private String line1;

    @SerializedName("line2")
    private String line2;

    @SerializedName("city")
    private String city;

    @SerializedName("zip")
    private String zip;

    @SerializedName("primary")
    private boolean primary;

    @SerializedName("location")
    private LocationResponse location;

    /**
     * A missing lat or lon key leaves that coordinate at 0.0; only a missing location object means
     * no point.
     */
    static class LocationResponse {
        @SerializedName("lat")
        double lat;

        @SerializedName("lon")
        double lon;
    }

    @Override
    public Entity toBusinessObject() {
        return toAddress();
    }

    public Address2 toAddress() {
        // A null LatLng here is what Address2.getLatLng later returns.
        LatLng latLng = location == null ? null : new LatLng(location.lat, location.lon);
        return new Address2(id, type, line1, line2, city, zip, primary, latLng);
    }
}
