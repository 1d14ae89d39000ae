/*
 * Distinct integer IDs, 0 to 2, one for each loader.
 */
package brarovan.tags;

public class LoaderTags {

    // Loader ID constants //
    public static final int LOADER_HISTORY = 0;
    public static final int LOADER_GROUPS = 1;
    public static final int LOADER_GROUP_USER_HISTORY = 2;
}
