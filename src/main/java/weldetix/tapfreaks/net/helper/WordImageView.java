package weldetix.tapfreaks.net.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import weldetix.tapfreaks.net.R;

// A header button (nav_header) whose image is a plain stand-in shape: it writes its word (android:tag) under the
// image whenever it shows one, so the word hides with the button and stays off a button left without an image.
public class WordImageView extends AppCompatImageView {
    /**
     * Draws the tag text, centred, over the bottom of the image.
     */
    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context, AttributeSet attrs) {
        // Only the XML-inflation constructor exists, so this view can be created from a layout
        // only.
        super(context, attrs);
        wordPaint.setColor(getResources().getColor(R.color.txtDarkBlue));
        wordPaint.setTextAlign(Paint.Align.CENTER);
        // 10sp is converted to pixels with the display metrics, so the text follows the user's
        // font scale.
        wordPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() != null && getTag() != null) {
            // The baseline sits at height minus descent, so letters with descenders stay inside
            // the view.
            canvas.drawText(getTag().toString(), getWidth() / 2f, getHeight() - wordPaint.descent(), wordPaint);
        }
    }
}
