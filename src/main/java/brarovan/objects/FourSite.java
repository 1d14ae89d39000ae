/*
 * Turns four skinfold readings plus weight, height, age and a gender code into six results: body
 * density, body-fat percentage, BMI, lean mass, fat mass and a text verdict. There is one method
 * per unit system. The two methods share the same gender-specific density and fat formulas and
 * differ only in how they read height and compute BMI. Each method stores its values in fields and
 * in a string map, which getResults returns after the latest calculateResult call and which is
 * null before the first one. The fat percentage goes to the inherited howFatAreYou to pick the
 * comment.
 */
package brarovan.objects;

import android.content.Context;

import com.google.gson.Gson;

import brarovan.R;
import brarovan.exceptions.InvalidMeasureTypeException;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class FourSite extends MeasureType implements Serializable {
    /**
     * Holds the map from the latest calculation. The returned map and this field are the same
     * object.
     */
    private HashMap<String, String> mResults;

    /**
     * These hold the numbers behind the latest result map. Gson writes them along with the map.
     */
    public double mBodyDensity;
    double mFatPercentage;
    double mBMI;
    double mLeanMass;
    double mFatMass;

    public FourSite() {
        super();
    }

    public FourSite(int measureType) throws InvalidMeasureTypeException {
        super(TYPE_4SITE);
    }

    @Override
    public int getMeasureType() {
        return TYPE_4SITE;
    }

    @Override
    public String getMeasureTypeName(Context context) {
        return context.getString(R.string.four_site);
    }

    @Override
    public Map<String, String> calculateResult(Map<Integer, Double> valueMap, int unit) {
        HashMap<String, String> map;
        // Here only METRIC picks the metric path, so IMPERIAL or any other code reads imperial
        // inputs. This is the reverse of BMI, where only IMPERIAL is singled out.
        if (unit == GroupUser.METRIC) {
            map = calculateFatMetric4Site(valueMap);
        } else {
            map = calculateFatImperial4Site(valueMap);
        }
        return map;
    }

    private HashMap<String, String> calculateFatMetric4Site(Map<Integer, Double> measures) {
        // Zeroing first means that if a read below throws, these fields hold zeros rather than the
        // previous result.
        mBodyDensity = 0;
        mFatPercentage = 0;
        mBMI = 0;
        mLeanMass = 0;
        mFatMass = 0;

        // Every key, ITEM_GENDER included, must be present, because unboxing a missing entry
        // throws NullPointerException.
        double weight = measures.get(ITEM_WEIGHT);
        double heightInM = measures.get(ITEM_HEIGHT) / 100;
        double age = measures.get(ITEM_AGE);
        double abdomen = measures.get(ITEM_ABDOMINAL);
        double suprailiac = measures.get(ITEM_SUPRAILIAC);
        double tricep = measures.get(ITEM_TRICEP);
        double thigh = measures.get(ITEM_THIGH);
        double gender = measures.get(ITEM_GENDER);
        boolean isFemale = false;
        // A gender code of 0 selects the female formulas, and any other value selects the male
        // ones.
        if (gender == 0) {
            isFemale = true;
        }
        String measureComment;

        if (isFemale) {
            // The fat formula uses all four folds. Density uses only the triceps, thigh and
            // suprailiac folds, so the abdominal fold affects only skinfoldSum.
            double skinfoldSum = addEntries4Site(abdomen, suprailiac, tricep, thigh);
            double skinfoldSum2 = tricep + thigh + suprailiac;

            // Worked example: triceps 15, thigh 20, suprailiac 10, abdominal 20, age 30.
            // skinfoldSum2 is 45, so density = 1.0994921 - 0.0446805 + 0.0046575 - 0.004176 =
            // 1.0553, shown as "1.06".
            mBodyDensity = 1.0994921 - 0.0009929 * (skinfoldSum2) + 0.0000023 * (skinfoldSum2 * skinfoldSum2) - 0.0001392 * age;
            // With the same inputs, skinfoldSum is 65, so fat = 19.28485 - 1.81675 + 0.8859 +
            // 1.4072 = 19.76%.
            mFatPercentage = 0.29669 * (skinfoldSum) - 0.00043 * (skinfoldSum * skinfoldSum) + 0.02953 * age + 1.4072;
            mBMI = weight / (heightInM * heightInM);

            // Lean mass is weight minus the fat share. At 60 kg and 19.76%, that is 60 - 11.86 =
            // 48.14, leaving a fat mass of 11.86.
            mLeanMass = weight - (weight / 100) * mFatPercentage;

            mFatMass = weight - mLeanMass;
            // false selects the female bands, so 19.76 falls in the athlete band (over 13, up to
            // 20).
            measureComment = howFatAreYou(mFatPercentage, false);
        } else {
            double skinfoldSum = addEntries4Site(abdomen, suprailiac, tricep, thigh);
            double skinfoldSum2 = tricep + thigh + suprailiac;

            // For a male with the same folds and age: density = 1.10938 - 0.0372015 + 0.00324 -
            // 0.007722 = 1.0677, shown as "1.07". Fat = 19.0372 - 2.1125 + 4.7535 - 5.76377 =
            // 15.91%.
            mBodyDensity = 1.10938 - 0.0008267 * (skinfoldSum2) + 0.0000016 * (skinfoldSum2 * skinfoldSum2) - 0.0002574 * age;
            mFatPercentage = 0.29288 * (skinfoldSum) - 0.0005 * (skinfoldSum * skinfoldSum) + 0.15845 * age - 5.76377;
            mBMI = weight / (heightInM * heightInM);

            mLeanMass = weight - (weight / 100) * mFatPercentage;

            mFatMass = weight - mLeanMass;
            // true selects the male bands, so 15.91 falls in the fit band (over 13, up to 17).
            measureComment = howFatAreYou(mFatPercentage, true);
        }
        HashMap<String, String> tempMap = new HashMap<>();
        DecimalFormat formatter = new DecimalFormat("0.00");

        // Values are stored as strings keyed by MeasureType's RESULT_ constants. The comment goes
        // in unformatted.
        tempMap.put(RESULT_BODY_DENSITY, formatter.format(mBodyDensity) + "");
        tempMap.put(RESULT_BODY_FAT, formatter.format(mFatPercentage) + "");
        tempMap.put(RESULT_BMI, formatter.format(mBMI) + "");
        tempMap.put(RESULT_LEAN_MASS, formatter.format(mLeanMass) + "");
        tempMap.put(RESULT_FAT_MASS, formatter.format(mFatMass) + "");
        tempMap.put(RESULT_COMMENT, measureComment + "");

        mResults = tempMap;
        return tempMap;
    }

    /**
     * Apart from reading height as feet plus inches and using the 4.88 BMI factor, this matches
     * the metric path. Lean and fat mass come out in whatever unit the weight was entered in.
     */
    private HashMap<String, String> calculateFatImperial4Site(Map<Integer, Double> measures) {
        double gender = measures.get(ITEM_GENDER);
        boolean isFemale = false;
        if (gender == 0) {
            isFemale = true;
        }

        double weight = measures.get(ITEM_WEIGHT);
        double heightFeet = measures.get(ITEM_HEIGHT);
        double heightInches = measures.get(ITEM_INCHES);
        // The inches are converted to feet and added, so 5 ft 6 in gives 5.5 ft.
        double heightInFeet = heightFeet + (0.083333 * heightInches);
        double age = measures.get(ITEM_AGE);
        double abdomen = measures.get(ITEM_ABDOMINAL);
        double suprailiac = measures.get(ITEM_SUPRAILIAC);
        double tricep = measures.get(ITEM_TRICEP);
        double thigh = measures.get(ITEM_THIGH);

        String measureComment;

        if (isFemale) {
            double skinfoldSum = addEntries4Site(abdomen, suprailiac, tricep, thigh);
            double skinfoldSum2 = tricep + thigh + suprailiac;

            mBodyDensity = 1.0994921 - 0.0009929 * (skinfoldSum2) + 0.0000023 * (skinfoldSum2 * skinfoldSum2) - 0.0001392 * age;
            mFatPercentage = 0.29669 * (skinfoldSum) - 0.00043 * (skinfoldSum * skinfoldSum) + 0.02953 * age + 1.4072;
            // For example, 130 lb at 5.5 ft gives 4.88 * 130 / 30.25 = 20.97.
            mBMI = 4.88 * weight / (heightInFeet * heightInFeet);

            mLeanMass = weight - (weight / 100) * mFatPercentage;

            mFatMass = weight - mLeanMass;
            measureComment = howFatAreYou(mFatPercentage, false);
        } else {
            double skinfoldSum = addEntries4Site(abdomen, suprailiac, tricep, thigh);
            double skinfoldSum2 = tricep + thigh + suprailiac;

            mBodyDensity = 1.10938 - 0.0008267 * (skinfoldSum2) + 0.0000016 * (skinfoldSum2 * skinfoldSum2) - 0.0002574 * age;
            mFatPercentage = 0.29288 * (skinfoldSum) - 0.0005 * (skinfoldSum * skinfoldSum) + 0.15845 * age - 5.76377;
            mBMI = 4.88 * weight / (heightInFeet * heightInFeet);

            mLeanMass = weight - (weight / 100) * mFatPercentage;

            mFatMass = weight - mLeanMass;
            measureComment = howFatAreYou(mFatPercentage, true);
        }

        HashMap<String, String> tempMap = new HashMap<>();
        DecimalFormat formatter = new DecimalFormat("0.00");

        tempMap.put(RESULT_BODY_DENSITY, formatter.format(mBodyDensity) + "");
        tempMap.put(RESULT_BODY_FAT, formatter.format(mFatPercentage) + "");
        tempMap.put(RESULT_BMI, formatter.format(mBMI) + "");
        tempMap.put(RESULT_LEAN_MASS, formatter.format(mLeanMass) + "");
        tempMap.put(RESULT_FAT_MASS, formatter.format(mFatMass) + "");
        tempMap.put(RESULT_COMMENT, measureComment + "");

        mResults = tempMap;
        return tempMap;
    }

    /**
     * This is the plain sum of the four folds, so argument order does not matter.
     */
    private double addEntries4Site(double a, double b, double c, double d) {
        return a + b + c + d;
    }

    @Override
    public HashMap<String, String> getResults() {
        return mResults;
    }

    public String serialize(FourSite fourSiteMeasure) {
        Gson gson = new Gson();
        return gson.toJson(fourSiteMeasure);
    }

    /**
     * Static, so it hides MeasureType.deserialize and does not dispatch on the stored type code.
     */
    public static MeasureType deserialize(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, FourSite.class);
    }
}
