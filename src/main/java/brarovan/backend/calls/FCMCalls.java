/*
 * Sends fcmID to the server as a PUT whose path is API_CALL followed by the ID, and returns
 * NetworkWrapper's pending Future to the caller.
 */
package brarovan.backend.calls;

import android.content.Context;

import com.koushikdutta.async.future.Future;

import brarovan.backend.NetworkInterface;
import brarovan.backend.NetworkWrapper;

public class FCMCalls {

    public static Future updateFCMID(Context context, NetworkInterface apiInterface, String fcmID) {
        String API_CALL = "";
        return NetworkWrapper.executePut(context, apiInterface, API_CALL + fcmID);
    }

}
