/*
 * Concrete filter adding nothing to the label, field and id that every filter carries.
 */
package com.obvonor.obvonor.presentation.filters;

import android.content.Context;

import com.obvonor.obvonor.form.model.Field;

public class DefaultFilter extends FilterComponent {
    public DefaultFilter(Context c, Field model, String label, long modelId) {
        super(c, model, label, modelId);
    }
}
