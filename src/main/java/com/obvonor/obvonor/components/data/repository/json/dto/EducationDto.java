/*
 * Collapses a list of named properties into an Education, picking out the school, degree, major,
 * year and privacy flag by property name.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.Education;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EducationDto extends BaseDto {
    @SerializedName("id")
    private String id;

    @SerializedName("properties")
    private List<PropertyResponse> properties;

    @Override
    public Entity toBusinessObject() {
        return toEducation();
    }

    public Education toEducation(){
        String major = null;
        String school = null;
        String degree = null;
        String year = null;
        boolean isPrivate = false;

        // Names not listed are ignored and a repeated name overwrites the earlier value, so the
        // last occurrence wins.
        for (PropertyResponse property : properties) {
            switch (property.getName()) {
                case "majors":
                    major = property.getValue();
                    break;
                case "school_name":
                    school = property.getValue();
                    break;
                case "degree_key":
                    degree = property.getValue();
                    break;
                case "year":
                    year = property.getValue();
                    break;
                case "private":
                    // Case-insensitive: "TRUE" and "true" both set private, and any other value
                    // clears it.
                    isPrivate = "true".equalsIgnoreCase(property.getValue());
                    break;
            }
        }

        // Argument order differs from the variables' declaration order: school comes before degree
        // and major.
        return new Education(id, school, degree, major, year, isPrivate);
    }
}
