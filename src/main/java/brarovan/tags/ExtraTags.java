/*
 * String key constants for passing results, users, group users and group name and id along with
 * their values.
 */
package brarovan.tags;

public class ExtraTags {

    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_USER = "user";
    public static final String EXTRA_GROUP_USER = "group_user";
    public static final String EXTRA_FROM_GROUP_USER = "from_group_user";
    public static final String EXTRA_GROUP_NAME = "group_name";
    public static final String EXTRA_GROUP_ID = "group_id";
}
