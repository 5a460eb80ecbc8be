/*
 * Draws a 140×140 pixel bitmap filled with bgColor, with the given text centered in textColor, for
 * use as a notification large icon. Returns null on any failure, such as a missing font asset or a
 * null letter.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public abstract class LetterIconFactory {

    public static Bitmap createLetterIcon(Context context, int bgColor, int textColor, final String letter) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(140, 140, Bitmap.Config.ARGB_8888);
            float scale = context.getResources().getDisplayMetrics().density;

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            int fontSize=20;
            // Text size scales with screen density: 20 at density 3 is 60 px, on a bitmap fixed at
            // 140 px.
            paint.setTextSize((int) (fontSize * scale));
            Rect bounds = new Rect();
            paint.getTextBounds(letter, 0, letter.length(), bounds);

            // x is the left edge and y the baseline; bounds of 40×44 give x=50 and y=92.
            int x = (bitmap.getWidth() - bounds.width()) / 2;
            int y = (bitmap.getHeight() + bounds.height()) / 2;
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Black.ttf");

            paint.setColor(textColor);
            paint.setTypeface(font);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);

            canvas.drawColor(bgColor);
            canvas.drawText(letter, x, y, paint);
            return bitmap;
        }catch (Exception e){
            return null;
        }
    }

}
