/*
 * Draws multi-line text as a custom view, laying each line out word by word from right to left and
 * spreading the words so each line fills the width of the widest line. onMeasure finds that width
 * and a line height and sizes the view from them; onDraw reuses both values. setText requests a
 * new layout for that reason, and text must be set before the view is measured or drawn.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class MyView extends View {

    private Paint textPaint;
    private String text;
    private Rect textBounds;
    /**
     * Width in pixels of the widest line, set in onMeasure and used by onDraw to spread the words.
     */
    private float maxLineWidth;
    /**
     * Vertical step between baselines, also computed in onMeasure.
     */
    private float lineHeight;
    private Typeface typeface;

    public MyView(Context context) {
        super(context);
        initPaint();
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setTypeface(typeface);
        // Sets the same size, colour and typeface as onMeasure, so the widths match the measured
        // ones.
        float textSize = getResources().getDimensionPixelSize(R.dimen.normal);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#426e86"));
        String[] lines = text.split("\n");
        for (int i=0; i < lines.length; i++ ) {
            float wordWidth = 0;
            String line = lines[i].trim().replaceAll("( )+", " "); // collapse repeated spaces
            String[] words = line.split(" "); // split words by space
            float spaces = words.length; // number of words in the line

            // check width of each word
            for (String word : words) {
                float wordSize = textPaint.measureText(word);
                wordWidth += wordSize;
            }

            // Divides the leftover width by the word count, not the gap count, so a gap is also
            // left after the last drawn word. For example, with a widest line of 300 px and three
            // words totalling 240 px, the gap is 20 px.
            float space = (maxLineWidth-wordWidth) / spaces; // calculate space between words
            float space_so_far=0; // x position for the next word

            // words are drawn from the last one so the line reads right to left
            for (int j=words.length-1; j>=0; j--) {
                String word = words[j].trim();
                textPaint.getTextBounds(word, 0, word.length(), textBounds);
                // Advances by the glyph bounds rather than the measured advance, so the spacing
                // follows the visible ink of each word.
                float boundsWidth = textBounds.width();
                // The baseline of line i sits at (i + 1) times lineHeight.
                canvas.drawText(word, space_so_far, (i + 1)* lineHeight, textPaint);
                space_so_far += boundsWidth + space;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Calculate the viewWidth and viewHeight based on the maximum line width and lineHeight
        textPaint.setTypeface(typeface);
        float textSize = getResources().getDimensionPixelSize(R.dimen.normal);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#426e86"));
        maxLineWidth = 0;
        lineHeight = 0;
        String[] lines = text.split("\n");
        for (String line : lines) {
            line = line.trim().replaceAll("( )+", " "); // collapse repeated spaces
            float lineWidth = textPaint.measureText(line);
            if (lineWidth > maxLineWidth) {
                maxLineWidth = lineWidth;
            }
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Font height (descent − ascent) minus half of (descent − getBaseline()). A plain View
        // returns -1 from getBaseline, so ascent −30 and descent 8 give 38 − 4.5 = 33.5.
        lineHeight = (fontMetrics.descent - fontMetrics.ascent) - (fontMetrics.descent - getBaseline())/2;
        int viewWidth = (int) Math.ceil(maxLineWidth);
        // Adds half a line below the last one. Three lines at 33.5 give ceil(100.5 + 16.75) = 118.
        int viewHeight = (int) Math.ceil((lines.length * lineHeight) + (lineHeight/2));
        // The measure specs from the parent are not used; the size comes only from the text.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setText(String text) {
        this.text = text;
        // Reruns onMeasure, which recomputes the width and line height that onDraw depends on.
        requestLayout();
    }

    public void setTypeface(Typeface typeface) {
        // Does not request a layout or redraw; the new face applies on the next measure or draw.
        this.typeface = typeface;
    }
}
