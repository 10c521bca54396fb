package com.util;

/**
 * Names shared across the app.
 */
public final class AppConstants {
    /**
     * The SharedPreferences name that holds the settings, the consent flag and the paid flags.
     */
    public static final String packageName = "com.tongqi.pokerup.vivo";
}
