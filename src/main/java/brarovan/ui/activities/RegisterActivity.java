/*
 * Registration form. A click on the register button validates the name, surname, e-mail and both
 * password fields, then sends the e-mail and password to UserAccountCalls.register. The
 * RegisterNetworkInterface passed with the call shows a progress message and closes the screen
 * when the request succeeds. Name and surname are checked but are not passed to the call.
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

public class RegisterActivity extends BaseBackActivity {

    private EditText mName;
    private EditText mSurname;
    private EditText mEmail;
    private EditText mPassword;
    private EditText mPasswordVerify;
    private Button mRegisterButton;

    @Override
    public int getViewResId() {
        return R.layout.activity_register;
    }

    @Override
    public void handleExtras(Bundle savedInstanceState) {
        //No extras required.
    }

    @Override
    public void findViews() {
        mName = (EditText) findViewById(R.id.name_edittext);
        mSurname = (EditText) findViewById(R.id.surname_edittext);
        mEmail = (EditText) findViewById(R.id.email_address_edittext);
        mPassword = (EditText) findViewById(R.id.pass_edittext);
        mPasswordVerify = (EditText) findViewById(R.id.pass_verify_edittext);
        mRegisterButton = (Button) findViewById(R.id.register_button);
        // The title reuses the register button string.
        getSupportActionBar().setTitle(getString(R.string.profile_register_button));
    }

    @Override
    public void setupViews() {
        mRegisterButton.setOnClickListener(new OnRegisterClicked());
    }

    public boolean validateInputs() {
        boolean valid = false;
        // The && chain stops at the first failing check, so later fields are not validated on that
        // click.
        if (InputHelper.validateCheckForEmpty(mName) && InputHelper.validateCheckForEmpty(mSurname) && InputHelper.validateEmail(mEmail) && InputHelper.validatePassword(mPassword) && InputHelper.validatePassword(mPasswordVerify)) {
            final String password = mPassword.getText().toString().trim();
            final String passwordVerify = mPasswordVerify.getText().toString().trim();
            // Both passwords are compared after trimming; a mismatch puts an error on the verify
            // field and leaves valid false.
            if (!password.equals(passwordVerify)) {
                mPasswordVerify.setError("Passwords do not match");
            } else {
                valid = true;
            }
        }
        return valid;
    }

    public class OnRegisterClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (validateInputs()) {
                // The e-mail and password are sent as typed, without trimming.
                UserAccountCalls.register(RegisterActivity.this, new RegisterNetworkInterface(RegisterActivity.this, getString(R.string.registering_prog)),
                        mEmail.getText().toString(), mPassword.getText().toString());
            }
        }
    }

    /**
     * Only success has an effect: the screen closes.
     */
    private class RegisterNetworkInterface extends NetworkInterface {
        /**
         * Passes the context and the progress text, given as the registering string from onClick,
         * to NetworkInterface.
         */
        public RegisterNetworkInterface(Context context, String progressMessage) {
            super(context, progressMessage);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(JsonObject result) {
            // Finishing the activity returns the user to the previous screen in the back stack.
            RegisterActivity.this.finish();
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
