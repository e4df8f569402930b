/*
 * Maps one setting value onto a Category field by field.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.Category;
import com.obvonor.obvonor.form.model.ReleaseStage;
import com.google.gson.annotations.SerializedName;

public final class SettingValueDto extends BaseDto {
    @SerializedName("name")
    private String name;

    @SerializedName("label")
    private String label;

    /**
     * Gson turns the status string straight into a ReleaseStage; a string matching no constant
     * becomes null.
     */
    @SerializedName("status")
    private ReleaseStage status;

    @SerializedName("key")
    private String key;

    /**
     * Boxed so an absent premium stays null, distinct from false.
     */
    @SerializedName("premium")
    private Boolean premium;

    @Override
    public Entity toBusinessObject() {
        return toSettingValue();
    }

    public Category toSettingValue() {
        return new Category(name, label, status, key, premium);
    }
}
