/*
 * An image view that also carries the source bitmap and absolute path of an inserted picture for
 * the rich-text editor, and can outline itself with a stroked border. The getters and setters only
 * hold this data; onDraw reads the border colour and width when showBorder is on.
 */
package com.valdevik.app.widget.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class DataImageView extends AppCompatImageView {
    private int borderColor;
    private Bitmap bitmap;
    private String absolutePath;
    /**
     * Off by default, so onDraw draws only the image.
     */
    private boolean showBorder = false;
    private int borderWidth;

    public DataImageView(Context context) {
        this(context, null);
    }

    public DataImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults are a gray border 5 px wide.
        borderColor = Color.GRAY;
        borderWidth = 5;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBorder) {
            // The stroke is centred on the edges of the clip rectangle, so about half its width
            // (roughly 2.5 px of the default 5) falls outside and is clipped away.
            Rect rect = canvas.getClipBounds();
            Paint paint = new Paint();
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rect, paint);
        }
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }
}
