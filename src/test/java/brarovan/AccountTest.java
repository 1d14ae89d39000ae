/*
 * Drives the real LoginActivity and RegisterActivity under Robolectric against a local HTTP
 * account server, which is started on port 80 before each test and stopped after it. The helpers
 * type into fields and press a button, then wait on the progress dialog for the server's answer.
 * Each test then checks either the field error the screen set or whether the screen finished.
 */
package brarovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import brarovan.backend.ServerConfig;
import brarovan.ui.activities.LoginActivity;
import brarovan.ui.activities.RegisterActivity;

/**
 * The login and register screens against the account server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private HttpServer mServer;

    @Before
    public void startServer() throws Exception {
        // An earlier SplashActivity in this JVM may have picked another build type's URL; the
        // app's own setter picks the debug server (this machine) for the package com.brarovan.
        ServerConfig.setServerUrlToFlavour(RuntimeEnvironment.getApplication());
        mServer = accountserver.AccountServer.start(80);
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    /**
     * Clears any error left by an earlier try first, so a later getError assertion sees only what
     * the new click set.
     */
    private static EditText type(Activity a, int id, String text) {
        EditText field = (EditText) a.findViewById(id);
        field.setError(null);
        field.setText(text);
        return field;
    }

    /**
     * Clicks the button; if a call went out (its progress dialog shows), idles the main looper
     * until the answer closed the dialog (at most about 5 s). Returns whether the screen closed.
     */
    private static boolean send(Activity a, int buttonId) throws InterruptedException {
        // Remembers the latest dialog from before the click, so the loop below waits only if the
        // click opened a new progress dialog; failed field checks open none and return at once.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        // At most 100 rounds of 50 ms, about 5 s. Each round sleeps so the HTTP answer can arrive,
        // then idles the main looper so the callbacks queued there run.
        for (int i = 0; i < 100 && progress != before && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the dialog still shows after the wait; the null check covers the case
        // where no dialog was ever shown.
        assertFalse("no answer from the server", progress != null && progress.isShowing());
        // Both screens signal success by finishing themselves, so isFinishing stands for a good
        // answer.
        return a.isFinishing();
    }

    private static RegisterActivity fillRegister(String name, String email, String pass, String verify) {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.name_edittext, name);
        type(a, R.id.surname_edittext, "Lee");
        type(a, R.id.email_address_edittext, email);
        type(a, R.id.pass_edittext, pass);
        type(a, R.id.pass_verify_edittext, verify);
        return a;
    }

    @Test
    public void registerChecksFieldsThenRegistersOnceOnly() throws Exception {
        // An empty name fails the screen's own check, so no request goes out and send returns
        // false without waiting.
        RegisterActivity a = fillRegister("", "ann@example.com", "secret1", "secret1");
        assertFalse(send(a, R.id.register_button));
        assertEquals("Can't be empty", String.valueOf(((EditText) a.findViewById(R.id.name_edittext)).getError()));

        type(a, R.id.name_edittext, "Ann");
        // With mismatched passwords, the error lands on the verify field, not on the first
        // password field.
        EditText verify = type(a, R.id.pass_verify_edittext, "secret2");
        assertFalse(send(a, R.id.register_button));
        assertEquals("Passwords do not match", String.valueOf(verify.getError()));

        type(a, R.id.pass_verify_edittext, "secret1");
        assertTrue("registered: the screen closes", send(a, R.id.register_button));

        RegisterActivity again = fillRegister("Ann", "ann@example.com", "other12", "other12");
        assertFalse("the email is taken: the screen stays", send(again, R.id.register_button));
    }

    @Test
    public void loginChecksFieldsThenSignsInAgainstServer() throws Exception {
        assertTrue(send(fillRegister("Ann", "ann@example.com", "secret1", "secret1"), R.id.register_button));

        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An address without a top-level domain is rejected by the login screen before any
        // request.
        EditText email = type(a, R.id.email_address_edittext, "ann@example");
        EditText pass = type(a, R.id.pass_edittext, "secret1");
        assertFalse(send(a, R.id.login_button));
        assertEquals("Invalid email", String.valueOf(email.getError()));

        type(a, R.id.email_address_edittext, "ann@example.com");
        // Five characters are rejected, while the six-character passwords used elsewhere pass.
        type(a, R.id.pass_edittext, "12345");
        assertFalse(send(a, R.id.login_button));
        assertNull(email.getError());
        assertEquals("Password too short", String.valueOf(pass.getError()));

        type(a, R.id.pass_edittext, "wrong12");
        assertFalse("a wrong password keeps the screen open", send(a, R.id.login_button));

        type(a, R.id.pass_edittext, "secret1");
        assertTrue("signed in: the screen closes", send(a, R.id.login_button));
    }
}
