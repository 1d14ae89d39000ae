/*
 * Issues a GET on the caller-supplied nextPageUrl through NetworkWrapper and returns its pending
 * Future; no path or parameters are added here.
 */
package brarovan.backend.calls;

import android.content.Context;

import com.koushikdutta.async.future.Future;

import brarovan.backend.NetworkInterface;
import brarovan.backend.NetworkWrapper;

public class InfinityScrollCalls {

    public static Future getPage(Context context, NetworkInterface apiInterface, String nextPageUrl) {
        return NetworkWrapper.executeGet(context, apiInterface, nextPageUrl);
    }

}
