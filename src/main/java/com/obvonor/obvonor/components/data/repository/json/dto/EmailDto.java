/*
 * Collapses a list of named properties into an Email by property name, ignoring names it does not
 * know; a repeated name keeps its last value.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.Email;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmailDto extends BaseDto {
    @SerializedName("id")
    private String id;

    @SerializedName("properties")
    private List<PropertyResponse> properties;

    @Override
    public Entity toBusinessObject() {
        return toEmail();
    }

    public Email toEmail() {
        String type = null;
        boolean primary = false;
        String value = null;
        boolean isPrivate = false;

        for (PropertyResponse property : properties) {
            switch (property.getName()) {
                case "email":
                    value = property.getValue();
                    // Privacy comes from the email property's own flag, not from a separate
                    // property.
                    isPrivate = property.isPrivate();
                    break;
                case "type":
                    type = property.getValue();
                    break;
                case "primary":
                    // Exact, case-sensitive match: "TRUE" leaves primary false.
                    primary = "true".equals(property.getValue());
                    break;
                default:
                    break;
            }
        }

        // The id comes last, after the address, type and both flags.
        return new Email(value, type, primary, isPrivate, id);
    }
}
