/*
 * Abstract base for form fields that holds the descriptive and constraint data every field shares,
 * plus a checked flag that subclasses tie to their own value. Each subclass must define reset and
 * passes its fixed FieldType to the constructor. getChildren returns null here, so FieldTree's
 * search treats ordinary fields as leaves; ListField overrides it to expose nested fields.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

import java.util.List;

public abstract class Field implements Entity {

    protected String name;
    protected String label;
    protected String description;
    /**
     * NOT_DEFINED only holds until the constructor runs, which overwrites it with whatever type is
     * passed, even null.
     */
    protected FieldType type = FieldType.NOT_DEFINED;
    protected org.joda.time.Instant min;
    protected org.joda.time.Instant max;
    protected boolean enabled;
    protected boolean visible;
    protected boolean editable;
    protected boolean checked;
    protected List<AffiliationLink> rules;

    public enum FieldType {
        NOT_DEFINED,
        LIST,
        BOOLEAN,
        FACET,
        STRING,
        NUMBER,
        NUMBER_RANGE,
        DATE,
        CURRENCY
    }

    public Field(String name,
                 String label,
                 String description,
                 FieldType type,
                 org.joda.time.Instant min,
                 org.joda.time.Instant max,
                 boolean enabled,
                 boolean visible,
                 boolean editable,
                 List<AffiliationLink> rules) {
        this.name = name;
        this.label = label;
        this.description = description;
        this.type = type;
        this.enabled = enabled;
        this.min = min;
        this.max = max;
        this.visible = visible;
        this.editable = editable;
        // Every field starts unchecked regardless of subclass; subclasses set the flag when they
        // hold a value.
        this.checked = false;
        this.rules = rules;
    }

    public String getName() { return name; }

    public String getLabel() { return label; }

    public String getDescription() { return description; }

    public FieldType getType() { return type; }

    public boolean getEnabled() { return enabled; }

    public boolean getChecked() { return checked; }

    /**
     * Subclasses such as ListField override this and the getter, so the plain flag is not always
     * what callers see.
     */
    public void setChecked(boolean checked) { this.checked = checked; }

    public List<AffiliationLink> getRules() { return rules; }

    public abstract void reset();

    public List<Field> getChildren() { return null; }

}
