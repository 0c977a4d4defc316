/*
 * Holds one global flag, set at class load by parsing the literal "true".
 */
package com.valvirex.sdk;

public final class FeatureFlags {
    public static final boolean enabled = Boolean.parseBoolean("true");
}
