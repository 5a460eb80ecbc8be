/*
 * Converts between color ints and six-digit hex strings without a leading '#', falling back to
 * fixed values on failure, and picks black or white text for a hex background.
 */
package app.util;

import android.graphics.Color;

public abstract class ColorUtils {

    /**
     * Masks off alpha, so 0xFF112233 becomes "112233".
     */
    public static String toHexString(int color) {
        try {
            return String.format("%06X", (0xFFFFFF & color));
        }catch (Exception e){
            return "aa0000";
        }

    }

    public static int parseColor(String color) {
        try {
            return Color.parseColor("#" + color);
        }catch (Exception e){
            return Color.RED;
        }
    }

    public static int contrastColor(String bkColor) {

        boolean isValid = isValidColor(bkColor);
        int foregroundColor = Color.WHITE; // default if not valid

        if (isValid){

            foregroundColor = isLightColor(bkColor) ? Color.BLACK : Color.WHITE;
        }

        return foregroundColor;

    }

    private static boolean isLightColor(final String color) {

        int red = Integer.parseInt(color.substring(0, 2), 16);
        int green = Integer.parseInt(color.substring(2, 4), 16);
        int blue = Integer.parseInt(color.substring(4, 6), 16);

        // Weighted brightness against a threshold of 510: FFFFFF gives 382.5+510+102 = 994 (light,
        // so black text), and 000000 gives 0 (white text).
        int value= (int) (red*1.5 + green*2 + blue*.4);
        if (value>=510) return true;
        else return false;
    }

    private static boolean isValidColor(String color) {
        try {
            Color.parseColor("#" + color);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
