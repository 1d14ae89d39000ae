/*
 * Holds the app user's account and profile details: email, auth token, names, gender, age, height
 * in centimetres or in feet and inches, weight, unit choice, an FCM id, and login and registration
 * flags. Profile values are kept as strings, and their getters return defaults for unset values:
 * an empty string, FEMALE, or METRIC. storeUserPersistently hands the whole object to
 * SharedPreferenceHelper. toNetwork builds a JSON object carrying only the email.
 */
package brarovan.objects;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.JsonObject;

import brarovan.helpers.SharedPreferenceHelper;

import java.io.Serializable;

/**
 * User object to store user details locally, and transmit them
 * to cloud when appropiate
 */
public class User implements Serializable {

    /**
     * These are the codes stored in mUnit. An unset unit reads as METRIC.
     */
    public static final int METRIC = 1;
    public static final int IMPERIAL = 2;
    public static final String MALE = "Male";
    public static final String FEMALE = "Female";
    private String mUserEmail;
    private String mAuthToken;
    private String mGender;
    private String mAge;
    private String mHeight;
    private String mHeightFeet;
    private String mHeightInches;
    private String mWeight;
    /**
     * -1 marks the unit as unset. Any other value, including 0, is returned unchanged by getUnits.
     */
    private int mUnit = -1;
    private String mUserName;
    private String mFCMID;
    private boolean mLoggedIn;
    private boolean mIsRegistered;
    private String mUserSurname;

    public User() {

    }

    /**
     * Marks the user as logged in. The profile fields stay null until they are set.
     */
    public User(String userEmail, String authToken) {
        this.mUserEmail = userEmail;
        this.mAuthToken = authToken;
        mLoggedIn = true;
    }

    // Conversion methods
    public static JsonObject toNetwork(User user){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email",user.getUserEmail());
        return jsonObject;
    }

    public void setUserEmail(String userEmail) {
        this.mUserEmail = userEmail;
    }

    public void setAuthToken(String authToken) {
        this.mAuthToken = authToken;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.mLoggedIn = loggedIn;
    }

    public boolean getLoggedIn() {
        return mLoggedIn;
    }

    public String getUserEmail() {
        return  mUserEmail;
    }

    public String getAuthToken() {
        return mAuthToken;
    }

    /**
     * Reads ANDROID_ID through the content resolver. It does not depend on any User field.
     */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getFCMID() {
        return mFCMID;
    }

    public void setFCMID(String FCMID) {
        this.mFCMID = FCMID;
    }

    public void storeUserPersistently(Context context){
        SharedPreferenceHelper.setUser(context,this);
    }


    public String getGender() {
        // An unset gender reads as FEMALE.
        return mGender == null ? FEMALE : mGender;
    }

    public void setGender(String mGender) {
        this.mGender = mGender;
    }

    public String getAge() {
        return mAge == null ? "" : mAge;
    }

    public void setAge(String mAge) {
        this.mAge = mAge;
    }

    /**
     * Centimetres and feet/inches are stored separately. Setting one does not clear or convert the
     * other.
     */
    public String getHeightCM() {
        return mHeight == null ? "" : mHeight;
    }

    public String getHeightFeet() {
        return mHeightFeet == null ? "" : mHeightFeet;
    }

    public void setHeightFeet(String feet) {
        this.mHeightFeet = feet;
    }

    public String getHeightInches() {
        return mHeightInches == null ? "" : mHeightInches;
    }

    public void setHeightInches(String inches) {
        this.mHeightInches = inches;
    }

    public void setHeightCM(String mHeight) {
        this.mHeight = mHeight;
    }

    public String getWeight() {
        return mWeight == null ? "" : mWeight;
    }

    public void setWeight(String mWeight) {
        this.mWeight = mWeight;
    }

    public int getUnits() {
        return mUnit == -1 ? METRIC : mUnit;
    }

    public void setUnits(int unit) {
        this.mUnit = unit;
    }

    public boolean isRegistered() {
        return mIsRegistered;
    }

    public void setIsRegistered(boolean mIsRegistered) {
        this.mIsRegistered = mIsRegistered;
    }

    public String getUserSurname() {
        return mUserSurname;
    }

    public void setUserSurname(String mUserSurname) {
        this.mUserSurname = mUserSurname;
    }
}
