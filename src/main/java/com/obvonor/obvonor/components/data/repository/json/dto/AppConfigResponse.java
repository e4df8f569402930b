/*
 * Holds an organization's configuration as Gson reads it and turns it into one FormElement.
 * toAppConfig copies most fields straight into the FormElement constructor and converts the colour
 * text to an int. It maps modules into child nodes through the BaseDto list helper. It builds the
 * behavior group from the nested SectionsResponse, whose elements become FeaturedItem entries
 * through SectionResponse. AppConfigResponse.toBusinessObject only delegates to toAppConfig, so
 * the generic route and a direct call give the same FormElement.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import android.graphics.Color;
import android.text.TextUtils;

import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.form.model.FeaturedItem;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.FormGroup;
import com.obvonor.obvonor.form.model.FormNode;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An organization's customizations (the "data" of /1.0/{slug}/dna), unwrapped by
 * ResponseDeserializer. toAppConfig lays them into the FormElement the screens read.
 */
public class AppConfigResponse extends BaseDto {
    // "#RRGGBB" or "#AARRGGBB"; absent means no colour
    @SerializedName("color")
    private String color;

    @SerializedName("logo_url")
    private String logoUrl;

    @SerializedName("icon_url")
    private String iconUrl;

    @SerializedName("name_full")
    private String nameFull;

    @SerializedName("name_short")
    private String nameShort;

    @SerializedName("constituents_label")
    private String constituentsLabel;

    @SerializedName("support_email")
    private String supportEmail;

    @SerializedName("landing_page_url")
    private String landingPageUrl;

    @SerializedName("invite_subject")
    private String inviteSubject;

    @SerializedName("invite_body")
    private String inviteBody;

    @SerializedName("linkedin_subject")
    private String linkedinSubject;

    @SerializedName("linkedin_body")
    private String linkedinBody;

    @SerializedName("suggest_updates_hint")
    private String suggestUpdatesHint;

    @SerializedName("affiliation_request_text")
    private String affiliationRequestText;

    @SerializedName("affiliation_request_subtext")
    private String affiliationRequestSubtext;

    @SerializedName("affiliation_request_fields")
    private List<String> affiliationRequestFields;

    /**
     * Missing cooldown keys leave these at false and 0; both are passed on unchanged.
     */
    @SerializedName("cooldown_enabled")
    private boolean cooldownEnabled;

    @SerializedName("cooldown_seconds")
    private int cooldownSeconds;

    @SerializedName("modules")
    private List<ModuleDto> modules;

    /**
     * A single object, not a list: it becomes the one FormGroup passed as behavior.
     */
    @SerializedName("profile_sections")
    private SectionsResponse profileSections;

    // "<key>.<property>": the first record under <key> gives the id number
    @SerializedName("id_number_field")
    private String idNumberField;

    /**
     * The contact records shown on a profile: {"key", "title", "elements": [{"key", "category"}]}.
     */
    static class SectionsResponse extends BaseDto {
        @SerializedName("key")
        String key;

        @SerializedName("title")
        String title;

        @SerializedName("elements")
        List<SectionResponse> elements;

        @Override
        public Entity toBusinessObject() {
            // The BaseDto helper does the list conversion; each SectionResponse gives a
            // FeaturedItem of its key and category.
            List<FeaturedItem> items = toBusinessObjects(elements);
            return new FormGroup(key, title, items);
        }
    }

    static class SectionResponse extends BaseDto {
        @SerializedName("key")
        String key;

        @SerializedName("category")
        String category;

        @Override
        public Entity toBusinessObject() {
            return new FeaturedItem(key, category);
        }
    }

    @Override
    public Entity toBusinessObject() {
        return toAppConfig();
    }

    /**
     * Missing modules and affiliation request fields give empty lists; missing sections give no
     * behavior.
     */
    public FormElement toAppConfig() {
        // Color.parseColor yields an ARGB int, adding opaque alpha when only six digits are given:
        // "#FF0000" becomes 0xFFFF0000. Text it cannot parse throws IllegalArgumentException,
        // which fails the whole conversion; absent or empty text gives -1.
        int colorValue = TextUtils.isEmpty(color) ? -1 : Color.parseColor(color);
        List<FormNode> children = toBusinessObjects(modules);
        // The cast holds because SectionsResponse.toBusinessObject builds a FormGroup.
        FormGroup behavior = profileSections == null ? null : (FormGroup) profileSections.toBusinessObject();
        // Gson's list is passed on as is; only null is replaced, with a new empty list.
        List<String> options = affiliationRequestFields == null ? new ArrayList<String>() : affiliationRequestFields;

        // Arguments are positional: the 0 and the nulls fill FormElement slots with no source
        // here, so any added field must go in the constructor's own parameter order.
        return new FormElement(0, logoUrl, null, iconUrl, colorValue, suggestUpdatesHint,
                inviteSubject, inviteBody, linkedinSubject, linkedinBody, nameFull, nameShort,
                landingPageUrl, null, null, children, constituentsLabel, behavior,
                cooldownEnabled, cooldownSeconds, null, null, null, supportEmail, null, null, null,
                options, affiliationRequestText, affiliationRequestSubtext, idNumberField);
    }
}
