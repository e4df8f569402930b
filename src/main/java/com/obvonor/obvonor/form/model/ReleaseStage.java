/*
 * Release stages, each paired with a lower-case name string that getName returns. toString is not
 * overridden, so it still prints the constant name.
 */
package com.obvonor.obvonor.form.model;

public enum ReleaseStage {
    LIVE            ("live"),
    TRIAL           ("trial"),
    PREVIEW         ("preview"),
    DISCONTINUED    ("discontinuted"),
    BUILD           ("build")
    ;

    private String _name;

    ReleaseStage (String name) {
        this._name = name;
    }

    public String getName () {
        return this._name;
    }
}
