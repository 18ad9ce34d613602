/*
 * Draws pin bitmaps over a zoomable image at points given in source-image coordinates. setPin only
 * queues a point; initialise decodes and scales one bitmap per queued point into pins and requests
 * a redraw, so it must be called after setPin for pins to appear. onDraw converts each point to
 * view coordinates through the reused vPin.
 */
package nl.lanteza.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.lanteza.R;

public class PinView extends SubsamplingScaleImageView {

    private final Paint paint = new Paint();
    private final PointF vPin = new PointF();
    private HashMap<PointF, Bitmap> pins=new HashMap<PointF, Bitmap>();
    private List<PointF> points=new ArrayList<PointF>();

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attr) {
        super(context, attr);
        initialise();
    }

    public void setPin(PointF center) {
        points.add(center);
    }

    public void initialise() {
        for(PointF center:points) {
            float density = getResources().getDisplayMetrics().densityDpi;
            Bitmap pin = BitmapFactory.decodeResource(this.getResources(), R.drawable.pushpin_blue);
            // Scale is densityDpi/1000, so at 480 dpi a 100px-wide pin becomes 48px wide.
            float w = (density / 1000f) * pin.getWidth();
            float h = (density / 1000f) * pin.getHeight();
            pin = Bitmap.createScaledBitmap(pin, (int)w, (int)h, true);
            pins.put(center,pin);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Pins are skipped until the image is ready, because the source-to-view mapping depends on
        // it.
        if (!isReady()) {
            return;
        }
        paint.setAntiAlias(true);
        if(pins.size()>0) {
            for (Map.Entry<PointF, Bitmap> entry:pins.entrySet()) {
                sourceToViewCoord(entry.getKey(), vPin);
                // Shifting left by half the width and up by the full height puts the pin's
                // bottom-centre on the point.
                float vX = vPin.x - (entry.getValue().getWidth()/2);
                float vY = vPin.y - entry.getValue().getHeight();
                canvas.drawBitmap(entry.getValue(), vX, vY, paint);
            }
        }
    }

}
