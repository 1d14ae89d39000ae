/*
 * Turns the server's JSON reply into one object holding the response code, message, info text,
 * success flag, error code, data as either an object or an array, and the raw reply.
 * parseFromServer is the only code that fills it from JSON. Reads go through JsonHelper, so
 * missing keys produce whatever defaults that helper returns. Info is normalised into readable
 * text: a plain string is kept as is, an object of message arrays is flattened, and failing both,
 * the message field is used.
 */
package brarovan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import brarovan.helpers.JsonHelper;

import java.util.Map;
import java.util.Set;

public class ServerResponse {

    /**
     * Starts at -1, but parseFromServer always overwrites it, so -1 survives only on instances
     * built by hand.
     */
    private int mErrorCode = -1;
    private int mResponseCode;
    private String mMessage;
    private String mInfo;
    private JsonObject mData;
    private JsonObject mOriginal;
    private JsonArray mDataArray;
    private boolean mSuccess;

    public int getResponseCode() {
        return mResponseCode;
    }

    public void setResponseCode(int responseCode) {
        mResponseCode = responseCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getInfo() {
        return mInfo;
    }

    public void setInfo(String info) {
        mInfo = info;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public JsonObject getData() {
        return mData;
    }

    public JsonArray getDataArray() {
        return mDataArray;

    }

    public JsonObject getOriginalObject() {
        return mOriginal;
    }

    public void setOriginalObject(JsonObject original) {
        this.mOriginal = original;
    }

    public void setData(JsonObject data) {
        mData = data;
    }

    public void setDataArray(JsonArray data) {
        mDataArray = data;
    }

    /**
     * Both data setters read the same "data" key, so a caller picks getData or getDataArray
     * depending on what that endpoint returns.
     */
    public static ServerResponse parseFromServer(JsonObject objFromServer) {
        JsonHelper jsonHelper = new JsonHelper(objFromServer);
        ServerResponse response = new ServerResponse();
        response.setResponseCode(jsonHelper.getInt("response_code"));
        response.setMessage(jsonHelper.getString("msg"));
        response.setData(jsonHelper.getObject("data"));
        response.setDataArray(jsonHelper.getArray("data"));
        response.setSuccess(jsonHelper.getBoolean("success"));
        response.setErrorCode(jsonHelper.getInt("error_code"));
        response.setInfo(jsonHelper.getString("info"));
        // When info is not a usable string, it is read as an object that maps each field to an
        // array of messages. For example, {"email":["taken"],"name":["too short"]} becomes "taken,
        // too short", in the object's key order.
        if(response.getInfo().equals("")){
            String errorMessage = "";
            JsonObject obj = jsonHelper.getObject("info");
            Set<Map.Entry<String,JsonElement>> entries = obj.entrySet();
            for (Map.Entry<String, JsonElement> entry : entries) {
                // Gson's getAsJsonArray throws if any value under info is not an array, which
                // aborts the whole parse.
                JsonArray array = entry.getValue().getAsJsonArray();
                if(array.size() > 0){
                    for (JsonElement element : array) {
                        errorMessage += element.getAsString()+", ";
                    }
                }
            }
            if(!errorMessage.equals("")){
                // Drops the trailing ", " left by the last appended message.
                response.setInfo(errorMessage.substring(0, errorMessage.length()-2));
            }
        }
        // Still empty after flattening, so the message field is used, so that callers can show
        // getInfo without a separate fallback.
        if(response.getInfo().equals("")){
            //if no info has been received from server set message as information
            response.setInfo(response.getMessage());
        }
        response.setOriginalObject(objFromServer);



        return response;
    }

    public void setSuccess(boolean success) {
        mSuccess = success;
    }

    public boolean getSuccess() {
        return mSuccess;
    }

    @Override
    public String toString() {
        return "ServerResponse{" +
                "success=" + mSuccess +
                ", responseCode=" + mResponseCode +
                ", message='" + mMessage + '\'' +
                ", data=" + mData+
                ", error_code=" + mErrorCode +
                '}';
    }
}
