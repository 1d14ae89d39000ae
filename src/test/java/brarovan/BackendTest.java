/*
 * Exercises the networking layer under Robolectric. Calls from UserAccountCalls, FCMCalls and
 * InfinityScrollCalls go to a local HTTP server on port 80, ServerResponse.parseFromServer is fed
 * hand-written JSON, and NetworkWrapper is run both offline and with no server listening. A
 * Recorder subclass of NetworkInterface notes each callback by name, so a test compares the
 * sequence as a string such as "[success]". The build-type setter of ServerConfig is checked
 * against faked package names.
 */
package brarovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.Future;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import brarovan.backend.NetworkInterface;
import brarovan.backend.NetworkWrapper;
import brarovan.backend.ServerConfig;
import brarovan.backend.ServerResponse;
import brarovan.backend.calls.FCMCalls;
import brarovan.backend.calls.InfinityScrollCalls;
import brarovan.backend.calls.UserAccountCalls;

/**
 * The backend calls against the account server stand-in, ServerResponse's parsing and
 * NetworkWrapper's error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @Before
    public void pointAtThisMachine() {
        // An earlier SplashActivity in this JVM may have picked another build type's URL; the
        // app's own setter picks the debug server (this machine) for the package com.brarovan.
        ServerConfig.setServerUrlToFlavour(RuntimeEnvironment.getApplication());
    }

    /** Records which callbacks ran. */
    private static class Recorder extends NetworkInterface {
        /**
         * Stays null until the first callback, so await can tell that nothing has run yet;
         * String.valueOf then prints "null" if nothing ran.
         */
        List<String> mCalls;

        /**
         * This form takes a progress message; the offline test relies on it showing a dialog as
         * soon as it is constructed.
         */
        Recorder(Context context, String progressMessage) {
            super(context, progressMessage);
        }

        Recorder() {
            super(RuntimeEnvironment.getApplication());
        }

        /**
         * Not recorded, so the lists hold only the outcome callbacks.
         */
        @Override public void onStart() {}
        @Override public void onSuccess(JsonObject result) { record("success"); }
        @Override public void onNoSuccess(JsonObject result) { record("noSuccess"); }
        @Override public void onFail(Exception e) { record("fail"); }
        @Override public void onConnectionLost() { record("lost"); }
        @Override public void noNetworkConnection() { record("noNetwork"); }

        private void record(String call) {
            if (mCalls == null) {
                mCalls = new ArrayList<>();
            }
            mCalls.add(call);
        }

        /** Idles the main looper until a callback ran (or about 5 s passed); returns the calls. */
        String await() throws InterruptedException {
            // 100 rounds of 50 ms, about 5 s; idling the main looper lets the callbacks queued on
            // it run.
            for (int i = 0; i < 100 && mCalls == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return String.valueOf(mCalls);
        }
    }

    @Test
    public void accountCallsReachServerAndAnswersAreParsed() throws Exception {
        HttpServer server = accountserver.AccountServer.start(80);
        try {
            Context app = RuntimeEnvironment.getApplication();
            Recorder register = new Recorder();
            // The server echoes the registered email in data, which getData exposes as a JSON
            // object.
            UserAccountCalls.register(app, register, "bob@example.com", "secret1");
            assertEquals("[success]", register.await());
            assertEquals("bob@example.com", register.getServerResponse().getData().get("email").getAsString());

            Recorder known = new Recorder();
            // The capitalisation differs from the registered address, yet the account is still
            // found, so the lookup ignores case.
            UserAccountCalls.resetPassword(app, known, "Bob@example.com");
            assertEquals("[success]", known.await());
            assertEquals("Password reset instructions sent", known.getServerResponse().getInfo());

            Recorder unknown = new Recorder();
            UserAccountCalls.resetPassword(app, unknown, "nobody@example.com");
            // An unknown address is a refusal from the server (noSuccess), not a transport
            // failure; the 404 code and the server's text survive parsing.
            assertEquals("[noSuccess]", unknown.await());
            ServerResponse answer = unknown.getServerResponse();
            assertEquals(404, answer.getResponseCode());
            assertEquals("No account with this email.", answer.getInfo());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void fcmAndPageCallsReachServerAndFailureIsParsed() throws Exception {
        HttpServer server = accountserver.AccountServer.start(80);
        try {
            Context app = RuntimeEnvironment.getApplication();
            Recorder fcm = new Recorder();
            FCMCalls.updateFCMID(app, fcm, "fcm-42");
            Recorder page = new Recorder();
            // Both requests start before either await, so they run side by side; each Recorder
            // collects only its own callback.
            InfinityScrollCalls.getPage(app, page, "api/items?page=2");
            assertEquals("[noSuccess]", fcm.await());
            assertEquals("[noSuccess]", page.await());
            // The stand-in serves neither path: its answer names the call that reached it.
            assertEquals("Unknown call: fcm-42", fcm.getServerResponse().getInfo());
            assertEquals("Unknown call: api/items", page.getServerResponse().getInfo());
            assertEquals(404, page.getServerResponse().getResponseCode());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void parseFromServerJoinsFieldErrorsAndFallsBackToMsg() {
        // Here info is an object of field errors. The strings of each array are joined with ", "
        // in order, so ['taken','bad'] and ['low'] give "taken, bad, low", and the empty name list
        // adds nothing. An array in data fills getDataArray while getData stays empty.
        ServerResponse fields = ServerResponse.parseFromServer(json(
                "{success:false,response_code:422,msg:'Failed',info:{email:['taken','bad'],name:[],age:['low']},data:[1,2]}"));
        assertFalse(fields.getSuccess());
        assertEquals(422, fields.getResponseCode());
        assertEquals("taken, bad, low", fields.getInfo());
        assertEquals(2, fields.getDataArray().size());
        assertEquals(0, fields.getData().size());

        // An info object whose arrays are all empty, or no info at all, falls back to msg.
        assertEquals("Failed", ServerResponse.parseFromServer(json("{msg:'Failed',info:{name:[]}}")).getInfo());
        assertEquals("Failed", ServerResponse.parseFromServer(json("{msg:'Failed'}")).getInfo());
        ServerResponse text = ServerResponse.parseFromServer(json("{success:true,msg:'Ok',info:'Saved',data:{id:3}}"));
        assertTrue(text.getSuccess());
        assertEquals("Saved", text.getInfo());
        assertEquals(3, text.getData().get("id").getAsInt());
        // getErrorCode reads -1 when the answer carries no error code.
        assertEquals(-1, text.getErrorCode());
    }

    @Test
    public void noNetworkCancelsRequestAndUnreachableServerFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network means offline to the wrapper, which checks connectivity before
        // sending.
        shadowOf(cm).setActiveNetworkInfo(null);

        Recorder offline = new Recorder(activity, "Sending");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The offline path completes inside executePost: noNetworkConnection has already fired,
        // the returned Future is already cancelled, and the progress dialog is closed.
        Future request = NetworkWrapper.executePost(activity, new JsonObject(), offline, "api/user/register");
        assertEquals("[noNetwork]", String.valueOf(offline.mCalls));
        assertTrue(request.isCancelled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Waits and idles to show that the cancelled request posts no late fail callback and
        // leaves no call marked in progress.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a cancelled call ends silently", "[noNetwork]", String.valueOf(offline.mCalls));
        assertFalse(offline.isCallInProgress());

        // Back online with no server listening: the refused connection is reported as a failure.
        shadowOf(cm).setActiveNetworkInfo(online);
        Recorder unreachable = new Recorder();
        NetworkWrapper.executeGet(activity, unreachable, "api/anything");
        assertEquals("[fail]", unreachable.await());
        // The failure path also shows a toast, read back through Robolectric's shadow.
        assertEquals("Could not reach server", ShadowToast.getTextOfLatestToast());
        assertFalse(unreachable.isCallInProgress());
    }

    @Test
    public void buildTypeSetterFollowsTheAppId() {
        // withPackage changes only the package name, so the setter's choice rests on that name.
        // The debug suffix gives the loopback URL, the staging suffix gives environment 2, and the
        // test app's own package gives environment 1.
        ServerConfig.setServerUrlToBuildType(withPackage("com.brarovan.debug"));
        assertEquals("http://127.0.0.1:80/", ServerConfig.getServerUrl());
        ServerConfig.setServerUrlToBuildType(withPackage("com.brarovan.staging"));
        assertEquals(2, ServerConfig.mEnvironment);
        ServerConfig.setServerUrlToBuildType(RuntimeEnvironment.getApplication());
        assertEquals(1, ServerConfig.mEnvironment);
    }

    private static Context withPackage(final String packageName) {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        };
    }

    /**
     * Gson's JsonParser parses leniently, which allows the unquoted keys and single-quoted strings
     * in the test JSON.
     */
    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }
}
