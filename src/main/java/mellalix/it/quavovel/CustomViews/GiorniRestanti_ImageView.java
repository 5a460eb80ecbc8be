package mellalix.it.quavovel.CustomViews;

import mellalix.it.quavovel.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Draws the remaining-days number, tilted, over a background drawable. The bitmap is rebuilt from
 * resources on every onDraw, so changes to text, colour or mode show at the next redraw.
 */
public class GiorniRestanti_ImageView extends AppCompatImageView {

    private Context context;
    private String text;
    private float density;
    private Paint paint = new Paint();

    private int textColor;
    private int defaultColor;
    private int alternateColor;

    private int currentColor;
    private Canvas canvas;
    private Rect textBounds;

    public GiorniRestanti_ImageView(Context context, AttributeSet set) {
        super(context,set);
        this.context = context;

        text = "";
        textColor = Color.rgb(50,50,50);
        // These hold drawable resource ids, not colour values: renderBitmap decodes currentColor
        // with BitmapFactory.decodeResource.
        defaultColor = R.drawable.cal_fondo_header;
        alternateColor = R.drawable.cal_cella_impegno_con_avvisi;
        currentColor = defaultColor;
    }

    /**
     * Builds the composite image. The decoded resource is copied as mutable because a Canvas can
     * only wrap a mutable bitmap. A null config is replaced by ARGB_8888 because copy needs a
     * concrete config.
     */
    private Bitmap renderBitmap(Context context, int drawableId,  String text, int textColor)  {

        Bitmap mutableBitmap = null;
        Resources res = context.getResources();
        density = res.getDisplayMetrics().density;

        // Load the background image
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);

        // Create a mutable (read-write) copy of the
        // decoded bitmap
        mutableBitmap = bitmap.copy(
                bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(),
                true);

        // Initialize a new 2D drawing surface out
        canvas = new Canvas(mutableBitmap);

        // Initialize a new Paint instance to draw
        // the Text
        Paint textPainter = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Text size in dp
        int defaultTextSizeInDp = 20;

        // Set the text size of the Paint object
        // and Save the text size as int variable
        textPainter.setTextSize(((int)(defaultTextSizeInDp * density)));

        // With no days set yet, "15" is drawn.
        if(text.equals(""))
            text = "15";

        // Get the bounds of the text
        textBounds = new Rect();
        textPainter.getTextBounds(text, 0, text.length(), textBounds);

        // Calculate the position that centers the text in the image
        int xPos = (mutableBitmap.getWidth() - textBounds.width())/2;
        // drawText takes y as the baseline, so half the text height is added. For example, a
        // 100px-high bitmap with 30px-high text gives a baseline of 65.
        int yPos = (mutableBitmap.getHeight() + textBounds.height())/2;

        // Set the font face, style, color,
        // and alignment attributes for the Paint
        // object
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Black.ttf");
        textPainter.setColor(textColor);
        textPainter.setTypeface(font);
        textPainter.setStyle(Paint.Style.FILL);
        textPainter.setTextAlign(Paint.Align.LEFT);
        // Draw the text on the mutable copy of the decoded bitmap,
        // rotated by -12 degrees around its position
        canvas.rotate(-12, xPos, yPos);
        // Multi-digit numbers are pushed 5dp down and single digits 4dp. At density 2 that is 10px
        // and 8px.
        if(text.length() > 1)
            canvas.translate(0, 5 * density);
        else
            canvas.translate(0, 4 * density);
        canvas.drawText(text, xPos, yPos, textPainter);

        return mutableBitmap;
    }

    private  void applyTextColor(int color)
    {
        textColor = color;
    }

    /**
     * Only stores state and does not invalidate; the view changes at its next redraw.
     */
    public void setLightMode()
    {
        currentColor = alternateColor;
        applyTextColor(Color.rgb(250,250,250));
    }

    public void setDarkMode()
    {
        currentColor = defaultColor;
        applyTextColor(Color.rgb(50,50,50));
    }

    /**
     * Negative counts are shown without sign, so -3 displays "3". The view then redraws.
     */
    public  void setDaysText(int daysRemaning)
    {
        if(daysRemaning < 0)
            daysRemaning = -daysRemaning;

        text = Integer.toString(daysRemaning, 10);
        invalidate();
    }

    //I draw here the foreground image, before drawing we're creating here the bitmap with the text.
    @Override
    protected void onDraw(Canvas canvas)
    {
        // Get the text bitmap
        Bitmap bitmap =  renderBitmap(context, currentColor, text, textColor);

        canvas.drawBitmap(bitmap, 0 , 0 , null);
    }
}
