/*
 * Immutable page of event schedules with a key and a title. Callers can read the title and the
 * schedule list, which is stored and returned by reference, while the key stays internal.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

import java.util.List;

public class FormPage implements Entity {

    private final String key;
    private final List<EventSchedule> elements;
    private final String title;

    public FormPage(String key, String title, List<EventSchedule> elements) {
        this.key = key;
        this.elements = elements;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<EventSchedule> getElements() {
        return elements;
    }

}
