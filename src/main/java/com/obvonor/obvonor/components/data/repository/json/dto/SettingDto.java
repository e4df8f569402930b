/*
 * Converts one community setting into a CommunityInfo: its oid plus a Category for each entry of
 * its value list.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.Category;
import com.obvonor.obvonor.form.model.CommunityInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class SettingDto extends BaseDto {
    @SerializedName("oid")
    private long oid;

    @SerializedName("value")
    private List<SettingValueDto> value;

    @Override
    public Entity toBusinessObject() {
        return toSetting();
    }

    public CommunityInfo toSetting() {
        // A null value list becomes an empty list, and null entries are dropped.
        List<Category> settingValues = SettingValueDto.toBusinessObjects(value);

        return new CommunityInfo(oid, settingValues);
    }
}
