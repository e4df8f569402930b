/*
 * Mirrors an Organization's id, name and slug into three SharedPreferences keys and back. save and
 * clear change all three in one editor with a single apply, so they are written or removed
 * together.
 */
package com.obvonor.obvonor.components.data.repository.local;

import android.content.SharedPreferences;

import com.obvonor.obvonor.form.model.Organization;
import com.garlero.utils.logging.Logger;

public final class SlugCache extends LocalCache<Organization> {

    private static final String TAG = SlugCache.class.getSimpleName();

    static {
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    private static String ID_KEY;

    private static String NAME_KEY;

    private static String SLUG_KEY;

    static {
        // Keys come from the class's simple name, e.g. "SlugCache.id", so they cannot clash with
        // PrimeTokenCache keys in the same preferences file.
        ID_KEY = TAG + ".id";
        NAME_KEY = TAG + ".name";
        SLUG_KEY = TAG + ".slug";
    }

    private long entryId;

    private String entryName;

    private String entrySlug;

    public SlugCache(long id, String name, String slug) {
        super();
        entryId = id;
        entryName = name;
        entrySlug = slug;
    }

    /**
     * A null model gives id -1 and a null name and slug, so a null model can still be used to call
     * clear; load fills missing strings with "" instead.
     */
    public SlugCache(Organization model) {
        super();
        if (model != null) {
            entryId = model.getId();
            entryName = model.getName();
            entrySlug = model.getSlug();
        } else {
            entryId = -1;
            entryName = null;
            entrySlug = null;
        }
    }

    public Organization toModel() {
        return new Organization(entryId, entryName, entrySlug);
    }

    public static SlugCache load(final SharedPreferences preferences) {
        // Nothing saved yields id -1 with an empty name and slug.
        long id = preferences.getLong(ID_KEY, -1l);
        String name = preferences.getString(NAME_KEY, "");
        String slug = preferences.getString(SLUG_KEY, "");
        return new SlugCache(id, name, slug);
    }

    public void save(final SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(ID_KEY, entryId);
        editor.putString(NAME_KEY, entryName);
        editor.putString(SLUG_KEY, entrySlug);
        editor.apply();
    }

    public void clear(final SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(ID_KEY);
        editor.remove(NAME_KEY);
        editor.remove(SLUG_KEY);
        editor.apply();
    }
}
