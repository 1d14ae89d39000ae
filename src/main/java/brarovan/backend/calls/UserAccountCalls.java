/*
 * Builds three account requests and passes each to NetworkWrapper without returning anything to
 * the caller. Registration and password reset send a JSON body through executePost. Login instead
 * puts the device ID, platform and push token into URL parameters and hands email and password to
 * executeLoginPost as separate arguments.
 */
package brarovan.backend.calls;

import android.content.Context;

import com.google.gson.JsonObject;

import brarovan.backend.NetworkInterface;
import brarovan.backend.NetworkWrapper;
import brarovan.backend.UrlParameterBuilder;
import brarovan.objects.User;

public class UserAccountCalls {

    // register the user on the server
    public static void register(Context context, NetworkInterface apiInterface, String email, String password) {
        String API_CALL = "api/user/register";

        // build the parameters
        JsonObject details = new JsonObject();
        details.addProperty("email", email);
        details.addProperty("password", password);
        details.addProperty("device_id", User.getDeviceID(context));
        details.addProperty("platform", "android");
        details.addProperty("push_token", "");
        // Unlike the FCM and paging calls, no Future comes back, so the caller cannot wait on this
        // request here.
        NetworkWrapper.executePost(context, details, apiInterface, API_CALL);
    }

    // login the user to the server
    public static void login(Context context, NetworkInterface apiInterface, String email, String password) {
        String API_CALL = "user/login";

        // build url parameters
        UrlParameterBuilder urlParameterBuilder = UrlParameterBuilder.getInstance();
        urlParameterBuilder.addKeyValue("device_id", User.getDeviceID(context));
        urlParameterBuilder.addKeyValue("platform", "android");
        urlParameterBuilder.addKeyValue("push_token", "");

        // The query string from getParametersString is appended straight to the path; the
        // credentials are kept out of the URL and passed as their own arguments.
        NetworkWrapper.executeLoginPost(context, apiInterface, API_CALL + urlParameterBuilder.getParametersString(), email, password);
    }

    // reset the password
    public static void resetPassword(Context context, NetworkInterface apiInterface, String email) {
        String API_CALL = "/api/password/forgot";

        // build the parameters
        JsonObject details = new JsonObject();
        details.addProperty("email", email);
        NetworkWrapper.executePost(context, details, apiInterface, API_CALL);
    }

}
