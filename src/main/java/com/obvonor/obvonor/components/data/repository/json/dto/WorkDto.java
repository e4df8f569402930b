/*
 * Collapses a list of named work properties into a RelationshipModel, wrapping the company in a
 * NamedItem and the industry in a TitledItem. Unknown names are ignored and a repeated name keeps
 * its last value.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.NamedItem;
import com.obvonor.obvonor.form.model.RelationshipModel;
import com.obvonor.obvonor.form.model.TitledItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkDto extends BaseDto {

    @SerializedName("id")
    private String id;

    @SerializedName("properties")
    List<PropertyResponse> properties;
    @Override
    public Entity toBusinessObject() {
        return toWork();
    }

    public RelationshipModel toWork(){
        String title = null;
        String function = null;
        NamedItem company = null;
        TitledItem industry = null;
        boolean isPrivate = false;

        for (PropertyResponse property : properties) {
            switch (property.getName()) {
                case "function":
                    function = property.getValue();
                    break;
                case "title":
                    title = property.getValue();
                    // Privacy comes from the title property's own flag, so a work entry without a
                    // title is never marked private.
                    isPrivate = property.isPrivate();
                    break;
                case "company":
                    // Wrapped only when the property arrives; otherwise company stays null.
                    company = new NamedItem(property.getValue());
                    break;
                case "industry":
                    industry = new TitledItem(property.getValue());
                    break;
            }
        }
        // The fifth argument is passed as a constant false, whatever the properties hold.
        return new RelationshipModel(function, title, company, industry, false, isPrivate, id);
    }
}
