/*
 * Shows an email and password form and, when both pass validation, sends a login request through
 * UserAccountCalls along with a progress message. The nested LoginNetworkInterface receives the
 * outcome: success closes the screen, while every other callback leaves it open and does nothing
 * further here.
 */
package brarovan.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;

import brarovan.R;
import brarovan.backend.NetworkInterface;
import brarovan.backend.calls.UserAccountCalls;
import brarovan.base.BaseBackActivity;
import brarovan.helpers.InputHelper;
import brarovan.objects.User;

/**
 * This activity shows the Login screen and allows the users to login to the backend.
 */

public class LoginActivity extends BaseBackActivity {

    private EditText mEmail;
    private EditText mPassword;
    private Button mLoginButton;

    @Override
    public int getViewResId() {
        return R.layout.activity_login;
    }

    @Override
    public void handleExtras(Bundle savedInstanceState) {

    }

    @Override
    public void findViews() {
        mEmail = (EditText) findViewById(R.id.email_address_edittext);
        mPassword = (EditText) findViewById(R.id.pass_edittext);
        mLoginButton = (Button) findViewById(R.id.login_button);
        // The title is set here rather than in setupViews, and it reuses the login button's label
        // string.
        getSupportActionBar().setTitle(getString(R.string.profile_login_button));
    }

    @Override
    public void setupViews() {
        mLoginButton.setOnClickListener(new OnLoginClicked());
    }


    /**
     * Both checks must pass; because of the short-circuit, the password is validated only when the
     * email is valid.
     */
    public boolean validateInputs() {
        boolean isValid = false;

        if (InputHelper.validateEmail(mEmail) && InputHelper.validatePassword(mPassword)) {
            isValid = true;
        }


        return isValid;

    }

    public class OnLoginClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (validateInputs()) {
                User loginUser = new User();
                loginUser.setUserEmail(mEmail.getText().toString().trim());

                // A new callback object is created on each click and is given the logging-in
                // string as its progress message.
                UserAccountCalls.login(LoginActivity.this, new LoginNetworkInterface(LoginActivity.this, getString(R.string.logging_in_prog)),
                        mEmail.getText().toString(), mPassword.getText().toString());
            }
        }
    }

    /**
     * Adapts the backend callbacks for this screen; only onSuccess acts, finishing the activity so
     * control returns to whatever screen started it.
     */
    private class LoginNetworkInterface extends NetworkInterface {
        public LoginNetworkInterface(Context context, String progressMessage) {
            super(context, progressMessage);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(JsonObject result) {
            LoginActivity.this.finish();
        }

        @Override
        public void onNoSuccess(JsonObject result) {

        }

        @Override
        public void onFail(Exception e) {

        }

        @Override
        public void noNetworkConnection() {

        }

        @Override
        public void onConnectionLost() {

        }
    }
}
