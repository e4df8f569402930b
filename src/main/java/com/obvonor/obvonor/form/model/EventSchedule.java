package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

/**
 * One named property value of a contact. As the contact's primary property its value is the id
 * number shown on the alumni card.
 */
public class EventSchedule implements Entity {
    private final String name;
    private final String value;
    private final boolean isPrivate;

    public EventSchedule(String name, String value, boolean isPrivate) {
        this.name = name;
        this.value = value;
        this.isPrivate = isPrivate;
    }

    public String getIdNumber() {
        return value;
    }
}
