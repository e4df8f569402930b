/*
 * Stand-in for the community's REST API, which can't be had here: the contact search of that API
 * (contacts/v2/search and contacts/v2/search/facet), run over the stand-in's in-memory contacts in
 * the wire form the app reads (PersonJson). Used by ApiStubServer only.
 */
package com.obvonor.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Field paths follow the criteria the app builds (components/filter and SearchQueryBuilder):
 * "year" and other names read the contact's own properties, "educations.school_name" reads a
 * property of every education, "linkedin.industry_description" the LinkedIn profile's property,
 * "addresses.location" the address points. A ".untouched" (or ".raw", ".keyword") suffix only
 * asks for the exact value and is dropped.
 */
final class ContactQuery {

    /** The contact's lists whose items carry {id, properties:[{name, value, private}]}. */
    static final String[] LISTS = {"educations", "employments", "emails", "phones", "addresses"};

    private ContactQuery() {
    }

    /** True when the contact meets every criterion of the "must" list (an empty list meets all). */
    static boolean matches(JsonObject contact, JsonArray must) {
        if (must == null) {
            return true;
        }
        for (JsonElement criterion : must) {
            if (criterion == null || !criterion.isJsonObject()) {
                continue;
            }
            for (Map.Entry<String, JsonElement> e : criterion.getAsJsonObject().entrySet()) {
                if (!matchesOne(contact, e.getKey(), e.getValue())) {
                    return false;
                }
            }
        }
        return true;
    }

    static boolean matchesOne(JsonObject contact, String field, JsonElement condition) {
        String name = plain(field);
        if (!condition.isJsonObject()) {
            // {"field": "value"}: a term
            return containsIgnoreCase(values(contact, name), text(condition));
        }
        JsonObject c = condition.getAsJsonObject();
        if ("addresses.location".equals(name) || c.has("north") || c.has("south")) {
            return inBox(contact, c);
        }
        boolean ok = true;
        if (c.has("match")) {
            ok &= match(values(contact, name), text(c.get("match")));
        }
        if (c.has("exists")) {
            boolean wanted = c.get("exists").isJsonNull() || c.get("exists").getAsBoolean();
            ok &= hasValue(values(contact, name)) == wanted;
        }
        if (c.has("in")) {
            List<String> wanted = new ArrayList<>();
            if (c.get("in").isJsonArray()) {
                for (JsonElement v : c.getAsJsonArray("in")) {
                    wanted.add(text(v));
                }
            } else {
                wanted.add(text(c.get("in")));
            }
            ok &= anyIn(values(contact, name), wanted);
        }
        if (c.has("gte") || c.has("lte") || c.has("gt") || c.has("lt")) {
            ok &= inRange(values(contact, name), c);
        }
        return ok;
    }

    /** Every value the field has on this contact (several for a field of a list). */
    static List<String> values(JsonObject contact, String field) {
        String name = plain(field);
        List<String> out = new ArrayList<>();
        int dot = name.indexOf('.');
        if (dot > 0) {
            String head = name.substring(0, dot);
            String rest = name.substring(dot + 1);
            JsonElement part = contact.get(head);
            if (part != null && part.isJsonArray()) {
                for (JsonElement item : part.getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        propertyValues(item.getAsJsonObject(), rest, out);
                    }
                }
            } else if (part != null && part.isJsonObject()) {
                propertyValues(part.getAsJsonObject(), rest, out);
            }
            return out;
        }
        propertyValues(contact, name, out);
        if (out.isEmpty() && ("name".equals(name) || "full_name".equals(name))) {
            out.add(join(values(contact, "name_first"), values(contact, "name_last")));
        }
        if (out.isEmpty() && "_all".equals(name)) {
            allValues(contact, out);
        }
        if (out.isEmpty()) {
            // a bare property name of a list ("school_name", "industry") reads every list's items
            for (String list : LISTS) {
                out.addAll(values(contact, list + "." + name));
            }
            out.addAll(values(contact, "linkedin." + name));
        }
        return out;
    }

    /** Counts the values of the field over the contacts, most frequent first. */
    static Map<String, Integer> facet(Collection<JsonObject> contacts, String field) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<String, String> spelling = new LinkedHashMap<>();
        for (JsonObject contact : contacts) {
            List<String> seen = new ArrayList<>();
            for (String v : values(contact, field)) {
                if (v == null || v.trim().isEmpty()) {
                    continue;
                }
                String key = v.trim().toLowerCase(Locale.ROOT);
                if (seen.contains(key)) {
                    continue; // a contact counts once per value
                }
                seen.add(key);
                if (!spelling.containsKey(key)) {
                    spelling.put(key, v.trim());
                }
                Integer n = counts.get(key);
                counts.put(key, n == null ? 1 : n + 1);
            }
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort((a, b) -> b.getValue().equals(a.getValue())
                ? spelling.get(a.getKey()).compareToIgnoreCase(spelling.get(b.getKey()))
                : b.getValue() - a.getValue());
        Map<String, Integer> out = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : entries) {
            out.put(spelling.get(e.getKey()), e.getValue());
        }
        return out;
    }

    private static void propertyValues(JsonObject obj, String name, List<String> out) {
        JsonElement props = obj.get("properties");
        if (props != null && props.isJsonArray()) {
            for (JsonElement p : props.getAsJsonArray()) {
                if (p.isJsonObject() && name.equals(text(p.getAsJsonObject().get("name")))) {
                    String v = text(p.getAsJsonObject().get("value"));
                    if (v != null) {
                        out.add(v);
                    }
                }
            }
        }
        JsonElement own = obj.get(name);
        if (own != null && own.isJsonPrimitive()) {
            out.add(own.getAsString());
        }
    }

    private static void allValues(JsonObject contact, List<String> out) {
        propertyValuesAll(contact, out);
        for (String list : LISTS) {
            JsonElement part = contact.get(list);
            if (part != null && part.isJsonArray()) {
                for (JsonElement item : part.getAsJsonArray()) {
                    propertyValuesAll(item.getAsJsonObject(), out);
                }
            }
        }
    }

    private static void propertyValuesAll(JsonObject obj, List<String> out) {
        JsonElement props = obj.get("properties");
        if (props != null && props.isJsonArray()) {
            for (JsonElement p : props.getAsJsonArray()) {
                String v = text(p.getAsJsonObject().get("value"));
                if (v != null) {
                    out.add(v);
                }
            }
        }
    }

    private static boolean inBox(JsonObject contact, JsonObject box) {
        Double north = number(box.get("north"));
        Double south = number(box.get("south"));
        Double east = number(box.get("east"));
        Double west = number(box.get("west"));
        JsonElement addresses = contact.get("addresses");
        if (addresses == null || !addresses.isJsonArray()) {
            return false;
        }
        for (JsonElement a : addresses.getAsJsonArray()) {
            double[] point = point(a.getAsJsonObject());
            if (point == null) {
                continue;
            }
            double lat = point[0];
            double lon = point[1];
            boolean latOk = (north == null || lat <= north) && (south == null || lat >= south);
            boolean lonOk;
            if (east == null || west == null) {
                lonOk = (east == null || lon <= east) && (west == null || lon >= west);
            } else if (west <= east) {
                lonOk = lon >= west && lon <= east;
            } else {
                // the box crosses the 180th meridian
                lonOk = lon >= west || lon <= east;
            }
            if (latOk && lonOk) {
                return true;
            }
        }
        return false;
    }

    /** An address's point: {"location":{"lat","lon"}} (also "lng"/"longitude"), or lat/lon properties. */
    static double[] point(JsonObject address) {
        JsonElement loc = address.get("location");
        if (loc != null && loc.isJsonObject()) {
            JsonObject l = loc.getAsJsonObject();
            Double lat = first(l, "lat", "latitude");
            Double lon = first(l, "lon", "lng", "longitude");
            if (lat != null && lon != null) {
                return new double[]{lat, lon};
            }
        }
        List<String> lat = new ArrayList<>();
        List<String> lon = new ArrayList<>();
        propertyValues(address, "latitude", lat);
        propertyValues(address, "longitude", lon);
        if (!lat.isEmpty() && !lon.isEmpty()) {
            try {
                return new double[]{Double.parseDouble(lat.get(0)), Double.parseDouble(lon.get(0))};
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static Double first(JsonObject o, String... keys) {
        for (String k : keys) {
            Double d = number(o.get(k));
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    private static boolean match(List<String> values, String query) {
        if (query == null || query.trim().isEmpty()) {
            return true;
        }
        String[] tokens = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        String all = String.join(" ", values).toLowerCase(Locale.ROOT);
        for (String t : tokens) {
            if (!all.contains(t)) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasValue(List<String> values) {
        for (String v : values) {
            if (v != null && !v.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyIn(List<String> values, List<String> wanted) {
        for (String v : values) {
            if (containsIgnoreCase(wanted, v)) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsIgnoreCase(List<String> list, String v) {
        if (v == null) {
            return false;
        }
        for (String s : list) {
            if (s != null && s.trim().equalsIgnoreCase(v.trim())) {
                return true;
            }
        }
        return false;
    }

    private static boolean inRange(List<String> values, JsonObject range) {
        Double gte = number(range.get("gte"));
        Double lte = number(range.get("lte"));
        Double gt = number(range.get("gt"));
        Double lt = number(range.get("lt"));
        for (String v : values) {
            double d;
            try {
                d = Double.parseDouble(v.trim());
            } catch (NumberFormatException | NullPointerException e) {
                continue;
            }
            if ((gte == null || d >= gte) && (lte == null || d <= lte)
                    && (gt == null || d > gt) && (lt == null || d < lt)) {
                return true;
            }
        }
        return false;
    }

    private static String plain(String field) {
        for (String suffix : new String[]{".untouched", ".raw", ".keyword"}) {
            if (field.endsWith(suffix)) {
                return field.substring(0, field.length() - suffix.length());
            }
        }
        return field;
    }

    private static String join(List<String> a, List<String> b) {
        String first = a.isEmpty() ? "" : a.get(0);
        String last = b.isEmpty() ? "" : b.get(0);
        return (first + " " + last).trim();
    }

    static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Double number(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        try {
            return e.getAsDouble();
        } catch (RuntimeException ex) {
            return null;
        }
    }
}
