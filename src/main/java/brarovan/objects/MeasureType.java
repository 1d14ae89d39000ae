/*
 * Base for the measurement kinds. It stores a type code, a note and a date, defines the shared
 * numbered input keys and the result keys, and has each subclass compute a string result map from
 * those inputs and a unit code. It also turns a fat percentage into a gender-specific verdict,
 * which FourSite uses, and maps the stored type code to a localized name. Finally, it restores the
 * matching subclass from JSON by searching the text for the serialized type code.
 */
package brarovan.objects;

import android.content.Context;

import com.google.gson.Gson;

import brarovan.R;
import brarovan.exceptions.InvalidMeasureTypeException;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public abstract class MeasureType implements Serializable {
    public static final String RESULT_COMMENT = "Comment";
    public static final String RESULT_FAT_MASS = "Fat Mass";
    public static final String RESULT_LEAN_MASS = "Lean Mass";
    public static final String RESULT_BODY_DENSITY = "Body Density";
    public static final String RESULT_BODY_FAT = "Body Fat";
    public static final String RESULT_BMI = "BMI";

    /**
     * These are keys into the value map given to calculateResult. Subclasses unbox each one they
     * read, so every key they need must be present.
     */
    public static final int ITEM_THIGH = 100;
    public static final int ITEM_TRICEP = 90;
    public static final int ITEM_SUBSCAPULAR = 80;
    public static final int ITEM_MIDAXILLARY = 70;
    public static final int ITEM_SUPRAILIAC = 60;
    public static final int ITEM_CHEST = 50;
    public static final int ITEM_ABDOMINAL = 40;
    public static final int ITEM_AGE = 30;
    public static final int ITEM_HEIGHT = 20;
    public static final int ITEM_WEIGHT = 10;
    public static final int ITEM_GENDER = 9;
    public static final int ITEM_INCHES = 7;

    /**
     * These are type codes. The int constructor accepts only codes from TYPE_4SITE through
     * TYPE_BMI, and deserialize looks for them in the JSON.
     */
    public static final int TYPE_4SITE = 0;
    public static final int TYPE_7SITE = 1;
    public static final int TYPE_BMI = 2;

    private String mNote;
    private Calendar mCalendar;
    private int mMyType;

    /**
     * The no-argument path stores the subclass's own type, as getMeasureType gives it.
     */
    public MeasureType(){
        // getMeasureType is called here before any subclass field is set, so subclass versions
        // must not depend on instance state.
        mMyType = getMeasureType();
    }

    public MeasureType(int measureType) throws InvalidMeasureTypeException {
        // For example, -1 or 3 throws, while 0, 1 and 2 are stored.
        if(measureType < TYPE_4SITE || measureType > TYPE_BMI){
            throw new InvalidMeasureTypeException();
        } else {
            mMyType = measureType;
        }
    }

    public abstract String getMeasureTypeName(Context context);

    public abstract Map<String, String> calculateResult(Map<Integer, Double> valueMap, int unit);

    public abstract HashMap<String, String> getResults();

    public String getMeasureTypeString(Context context) {
        String typeString;
        // Switches on the stored code, not on getMeasureType. An unknown code falls back to the
        // four-site name.
        switch (mMyType) {
            case TYPE_4SITE:
                typeString = context.getString(R.string.four_site);
                break;
            case TYPE_7SITE:
                typeString = context.getString(R.string.seven_site);
                break;
            case TYPE_BMI:
                typeString = context.getString(R.string.bmi);
                break;
            default:
                typeString = context.getString(R.string.four_site);
                break;
        }
        return typeString;
    }

    public String howFatAreYou(double fatPercent, boolean male) {
        String comment = "Whoops! Something went wrong...";
        // Male bands: 2 to under 6 is low, 6 to 13 athlete, over 13 to 17 fit, over 17 to 25
        // acceptable, and over 25 overweight. Below 2, a negative value or NaN reaches the final
        // else.
        if (male) {
            if (fatPercent >= 2 && fatPercent < 6) {

                comment = "Your body fat percentage is low";
            } else if (fatPercent >= 6 && fatPercent <= 13) {

                comment = "Your body fat percentage is equivalent to a male athlete's";
            } else if (fatPercent > 13 && fatPercent <= 17) {

                comment = "Your body fat percentage is equivalent to a fit male's";
            } else if (fatPercent > 17 && fatPercent <= 25) {

                comment = "Your body fat percentage is acceptable";
            } else if (fatPercent > 25) {

                comment = "You may be overweight";
            } else {
                comment = "Your body fat percentage is lower than it should be";
            }
        } else if (!male) {
            // Female bands: 10 to 13 is low, over 13 to 20 athlete, over 20 to 24 fit, over 24 to
            // 32 acceptable, and over 32 overweight. Below 10 or NaN reaches the final else.
            if (fatPercent >= 10 && fatPercent <= 13) {

                comment = "Your body fat percentage is low";
            } else if (fatPercent > 13 && fatPercent <= 20) {

                comment = "Your body fat percentage is equivalent to a female athlete's";
            } else if (fatPercent > 20 && fatPercent <= 24) {

                comment = "Your body fat percentage is equivalent to a fit female's";
            } else if (fatPercent > 24 && fatPercent <= 32) {

                comment = "Your weight is acceptable";
            } else if (fatPercent > 32) {

                comment = "You may be overweight";
            } else {
                comment = "Your body fat percentage is lower than it should be";
            }
        }
        return comment;
    }


    public abstract int getMeasureType();

    public Calendar getCalendarDate() {
        return mCalendar;
    }

    public void setCalendarDate(Calendar calendarDate) {
        mCalendar = calendarDate;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    /**
     * Writes the argument, not this, including mMyType, which deserialize relies on.
     */
    public String serialize(MeasureType measureType) {
        Gson gson = new Gson();
        return gson.toJson(measureType);
    }

    public static MeasureType deserialize(String json) {
        Gson gson = new Gson();
        MeasureType m;
        // Picks the class with a substring test on Gson's compact output, which has no space after
        // the colon. Code 0 picks FourSite and 1 picks SevenSite. Anything else, a missing mMyType
        // included, is read as BMI.
        if(json.contains("\"mMyType\":0")){
            m = gson.fromJson(json, FourSite.class);
        } else if(json.contains("\"mMyType\":1")){
            m = gson.fromJson(json, SevenSite.class);
        } else {
            m = gson.fromJson(json, BMI.class);
        }
        return m;
    }

}
