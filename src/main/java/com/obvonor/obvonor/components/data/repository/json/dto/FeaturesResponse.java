/*
 * Converts a feature-gate answer read by Gson into a ToggleMap, one ToggleState per named feature,
 * holding its enabled flag, its update time in epoch milliseconds and the Instant itself;
 * featuresMapper offers the same conversion as an RxJava Function for map operators.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import io.reactivex.functions.Function;
import com.obvonor.obvonor.form.model.ToggleMap;
import com.obvonor.obvonor.form.model.ToggleState;
import com.google.gson.annotations.SerializedName;
import org.joda.time.Instant;

import java.util.HashMap;
import java.util.Map;

/**
 * Answer of dna/gates/{gate}: {"features": {"<name>": {"enabled", "updated_at"}}}.
 */
public class FeaturesResponse {
    @SerializedName("features")
    private Map<String, FeatureResponse> features;

    static class FeatureResponse {
        @SerializedName("enabled")
        boolean enabled;

        @SerializedName("updated_at")
        Instant updatedAt;
    }

    /**
     * One ToggleState per feature; a missing features key gives an empty map.
     */
    public ToggleMap toFeatures() {
        // A HashMap, so the JSON order of the features is not kept.
        Map<String, ToggleState> toggles = new HashMap<>();
        if (features != null) {
            for (Map.Entry<String, FeatureResponse> entry : features.entrySet()) {
                FeatureResponse feature = entry.getValue();
                // Epoch milliseconds: an instant one second past the epoch gives 1000; a missing
                // updated_at gives 0 next to a null Instant.
                long timestamp = feature.updatedAt == null ? 0L : feature.updatedAt.getMillis();
                toggles.put(entry.getKey(), new ToggleState(feature.enabled, timestamp, feature.updatedAt));
            }
        }
        return new ToggleMap(toggles);
    }

    public static Function<FeaturesResponse, ToggleMap> featuresMapper() {
        return FeaturesResponse::toFeatures;
    }
}
