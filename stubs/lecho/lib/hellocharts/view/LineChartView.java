// Stands in for LineChartView of the HelloCharts library (lecho.lib.hellocharts), which no
// registry serves: a plain view that holds the chart data, works out its bounds and the visible
// part, and draws the lines and the X labels in it (no gestures, no animation).
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

public class LineChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineChartData data = new LineChartData();
    private Viewport maximum = new Viewport(null);
    private Viewport current = new Viewport(null);
    private boolean interactive;
    private ZoomType zoomType;
    private float maxZoom = 1f;
    private ContainerScrollType scrollType;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Kept but never read, as are the zoom type, maximum zoom and scroll type set below, while
     * HelloCharts uses all of them to handle touches.
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setZoomType(ZoomType zoomType) {
        this.zoomType = zoomType;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setContainerScrollEnabled(boolean enabled, ContainerScrollType type) {
        scrollType = enabled ? type : null;
    }

    /** Takes the data; the maximum and the visible viewport become the bounds of its points. */
    public void setLineChartData(LineChartData data) {
        this.data = data == null ? new LineChartData() : data;
        Viewport bounds = new Viewport(null);
        boolean first = true;
        for (Line line : this.data.lines) {
            for (PointValue p : line.values) {
                if (first || p.x < bounds.left) bounds.left = p.x;
                if (first || p.x > bounds.right) bounds.right = p.x;
                if (first || p.y < bounds.bottom) bounds.bottom = p.y;
                if (first || p.y > bounds.top) bounds.top = p.y;
                first = false;
            }
        }
        maximum = bounds;
        current = new Viewport(bounds);
        invalidate();
    }

    public Viewport getMaximumViewport() {
        return maximum;
    }

    public void setMaximumViewport(Viewport v) {
        maximum = new Viewport(v);
        setCurrentViewport(current);
    }

    /** The visible part, kept inside the maximum viewport. */
    public void setCurrentViewport(Viewport v) {
        Viewport c = new Viewport(v);
        c.left = Math.max(c.left, maximum.left);
        c.right = Math.min(c.right, maximum.right);
        c.bottom = Math.max(c.bottom, maximum.bottom);
        c.top = Math.min(c.top, maximum.top);
        current = c;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float w = getWidth(), h = getHeight() - 20 * density;
        float dx = current.right - current.left, dy = current.top - current.bottom;
        if (w <= 0 || h <= 0) return;
        // Each line is drawn only as straight segments and round points: cubic, filled, hasLabels
        // and shape are never read, and the Y axes, axis names, grid lines and tilted labels are
        // not drawn either, while HelloCharts draws all of them.
        for (Line line : data.lines) {
            paint.setColor(line.color);
            paint.setStrokeWidth(2 * density);
            float px = 0, py = 0;
            for (int i = 0; i < line.values.size(); i++) {
                PointValue p = line.values.get(i);
                float x = dx == 0 ? w / 2 : (p.x - current.left) / dx * w;
                float y = dy == 0 ? h / 2 : h - (p.y - current.bottom) / dy * h;
                if (line.hasLines && i > 0) canvas.drawLine(px, py, x, y, paint);
                if (line.hasPoints) canvas.drawCircle(x, y, 3 * density, paint);
                px = x;
                py = y;
            }
        }
        if (data.axisX != null) {
            paint.setColor(data.axisX.textColor);
            paint.setTextSize(data.axisX.textSize * density);
            for (AxisValue v : data.axisX.values) {
                if (v.label != null && v.value >= current.left && v.value <= current.right) {
                    float x = dx == 0 ? w / 2 : (v.value - current.left) / dx * w;
                    canvas.drawText(v.label, x, getHeight() - 4 * density, paint);
                }
            }
        }
    }
}
