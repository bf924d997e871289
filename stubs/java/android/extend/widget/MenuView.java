// Stands in for the missing android.extend library (written from this app's calls).
package android.extend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One menu (tab) of a MenuBar; its layout holds the icon and text views. The bar marks the
 * chosen menu selected, so selector drawables of its children show the choice.
 */
public class MenuView extends FrameLayout {

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
