/*
 * Editable text filter row: each holder attaches one TextChangeWatcher once and retargets it on
 * every bind, so typing writes the trimmed text into whichever TextFilter the holder currently
 * shows. setValue also marks the StringField checked only when the text is non-empty.
 */
package com.obvonor.obvonor.presentation.filters;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.form.model.Field;
import com.obvonor.obvonor.form.model.StringField;

public class TextFilter extends FilterComponent {
    public TextFilter(Context c, Field model, String label, long modelId) {
        super(c, model, label, modelId);
    }

    public String getText() { return ((StringField) filter).getValue(); }

    public void setValue(String value) {
        StringField strField = (StringField) filter;
        strField.setValue(value);
        // The watcher trims before calling, so whitespace-only input such as "  " arrives as ""
        // and leaves the field unchecked.
        strField.setChecked(!TextUtils.isEmpty(value));
    }

    public static TextViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.component_filter_textfield, parent, false);
        return new TextViewHolder(v);
    }

    private static class TextChangeWatcher implements TextWatcher {
        private TextFilter owner;

        public void setOwner(TextFilter filter) {
            owner = filter;
        }

        @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

        @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

        /**
         * owner is null until the first bind; text changes before that are ignored.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            if (owner != null) {
                owner.setValue(editable.toString().trim());
            }
        }
    }

    public static class TextViewHolder extends FilterComponent.FilterViewHolder {
        public EditText editText;
        private TextChangeWatcher watcher;

        public TextViewHolder(View v) {
            super(v);

            watcher = new TextChangeWatcher();

            editText = (EditText) v.findViewById(R.id.txtvwValue);
            editText.addTextChangedListener(watcher);
        }

        @Override
        public void bind(FilterComponent component) {
            super.bind(component);

            TextFilter textFilter = (TextFilter) component;
            // setOwner must run before setText: setText fires afterTextChanged, which would
            // otherwise write this row's text into the previously bound filter. Set first, the
            // echo writes the filter's own value back to it, trimmed.
            watcher.setOwner(textFilter);
            editText.setText(textFilter.getText());
        }
    }
}
