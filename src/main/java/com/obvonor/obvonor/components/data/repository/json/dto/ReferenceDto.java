/*
 * Wraps an AppConfigResponse handed to the constructor and converts it to a FormElement by
 * delegating to its toAppConfig.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.FormElement;

public class ReferenceDto extends BaseDto {

    public ReferenceDto(AppConfigResponse item) {
        this.item = item;
    }

    AppConfigResponse item;

    @Override
    public Entity toBusinessObject() {
        return toReference();
    }

    public FormElement toReference(){
        return item.toAppConfig();
    }
}
