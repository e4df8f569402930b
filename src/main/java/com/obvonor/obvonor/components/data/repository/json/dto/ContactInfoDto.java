/*
 * Converts a JSON contact entry into an Identifier, mapping its type string onto
 * Identifier.IdentifierType.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.Identifier;
import com.google.gson.annotations.SerializedName;
import com.garlero.utils.logging.Logger;

import java.util.Locale;

public final class ContactInfoDto extends BaseDto {
    private static final String tag = ContactInfoDto.class.getSimpleName();
    static {
        Logger.tagLevels.put(tag, Logger.warnLevel);
    }

    @SerializedName("id")
    private long id;

    @SerializedName("type")
    private String type;

    @SerializedName("value")
    private String value;

    @Override
    public Entity toBusinessObject() {
        return toContactInfo();
    }

    public Identifier toContactInfo(){
        Identifier.IdentifierType typeEnum = Identifier.IdentifierType.UNKNOWN;

        try {
            // Locale.ROOT keeps the upper-casing independent of the device locale, so a lowercase
            // wire value matches its constant name; a value matching no constant logs the error
            // and leaves UNKNOWN.
            typeEnum = Identifier.IdentifierType.valueOf(type.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            Logger.error(tag, e.toString(), e);
        }

        return new Identifier(id, typeEnum, value);
    }
}
