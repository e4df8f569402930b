package com.obvonor.obvonor.form.model;

import android.text.TextUtils;

import com.obvonor.obvonor.api.contract.Entity;
import com.google.android.gms.maps.model.LatLng;

/**
 * A postal address of a contact, with its map point when the address was located.
 */
public class Address2 implements Entity {
    private String id;
    private String type;
    private String line1;
    private String line2;
    private String city;
    private String zip;
    private boolean primary;
    private LatLng latLng;

    public Address2(String id, String type, String line1, String line2, String city, String zip, boolean primary, LatLng latLng) {
        this.id = id;
        this.type = type;
        this.line1 = line1;
        this.line2 = line2;
        this.city = city;
        this.zip = zip;
        this.primary = primary;
        this.latLng = latLng;
    }

    public String getType() {
        return this.type;
    }

    public String getLine1() {
        return this.line1;
    }

    public String getLine2() {
        return this.line2;
    }

    public String getCity() {
        return this.city;
    }

    public String getZip() {
        return this.zip;
    }

    public boolean isPrimary() {
        return this.primary;
    }

    /**
     * Null when the address has no location.
     */
    public LatLng getLatLng() {
        return this.latLng;
    }

    /**
     * The address text: line 1, line 2 and "city zip" on separate lines, leaving out empty parts.
     * Empty when the address has no text at all.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String cityLine = TextUtils.isEmpty(city) ? zip : (TextUtils.isEmpty(zip) ? city : city + " " + zip);
        for (String part : new String[]{line1, line2, cityLine}) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
