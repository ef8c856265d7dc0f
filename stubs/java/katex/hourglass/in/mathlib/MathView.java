/*
 * Stand-in for the KaTeX MathView renderer library (katex.hourglass.in.mathlib.MathView). A
 * renderer is not rebuilt here: this plain WebView shows the display text as an HTML page, styled
 * with the given text size and colour, without typesetting the math.
 */
package katex.hourglass.in.mathlib;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MathView extends WebView {

    String displayText = "";
    int textSize = 16;
    int textColor = 0xFF000000;

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayText(String text) {
        displayText = text;
        render();
    }

    public void setTextSize(int size) {
        textSize = size;
        render();
    }

    public void setTextColor(int color) {
        textColor = color;
        render();
    }

    void render() {
        String page = "<html><body style=\"font-size:" + textSize + "px;color:"
                + String.format("#%06X", textColor & 0xFFFFFF) + "\">" + displayText + "</body></html>";
        loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
    }
}
