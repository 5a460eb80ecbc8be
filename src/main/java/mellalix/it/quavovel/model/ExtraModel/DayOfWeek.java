/*
 * Days of the week numbered from Sunday = 0 to Saturday = 6, with conversions between that number
 * and the constant, and a localized name taken from string resources.
 */
package mellalix.it.quavovel.model.ExtraModel;

import mellalix.it.quavovel.R;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public enum DayOfWeek {
    /**
     * Gson reads and writes each day as its number string, e.g. Wednesday as "3", matching
     * GetValue.
     */
    @SerializedName("0")
    Sunday,
    @SerializedName("1")
    Monday,
    @SerializedName("2")
    Tuesday,
    @SerializedName("3")
    Wednesday,
    @SerializedName("4")
    Thursday,
    @SerializedName("5")
    Friday,
    @SerializedName("6")
    Saturday, ;


    /**
     * Maps 0 to 6 onto a day; any other value, e.g. 7 or -1, falls back to Sunday.
     */
    public static DayOfWeek GetDayOfWeek(int day) {
        switch (day) {
            case 0:
                return Sunday;
            case 1:
                return Monday;
            case 2:
                return Tuesday;
            case 3:
                return Wednesday;
            case 4:
                return Thursday;
            case 5:
                return Friday;
            case 6:
                return Saturday;
            default:
                return Sunday;
        }
    }

    /**
     * Inverse of GetDayOfWeek for all seven constants, e.g. Friday gives 5.
     */
    public static int GetValue(DayOfWeek day) {
        switch (day) {
            case Sunday:
                return 0;
            case Monday:
                return 1;
            case Tuesday:
                return 2;
            case Wednesday:
                return 3;
            case Thursday:
                return 4;
            case Friday:
                return 5;
            case Saturday:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * Chooses the localized name by matching name(), so it follows the constant names, not the
     * serialized numbers.
     */
    public String ToString(Context context) {
        switch (name()) {
            case "Sunday":
                return context.getString(R.string.day_sunday);
            case "Monday":
                return context.getString(R.string.day_monday);
            case "Tuesday":
                return context.getString(R.string.day_tuesday);
            case "Wednesday":
                return context.getString(R.string.day_wednesday);
            case "Thursday":
                return context.getString(R.string.day_thursday);
            case "Friday":
                return context.getString(R.string.day_friday);
            case "Saturday":
                return context.getString(R.string.day_saturday);
            // No constant reaches this branch; it returns an empty string.
            default:
                return "";
        }
    }



}
