/*
 * Holds the settings list of a settings response, read through getSettingValues.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class SettingsResponseDto extends BaseDto<Entity> {
    /**
     * Gson runs this initializer through the implicit constructor, so an absent key leaves an
     * empty list.
     */
    @SerializedName("setting_values")
    private List<SettingDto> settingValues = new ArrayList<SettingDto>();

    public List<SettingDto> getSettingValues() {
        return settingValues;
    }

    @Override
    public Entity toBusinessObject() {
        return null;
    }
}
