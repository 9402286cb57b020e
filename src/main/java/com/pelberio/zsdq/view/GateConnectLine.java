/*
 * Draws a white wavy line from the bottom of a page to its top out of quadratic Bézier segments,
 * and lets callers find the line's x at a given y. Call setSize before setPage, because setPage
 * reads drawWidth and drawHeight to build sinLine. Its exec fills the point list that both onDraw
 * and getX read.
 */
package com.pelberio.zsdq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pelberio.zsdq.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接剧情闯关界面中每个关口的贝塞尔曲线
 */

public class GateConnectLine extends View {
    /**
     * Stays empty until setPage runs, so onDraw draws nothing before the first page.
     */
    private List<Point> points = new ArrayList<>();
    private int drawWidth = 0;//绘制的宽
    private int drawHeight = 0;//绘制的高
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public CurveLine sinLine;

    public GateConnectLine(Context context) {
        this(context, null);
    }

    public GateConnectLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(ImageUtils.dip2px(4));
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 设置要画的线的宽，高
     * @param width 宽
     * @param height 高
     */
    public void setSize(int width, int height){
        drawWidth = width;
        drawHeight = height;
    }

    /**
     * 获得闯关界面分布的点
     * @param index 第几页剧情闯关
     */
    public void setPage(int index ) {
        // The wave is centered and spans the width, and 1400 is the vertical length of one period.
        // The phase is the page's start height modulo 1400, so the curve at the top edge of page k
        // matches the bottom edge of page k+1.
        sinLine = new CurveLine(drawWidth / 2.0, 1400.0, (index * drawHeight) % 1400 * 1.0, drawWidth / 2.0);
        sinLine.exec(drawHeight);
        points = sinLine.getPoints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and sizes the view to exactly the dimensions passed to
        // setSize.
        int width = MeasureSpec.makeMeasureSpec(drawWidth, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(drawHeight, MeasureSpec.EXACTLY);
        super.onMeasure(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScrollLine(canvas);
    }

    /**
     *用曲线连接每个关口
     */
    private void drawScrollLine(Canvas canvas) {
        // Steps by two so each segment ends where the next starts. Odd points are only control
        // points and are never reached: with width 1000 the line swings between x 250 and 750.
        for (int i = 0; i < points.size() - 2; i += 2) {
            Point start = points.get(i);
            Point control = points.get(i + 1);
            Point end = points.get(i + 2);
            Path path = new Path();
            path.moveTo(start.x, start.y);
            path.quadTo(control.x, control.y, end.x, end.y);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * 由二次贝塞尔曲线段拼成的正弦形曲线
     */
    class CurveLine {
        private Double amplitude;
        private Double frequency;
        private Double phase;
        private Double offset;
        private List<Point> points;

        CurveLine(Double amplitude, Double frequency, Double phase, Double offset) {
            this.amplitude = amplitude;
            this.frequency = frequency;
            this.phase = phase;
            this.offset = offset;
        }

        /**
         * 用牛顿迭代求曲线在给定 y 处的 x
         */
        Double getX(Double y) {
            int start = 0;
            // Points run from bottom to top with falling y, so segments are skipped while the
            // target y is above the end of the segment.
            while (start < points.size() - 2 && y < points.get(start + 2).y) {
                start += 2;
            }

            Point p0 = points.get(start);
            Point p1 = points.get(start + 1);
            Point p2 = points.get(start + 2);
            // Uses Newton's method on y from t 0. With p0.y 2600, p1.y 1900 and a target of 2000,
            // the slope is -1400 and one step gives t of about 0.43; x is then read at that t.
            Double t = 0.0;
            for (int i = 0; i < 50; i++) {
                Double def = bezierDef(t, p0.y * 1.0, p1.y * 1.0, p2.y * 1.0);
                Double by = bezier(t, p0.y * 1.0, p1.y * 1.0, p2.y * 1.0);
                t = lineFn(def, t, by, y);
                if (Math.abs(by - y) < 0.1) {
                    break;
                }
            }
            return bezier(t, p0.x * 1.0, p1.x * 1.0, p2.x * 1.0);
        }

        private Double bezier(Double t, Double p0, Double p1, Double p2) {
            return (1.0 - t) * (1.0 - t) * p0 + 2.0 * t * (1.0 - t) * p1 + t * t * p2;
        }

        private Double bezierDef(Double t, Double p0, Double p1, Double p2) {
            return (-2.0 * (1.0 - t) * p0 + 2.0 * (1.0 - t) * p1 - 2.0 * t * p1 + 2.0 * t * p2);
        }

        private Double lineFn(Double k, Double x0, Double y0, Double y) {
            return x0 + (y - y0) / k;
        }

        /**
         * Adds one period as four points at quarter steps: on the axis, a control point at
         * offset+amplitude, on the axis, then one at offset-amplitude. y is counted up from the
         * bottom and shifted by phase.
         */
        private void onePhase(int i,int height) {
            Double sy = (i * 1.0) * frequency - phase;
            points.add(new Point(offset.intValue(), height - sy.intValue()));
            Double sy1 = ((i + 0.25) * 1.0) * frequency - phase;
            Double right = offset + amplitude;
            points.add(new Point(right.intValue(), height - sy1.intValue()));
            Double sy2 = ((i + 0.50) * 1.0) * frequency - phase;
            points.add(new Point(offset.intValue(), height - sy2.intValue()));
            Double sy3 = ((i + 0.75) * 1.0) * frequency - phase;
            Double left = offset - amplitude;
            points.add(new Point(left.intValue(), height - sy3.intValue()));
        }

        private void exec(int height) {
            points = new ArrayList<>();
            // Covers height plus phase, plus one period: height 2000 and phase 600 give 3 periods
            // and 12 points, from y 2600 below the bottom to y -1250 above the top.
            int n = (int) Math.ceil((height + phase) / frequency) + 1;
            for (int i = 0; i < n; i++) {
                onePhase(i,height);
            }
        }

        List<Point> getPoints(){ return points; }
    }
}
