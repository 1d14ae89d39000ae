/*
 * Sends JSON requests to the server through Ion, building each URL from ServerConfig's base URL
 * plus a relative call path and handing the parsed JsonObject result to the caller's
 * NetworkInterface, which is registered as the Ion callback. Every request method, and the upload
 * method, first runs reactOnNetworkStatus. When it finds no network, the interface hears about it
 * before the request exists; the request is then built and cancelled at once, so the caller still
 * gets a Future. Headers come from one of three builders: stored-user Basic auth with a JSON
 * content type, the same auth without a content type for multipart uploads, or Basic auth built
 * from login credentials.
 */
package brarovan.backend;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.http.body.FilePart;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;

import brarovan.R;
import brarovan.helpers.SharedPreferenceHelper;
import brarovan.helpers.UiInformUtil;
import brarovan.objects.User;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NetworkWrapper {
    private static final String TAG = "NetworkWrapper";
    /**
     * Timeout in milliseconds for every JSON request; uploads pass their own 20000 ms instead.
     */
    private static final int REQUEST_TIMEOUT = 2000;

    /**
     * Posts jsonBody as the JSON entity with the stored-user headers. The connectivity check runs
     * before the request is built, so noNetworkConnection fires first, and the request is
     * cancelled right after it starts.
     */
    public static Future executePost(Context context, JsonObject jsonBody, final NetworkInterface apiInterface, final String call) {
        Log.i(TAG, "jsonObject" + jsonBody.toString());
        boolean canSendReq = reactOnNetworkStatus(context, apiInterface);

        Future<JsonObject> jObject  = Ion.with(context)
                .load("POST",ServerConfig.getServerUrl() + call)
                .setTimeout(REQUEST_TIMEOUT)
                .addHeaders(getHeader(context))
                .setJsonObjectBody(jsonBody)
                .asJsonObject()
                .setCallback(apiInterface);
        // The builder chain has already started the request by this point, so cancelling is the
        // only thing that stops it when the connectivity check failed.
        if(!canSendReq) {
            jObject.cancel(true);
        }
        return jObject;
    }

    /**
     * Same flow as the body-carrying POST, but the request has no entity; the JSON Content-Type
     * header is still sent.
     */
    public static Future executePost(Context context, final NetworkInterface apiInterface, final String call) {
        boolean canSendReq = reactOnNetworkStatus(context, apiInterface);
        Future<JsonObject> jObject  = Ion.with(context)
                .load("POST",ServerConfig.getServerUrl() + call)
                .setTimeout(REQUEST_TIMEOUT)
                .addHeaders(getHeader(context))
                .asJsonObject()
                .setCallback(apiInterface);

        if(!canSendReq) {
            jObject.cancel(true);
        }

        return jObject;
    }


    /**
     * Unlike the other calls, the Authorization header comes from the given email and password
     * rather than the stored user, so this call works before any token has been saved.
     */
    public static Future executeLoginPost(Context context, final NetworkInterface apiInterface, final String call, String email, String pass) {
        boolean canSendReq = reactOnNetworkStatus(context, apiInterface);
        Future<JsonObject> jObject  = Ion.with(context)
                .load("POST",ServerConfig.getServerUrl() + call)
                .setTimeout(REQUEST_TIMEOUT)
                .addHeaders(getLoginHeaderAuth(email, pass))
                .asJsonObject()
                .setCallback(apiInterface);

        if(!canSendReq) {
            jObject.cancel(true);
        }

        return jObject;
    }

    /**
     * GET that still attaches jsonBody as a JSON entity; otherwise identical in headers, timeout,
     * callback and cancel-on-offline behaviour.
     */
    public static Future executeGet(JsonObject jsonBody, Context context, final NetworkInterface apiInterface, final String call){
        boolean canSendReq = reactOnNetworkStatus(context, apiInterface);
         Future<JsonObject> jObject  = Ion.with(context)
                .load("GET",ServerConfig.getServerUrl() + call)
                .setTimeout(REQUEST_TIMEOUT)
                .addHeaders(getHeader(context))
                .setJsonObjectBody(jsonBody)
                .asJsonObject()
                .setCallback(apiInterface);

        if(!canSendReq) {
            jObject.cancel(true);
        }

        return jObject;
    }

    /**
     * Plain GET with no entity. Query parameters must already be in call, for example as built by
     * UrlParameterBuilder.getCallWithParameters.
     */
    public static Future executeGet(Context context, final NetworkInterface apiInterface, final String call){
        boolean canSendReq = reactOnNetworkStatus(context, apiInterface);
        Future<JsonObject> jObject  = Ion.with(context)
                .load("GET", ServerConfig.getServerUrl() + call)
                .setTimeout(REQUEST_TIMEOUT)
                .addHeaders(getHeader(context))
                .asJsonObject()
                .setCallback(apiInterface);
        if(!canSendReq) {
            jObject.cancel(true);
        }
        return jObject;
    }

    /**
     * PUT counterpart of the body-carrying POST.
     */
    public static Future executePut(JsonObject jsonBody, Context context, final NetworkInterface apiInterface, final String call){
        boolean canSendReq = reactOnNetworkStatus(context, apiInterface);

        Future<JsonObject> jObject  = Ion.with(context)
                .load("PUT", ServerConfig.getServerUrl() + call)
                .setTimeout(REQUEST_TIMEOUT)
                .addHeaders(getHeader(context))
                .setJsonObjectBody(jsonBody)
                .asJsonObject()
                .setCallback(apiInterface);

        if(!canSendReq) {
            jObject.cancel(true);
        }

        return jObject;
    }

    /**
     * PUT with no entity.
     */
    public static Future executePut( Context context, final NetworkInterface apiInterface,final String call){
        boolean canSendReq = reactOnNetworkStatus(context, apiInterface);

        Future<JsonObject> jObject  = Ion.with(context)
                .load("PUT", ServerConfig.getServerUrl() + call)
                .setTimeout(REQUEST_TIMEOUT)
                .addHeaders(getHeader(context))
                .asJsonObject()
                .setCallback(apiInterface);

        if(!canSendReq) {
            jObject.cancel(true);
        }

        return jObject;
    }

    /**
     * PATCH counterpart of the body-carrying POST.
     */
    public static Future executePatch(JsonObject jsonBody, Context context, final NetworkInterface apiInterface, final String call){
        boolean canSendReq = reactOnNetworkStatus(context, apiInterface);

        Future<JsonObject> jObject  = Ion.with(context)
                .load("PATCH", ServerConfig.getServerUrl() + call)
                .setTimeout(REQUEST_TIMEOUT)
                .addHeaders(getHeader(context))
                .setJsonObjectBody(jsonBody)
                .asJsonObject()
                .setCallback(apiInterface);

        if(!canSendReq) {
            jObject.cancel(true);
        }

        return jObject;
    }

    /**
     * PATCH with no entity.
     */
    public static Future executePatch( Context context, final NetworkInterface apiInterface,final String call){
        boolean canSendReq = reactOnNetworkStatus(context, apiInterface);

        Future<JsonObject> jObject  = Ion.with(context)
                .load("PATCH", ServerConfig.getServerUrl() + call)
                .setTimeout(REQUEST_TIMEOUT)
                .addHeaders(getHeader(context))
                .asJsonObject()
                .setCallback(apiInterface);

        if(!canSendReq) {
            jObject.cancel(true);
        }

        return jObject;
    }

    /**
     * DELETE that carries jsonBody as a JSON entity.
     */
    public static Future executeDelete(JsonObject jsonBody, Context context, final NetworkInterface apiInterface, final String call){
        boolean canSendReq = reactOnNetworkStatus(context, apiInterface);

        Future<JsonObject> jObject = Ion.with(context)
                .load("DELETE", ServerConfig.getServerUrl() + call)
                .setTimeout(REQUEST_TIMEOUT)
                .addHeaders(getHeader(context))
                .setJsonObjectBody(jsonBody)
                .asJsonObject()
                .setCallback(apiInterface);

        if(!canSendReq) {
            jObject.cancel(true);
        }

        return jObject;
    }

    /**
     * DELETE with no entity.
     */
    public static Future executeDelete(Context context, final NetworkInterface apiInterface, final String call){
        boolean canSendReq = reactOnNetworkStatus(context, apiInterface);

        Future<JsonObject> jObject = Ion.with(context)
                .load("DELETE", ServerConfig.getServerUrl() + call)
                .setTimeout(REQUEST_TIMEOUT)
                .addHeaders(getHeader(context))
                .asJsonObject()
                .setCallback(apiInterface);

        if(!canSendReq) {
            jObject.cancel(true);
        }

        return jObject;
    }

    /**
     * Sends a multipart POST that holds one file part per map entry plus the incomingParams
     * fields. Entries whose File is missing or is not a regular file are dropped without notice.
     * For example, {"avatar": existing file, "cover": missing path} uploads only the avatar part.
     * progressBar and progressCallback both receive upload progress.
     */
    public static Future uploadImages(Context context, final NetworkInterface networkInterface, ProgressBar progressBar, ProgressCallback progressCallback, final String call, Map<String, File> mapFiles, Map<String, List<String>> incomingParams){
        Iterator it = mapFiles.entrySet().iterator();
        ArrayList<Part> fileParts = new ArrayList<>();
        while(it.hasNext()) {
            Map.Entry<String, File> kVPair = (Map.Entry) it.next();
            File f = kVPair.getValue();
            if(f.exists() && f.isFile()){
                fileParts.add(new FilePart(kVPair.getKey(), kVPair.getValue()));
            }
        }

        // The connectivity check comes only after the file scan, so the scan runs even when
        // offline; the callback fires and the request is cancelled as in the JSON calls.
        boolean canSendReq = reactOnNetworkStatus(context, networkInterface);
        // Uses the header variant without Content-Type so that Ion can set the multipart type and
        // its boundary itself.
        Future<JsonObject> jObject = Ion.with(context)
                .load("POST", ServerConfig.getServerUrl() + call)
                .setTimeout(20000) //long timeout for uploads
                .addHeaders(getHeaderNoContentType(context))
                .uploadProgressBar(progressBar)
                .uploadProgressHandler(progressCallback)
                .addMultipartParts(fileParts)
                .setMultipartParameters(incomingParams)
                .asJsonObject()
                .setCallback(networkInterface);

        if(!canSendReq) {
            jObject.cancel(true);
        }

        return jObject;

    }

    /**
     * Loads the image URL straight into imageView, fading it in and showing the help icon on
     * failure. This call skips both the connectivity check and the auth headers, so only endpoints
     * that need no Authorization can be loaded this way.
     */
    public static Future loadImageIntoImageView(Context context, ImageView imageView, final String call){
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in_animation);
        return Ion.with(imageView)
                .error(R.drawable.ic_action_help)
                .animateIn(anim)
                .load(ServerConfig.getServerUrl() + call);

    }

    /**
     * Returns true when online and then leaves the interface untouched. When offline, it dismisses
     * the shared progress dialog only if the interface reports one showing, then calls
     * noNetworkConnection and returns false.
     */
    public static boolean reactOnNetworkStatus(Context context, NetworkInterface apiInterface){
        if(!isNetworkAvailable(context)){
            if(apiInterface.getProgressStatus()) {
                UiInformUtil.getInstance(context).dismissProgressDialog();
            }
            apiInterface.noNetworkConnection();
            return false;
        }
        return true;
    }

    /**
     * A network that is still connecting counts as available, so a request can be sent while the
     * link is coming up. Its failure then arrives through the Ion callback rather than through
     * noNetworkConnection.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo(); //this can be null when no network is available
        // getActiveNetworkInfo returns null when there is no active network, which this null check
        // treats as offline.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Content-Type is always set. Authorization is added only when a stored user exists and both
     * its token and the device id are non-null. For example, device id "d1" and token "t9" form
     * "d1:t9", which is sent as "Basic ZDE6dDk=".
     */
    private static Map<String, List<String>> getHeader(Context context){
        User user = SharedPreferenceHelper.getUser(context);

        Map<String, List<String>> headers = new HashMap<>();
        List<String> s = new ArrayList<>();
        String headerAuth = "";
        s.add("application/json");
        headers.put("Content-Type", s);

        if(user != null) {
            String authToken = user.getAuthToken();
            String deviceId = User.getDeviceID(context);
            if(authToken != null && deviceId != null) {
                String temp = deviceId + ":" + authToken;
                headerAuth = temp;
                // UTF-8 is a charset every Java platform must support, so the catch branch does
                // not run in practice; if it did, the header would carry the raw pair without the
                // Basic prefix.
                try {
                    byte[] data = temp .getBytes("UTF-8");
                    // NO_WRAP keeps the encoded value on one line; Base64's default flags insert a
                    // newline, which would corrupt the header value.
                    String base64String = Base64.encodeToString(data, Base64.NO_WRAP);
                    headerAuth = "Basic " + base64String;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                List<String> auth = new ArrayList<>();
                auth.add(headerAuth);
                headers.put("Authorization", auth);
            }
        }

        return headers;
    }

    /**
     * Gives the same Authorization rule as getHeader but no Content-Type. When there is no stored
     * user it returns an empty map, so the upload goes out unauthenticated.
     */
    private static Map<String, List<String>> getHeaderNoContentType(Context context){
        User user = SharedPreferenceHelper.getUser(context);

        Map<String, List<String>> headers = new HashMap<>();
        String headerAuth = "";

        if(user == null) {
            return headers;
        }

        String authToken = user.getAuthToken();
        String deviceId = User.getDeviceID(context);

        if(authToken != null && deviceId != null) {
            String temp = deviceId + ":" + authToken;
            headerAuth = temp;
            try {
                byte[] data = temp.getBytes("UTF-8");
                String base64String = Base64.encodeToString(data, Base64.NO_WRAP);
                headerAuth = "Basic " + base64String;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            List<String> auth = new ArrayList<>();
            auth.add(headerAuth);
            headers.put("Authorization", auth);

        }

        return headers;
    }

    /**
     * Encodes "email:pass" as a Basic credential next to the JSON Content-Type. A null email or
     * pass is joined as the text "null" rather than being rejected.
     */
    private static Map<String, List<String>> getLoginHeaderAuth(String email, String pass){
        Map<String, List<String>> headers = new HashMap<>();
        List<String> s = new ArrayList<>();
        String headerAuth = "";
        s.add("application/json");
        headers.put("Content-Type", s);
        String temp = email + ":" + pass;
        headerAuth = temp;
        List<String> auth = new ArrayList<>();
        try {
            byte[] data = temp.getBytes("UTF-8");
            String base64String = Base64.encodeToString(data, Base64.NO_WRAP);
            headerAuth = "Basic " + base64String;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        auth.add(headerAuth);
        headers.put("Authorization", auth);

        return headers;
    }
}
