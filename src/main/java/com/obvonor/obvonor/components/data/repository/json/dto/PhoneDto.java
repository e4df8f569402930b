/*
 * Collapses a list of named properties into a Phone, reading the number and type by name and
 * ignoring other names; a repeated name keeps its last value.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.Phone;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhoneDto extends BaseDto {
    @SerializedName("id")
    private String id;

    @SerializedName("properties")
    private List<PropertyResponse> properties;

    @Override
    public Entity toBusinessObject() {
        return toPhone();
    }

    public Phone toPhone(){
        String value = null;
        boolean isPrivate = false;
        String type = null;

        for (PropertyResponse property : properties) {
            switch (property.getName()) {
                case "phone":
                    value = property.getValue();
                    // Privacy comes from the phone property's own flag; the type property's flag
                    // is not read.
                    isPrivate = property.isPrivate();
                    break;
                case "type":
                    type = property.getValue();
                    break;
                default:
                    break;
            }
        }

        // Type comes first here, before the number, privacy flag and id.
        return new Phone(type, value, isPrivate, id);
    }
}
