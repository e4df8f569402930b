package com.obvonor.obvonor.presentation;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;

/**
 * Colours a toolbar with an organization's colours: the background, the title and subtitle text,
 * and the navigation and overflow icons in the text colour.
 */
public class ToolbarTinter {

    public static void tint(Toolbar toolbar, int color, int textColor) {
        toolbar.setBackgroundColor(color);
        toolbar.setTitleTextColor(textColor);
        toolbar.setSubtitleTextColor(textColor);

        // The icons exist only once the action bar has set them, e.g. the up arrow.
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            toolbar.setNavigationIcon(tintIcon(navigationIcon, textColor));
        }
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            toolbar.setOverflowIcon(tintIcon(overflowIcon, textColor));
        }
    }

    private static Drawable tintIcon(Drawable icon, int color) {
        // mutate keeps the tint off the drawable's shared state used by other screens.
        Drawable wrapped = DrawableCompat.wrap(icon.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
