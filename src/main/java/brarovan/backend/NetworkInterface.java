/*
 * Base callback for asynchronous requests that return a JSON object. A constructor optionally
 * shows a progress dialog, runs onStart and marks the call active. When the request ends,
 * onCompleted clears both flags, dismisses the dialog if one was shown, and routes the outcome to
 * subclass hooks by exception type, or by the parsed server response's success flag when no
 * exception occurred.
 */
package brarovan.backend;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.ConnectionClosedException;

import brarovan.helpers.UiInformUtil;

import java.net.SocketException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

public abstract class NetworkInterface implements FutureCallback<JsonObject>{
    private Context mContext;
    private ServerResponse mServerResponse;
    private boolean mCallActive;
    private boolean mProgressActive;

    public NetworkInterface(Context context, String progressMessage){
        mContext = context;
        // The dialog is shown before onStart runs; mProgressActive tells onCompleted to dismiss it
        // later.
        UiInformUtil.getInstance(context).showProgressDialog(context, progressMessage);

        mProgressActive = true;
        onStart();
        // The call is marked active only after onStart returns.
        mCallActive = true;
    }

    public NetworkInterface(Context context){
        mContext = context;

        onStart();
        mCallActive = true;
    }

    @Override
    public void onCompleted(Exception e, JsonObject result) {
        // The call has ended, whichever of the paths below returns.
        mCallActive = false;
        if(mProgressActive) {
            UiInformUtil.getInstance(mContext).dismissProgressDialog();
            mProgressActive = false;
        }

        if(e != null){
            // Timeouts and socket errors show a toast, call onFail and stop there.
            if(e instanceof TimeoutException || e instanceof SocketException) {
                UiInformUtil.getInstance(mContext).showToast("Could not reach server");
                onFail(e);
                return;
            }
            // A closed connection shows a toast and calls onConnectionLost, then also reaches
            // onFail below because it is not a cancellation.
            if(e instanceof ConnectionClosedException){
                UiInformUtil.getInstance(mContext).showToast("Connection lost");

                onConnectionLost();
            }
            // A cancelled call ends silently, with no hook invoked.
            if(e instanceof CancellationException){
                return;
            }
            onFail(e);
        } else {
            // The result is parsed first. If parsing yields null, getServerResponse substitutes an
            // unsuccessful response, so an unparseable result goes to onNoSuccess.
            setServerResponse(result);

            if(getServerResponse().getSuccess()) {
                onSuccess(result);
            } else {
                onNoSuccess(result);
            }
        }
    }

    public boolean isCallInProgress(){
        return mCallActive;
    }

    public void setServerResponse(JsonObject serverResponse){
        mServerResponse = ServerResponse.parseFromServer(serverResponse);
    }

    public ServerResponse getServerResponse(){
        ServerResponse response;
        if(mServerResponse == null){
            response = new ServerResponse();
            response.setSuccess(false);
            response.setInfo("Failed to parse server response");
        } else {
            response = mServerResponse;
        }
        return response;
    }

    public boolean getProgressStatus(){
        return mProgressActive;
    }

    public abstract void onStart();
    public abstract void onSuccess(JsonObject result);
    public abstract void onNoSuccess(JsonObject result);
    public abstract void onFail(Exception e);
    public abstract void onConnectionLost();

    public abstract void noNetworkConnection();
}
