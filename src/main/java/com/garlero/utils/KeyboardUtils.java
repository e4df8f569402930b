package com.garlero.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garlero.utils.logging.Logger;

public final class KeyboardUtils {

    public static final String tag = KeyboardUtils.class.getSimpleName();

    static {
        Logger.tagLevels.put(tag, Logger.warnLevel);
    }

    private KeyboardUtils() {

    }

    /**
     * Hides the soft keyboard from the view that has the focus in the activity. Nothing happens
     * when no view has the focus.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
