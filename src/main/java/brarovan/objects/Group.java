/*
 * A serializable holder for a group's name, database id and date added, converted to and from JSON
 * through Gson.
 */
package brarovan.objects;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Calendar;

public class Group implements Serializable {
    private String mName;
    private String mDatabaseId;
    private Calendar mDateAdded;
    private int mColor;

    public Group() {
    }

    /**
     * Writes the argument, not this. Gson includes every non-transient field, the Calendar in its
     * field-by-field form among them.
     */
    public String serialize(Group s) {
        Gson gson = new Gson();
        return gson.toJson(s);
    }

    /**
     * Gson can build the object through the no-argument constructor. Fields absent from the JSON
     * stay null, or zero for the int.
     */
    public static Group deserialize(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Group.class);
    }


    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDatabaseId() {
        return mDatabaseId;
    }

    public void setDatabaseId(String databaseId) {
        mDatabaseId = databaseId;
    }

    public Calendar getDateAdded() {
        return mDateAdded;
    }

    public void setDateAdded(Calendar dateAdded) {
        mDateAdded = dateAdded;
    }
}
