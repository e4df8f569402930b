/*
 * Holds one schooling record of a contact as six values set once in the constructor and read back
 * through getters; there is no setter, so a changed record needs a new instance.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

public class Education implements Entity {
    private String id;
    private String schoolName;
    private String degree;
    private String major;
    private String classYear;
    private boolean hidden;

    /**
     * Values are stored as given with no check; the class year stays text, so "2012" and "Class of
     * 2012" are both kept unchanged.
     */
    public Education(String id, String schoolName, String degree, String major, String classYear, boolean hidden) {
        this.id = id;
        this.schoolName = schoolName;
        this.degree = degree;
        this.major = major;
        this.classYear = classYear;
        this.hidden = hidden;
    }

    public String getSchoolName() {
        return this.schoolName;
    }

    public String getDegree() {
        return this.degree;
    }

    public String getMajor() {
        return this.major;
    }

    public String getClassYear() {
        return this.classYear;
    }

    public boolean isHidden() {
        return this.hidden;
    }
}
