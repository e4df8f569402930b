package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.EventSchedule;
import com.obvonor.obvonor.form.model.FormPage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A configured record of a contact ({"id", "properties"}), read by PersonResultDeserializer, which
 * also sets the category it is shown under.
 */
public class ObjectResponse extends BaseDto {
    @SerializedName("id")
    private String id;

    @SerializedName("properties")
    private List<PropertyResponse> properties;

    // set by PersonResultDeserializer from the configured column
    private String category;

    @Override
    public Entity toBusinessObject() {
        return toObject();
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * The category becomes the page title and each property one element. A missing properties key
     * gives an empty element list.
     */
    public FormPage toObject() {
        List<EventSchedule> elements = toBusinessObjects(properties);
        return new FormPage(id, category, elements);
    }
}
