/*
 * Shared constants; Preferences uses EMPTY_STRING as the default when a string key is absent.
 */
package march.android.storage;

public class Constants {
    public static final String EMPTY_STRING = "";
}
