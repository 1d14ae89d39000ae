/*
 * Computes seven-site skinfold body composition from a map of measurements keyed by the
 * MeasureType ITEM_ constants, and picks the metric or imperial path from a units code. Both paths
 * add the seven skinfolds and derive body density from a quadratic in that sum minus an age term,
 * with separate male and female coefficients. Density becomes a fat percentage through 457 /
 * density − 414.2, which then splits weight into lean and fat mass. The values are kept in the
 * numeric fields and formatted into a string map that getResults returns until the next
 * calculation replaces it. Gson turns the object into JSON and back.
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

public class SevenSite extends MeasureType implements Serializable {

    /**
     * These numeric fields hold the last calculation only. Each calculate method zeroes them first
     * and then overwrites them.
     */
    public double mBodyDensity;
    double mFatPercentage;
    double mBMI;
    double mLeanMass;
    double mFatMass;
    /**
     * Stays null until calculateResult has run once, so getResults returns null before that.
     */
    private HashMap<String, String> mResults;

    // The argument is ignored; the measure type is always seven site
    public SevenSite(int measureType) throws InvalidMeasureTypeException {
        super(TYPE_7SITE);
    }

    /**
     * The superclass no-argument constructor runs implicitly. getMeasureType still reports
     * TYPE_7SITE because it is hard-coded.
     */
    public SevenSite() {

    }

    @Override
    public int getMeasureType() {
        return TYPE_7SITE;
    }

    @Override
    public String getMeasureTypeName(Context context) {
        return context.getString(R.string.seven_site);
    }

    @Override
    public Map<String, String> calculateResult(Map<Integer, Double> measures, int units) {
        // Only METRIC takes the metric path. Any other value, including an unset or unknown
        // code, is treated as imperial.
        return units == GroupUser.METRIC ? calculateFatMetric7Site(measures) : calculateFatImperial7Site(measures);
    }

    /**
     * Weight is taken in the map's own unit, and height in centimetres. BMI is therefore weight
     * over metres squared.
     */
    private Map<String, String> calculateFatMetric7Site(Map<Integer, Double> measures) {
        boolean isMale;
        double age, triceps, thigh, weight, height, abdominal, suprailiac, midaxillary, chest, subscapular;
        // The fields are zeroed before any map lookup, so a failed lookup leaves them at 0 rather
        // than at the previous result. mResults keeps the old map in that case.
        mBodyDensity = 0;
        mFatPercentage = 0;
        mBMI = 0;
        mLeanMass = 0;
        mFatMass = 0;

        // Unboxing a missing key throws NullPointerException. Every ITEM_ key but ITEM_INCHES
        // (imperial only) must be present.
        weight = measures.get(ITEM_WEIGHT);
        // The height is divided by 100 before the BMI, e.g. 180 becomes 1.80.
        height = measures.get(ITEM_HEIGHT) / 100;
        age = measures.get(ITEM_AGE);
        abdominal = measures.get(ITEM_ABDOMINAL);
        suprailiac = measures.get(ITEM_SUPRAILIAC);
        triceps = measures.get(ITEM_TRICEP);
        thigh = measures.get(ITEM_THIGH);
        chest = measures.get(ITEM_CHEST);
        midaxillary = measures.get(ITEM_MIDAXILLARY);
        subscapular = measures.get(ITEM_SUBSCAPULAR);
        // Any non-zero ITEM_GENDER value selects the male formula. Exactly 0.0 selects the female
        // one.
        isMale = measures.get(ITEM_GENDER) != 0.0;

        if (!isMale) {
            // Female worked example: a skinfold sum of 100 at age 30 gives density 1.097 −
            // 0.046971 + 0.0056 − 0.0038484 ≈ 1.05178. That is about 20.2 percent fat.
            double sum_of_skinfolds = addEntries(abdominal, chest, suprailiac, midaxillary, subscapular, triceps, thigh);

            // Calculate result
            mBodyDensity = 1.097000 - (0.00046971 * sum_of_skinfolds) + (0.00000056 * sum_of_skinfolds * sum_of_skinfolds) - (0.00012828 * age);
            // Nothing clamps the percentage, so extreme inputs carry straight into the lean and
            // fat masses.
            mFatPercentage = (457 / mBodyDensity - 414.2);
            // A height of 0 gives an infinite or NaN BMI in double arithmetic rather than an
            // exception.
            mBMI = (weight / (height * height));
            // Lean mass is weight × (1 − fat/100). For example, 80 at 20 percent gives 64 lean and
            // 16 fat.
            mLeanMass = ((weight - (mFatPercentage / 100) * weight));
            mFatMass = weight - mLeanMass;
        } else {
            // Male worked example: a sum of 100 at age 30 gives 1.112 − 0.043499 + 0.0055 −
            // 0.0086478 ≈ 1.06535. That is about 14.8 percent fat.
            double sum_of_skinfolds = addEntries(abdominal, chest, suprailiac, midaxillary, subscapular, triceps, thigh);

            // Calculate result
            mBodyDensity = 1.112000 - (0.00043499 * sum_of_skinfolds) + (0.00000055 * sum_of_skinfolds * sum_of_skinfolds) - (0.00028826 * age);
            mFatPercentage = ((457 / mBodyDensity) - 414.2);
            mBMI = weight / (height * height);
            mLeanMass = (weight - (mFatPercentage / 100) * weight);
            mFatMass = weight - mLeanMass;
        }

        // Show result
        String fatConclusion;
        if (isMale) {
            // The label text comes from the superclass helper, given the fat percentage and the
            // sex flag.
            fatConclusion = howFatAreYou(mFatPercentage, true);
        } else {
            fatConclusion = howFatAreYou(mFatPercentage, false);
        }

        // Output results
        HashMap<String, String> resultMap = new HashMap<>();
        // The pattern always shows two decimals, so 1.0517806 becomes "1.05". The decimal
        // separator follows the default locale.
        DecimalFormat df = new DecimalFormat("0.00");
        // Callers look results up by these fixed English key strings.
        resultMap.put("Body Density", df.format(mBodyDensity) + "");
        resultMap.put("Body Fat", df.format(mFatPercentage) + "");
        resultMap.put("BMI", df.format(mBMI) + "");
        resultMap.put("Lean Mass", df.format(mLeanMass) + "");
        resultMap.put("Fat Mass", df.format(mFatMass) + "");
        resultMap.put("Comment", fatConclusion + "");
        // The returned map and mResults are the same object, so a caller that edits the returned
        // map also changes what getResults returns.
        mResults = resultMap;
        return mResults;
    }

    private double addEntries(double abdominal, double chest, double suprailiac, double midaxillary,
                              double subscapular, double triceps, double thigh) {
        return abdominal + chest + suprailiac + midaxillary + subscapular + triceps + thigh;
    }

    /**
     * Height is in feet with inches folded in, and weight is in the map's unit, presumably pounds
     * given the BMI factor.
     */
    private Map<String, String> calculateFatImperial7Site(Map<Integer, Double> measures) {
        boolean isMale;
        double age, triceps, thigh, weight, height, abdominal, suprailiac, midaxillary, chest, subscapular;
        mBodyDensity = 0;
        mFatPercentage = 0;
        mBMI = 0;
        mLeanMass = 0;
        mFatMass = 0;

        weight = measures.get(ITEM_WEIGHT);
        // ITEM_HEIGHT is whole feet and ITEM_INCHES is inches. 0.083333 is about 1/12, so 5 ft 10
        // in becomes 5.8333 ft.
        height = measures.get(ITEM_HEIGHT);
        // Unlike the metric path, ITEM_INCHES is required here. A missing key throws on unboxing.
        height += measures.get(ITEM_INCHES) * .083333;
        age = measures.get(ITEM_AGE);
        abdominal = measures.get(ITEM_ABDOMINAL);
        suprailiac = measures.get(ITEM_SUPRAILIAC);
        triceps = measures.get(ITEM_TRICEP);
        thigh = measures.get(ITEM_THIGH);
        chest = measures.get(ITEM_CHEST);
        midaxillary = measures.get(ITEM_MIDAXILLARY);
        subscapular = measures.get(ITEM_SUBSCAPULAR);
        isMale = measures.get(ITEM_GENDER) != 0.0;

        if (!isMale) {
            double sum_of_skinfolds = addEntries(abdominal, chest, suprailiac, midaxillary, subscapular, triceps, thigh);

            // Calculate result
            mBodyDensity = 1.097000 - (0.00046971 * sum_of_skinfolds) + (0.00000056 * sum_of_skinfolds * sum_of_skinfolds) - (0.00012828 * age);
            mFatPercentage = (457 / mBodyDensity - 414.2);
            // 4.88 is about 703/144, which converts weight over feet squared to the usual BMI
            // scale. For example, 180 at 5.8333 ft gives 180 / 34.027 × 4.88 ≈ 25.81.
            mBMI = 4.88 * (weight / (height * height));
            // Lean and fat mass come out in the same unit as the weight entered.
            mLeanMass = ((weight - (mFatPercentage / 100) * weight));
            mFatMass = weight - mLeanMass;
        } else {
            double sum_of_skinfolds = addEntries(abdominal, chest, suprailiac, midaxillary, subscapular, triceps, thigh);

            // Calculate result
            mBodyDensity = 1.112000 - (0.00043499 * sum_of_skinfolds) + (0.00000055 * sum_of_skinfolds * sum_of_skinfolds) - (0.00028826 * age);
            mFatPercentage = ((457 / mBodyDensity) - 414.2);
            mBMI = 4.88 * (weight / (height * height));
            mLeanMass = (weight - (mFatPercentage / 100) * weight);
            mFatMass = weight - mLeanMass;
        }

        // Show result
        String fatConclusion;
        if (isMale) {
            fatConclusion = howFatAreYou(mFatPercentage, true);
        } else {
            fatConclusion = howFatAreYou(mFatPercentage, false);
        }

        // Output results
        HashMap<String, String> resultMap = new HashMap<>();
        DecimalFormat df = new DecimalFormat("0.00");
        resultMap.put("Body Density", df.format(mBodyDensity) + "");
        resultMap.put("Body Fat", df.format(mFatPercentage) + "");
        resultMap.put("BMI", df.format(mBMI) + "");
        resultMap.put("Lean Mass", df.format(mLeanMass) + "");
        resultMap.put("Fat Mass", df.format(mFatMass) + "");
        resultMap.put("Comment", fatConclusion + "");
        mResults = resultMap;
        return mResults;
    }

    @Override
    public HashMap<String, String> getResults() {
        return mResults;
    }

    /**
     * This serializes the argument, not the receiver. Gson writes its non-transient fields,
     * including the last results map.
     */
    public String serialize(SevenSite sevenSite) {
        Gson gson = new Gson();
        return gson.toJson(sevenSite);

    }

    /**
     * Static. It rebuilds a SevenSite with the stored fields restored and returns it typed as
     * MeasureType.
     */
    public static MeasureType deserialize(String sevenSiteJson) {
        Gson gson = new Gson();
        return gson.fromJson(sevenSiteJson, SevenSite.class);
    }
}
