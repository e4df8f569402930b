package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.EventSchedule;
import com.google.gson.annotations.SerializedName;

/**
 * One generic property of a contact or of one of its records: {"name", "value", "private"}.
 * Values are read as text, so a number or boolean value arrives as its string form.
 */
public class PropertyResponse extends BaseDto {
    @SerializedName("name")
    private String name;

    @SerializedName("value")
    private String value;

    @SerializedName("private")
    private boolean isPrivate;

    @Override
    public Entity toBusinessObject() {
        return toPropertyModel();
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public EventSchedule toPropertyModel() {
        return new EventSchedule(name, value, isPrivate);
    }
}
