/*
 * Builds a FormNode tree from nested JSON modules, converting each child recursively through
 * toBusinessObjects.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.FormNode;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ModuleDto extends BaseDto {

    @SerializedName("url")
    private String url;

    @SerializedName("id")
    private String id;

    @SerializedName("label")
    private String label;

    @SerializedName("type")
    private String type;

    @SerializedName("modules")
    private List<ModuleDto> modules;

    @Override
    public Entity toBusinessObject() {
        return toModule();
    }

    public FormNode toModule() {
        // Recursion ends at modules with no children: a null modules list gives an empty child
        // list, not null, and null entries are skipped.
        List<FormNode> moduleList = toBusinessObjects(modules);
        return new FormNode(url, id, label, type, moduleList);
    }
}
