/*
 * Distinct request code constants, 501 to 506, used to tell apart the replies to requests for
 * save, register, login and group actions.
 */
package brarovan.tags;

public class RequestCodes {


    // INTENT REQUEST CODES //
    public static final int REQUEST_SAVE_LISTEN = 501;
    public static final int REQUEST_REGISTER = 502;
    public static final int REQUEST_LOGIN = 503;
    public static final int REQUEST_ADD_USER_TO_GROUP = 504;
    public static final int REQUEST_ADD_MEASURE_TO_GROUP_USER = 505;
    public static final int REQUEST_GROUP_USER_UPDATE = 506;
}
