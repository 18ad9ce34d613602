package nl.lanteza.helper;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

// Utility class for handling clickable TextView
public abstract class WMTextViewLinkHelper extends LinkMovementMethod {

    /**
     * Handle clicking on TextView
     */
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Ignore if you're not lifting
        if( event.getAction() != MotionEvent.ACTION_UP ) { return super.onTouchEvent( widget, buffer, event ); }

        // Find TextView tap position
        int x = (int) event.getX();
        // Moves the touch from view to layout coordinates: subtract padding, then add scroll. For
        // example, x=50 with left padding 10 and scrollX 5 gives 45.
        int y = (int) event.getY();
        // Minus the padding of x, y
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        // Plus the offset of x, y
        x += widget.getScrollX();
        y += widget.getScrollY();
        // Gets the position of the text that was clicked
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // Find the span that was clicked
        URLSpan[] span = buffer.getSpans( off, off, URLSpan.class );
        // Click on
        if( span.length != 0 ) {
            // Only the first URLSpan at the offset is reported.
            onLinkClick( span[ 0 ].getURL() );
        }

        // Every ACTION_UP is consumed, even when no link was hit.
        return true;
    }

    /**
     * For the callback function of the tap event
     */
    public abstract void onLinkClick( String url );
}
