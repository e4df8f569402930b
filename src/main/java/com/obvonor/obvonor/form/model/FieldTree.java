/*
 * Wraps the top-level list of form fields. It offers a lookup by name that descends into nested
 * field lists, and a reset of every top-level field, which ListField passes down to its children.
 */
package com.obvonor.obvonor.form.model;

import com.obvonor.obvonor.api.contract.Entity;

import java.util.List;

public class FieldTree implements Entity {

    private List<Field> fields;

    public FieldTree(List<Field> fields) {
        this.fields = fields;
    }

    public List<Field> getFields() {
        return fields;
    }

    public Field findField(String name) {
        return findFieldIn(fields, name);
    }

    public void resetAll() {
        for(Field f : fields) {
            f.reset();
        }
    }

    // depth-first search through the fields and their children
    private static Field findFieldIn(List<Field> fields, String name) {
        Field cur = null;

        for(Field field : fields) {
            // The given name is the receiver of equals, so a null name throws once any field is
            // visited. The first match in depth-first order wins, so duplicate names in later
            // branches are never returned.
            if(name.equals(field.getName())) {
                cur = field;
                break;
            } else if(field.getChildren() != null) {
                Field f = findFieldIn(field.getChildren(), name);

                if(f != null) {
                    cur = f;
                    break;
                }
            }
        }

        return cur;
    }

}
