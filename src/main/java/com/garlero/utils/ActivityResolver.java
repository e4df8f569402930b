package com.garlero.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.garlero.utils.logging.Logger;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class ActivityResolver {

    public static final String tag = ActivityResolver.class.getSimpleName();

    static {
        Logger.tagLevels.put(tag, Logger.warnLevel);
    }

    private ActivityResolver() {

    }

    /**
     * Query activities that can resolve the intent.
     *
     * @return A list of activities that match.
     */
    public static List<ResolveInfo> queryActivities(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY limits results to activities that accept the default category, which
        // is what startActivity considers for an implicit intent.
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * Check if there is an activity that can handle the specified Intent.
     *
     * @return Return true if the activity can be launched.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean canResolve(Context context, Intent intent) {
        List<ResolveInfo> activities = ActivityResolver.queryActivities(context, intent);

        // A null or empty list both mean no activity can take the intent.
        return activities != null && activities.size() > 0;
    }
}
