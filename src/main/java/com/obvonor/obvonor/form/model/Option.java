/*
 * A selectable choice with a string value, an index and a selected flag that starts false and can
 * be set or flipped. The copy constructor lets FacetField hand out copies, so selections made on
 * those copies do not reach the stored options.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

public class Option implements Entity {

    private String value;
    private int index;
    private boolean selected;

    public Option(String value, int index) {
        this.value = value;
        this.index = index;
        this.selected = false;
    }

    public Option(Option option) {
        this.value = option.getValue();
        this.index = option.getIndex();
        this.selected = option.getSelected();
    }

    public String getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }

    public boolean getSelected() { return this.selected; }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void toggleSelected() {
        this.selected = !selected;
    }

}
