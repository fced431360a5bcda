/*
 * Holds one consent state for each ConsentType: granted (TRUE), denied (FALSE) or unset (null). It
 * can be built from a Bundle of "granted"/"denied" strings or from the compact string that
 * toCompactString writes. No method changes settings after construction: intersect and
 * withDefaultsFrom build a new instance from two settings, and hasConflictingDenial compares two.
 * equals and hashCode both go through encodeValue, so an unset entry and a missing map key count
 * as the same. The compact string covers only the first two entries of ConsentType.themeData,
 * while the other methods walk every ConsentType value.
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.EnumMap;
import java.util.Iterator;

public final class ConsentSettings {
    /**
     * Shared instance with both storage types unset; fromBundle returns it for a null bundle.
     */
    public static final ConsentSettings DEFAULT;
    /**
     * Maps each ConsentType to TRUE, FALSE or null; a type may also be absent, which get reports
     * the same as null.
     */
    private final EnumMap settings;

    /**
     * Sets only the two storage types; any other ConsentType value stays absent, which reads as
     * unset.
     */
    public ConsentSettings(Boolean adStorage, Boolean analyticsStorage) {
        this.settings = new EnumMap(ConsentType.class);
        this.settings.put(ConsentType.AD_STORAGE, adStorage);
        this.settings.put(ConsentType.ANALYTICS_STORAGE, analyticsStorage);
    }

    /**
     * Strings other than "granted" or "denied", and absent keys, become unset rather than raising
     * an error. Callers that must reject bad input should check findInvalidBundleValue first.
     * Every ConsentType gets an entry.
     */
    public static ConsentSettings fromBundle(Bundle parsedConsent) {
        if (parsedConsent == null) {
            return DEFAULT;
        }
        EnumMap<ConsentType, Boolean> enumMap = new EnumMap<ConsentType, Boolean>(ConsentType.class);
        ConsentType[] consentTypeArray = ConsentType.values();
        int n = consentTypeArray.length;
        for (int i = 0; i < n; ++i) {
            ConsentType consentType = consentTypeArray[i];
            enumMap.put(consentType, ConsentSettings.parseValue(parsedConsent.getString(consentType.key)));
        }
        return new ConsentSettings(enumMap);
    }

    /**
     * Inclusive comparison: isAtMost(3, 3) is true and isAtMost(4, 3) is false.
     */
    public static boolean isAtMost(int n, int limit) {
        return n <= limit;
    }

    /**
     * Returns the first present value, in ConsentType order, that parseValue rejects, for example
     * "yes". Keys whose value is null are skipped, and a null result means every present value is
     * valid. The bundle must be non-null because containsKey is called on it directly.
     */
    public static String findInvalidBundleValue(Bundle bundle) {
        ConsentType[] consentTypeArray = ConsentType.values();
        int n = consentTypeArray.length;
        for (int i = 0; i < n; ++i) {
            ConsentType consentType = consentTypeArray[i];
            if (bundle.containsKey(consentType.key)) {
                String value = bundle.getString(consentType.key);
                if (value != null && ConsentSettings.parseValue(value) == null) {
                    return value;
                }
            }
        }
        return null;
    }

    // Maps an unset, granted or denied value to 0, 1 or 2.
    static final int encodeValue(Boolean value) {
        if (value == null) {
            return 0;
        }
        return value != false ? 1 : 2;
    }

    /**
     * Matching is exact and case-sensitive, so "Granted" yields null, the same as an absent value.
     */
    private static Boolean parseValue(String value) {
        if (value == null) {
            return null;
        }
        if (value.equals("granted")) {
            return Boolean.TRUE;
        }
        if (value.equals("denied")) {
            return Boolean.FALSE;
        }
        return null;
    }

    static {
        // Both storage types unset, which isGranted reads as granted.
        DEFAULT = new ConsentSettings(null, null);
    }

    /**
     * Copies the entries into a fresh map so later changes to the caller's map do not reach this
     * instance.
     */
    public ConsentSettings(EnumMap settings) {
        this.settings = new EnumMap(ConsentType.class);
        this.settings.putAll(settings);
    }

    // Parses the format written by toCompactString: a two-char prefix, then '1', '0' or '-' per consent type.
    public static ConsentSettings fromCompactString(String consentSettingsString) {
        EnumMap<ConsentType, Boolean> enumMap = new EnumMap<ConsentType, Boolean>(ConsentType.class);
        if (consentSettingsString != null) {
            // Reads the first two types of ConsentType.themeData from string positions 2 and 3;
            // the prefix itself is skipped without being checked.
            ConsentType[] consentTypeArray = ConsentType.themeData;
            for (int i = 0; i < 2; ++i) {
                ConsentType consentType = consentTypeArray[i];
                int position = i + 2;
                // If the string is too short for a position, that type stays absent; for example
                // "G1" alone leaves every type unset.
                if (position < consentSettingsString.length()) {
                    char c = consentSettingsString.charAt(position);
                    // Any character other than '0' or '1', including '-', stores an explicit null
                    // (unset).
                    Boolean value = null;
                    if (c == '0') {
                        value = Boolean.FALSE;
                    } else if (c == '1') {
                        value = Boolean.TRUE;
                    }
                    enumMap.put(consentType, value);
                }
            }
        }
        return new ConsentSettings(enumMap);
    }

    public final Boolean getAdStorage() {
        return (Boolean)this.settings.get(ConsentType.AD_STORAGE);
    }

    public final Boolean getAnalyticsStorage() {
        return (Boolean)this.settings.get(ConsentType.ANALYTICS_STORAGE);
    }

    /**
     * Unset counts as granted, so only an explicit FALSE denies.
     */
    public final boolean isGranted(ConsentType consent) {
        Boolean value = (Boolean)this.settings.get((Object)consent);
        if (value == null) return true;
        if (value == false) return false;
        return true;
    }

    /**
     * For each type, if one side is unset the other side's value is taken; if both are set, the
     * result is granted only when both are. For example, TRUE with FALSE gives FALSE, null with
     * TRUE gives TRUE, and null with null stays null.
     */
    public final ConsentSettings intersect(ConsentSettings secondSettings) {
        EnumMap<ConsentType, Boolean> enumMap = new EnumMap<ConsentType, Boolean>(ConsentType.class);
        ConsentType[] consentTypeArray = ConsentType.values();
        int n = consentTypeArray.length;
        for (int i = 0; i < n; ++i) {
            ConsentType consentType = consentTypeArray[i];
            Boolean value = (Boolean)this.settings.get((Object)consentType);
            Boolean otherValue = (Boolean)secondSettings.settings.get((Object)consentType);
            if (value == null) {
                value = otherValue;
            } else if (otherValue != null) {
                value = value && otherValue;
            }
            enumMap.put(consentType, value);
        }
        return new ConsentSettings(enumMap);
    }

    public final boolean hasConflictingDenial(ConsentSettings otherConsent) {
        // Checks every key in this map, including keys mapped to null; EnumMap's keySet returns
        // them in enum order.
        ConsentType[] consentTypeArray = (ConsentType[])this.settings.keySet().toArray(new ConsentType[0]);
        return this.hasConflictingDenialIn(otherConsent, consentTypeArray);
    }

    /**
     * Returns true as soon as a listed type is denied here but granted or unset in otherConsent.
     * For example, FALSE here and null there returns true, while FALSE on both sides does not.
     */
    public final boolean hasConflictingDenialIn(ConsentSettings otherConsent, ConsentType ... consentTypeArray) {
        int n = consentTypeArray.length;
        int i = 0;
        while (i < n) {
            ConsentType consentType = consentTypeArray[i];
            Boolean value = (Boolean)this.settings.get((Object)consentType);
            Boolean otherValue = (Boolean)otherConsent.settings.get((Object)consentType);
            if (value == Boolean.FALSE && otherValue != Boolean.FALSE) {
                return true;
            }
            ++i;
        }
        return false;
    }

    /**
     * Keeps this instance's set values and fills only the unset ones from alternativeSettings,
     * which may itself leave them unset.
     */
    public final ConsentSettings withDefaultsFrom(ConsentSettings alternativeSettings) {
        EnumMap<ConsentType, Boolean> enumMap = new EnumMap<ConsentType, Boolean>(ConsentType.class);
        ConsentType[] consentTypeArray = ConsentType.values();
        int n = consentTypeArray.length;
        int i = 0;
        while (i < n) {
            ConsentType consentType = consentTypeArray[i];
            Boolean value = (Boolean)this.settings.get((Object)consentType);
            Boolean result = value;
            if (value == null) {
                result = (Boolean)alternativeSettings.settings.get((Object)consentType);
            }
            enumMap.put(consentType, result);
            ++i;
        }
        return new ConsentSettings(enumMap);
    }

    public final String toCompactString() {
        // "G1" is the fixed prefix that fromCompactString skips.
        StringBuilder stringBuilder = new StringBuilder("G1");
        ConsentType[] consentTypeArray = ConsentType.themeData;
        int i = 0;
        while (i < 2) {
            ConsentType consentType = consentTypeArray[i];
            Boolean value = (Boolean)this.settings.get((Object)consentType);
            // Writes '1' for granted, '0' for denied and '-' for unset; if the first themeData
            // type is granted and the second is unset, the result is "G11-".
            stringBuilder.append(value == null ? '-' : (value != false ? '1' : '0'));
            ++i;
        }
        return stringBuilder.toString();
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof ConsentSettings)) {
            return false;
        }
        ConsentSettings other = (ConsentSettings)object;
        ConsentType[] consentTypeArray = ConsentType.values();
        int n = consentTypeArray.length;
        int i = 0;
        while (i < n) {
            ConsentType consentType = consentTypeArray[i];
            // Comparing encoded codes rather than map entries makes an absent key equal to an
            // explicit null.
            if (ConsentSettings.encodeValue((Boolean)this.settings.get((Object)consentType)) != ConsentSettings.encodeValue((Boolean)other.settings.get((Object)consentType))) {
                return false;
            }
            ++i;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int n = 17;
        ConsentType[] consentTypeArray = ConsentType.values();
        for (int i = 0; i < consentTypeArray.length; ++i) {
            // Folds in each type's code as n*31 + code, in ConsentType order, the same way equals
            // compares; a first code of 2 gives 17*31+2 = 529.
            n = n * 31 + ConsentSettings.encodeValue((Boolean)this.settings.get((Object)consentTypeArray[i]));
        }
        return n;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("settings: ");
        ConsentType[] consentTypeArray = ConsentType.values();
        int n = consentTypeArray.length;
        for (int i = 0; i < n; ++i) {
            ConsentType consentType = consentTypeArray[i];
            // The separator goes before every entry except the first.
            if (i != 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(consentType.name());
            stringBuilder.append("=");
            Boolean value = (Boolean)this.settings.get((Object)consentType);
            // continue skips the granted/denied append, producing for example
            // "AD_STORAGE=uninitialized".
            if (value == null) {
                stringBuilder.append("uninitialized");
                continue;
            }
            stringBuilder.append(value != false ? "granted" : "denied");
        }
        return stringBuilder.toString();
    }
}
