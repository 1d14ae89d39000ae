package brarovan.objects;

import android.content.Context;

import com.google.gson.Gson;

import brarovan.R;
import brarovan.exceptions.InvalidMeasureTypeException;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Seven-site skinfold measure. Each calculation overwrites the result fields and mResults, so
 * getResults returns only the latest map, or null before any calculation.
 */
public class SevenSite extends MeasureType implements Serializable {

    public double mBodyDensity;
    double mFatPercentage;
    double mBMI;
    double mLeanMass;
    double mFatMass;
    private HashMap<String, String> mResults;

    // The argument is ignored; the measure type is always seven site
    public SevenSite(int measureType) throws InvalidMeasureTypeException {
        super(1);
    }

    public SevenSite() {

    }

    @Override
    public int getMeasureType() {
        return 1;
    }

    @Override
    public String getMeasureTypeName(Context context) {
        return context.getString(R.string.seven_site);
    }

    @Override
    public Map<String, String> calculateResult(Map<Integer, Double> mData, int units) {
        // Only units == 1 takes the metric path. Any other value, including an unset or unknown
        // code, is treated as imperial.
        return units == 1 ? calculateFatMetric7Site(mData) : calculateFatImperial7Site(mData);
    }

    private Map<String, String> calculateFatMetric7Site(Map<Integer, Double> mData) {
        boolean isMale;
        double mAge, mTriceps, mThigh, mWeightKG, mHeightM, mAbs, mSupriliac, mAxillary, mChest, mSubscapular;
        mBodyDensity = 0;
        mFatPercentage = 0;
        mBMI = 0;
        mLeanMass = 0;
        mFatMass = 0;

        // Unboxing a missing key throws NullPointerException. Keys 7 (imperial only), 9, 10, 20,
        // 30 and 40 to 100 must all be present.
        mWeightKG = mData.get(10);
        // Key 20 is divided by 100 before the BMI, e.g. 180 becomes 1.80.
        mHeightM = mData.get(20) / 100;
        mAge = mData.get(30);
        mAbs = mData.get(40);
        mSupriliac = mData.get(60);
        mTriceps = mData.get(90);
        mThigh = mData.get(100);
        mChest = mData.get(50);
        mAxillary = mData.get(70);
        mSubscapular = mData.get(80);
        // Any non-zero value at key 9 selects the male formula. Exactly 0.0 selects the female
        // one.
        isMale = mData.get(9) != 0.0;

        if (!isMale) {
            double sum_of_skinfolds = addEntries(mAbs, mChest, mSupriliac, mAxillary, mSubscapular, mTriceps, mThigh);

            // Calculate result
            mBodyDensity = 1.097000 - (0.00046971 * sum_of_skinfolds) + (0.00000056 * sum_of_skinfolds * sum_of_skinfolds) - (0.00012828 * mAge);
            // Example: density 1.05 gives 457 / 1.05 - 414.2 = 21.04 percent.
            mFatPercentage = (457 / mBodyDensity - 414.2);
            // A zero height gives Infinity or NaN rather than an exception.
            mBMI = (mWeightKG / (mHeightM * mHeightM));
            // Example: weight 80 at 20 percent fat gives lean 64 and fat 16, in the same unit as
            // the weight.
            mLeanMass = ((mWeightKG - (mFatPercentage / 100) * mWeightKG));
            mFatMass = mWeightKG - mLeanMass;
        } else {
            double sum_of_skinfolds = addEntries(mAbs, mChest, mSupriliac, mAxillary, mSubscapular, mTriceps, mThigh);

            // Calculate result
            mBodyDensity = 1.112000 - (0.00043499 * sum_of_skinfolds) + (0.00000055 * sum_of_skinfolds * sum_of_skinfolds) - (0.00028826 * mAge);
            mFatPercentage = ((457 / mBodyDensity) - 414.2);
            mBMI = mWeightKG / (mHeightM * mHeightM);
            mLeanMass = (mWeightKG - (mFatPercentage / 100) * mWeightKG);
            mFatMass = mWeightKG - mLeanMass;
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
        // Values become two-decimal strings keyed by fixed labels. Callers must use these exact
        // keys.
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

    /**
     * Parameter order does not matter because the values are only summed.
     */
    private double addEntries(double mAbs, double mChest, double mSupriliac, double mAxillary,
                              double mSubscapular, double mTriceps, double mThigh) {
        return mAbs + mChest + mSupriliac + mAxillary + mSubscapular + mTriceps + mThigh;
    }

    private Map<String, String> calculateFatImperial7Site(Map<Integer, Double> mData) {
        boolean isMale;
        double mAge, mTriceps, mThigh, mWeightKG, mHeightM, mAbs, mSupriliac, mAxillary, mChest, mSubscapular;
        mBodyDensity = 0;
        mFatPercentage = 0;
        mBMI = 0;
        mLeanMass = 0;
        mFatMass = 0;

        // The weight is used as entered, so lean and fat mass come out in that same unit.
        mWeightKG = mData.get(10);
        // Key 20 is whole feet and key 7 is inches. 0.083333 is about 1/12, so 5 ft 10 in becomes
        // 5.8333 ft.
        mHeightM = mData.get(20);
        mHeightM += mData.get(7) * .083333;
        mAge = mData.get(30);
        mAbs = mData.get(40);
        mSupriliac = mData.get(60);
        mTriceps = mData.get(90);
        mThigh = mData.get(100);
        mChest = mData.get(50);
        mAxillary = mData.get(70);
        mSubscapular = mData.get(80);
        isMale = mData.get(9) != 0.0;

        if (!isMale) {
            double sum_of_skinfolds = addEntries(mAbs, mChest, mSupriliac, mAxillary, mSubscapular, mTriceps, mThigh);

            // Calculate result
            mBodyDensity = 1.097000 - (0.00046971 * sum_of_skinfolds) + (0.00000056 * sum_of_skinfolds * sum_of_skinfolds) - (0.00012828 * mAge);
            mFatPercentage = (457 / mBodyDensity - 414.2);
            // Example: weight 170 and height 5.8333 ft give 4.88 × 170 / 34.03 = 24.38.
            mBMI = 4.88 * (mWeightKG / (mHeightM * mHeightM));
            mLeanMass = ((mWeightKG - (mFatPercentage / 100) * mWeightKG));
            mFatMass = mWeightKG - mLeanMass;
        } else {
            double sum_of_skinfolds = addEntries(mAbs, mChest, mSupriliac, mAxillary, mSubscapular, mTriceps, mThigh);

            // Calculate result
            mBodyDensity = 1.112000 - (0.00043499 * sum_of_skinfolds) + (0.00000055 * sum_of_skinfolds * sum_of_skinfolds) - (0.00028826 * mAge);
            mFatPercentage = ((457 / mBodyDensity) - 414.2);
            mBMI = 4.88 * (mWeightKG / (mHeightM * mHeightM));
            mLeanMass = (mWeightKG - (mFatPercentage / 100) * mWeightKG);
            mFatMass = mWeightKG - mLeanMass;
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
     * This serializes the argument, not this instance.
     */
    public String serialize(SevenSite sevenSite) {
        Gson gson = new Gson();
        return gson.toJson(sevenSite);

    }

    /**
     * Fields, including mResults, come back from the JSON without recalculation.
     */
    public static MeasureType deserialize(String sevenSiteJson) {
        Gson gson = new Gson();
        return gson.fromJson(sevenSiteJson, SevenSite.class);
    }
}
