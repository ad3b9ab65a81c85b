/*
 * Holds the shared string key for overriding the locale.
 */
package nl.calvevo.activiteitenweger.shared;

public class Keys {

    public static final String LOCALE_OVERRIDE = "localeOverride";
}
