/*
 * Immutable description of a form element built from many display and validation settings, such as
 * texts, input format hints, options and nested FormNode children. The constructor derives an
 * accent color and a readable black or white text color from the base color, or uses a transparent
 * background when the color is -1. findChild and findChildIn search the nested node tree
 * depth-first by code.
 */
package com.obvonor.obvonor.form.model;

import android.graphics.Color;

import com.obvonor.obvonor.api.contract.Entity;
import com.garlero.utils.logging.Logger;

import java.util.Collections;
import java.util.List;

public class FormElement implements Entity {
    private static final String TAG = FormElement.class.getSimpleName();
    static {
        // Registers this class's log tag at warn level once, when the class loads.
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    private final int position;
    private final String title;
    private final String description;
    private final String label;
    /**
     * An ARGB int, or Color.TRANSPARENT when -1 was passed.
     */
    private final int color;
    private final int accentColor;
    private final int textColor;
    private final String imageUrl;
    private final String subtitle;
    private final String helpText;
    private final String placeholder;
    private final String defaultValue;
    private final String prefix;
    private final String format;
    private final String unit;
    private final String code;
    private final String category;
    private final List<FormNode> children;
    private final String kind;
    private final FormGroup behavior;
    private final boolean required;
    private final int maxLength;
    private final String mask;
    private final String example;
    private final String note;
    private final String errorMessage;
    private final List<String> aliases;
    private final Boolean visible;
    private final List<String> suggestions;
    private final List<String> options;
    private final String pattern;
    private final String tooltip;
    private final String footer;

    public FormElement(int position, String title, String description, String label, int color, String imageUrl, String subtitle, String helpText, String placeholder, String defaultValue, String prefix, String format, String unit, String code, String category, List<FormNode> children, String kind, FormGroup behavior, boolean required, int maxLength, String mask, String example, String note, String errorMessage, List<String> aliases, Boolean visible, List<String> suggestions, List<String> options, String pattern, String tooltip, String footer) {
        this.position = position;
        this.title = title;
        this.description = description;
        this.label = label;

        // no color given: transparent background with default accent and white text
        if (-1 == color) {
            this.color = Color.TRANSPARENT;
            // As an int, -1 is 0xffffffff, which is opaque white, so that color cannot be given as
            // a real base color.
            this.accentColor = 0xff3c3c3c;
            this.textColor = Color.WHITE;
        } else {
            this.color = color;
            // calculate the accent color by increasing the brightness of the base color
            float[] hsv = new float[3];
            Color.colorToHSV(this.color, hsv);
            // Scales the HSV brightness by 10%; Color.HSVToColor pins out-of-range components to
            // 1, so already bright colors keep their brightness. The result is fully opaque and
            // drops any alpha of the base color.
            hsv[2] *= 1.1f;
            this.accentColor = Color.HSVToColor(hsv);
            // calculate whether to use white or black for text on this background
            double y = 0.299 * Color.red(this.color) + 0.587 * Color.green(this.color) + 0.114 * Color.blue(this.color);
            // Black text is chosen when luma is above 127.5, that is, on a light background. For
            // example, yellow (255,255,0) gives y = 225.93 and 1 - 225.93/255 ≈ 0.11, so black;
            // blue gives y = 29.07, so white.
            if ((1.0 - y / 255.0) < 0.5) {
                this.textColor = Color.rgb(0, 0, 0);
            } else {
                this.textColor = Color.rgb(255, 255, 255);
            }
        }
        this.imageUrl = imageUrl;
        this.subtitle = subtitle;
        this.helpText = helpText;
        this.placeholder = placeholder;
        this.defaultValue = defaultValue;
        this.prefix = prefix;
        this.format = format;
        this.unit = unit;
        this.code = code;
        this.category = category;
        this.children = children;
        this.kind = kind;
        this.behavior = behavior;
        this.required = required;
        this.maxLength = maxLength;
        this.mask = mask;
        this.example = example;
        this.note = note;
        this.errorMessage = errorMessage;
        this.aliases = aliases;
        this.visible = visible;
        this.suggestions = suggestions;
        this.options = options;
        this.pattern = pattern;
        this.tooltip = tooltip;
        this.footer = footer;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }
    public int getColor() {
        return color;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getHelpText() {return helpText; }

    public String getDefaultValue() { return defaultValue; }

    public String getPlaceholder() { return placeholder; }

    public String getFormat() { return format; }

    public String getPrefix() { return prefix; }

    public String getUnit() { return unit; }

    /**
     * The primitive required field is boxed, so this never returns null.
     */
    public Boolean getRequired() { return required; }

    public int getMaxLength() { return maxLength; }

    public String getErrorMessage() { return errorMessage; }

    /**
     * Wraps options in a read-only view rather than a copy, so changes to the underlying list show
     * through; a null options list makes this throw.
     */
    public List<String> getOptions() { return Collections.unmodifiableList(options); }

    public String getPattern() { return pattern; }

    public String getTooltip() { return tooltip; }

    public String getKind() { return kind; }

    public FormGroup getBehavior() { return behavior; }

    public String getFooter() { return footer; }

    // depth-first search for a node with the given code
    public FormNode findChild(String code) {
       FormNode out = null;

       // Checks each child's code and then its subtree before moving on, stopping at the first
       // hit, so the earliest match in depth-first order is returned. Assigning out on every pass
       // is harmless because the loop breaks as soon as out is non-null; children itself must be
       // non-null.
       for(FormNode fn : this.children) {
           if(fn.getCode().equals(code)) {
               out = fn;
           } else {
               out = findChildIn(code, fn.getChildren());
           }

           if(out != null) {
               break;
           }
       }

       return out;
    }

    /**
     * Recursive helper with the same first-match rule. The list and the child list of every
     * non-matching node must be non-null, because the loop iterates them directly.
     */
    public FormNode findChildIn(String code, List<FormNode> fns) {
        FormNode out = null;

        for(FormNode fn : fns) {
            if(fn.getCode().equals(code)) {
                out = fn;
            } else {
                out = findChildIn(code, fn.getChildren());
            }

            if(out != null) {
                break;
            }
        }

        return out;
    }

}
