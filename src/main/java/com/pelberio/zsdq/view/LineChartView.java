package com.pelberio.zsdq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.pelberio.zsdq.utils.ImageUtils;

/**
 * 折线图：横轴为 xLabels，纵轴从 minY 到 maxY，每 stepY 画一条刻度线；
 * 点击某个数据点时显示该点数值，并回调 setValueOnClickListener 设置的监听
 */
public class LineChartView extends View {

    /**
     * Plotted in order; index i sits at the same x as xLabels[i].
     */
    private final float[] values;
    private final String[] xLabels;
    private final float maxY;
    private final int minY;
    private final int stepY;

    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 被点中的数据点下标，-1 表示没有 */
    private int selected = -1;
    private OnClickListener valueOnClickListener;

    public LineChartView(Context context, float[] values, String[] xLabels, float maxY, int minY, int stepY) {
        super(context);
        this.values = values;
        this.xLabels = xLabels;
        this.maxY = maxY;
        this.minY = minY;
        // A step of zero or less would never advance the tick loop in onDraw, so it falls back to
        // 1.
        this.stepY = stepY > 0 ? stepY : 1;
        axisPaint.setColor(Color.parseColor("#BBBBBB"));
        axisPaint.setStrokeWidth(dp(1));
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(dp(12));
        linePaint.setColor(Color.parseColor("#3F9FE0"));
        linePaint.setStrokeWidth(dp(2));
        linePaint.setStyle(Paint.Style.STROKE);
        pointPaint.setColor(Color.parseColor("#3F9FE0"));
    }

    /** 点击数据点时的回调 */
    public void setValueOnClickListener(OnClickListener listener) {
        this.valueOnClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under an UNSPECIFIED width spec there is no size to take, so the chart uses the full
        // screen width.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
        // Height defaults to 240dp, but resolveSize still honours an EXACTLY or AT_MOST parent
        // spec.
        setMeasuredDimension(width, resolveSize((int) dp(240), heightMeasureSpec));
    }

    private float left() {
        return dp(40);
    }

    private float right() {
        return getWidth() - dp(16);
    }

    private float top() {
        return dp(16);
    }

    private float bottom() {
        return getHeight() - dp(28);
    }

    /**
     * Spreads points evenly over the wider of the label and value arrays, first at left() and last
     * at right(). For example, with n = 5 the gap is a quarter of the plot width. A single point
     * or none sits at left().
     */
    private float xOf(int i) {
        int n = Math.max(xLabels.length, values.length);
        return n <= 1 ? left() : left() + (right() - left()) * i / (n - 1);
    }

    /**
     * Maps minY to bottom() and maxY to top(). For example, with minY 0, maxY 100 and v 25, the
     * point is a quarter of the plot height above the bottom. An empty or inverted range puts
     * every value on the bottom line.
     */
    private float yOf(float v) {
        float range = maxY - minY;
        return range <= 0 ? bottom() : bottom() - (bottom() - top()) * (v - minY) / range;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 纵轴刻度线与数值
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // The int counter stops at the last tick not above maxY. With minY 0, maxY 95 and stepY
        // 20, ticks are 0, 20, 40, 60 and 80.
        for (int y = minY; y <= maxY; y += stepY) {
            canvas.drawLine(left(), yOf(y), right(), yOf(y), axisPaint);
            // Shifting the baseline down by 4dp roughly centres the label on its tick line.
            canvas.drawText(String.valueOf(y), left() - dp(6), yOf(y) + dp(4), textPaint);
        }
        // 横轴标签
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xLabels.length; i++) {
            canvas.drawText(xLabels[i], xOf(i), bottom() + dp(18), textPaint);
        }
        // 折线与数据点
        Path path = new Path();
        for (int i = 0; i < values.length; i++) {
            if (i == 0) {
                path.moveTo(xOf(i), yOf(values[i]));
            } else {
                path.lineTo(xOf(i), yOf(values[i]));
            }
        }
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < values.length; i++) {
            canvas.drawCircle(xOf(i), yOf(values[i]), dp(i == selected ? 6 : 4), pointPaint);
        }
        // selected is only set from a hit in onTouchEvent, so it indexes values.
        if (selected >= 0) {
            canvas.drawText(formatValue(values[selected]), xOf(selected), yOf(values[selected]) - dp(10), textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming DOWN is what makes the matching UP arrive here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int hit = -1;
            // Each point has a 40dp-square hit box. When boxes overlap, the last matching index
            // wins.
            for (int i = 0; i < values.length; i++) {
                if (Math.abs(event.getX() - xOf(i)) <= dp(20) && Math.abs(event.getY() - yOf(values[i])) <= dp(20)) {
                    hit = i;
                }
            }
            // A tap that hits no point keeps the previous selection.
            if (hit >= 0) {
                selected = hit;
                invalidate();
                if (valueOnClickListener != null) {
                    // The listener receives the view, not the value.
                    valueOnClickListener.onClick(this);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Whole numbers print without a decimal part. For example, 3.0 gives "3" and 2.5 gives "2.5".
     */
    private static String formatValue(float v) {
        return v == (int) v ? String.valueOf((int) v) : String.valueOf(v);
    }

    private float dp(int value) {
        return ImageUtils.dip2px(value);
    }
}
