// Stands in for the missing android.extend library (written from this app's calls).
package android.extend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button of the library's layouts; the app uses it as a plain ImageButton.
 */
public class PixelImageButton extends ImageButton {

    public PixelImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
