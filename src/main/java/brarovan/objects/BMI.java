/*
 * Computes body mass index from weight and height, using an imperial or metric formula chosen by
 * the unit code. The last value is kept in a field, and a result map holds it as a two-decimal
 * string under RESULT_BMI. getResults returns null until calculateResult has run once. Instances
 * convert to and from JSON through Gson.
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

public class BMI extends MeasureType implements Serializable {

    HashMap<String, String> mResultMap;
    double mBMI;

    public BMI() {
        super();
    }

    public BMI(int measureType) throws InvalidMeasureTypeException {
        super(TYPE_BMI);
    }

    @Override
    public int getMeasureType() {
        return TYPE_BMI;
    }

    @Override
    public String getMeasureTypeName(Context context) {
        return context.getString(R.string.bmi);
    }

    @Override
    public Map<String, String> calculateResult(Map<Integer, Double> valueMap, int unit) {
        HashMap<String, String> map;
        // Only IMPERIAL picks the imperial formula. METRIC and any other code fall through to
        // metric.
        if (unit == GroupUser.IMPERIAL) {
            map = getBMIImperial(valueMap);
        } else {
            map = getBMIMetric(valueMap);
        }
        return map;
    }

    @Override
    public HashMap<String, String> getResults() {
        return mResultMap;
    }

    private HashMap<String, String> getBMIMetric(Map<Integer, Double> measures) {
        mResultMap = new HashMap<>();
        // Each key read here must be in the map, because unboxing a missing entry throws
        // NullPointerException.
        double weight = measures.get(ITEM_WEIGHT);
        // Height comes in centimetres and is converted to metres. For example, 180 becomes 1.8, so
        // 81 kg gives 81 / 3.24 = 25.00.
        double heightInMetres = measures.get(FourSite.ITEM_HEIGHT) / 100;
        mBMI = weight / (heightInMetres * heightInMetres);

        // Formats to two decimals with DecimalFormat's default half-even rounding, so 24.404
        // becomes "24.40".
        DecimalFormat formatter = new DecimalFormat("0.00");
        mResultMap.put(RESULT_BMI, formatter.format(mBMI) + "");
        return mResultMap;
    }

    private HashMap<String, String> getBMIImperial(Map<Integer, Double> measures) {
        mResultMap = new HashMap<>();
        double weightInPounds = measures.get(ITEM_WEIGHT);
        double heightFeet = measures.get(FourSite.ITEM_HEIGHT);
        double heightInches = measures.get(FourSite.ITEM_INCHES);
        // Multiplying by 0.083333 (about 1/12) turns inches into feet, so 5 ft 6 in gives 5.5 ft.
        double heightInFeet = heightFeet + (0.083333 * heightInches);

        // For example, 180 lb at 6 ft gives 4.88 * 180 / 36 = 24.40.
        mBMI = 4.88 * weightInPounds / (heightInFeet * heightInFeet);

        DecimalFormat formatter = new DecimalFormat("0.00");
        mResultMap.put(RESULT_BMI, formatter.format(mBMI) + "");

        return mResultMap;
    }

    /**
     * Writes the argument, not this. Gson includes the fields inherited from MeasureType, mMyType
     * among them.
     */
    public String serialize(BMI bmiMeasure) {
        Gson gson = new Gson();
        return gson.toJson(bmiMeasure);
    }

    /**
     * Being static, this hides MeasureType.deserialize and does not override it. The class named
     * at the call decides which version runs.
     */
    public static MeasureType deserialize(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, BMI.class);
    }
}
