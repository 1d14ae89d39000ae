/*
 * Holds a person's profile within a group: names, contact details, gender, age, body measurements
 * stored as text, and a unit code. Most getters return a default when the field is unset: an empty
 * string, FEMALE for gender, or METRIC for units. The name, phone, email, date and id getters
 * return null instead. The object moves to and from JSON through Gson.
 */
package brarovan.objects;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Calendar;

public class GroupUser implements Serializable{
    public static final String FEMALE = "Female";
    public static final String MALE = "Male";
    /**
     * These are the unit codes that BMI and FourSite compare with the unit argument of
     * calculateResult.
     */
    public static final int IMPERIAL = 2;
    public static final int METRIC = 1;
    private String mUserName;
    private String mUserSurname;
    private String mPhoneNumber;
    private String mUserEmail;
    private String mGender;
    /**
     * Age, height and weight are kept as text. Their getters return "" when unset, and
     * Double.parseDouble rejects that as a number.
     */
    private String mAge;
    private String mHeight;
    private String mWeight;
    private String mHeightFeet;
    private String mHeightInches;

    /**
     * -1 marks the units as never set, and getUnits reports that as METRIC.
     */
    private int mUnit = -1;

    private Calendar mDateAdded;
    private String mGroupId;
    private String mGroupUserId;

    public GroupUser() {
    }

    public void setUserEmail(String userEmail) {
        mUserEmail = userEmail;
    }

    public String getUserEmail() {
        return mUserEmail;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }


    public String getGender() {
        // Returns FEMALE when unset, otherwise whatever string was set, without checking it
        // against the two constants.
        return mGender == null ? FEMALE : mGender;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public String getAge() {
        return mAge == null ? "" : mAge;
    }

    public void setAge(String age) {
        mAge = age;
    }

    public String getHeightCM() {
        return mHeight == null ? "" : mHeight;
    }

    public String getHeightFeet() {
        return mHeightFeet == null ? "" : mHeightFeet;
    }

    public void setHeightFeet(String heightFeet) {
        mHeightFeet = heightFeet;
    }

    public String getHeightInches() {
        return mHeightInches == null ? "" : mHeightInches;
    }

    public void setHeightInches(String heightInches) {
        mHeightInches = heightInches;
    }


    public void setHeightCM(String height) {
        mHeight = height;
    }

    public String getWeight() {
        return mWeight == null ? "" : mWeight;
    }

    public void setWeight(String weight) {
        mWeight = weight;
    }

    public int getUnits() {
        // Any value other than -1 comes back unchanged, even one that is neither METRIC nor
        // IMPERIAL.
        return mUnit == -1 ? METRIC : mUnit;
    }

    public void setUnits(int unit) {
        mUnit = unit;
    }


    public String getUserSurname() {
        return mUserSurname == null ? "" : mUserSurname;
    }

    public void setUserSurname(String userSurname) {
        mUserSurname = userSurname;
    }

    public Calendar getDateAdded() {
        return mDateAdded;
    }

    public void setDateAdded(Calendar dateAdded) {
        mDateAdded = dateAdded;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    /**
     * Reads mGroupUserId, the same field that setUserId writes.
     */
    public String getUserId() {
        return mGroupUserId;
    }

    public void setUserId(String userId) {
        mGroupUserId = userId;
    }

    /**
     * Writes the argument, not this, including the raw mUnit, so an unset unit is stored as -1.
     */
    public String serialize(GroupUser s) {
        Gson gson = new Gson();
        return gson.toJson(s);
    }

    /**
     * Gson runs the no-argument constructor first, so JSON that lacks mUnit keeps the -1 default
     * and getUnits reports METRIC.
     */
    public static GroupUser deserialize(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, GroupUser.class);
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }
}
