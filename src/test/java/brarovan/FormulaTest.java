package brarovan;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import brarovan.objects.BMI;
import brarovan.objects.FourSite;
import brarovan.objects.MeasureType;
import brarovan.objects.SevenSite;

/**
 * The rules under the Measure and Result screens. Every expected value was worked out by hand from
 * the published formulas (S = sum of the skinfolds in mm, A = age, imperial height = feet + inches/12):
 * <ul>
 * <li>4-site, as the code writes it: density from the 3 folds T = tricep + thigh + suprailiac
 * (men 1.10938 - 0.0008267 T + 0.0000016 T² - 0.0002574 A, women 1.0994921 - 0.0009929 T
 * + 0.0000023 T² - 0.0001392 A); fat % from the 4 folds (men 0.29288 S - 0.0005 S² + 0.15845 A
 * - 5.76377, women 0.29669 S - 0.00043 S² + 0.0295x A + 1.4072; the cases are chosen so that the
 * 0.02953 of the code and the 0.02963 of some sources give the same two decimals).</li>
 * <li>7-site: density men 1.112 - 0.00043499 S + 0.00000055 S² - 0.00028826 A, women 1.097
 * - 0.00046971 S + 0.00000056 S² - 0.00012828 A; fat % = 457 / D - 414.2.</li>
 * <li>BMI = kg / m², or 4.88 · lb / ft²; fat mass = weight · fat % / 100, lean = weight - fat mass.</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
public class FormulaTest {
    private static final int FEMALE = 0, MALE = 1, METRIC = 1, IMPERIAL = 2;

    /** Builds the value map the Measure tab hands over: pairs of (input id, value). */
    private static Map<Integer, Double> values(double... idValue) {
        Map<Integer, Double> map = new HashMap<>();
        for (int i = 0; i < idValue.length; i += 2) {
            map.put((int) idValue[i], idValue[i + 1]);
        }
        return map;
    }

    private static void assertResults(Map<String, String> r, String fat, String density, String bmi,
                                      String lean, String fatMass, String comment) {
        assertEquals(fat, r.get(MeasureType.RESULT_BODY_FAT));
        assertEquals(density, r.get(MeasureType.RESULT_BODY_DENSITY));
        assertEquals(bmi, r.get(MeasureType.RESULT_BMI));
        assertEquals(lean, r.get(MeasureType.RESULT_LEAN_MASS));
        assertEquals(fatMass, r.get(MeasureType.RESULT_FAT_MASS));
        assertEquals(comment, r.get(MeasureType.RESULT_COMMENT));
    }

    @Test
    public void fourSiteBothUnitsBothGenders() throws Exception {
        // Man, 80 kg, 180 cm, 30 y; abdominal 20, suprailiac 15, tricep 10, thigh 15: S = 60, T = 40.
        // fat = 17.5728 - 1.8 + 4.7535 - 5.76377 = 14.76253; D = 1.10938 - 0.033068 + 0.00256
        // - 0.007722 = 1.07115; BMI = 80 / 3.24 = 24.691; fat mass = 11.810, lean = 68.190.
        assertResults(new FourSite(0).calculateResult(values(10, 80, 20, 180, 30, 30, 40, 20, 60, 15,
                90, 10, 100, 15, 9, MALE), METRIC),
                "14.76", "1.07", "24.69", "68.19", "11.81", "Your body fat percentage is equivalent to a fit male's");
        // Woman, 60 kg, 165 cm, 25 y; 20, 15, 18, 25: S = 78, T = 58. fat = 23.14182 - 2.61612
        // + 0.73825 + 1.4072 = 22.67115; D = 1.0994921 - 0.0575882 + 0.0077372 - 0.00348 = 1.04616;
        // BMI = 60 / 2.7225 = 22.039; fat mass = 13.603, lean = 46.397.
        assertResults(new FourSite(0).calculateResult(values(10, 60, 20, 165, 30, 25, 40, 20, 60, 15,
                90, 18, 100, 25, 9, FEMALE), METRIC),
                "22.67", "1.05", "22.04", "46.40", "13.60", "Your body fat percentage is equivalent to a fit female's");
        // Man, 176 lb, 5 ft 11 in, 45 y; 30, 20, 12, 18: S = 80, T = 50. fat = 23.4304 - 3.2
        // + 7.13025 - 5.76377 = 21.59688; D = 1.10938 - 0.041335 + 0.004 - 0.011583 = 1.06046;
        // BMI = 4.88 * 176 / 5.91667² = 24.535; fat mass = 38.011, lean = 137.989.
        assertResults(new FourSite(0).calculateResult(values(10, 176, 20, 5, 7, 11, 30, 45, 40, 30,
                60, 20, 90, 12, 100, 18, 9, MALE), IMPERIAL),
                "21.60", "1.06", "24.53", "137.99", "38.01", "Your body fat percentage is acceptable");
        // Woman, 130 lb, 5 ft 4 in, 30 y; 25, 18, 20, 30: S = 93, T = 68. fat = 27.59217 - 3.71907
        // + 0.8859 + 1.4072 = 26.1662; D = 1.0994921 - 0.0675172 + 0.0106352 - 0.004176 = 1.03843;
        // BMI = 4.88 * 130 / 5.33333² = 22.303; fat mass = 34.016, lean = 95.984.
        assertResults(new FourSite(0).calculateResult(values(10, 130, 20, 5, 7, 4, 30, 30, 40, 25,
                60, 18, 90, 20, 100, 30, 9, FEMALE), IMPERIAL),
                "26.17", "1.04", "22.30", "95.98", "34.02", "Your weight is acceptable");
    }

    @Test
    public void sevenSiteBothUnitsBothGenders() throws Exception {
        // Man, 90 kg, 185 cm, 40 y; chest 10, abdominal 20, suprailiac 15, midaxillary 12,
        // subscapular 14, tricep 9, thigh 15: S = 95. D = 1.112 - 0.04132405 + 0.00496375
        // - 0.0115304 = 1.06411; fat = 457 / 1.06411 - 414.2 = 15.267; BMI = 90 / 3.4225 = 26.297;
        // fat mass = 13.740, lean = 76.260.
        assertResults(new SevenSite(0).calculateResult(values(10, 90, 20, 185, 30, 40, 50, 10, 40, 20,
                60, 15, 70, 12, 80, 14, 90, 9, 100, 15, 9, MALE), METRIC),
                "15.27", "1.06", "26.30", "76.26", "13.74", "Your body fat percentage is equivalent to a fit male's");
        // Woman, 65 kg, 170 cm, 28 y; 8, 18, 14, 10, 12, 16, 22: S = 100. D = 1.097 - 0.046971
        // + 0.0056 - 0.00359184 = 1.05204; fat = 20.195; BMI = 65 / 2.89 = 22.491;
        // fat mass = 13.127, lean = 51.873.
        assertResults(new SevenSite(0).calculateResult(values(10, 65, 20, 170, 30, 28, 50, 8, 40, 18,
                60, 14, 70, 10, 80, 12, 90, 16, 100, 22, 9, FEMALE), METRIC),
                "20.20", "1.05", "22.49", "51.87", "13.13", "Your body fat percentage is equivalent to a fit female's");
        // Man, 200 lb, 6 ft 0 in, 50 y; 15, 30, 22, 18, 20, 12, 20: S = 137. D = 1.112 - 0.05959363
        // + 0.01032295 - 0.014413 = 1.04832; fat = 21.737; BMI = 4.88 * 200 / 36 = 27.111;
        // fat mass = 43.474, lean = 156.526.
        assertResults(new SevenSite(0).calculateResult(values(10, 200, 20, 6, 7, 0, 30, 50, 50, 15, 40, 30,
                60, 22, 70, 18, 80, 20, 90, 12, 100, 20, 9, MALE), IMPERIAL),
                "21.74", "1.05", "27.11", "156.53", "43.47", "Your body fat percentage is acceptable");
        // Woman, 140 lb, 5 ft 6 in, 22 y; 6, 12, 10, 8, 9, 14, 18: S = 77. D = 1.097 - 0.03616767
        // + 0.00332024 - 0.00282216 = 1.06133; fat = 16.392; BMI = 4.88 * 140 / 30.25 = 22.585;
        // fat mass = 22.948, lean = 117.052.
        assertResults(new SevenSite(0).calculateResult(values(10, 140, 20, 5, 7, 6, 30, 22, 50, 6, 40, 12,
                60, 10, 70, 8, 80, 9, 90, 14, 100, 18, 9, FEMALE), IMPERIAL),
                "16.39", "1.06", "22.59", "117.05", "22.95", "Your body fat percentage is equivalent to a female athlete's");
    }

    @Test
    public void bmiBothUnits() throws Exception {
        // 72 kg, 175 cm: 72 / 3.0625 = 23.510. 160 lb, 5 ft 10 in: 4.88 * 160 / 5.83333² = 22.946.
        Map<String, String> metric = new BMI(0).calculateResult(values(10, 72, 20, 175), METRIC);
        assertEquals("23.51", metric.get(MeasureType.RESULT_BMI));
        assertEquals(1, metric.size());
        assertEquals("22.95", new BMI(0).calculateResult(values(10, 160, 20, 5, 7, 10), IMPERIAL)
                .get(MeasureType.RESULT_BMI));
    }

    @Test
    public void howFatAreYouBandEdges() {
        MeasureType m = new BMI();
        String under = "Your body fat percentage is lower than it should be";
        String low = "Your body fat percentage is low";
        String over = "You may be overweight";
        // Men: [2, 6) low, [6, 13] athlete, (13, 17] fit, (17, 25] acceptable, above 25 overweight.
        double[] male = {1.99, 2, 5.99, 6, 13, 13.01, 17, 17.01, 25, 25.01};
        String[] maleText = {under, low, low, "Your body fat percentage is equivalent to a male athlete's",
                "Your body fat percentage is equivalent to a male athlete's",
                "Your body fat percentage is equivalent to a fit male's",
                "Your body fat percentage is equivalent to a fit male's",
                "Your body fat percentage is acceptable", "Your body fat percentage is acceptable", over};
        // Women: [10, 13] low, (13, 20] athlete, (20, 24] fit, (24, 32] acceptable, above 32 overweight.
        double[] female = {9.99, 10, 13, 13.01, 20, 20.01, 24, 24.01, 32, 32.01};
        String[] femaleText = {under, low, low, "Your body fat percentage is equivalent to a female athlete's",
                "Your body fat percentage is equivalent to a female athlete's",
                "Your body fat percentage is equivalent to a fit female's",
                "Your body fat percentage is equivalent to a fit female's",
                "Your weight is acceptable", "Your weight is acceptable", over};
        for (int i = 0; i < male.length; i++) {
            assertEquals("male " + male[i], maleText[i], m.howFatAreYou(male[i], true));
            assertEquals("female " + female[i], femaleText[i], m.howFatAreYou(female[i], false));
        }
    }

    @Test
    public void deserializePicksTheClassAndKeepsResultsNoteAndDate() throws Exception {
        MeasureType[] measures = {new FourSite(0), new SevenSite(0), new BMI(0)};
        measures[0].calculateResult(values(10, 80, 20, 180, 30, 30, 40, 20, 60, 15, 90, 10, 100, 15, 9, MALE), METRIC);
        measures[1].calculateResult(values(10, 90, 20, 185, 30, 40, 50, 10, 40, 20, 60, 15, 70, 12, 80, 14,
                90, 9, 100, 15, 9, MALE), METRIC);
        measures[2].calculateResult(values(10, 72, 20, 175), METRIC);
        Calendar date = Calendar.getInstance();
        date.set(2020, Calendar.MARCH, 4, 5, 6, 7);
        date.set(Calendar.MILLISECOND, 0); // Gson keeps whole seconds
        for (MeasureType measure : measures) {
            measure.setNote("after run");
            measure.setCalendarDate(date);
            MeasureType back = MeasureType.deserialize(measure.serialize(measure));
            assertEquals(measure.getClass(), back.getClass());
            assertEquals(measure.getMeasureType(), back.getMeasureType());
            assertEquals(measure.getResults(), back.getResults());
            assertEquals("after run", back.getNote());
            assertEquals(date.getTimeInMillis(), back.getCalendarDate().getTimeInMillis());
        }
        // the no-argument constructors keep their own type too
        for (MeasureType measure : new MeasureType[]{new SevenSite(), new BMI()}) {
            assertEquals(measure.getClass(), MeasureType.deserialize(measure.serialize(measure)).getClass());
        }
    }
}
