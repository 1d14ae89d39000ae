package brarovan.helpers;

import java.util.Calendar;

/**
 * Class: DateFormatHelper <br>
 * Description: A little helper to get date and time string from a calendar instance in a proper format<br>
 */
public class DateFormatHelper {
    public static String formatDate(Calendar calendar) {

        String dateString = "";
        if (calendar == null) {
            return dateString;
        } else {
            dateString += calendar.get(Calendar.DAY_OF_MONTH) + "/";
            // Calendar.MONTH counts from 0, so one is added to get 1 to 12. No field is
            // zero-padded.
            dateString += (calendar.get(Calendar.MONTH) + 1) + "/";
            dateString += calendar.get(Calendar.YEAR);
        }

        return dateString;
    }

    public static String getTime(Calendar calendar) {
        String timeString = "";
        if (calendar == null) {
            return timeString;
        } else {
            int addition = calendar.get(Calendar.AM_PM);
            String amPmAddition = "";
            if (addition == 0) {
                amPmAddition = "am";
            } else if (addition == 1) {
                amPmAddition = "pm";
            }

            // HOUR is the 12-hour field (0 to 11), whose 0 reads as 12, and minutes take two
            // digits, so 12:05 at noon gives "12:05pm".
            timeString += (calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR)) + ":";
            timeString += (calendar.get(Calendar.MINUTE) < 10 ? "0" : "") + calendar.get(Calendar.MINUTE);
            timeString += amPmAddition;
        }
        return timeString;
    }
}
