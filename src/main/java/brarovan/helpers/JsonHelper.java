package brarovan.helpers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;

/**
 * Wraps one JsonObject. The typed getters return a default instead of throwing on a missing key,
 * JSON null or wrong type.
 */
public class JsonHelper {
	// default values returned when a value can't be read
	public static final String KEY_DEFAULT = "string";
	public static final String DEFAULT_STRING = "";
	/**
	 * A stored -1 can't be told apart from a missing value; pass an explicit default where -1 is
	 * valid data.
	 */
	public static final int DEFAULT_INT = -1;
	public static final float DEFAULT_FLOAT = -1f;
	public static final long DEFAULT_LONG = -1;
	public static final boolean DEFAULT_BOOLEAN = false;
	private JsonObject mObject;

	
    /**
     * Constructor sets mObject to object
     * @param object json object
     */
	public JsonHelper(JsonObject object) {
		mObject = object;
	}

	
    /**
     * @param name key name to seek value
     * @return the string value associated with key if any or the DEFAULT_STRING.
     */    
	public String getString(String name) {
		return getString(name, DEFAULT_STRING);
	}

	
    /**
     * @param name key name to seek value
     * @param defaultString default string parameter to return 
     * @return the string value associated with key if any or defaultString
     */
	public String getString(String name, String defaultString) {
		try {
			// A missing key makes get() return null, and the resulting exception is caught. A
			// number primitive comes back as its text, e.g. 5 gives "5".
			return mObject.get(name).getAsString();
		} catch (Exception e) {
			return defaultString;
		}
	}

	
    /**
     * @param name key name to seek value
     * @return the int value associated with key if any or DEFAULT_INT
     */
	public int getInt(String name) {
		return getInt(name, DEFAULT_INT);
	}

	
    /**
     * @param name key name to seek value
     * @param defaultInt default int parameter to return 
     * @return the int value associated with key if any or defaultInt.
     */
	public int getInt(String name, int defaultInt) {
		try {
			// A string "12" gives 12 and a number 1.5 truncates to 1, but a string "1.5" fails to
			// parse and gives the default.
			return mObject.get(name).getAsInt();
		} catch (Exception e) {
			return defaultInt;
		}
	}

	
    /**
     * @param name key name to seek value
     * @return the float value associated with key if any or DEFAULT_FLOAT
     */
	public float getFloat(String name) {
		return getFloat(name, DEFAULT_FLOAT);
	}

	
    /**
     * @param name key name to seek value
     * @param defaultFloat default float parameter to return 
     * @return the float value associated with key if any or defaultFloat
     */
	public float getFloat(String name, float defaultFloat) {
		try {
			return mObject.get(name).getAsFloat();
		} catch (Exception e) {
			return defaultFloat;
		}
	}

	
    /**
     * @param name key name to seek value
     * @return the long value associated with key if any or DEFAULT_LONG
     */
	public long getLong(String name) {
		return getLong(name, DEFAULT_LONG);
	}

	
    /**
     * @param name key name to seek value
     * @param defaultLong default long parameter to return 
     * @return the long value associated with key if any or defaultLong
     */
	public long getLong(String name, long defaultLong) {
		try {
			return mObject.get(name).getAsLong();
		} catch (Exception e) {
			return defaultLong;
		}
	}

	

    /**
     * @param name key name to seek value
     * @return the boolean value associated with key if any or DEFAULT_BOOLEAN
     */
	public boolean getBoolean(String name) {
		return getBoolean(name, DEFAULT_BOOLEAN);
	}

	
    /**
     * @param name key name to seek value
     * @param defaultBoolean default boolean parameter to return 
     * @return the boolean value associated with key if any or defaultBoolean
     */
	public boolean getBoolean(String name, boolean defaultBoolean) {
		try {
			// Non-boolean primitives are parsed from their text, so "yes" or 1 give false rather
			// than the default.
			return mObject.get(name).getAsBoolean();
		} catch (Exception e) {
			return defaultBoolean;
		}
	}

	
    /**
     * @param name key name to seek object
     * @return the JsonObject associated with key if any or empty JsonObject
     */
	public JsonObject getObject(String name) {
		// has() is true for an explicit JSON null. getAsJsonObject then throws
		// IllegalStateException, which becomes an empty object.
		if (mObject.has(name)) {
			try {
				return mObject.get(name).getAsJsonObject();
			} catch (IllegalStateException e) {
				return new JsonObject();
			}
		} else {
			return new JsonObject();
		}
	}

	
    /**
     * @param name key name to seek array
     * @return the JsonArray associated with key if any or empty JsonArray
     */
	public JsonArray getArray(String name) {
		if (mObject.has(name)) {
			try {
				return mObject.get(name).getAsJsonArray();
			} catch (Exception e) {
				return new JsonArray();
			}
		} else {
			return new JsonArray();
		}
	}

	/**
	 * @param name key name to seek array
	 * @return the array values parsed as ints
	 */
	public int[] getIntArray(String name) {
        // Unlike the getters above, nothing here falls back to a default: a missing key or a
        // non-array value throws.
        JsonArray jArray = mObject.get(name).getAsJsonArray();
        int[] intArray = new int[jArray.size()]; 
        if (jArray != null) {
           for (int i=0;i<jArray.size();i++){ 
        	   // Each element goes through its string form, so "7" and 7 both give 7, while 7.5
        	   // throws NumberFormatException.
        	   intArray[i] = Integer.parseInt(jArray.get(i).getAsString());
           } 
        } 

        return intArray;
	}
	
	
	/**
	 * @param name key name to seek array
	 * @return the array values as strings
	 */
	public ArrayList<String> getStringArrayList(String name) {
        JsonArray jArray = mObject.get(name).getAsJsonArray();

        ArrayList<String> listdata = new ArrayList<String>(); 
        if (jArray != null) {
           for (int i=0;i<jArray.size();i++){ 
        	   // A nested object or array element throws here instead of being skipped.
        	   String currString = jArray.get(i).getAsString();
        	   listdata.add(currString);
           } 
        } 

        return listdata;
	}
	
	
    /**
     * Helper method to parse string into JsonElement
     * @param value string to be parsed
     * @return the parsed JSON element
     */
	public static JsonElement parseStringToJsonElement(String value) {
		// The text is not parsed as JSON: "5" becomes a string primitive, not a number, and "{}"
		// stays a string.
		return new JsonPrimitive(value);
	}
}
