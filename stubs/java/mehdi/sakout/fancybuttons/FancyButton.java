// Replacement of the fancybuttons library's FancyButton (not served here): a plain text button.
// The app only sets its text and text colour (inherited setText/setTextColor) and its clickability.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A bare TextView, unlike the library's FancyButton, which is a LinearLayout holding an icon and a
 * text.
 */
public class FancyButton extends TextView {

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
