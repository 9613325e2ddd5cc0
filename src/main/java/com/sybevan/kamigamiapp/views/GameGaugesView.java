/*
 * Draws a driving display on top of a TextView: two motor power bars, a battery level, a rotating
 * heading marker and three labelled readouts. Callers pass values through the setters into the
 * view's fields. onDraw reads those fields, scales the motor values and the marker size, and hands
 * everything to drawGauges. drawGauges splits the view into a left column, a centre area and a
 * right column, and places every box as a fraction of those. It then calls drawRotation,
 * drawBattery and drawPowergauge, each after clipping and translating the canvas to that element's
 * box, and restores the canvas after every save it makes.
 */
package com.sybevan.kamigamiapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sybevan.kamigamiapp.R;

import java.util.Stack;

/**
 * TextView's own text drawing still runs first in onDraw, and the gauges are painted over it,
 * using getTextSize() as the size of every label and readout.
 */
public class GameGaugesView extends TextView {
    /**
     * Fill fraction for the battery body: 1 fills it, and 0.3 or less switches the fill to the
     * low-battery colour.
     */
    private float batteryScalar;
    /**
     * Marker angle in degrees; drawRotation turns the marker by the negative of this value.
     */
    private float rotationAngle;
    /**
     * This field and the next two hold readout text that is drawn exactly as given; each starts as
     * an empty string, so its box stays blank until a setter runs.
     */
    private String distance = "";
    private String score = "";
    private String timer = "";
    /**
     * Raw motor value; onDraw divides it by 50.4, so 50.4 fills the upper half of the left gauge
     * and -50.4 fills its lower half.
     */
    private float leftMotor;
    /**
     * Raw value for the right gauge, scaled by onDraw in the same way as leftMotor.
     */
    private float rightMotor;

    /**
     * All three constructors only forward to TextView; the gauge fields keep their defaults (zero,
     * or empty strings) until the setters run.
     */
    public GameGaugesView(Context context) {
        super(context);
    }

    public GameGaugesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameGaugesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each setter only stores its value and requests no redraw, so a new value shows at the next
     * onDraw, whenever one is triggered.
     */
    public void setBatteryScalar(float batteryScalar) {
        this.batteryScalar = batteryScalar;
    }

    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public void setLeftMotor(float leftMotor) {
        this.leftMotor = leftMotor;
    }

    public void setRightMotor(float rightMotor) {
        this.rightMotor = rightMotor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Calling super first leaves the TextView's text underneath the gauges drawn next.
        super.onDraw(canvas);
        // The frame starts at 0,0 and covers the whole view, so every layout fraction in
        // drawGauges is a fraction of the view's own width and height.
        RectF frame = new RectF(0, 0, getWidth(), getHeight());
        // Scaling happens here. rotationScale is height / 120, so a 240 px tall view draws the
        // marker at scale 2. Each motor value is divided by 50.4, so 25.2 gives 0.5, a bar half as
        // tall as its gauge's half-height.
        drawGauges(
                canvas,
                frame,
                getResources().getColor(R.color.colorGrey),
                getResources().getColor(R.color.colorLightRed),
                frame.height() / 120.0f,
                rotationAngle,
                batteryScalar,
                leftMotor / 50.4f,
                rightMotor / 50.4f,
                score,
                timer,
                distance,
                getTextSize(),
                getResources().getString(R.string.distance),
                getResources().getString(R.string.timer),
                getResources().getString(R.string.score)
        );
    }

    /**
     * Lays out and paints the whole display inside targetFrame. Each Math.floor(x + 0.5) rounds a
     * fractional position to the nearest whole pixel. For example, a 560 px wide frame puts the
     * left column's right edge at floor(140 + 0.5) = 140 and the right column's left edge at
     * floor(418.0008 + 0.5) = 418. The parameter color is used for outlines, label bars and
     * values, and unscaledSize sets both the label-bar height and the text size. The score, timer
     * and distance parameters shadow the fields of the same names.
     */
    void drawGauges(Canvas canvas, RectF targetFrame, int color, int lowBatteryColor, float rotationScale, float rotationAngle, float batteryScalar, float leftPowerScalar, float rightPowerScalar, String score, String timer, String distance, float unscaledSize, String distanceString, String timerString, String scoreString) {
        // Reassigned to a new Paint for each element, so no style, stroke or colour setting
        // carries over from one element to the next.
        Paint paint;

        //// Right Column
        RectF rightColumn = new RectF(targetFrame.left + (float) Math.floor(targetFrame.width() * 0.74643f + 0.5f), targetFrame.top, targetFrame.right, targetFrame.bottom);

        //// Left Column
        RectF leftColumn = new RectF(targetFrame.left, targetFrame.top, targetFrame.left + (float) Math.floor(targetFrame.width() * 0.25f + 0.5f), targetFrame.bottom);

        //// Battery Frame
        RectF batteryFrame = new RectF(leftColumn.left + 1f, leftColumn.top + (float) Math.floor((leftColumn.height() - 1f) * 0.70588f + 0.5f), leftColumn.right + 6f, leftColumn.bottom - 1f);

        //// Power Gauges Frame
        RectF powerGaugesFrame = new RectF(leftColumn.left + 1f, leftColumn.top + 1f, leftColumn.right, leftColumn.top + 1f + (float) Math.floor((leftColumn.height() - 1f) * 0.64706f + 0.5f));

        //// Score Frame
        RectF scoreFrame = new RectF(rightColumn.left + 1f, rightColumn.top + (float) Math.floor((rightColumn.height() - 1f) * 0.70588f + 0.5f), rightColumn.right - 1f, rightColumn.bottom - 1f);

        //// Distance Frame
        RectF distanceFrame = new RectF(rightColumn.left + 1f, rightColumn.top + 1f, rightColumn.right - 1f, rightColumn.top + 1f + (float) Math.floor((rightColumn.height() - 1f) * 0.29412f + 0.5f));

        //// Timer Frame
        RectF timerFrame = new RectF(rightColumn.left + (float) Math.floor((rightColumn.width() - 1f) * 0.01429f + 0.5f), rightColumn.top + (float) Math.floor(rightColumn.height() * 0.35417f + 0.5f), rightColumn.right - 1f, rightColumn.top + (float) Math.floor(rightColumn.height() * 0.64583f + 0.5f));

        //// Left Gauge Frame
        RectF leftGaugeFrame = new RectF(powerGaugesFrame.left, powerGaugesFrame.top, powerGaugesFrame.left + (float) Math.floor(powerGaugesFrame.width() * 0.44928f + 0.5f), powerGaugesFrame.bottom - 1f);

        //// Right Gauge Frame
        RectF rightGaugeFrame = new RectF(powerGaugesFrame.left + (float) Math.floor(powerGaugesFrame.width() * 0.55072f + 0.5f), powerGaugesFrame.top, powerGaugesFrame.right, powerGaugesFrame.bottom - 1f);

        //// Distance Box Drawing
        RectF distanceBoxRect = new RectF(distanceFrame.left, distanceFrame.top, distanceFrame.right, distanceFrame.bottom);
        // The right column stacks three boxes: distance (top 29.4%), timer (35.4% to 64.6%) and
        // score (from 70.6% down). The left column holds the power gauges (top 64.7%) and the
        // battery (from 70.6%). The battery frame reaches 6 px past the column to leave room for
        // its terminal block.
        Path distanceBoxPath = new Path();
        distanceBoxPath.addRect(distanceBoxRect, Path.Direction.CW);
        // Outlines are stroked 2 px wide along the rect edges, so part of each line falls outside
        // its box.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2.0f);
        paint.setStrokeMiter(10.0f);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        canvas.drawPath(distanceBoxPath, paint);
        canvas.restore();

        //// Rotation
        RectF rotation = new RectF(
                targetFrame.left + (float) Math.floor(targetFrame.width() * 0.32143f + 0.5f),
                targetFrame.top + (float) Math.floor(targetFrame.height() * 0.08333f + 0.5f),
                targetFrame.left + (float) Math.floor(targetFrame.width() * 0.67857f + 0.5f),
                targetFrame.top + (float) Math.floor(targetFrame.height() * 0.91667f + 0.5f));
        //// RotationCanvas
        canvas.save();
        // The clip is set before the translate, so it stays in parent coordinates. It keeps the
        // ring and marker inside the centre region, which spans 32.1% to 67.9% of the width and
        // 8.3% to 91.7% of the height.
        canvas.clipRect(rotation);
        canvas.translate(rotation.left, rotation.top);
        // After the translate, drawRotation receives a rect at 0,0 with the region's size, so its
        // own fractions are fractions of the region, not of the whole view.
        drawRotation(canvas, new RectF(0, 0, rotation.width(), rotation.height()), color, rotationScale, rotationAngle);
        canvas.restore();

        //// Timer Box Drawing
        RectF timerBoxRect = new RectF(timerFrame.left, timerFrame.top, timerFrame.right, timerFrame.bottom);
        // The timer box gets the same 2 px stroked outline as the distance box.
        Path timerBoxPath = new Path();
        timerBoxPath.addRect(timerBoxRect, Path.Direction.CW);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2.0f);
        paint.setStrokeMiter(10.0f);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        canvas.drawPath(timerBoxPath, paint);
        canvas.restore();

        //// Score Box Drawing
        RectF scoreBoxRect = new RectF(scoreFrame.left, scoreFrame.top, scoreFrame.right, scoreFrame.bottom);
        Path scoreBoxPath = new Path();
        scoreBoxPath.addRect(scoreBoxRect, Path.Direction.CW);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2.0f);
        paint.setStrokeMiter(10.0f);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        canvas.drawPath(scoreBoxPath, paint);
        canvas.restore();

        //// Battery
        RectF batteryBody = new RectF(batteryFrame.left, batteryFrame.top, batteryFrame.right - 6f, batteryFrame.bottom);
        //// BatteryCanvas
        canvas.save();
        // The battery body is the battery frame minus its 6 px terminal, so it ends at the left
        // column's right edge. Clipping to it keeps a batteryScalar above 1 from filling past the
        // body.
        canvas.clipRect(batteryBody);
        canvas.translate(batteryBody.left, batteryBody.top);
        // drawBattery receives the parent-space rect but reads only its width and height, so the
        // translate above still places the fill at the body's top-left corner.
        drawBattery(canvas, batteryBody, color, lowBatteryColor, batteryScalar);
        canvas.restore();

        //// Battery Outline Drawing
        RectF batteryOutlineRect = new RectF(batteryFrame.left, batteryFrame.top, batteryFrame.right - 6f, batteryFrame.bottom);
        // The outline is stroked after the fill, so it stays visible over a full battery,
        // including when the fill uses the low colour.
        Path batteryOutlinePath = new Path();
        batteryOutlinePath.addRect(batteryOutlineRect, Path.Direction.CW);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2.0f);
        paint.setStrokeMiter(10.0f);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        canvas.drawPath(batteryOutlinePath, paint);
        canvas.restore();

        //// Battery block Drawing
        RectF batteryBlockRect = new RectF(
                batteryFrame.right - 6f,
                batteryFrame.top + (float) Math.floor(batteryFrame.height() * 0.28571f + 0.5f),
                batteryFrame.right,
                batteryFrame.top + (float) Math.floor(batteryFrame.height() * 0.68571f + 0.5f));
        // The terminal block is the 6 px strip to the right of the body, from 28.6% to 68.6% of
        // the frame's height. For example, a 70 px tall frame gives floor(19.9997 + 0.5) = 20 down
        // to floor(47.9997 + 0.5) = 48.
        Path batteryBlockPath = new Path();
        batteryBlockPath.addRect(batteryBlockRect, Path.Direction.CW);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2.0f);
        paint.setStrokeMiter(10.0f);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        canvas.drawPath(batteryBlockPath, paint);
        canvas.restore();

        //// Left Gauge Outline Drawing
        RectF leftGaugeOutlineRect = new RectF(leftGaugeFrame.left, leftGaugeFrame.top, leftGaugeFrame.left + (float) Math.floor(leftGaugeFrame.width() + 0.5f), leftGaugeFrame.bottom);
        // This gauge covers 0% to 44.9% of the power-gauges frame and the right one starts at
        // 55.1%, which leaves a gap between them.
        Path leftGaugeOutlinePath = new Path();
        leftGaugeOutlinePath.addRect(leftGaugeOutlineRect, Path.Direction.CW);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2.0f);
        paint.setStrokeMiter(10.0f);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        canvas.drawPath(leftGaugeOutlinePath, paint);
        canvas.restore();

        //// Left Gauge Center Line Drawing
        RectF leftCenterLineRect = new RectF(
                leftGaugeFrame.left,
                leftGaugeFrame.top + (float) Math.floor((leftGaugeFrame.height() - 2f) * 0.5f + 0.5f),
                leftGaugeFrame.left + (float) Math.floor(leftGaugeFrame.width() + 0.5f),
                leftGaugeFrame.top + (float) Math.floor((leftGaugeFrame.height() - 2f) * 0.5f + 0.5f) + 2f);
        // A 2 px filled band across the gauge's vertical middle marks zero power, where
        // drawPowergauge starts its bars. For example, a gauge 100 px tall places it from floor(98
        // × 0.5 + 0.5) = 49 to 51 below the top, centred on row 50.
        Path leftCenterLinePath = new Path();
        leftCenterLinePath.addRect(leftCenterLineRect, Path.Direction.CW);
        // The band is filled rather than stroked, and it needs no save/restore because it changes
        // no canvas state.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(leftCenterLinePath, paint);

        //// Right Gauge Outline Drawing
        RectF rightGaugeOutlineRect = new RectF(rightGaugeFrame.left, rightGaugeFrame.top, rightGaugeFrame.right, rightGaugeFrame.bottom);
        Path rightGaugeOutlinePath = new Path();
        rightGaugeOutlinePath.addRect(rightGaugeOutlineRect, Path.Direction.CW);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2.0f);
        paint.setStrokeMiter(10.0f);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        canvas.drawPath(rightGaugeOutlinePath, paint);
        canvas.restore();

        //// Right Gauge Center Line Drawing
        RectF rightCenterLineRect = new RectF(
                rightGaugeFrame.left,
                rightGaugeFrame.top + (float) Math.floor((rightGaugeFrame.height() - 2f) * 0.5f + 0.5f),
                rightGaugeFrame.right,
                rightGaugeFrame.top + (float) Math.floor((rightGaugeFrame.height() - 2f) * 0.5f + 0.5f) + 2f);
        // The same centre band for the right gauge, except that its right edge comes straight from
        // the frame rather than from a rounded width.
        Path rightCenterLinePath = new Path();
        rightCenterLinePath.addRect(rightCenterLineRect, Path.Direction.CW);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(rightCenterLinePath, paint);

        // A null family makes Typeface.create() return the default typeface in the style given.
        Typeface typeface = null;

        //// Distance Label Drawing
        RectF distanceLabelRect = new RectF(distanceFrame.left, distanceFrame.top, distanceFrame.right, distanceFrame.top + unscaledSize);
        // Each label is a filled bar unscaledSize tall across the top of its box, covering the
        // box's top edge, with black text drawn on it.
        Path distanceLabelPath = new Path();
        distanceLabelPath.addRect(distanceLabelRect, Path.Direction.CW);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(distanceLabelPath, paint);
        {
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.BLACK);
            textPaint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
            textPaint.setTextSize(unscaledSize);
            // StaticLayout wraps the text to the bar's width, truncated to an int, and centres
            // each line. The clip below trims any part of the layout that is taller than the bar,
            // including a wrapped second line.
            StaticLayout textTextContent = new StaticLayout(distanceString, textPaint, (int) distanceLabelRect.width(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.clipRect(distanceLabelRect);
            // The translate is needed because StaticLayout.draw paints from 0,0.
            canvas.translate(distanceLabelRect.left, distanceLabelRect.top);
            textTextContent.draw(canvas);
            canvas.restore();
        }

        //// Timer Label Drawing
        RectF timerLabelRect = new RectF(timerFrame.left, timerFrame.top, timerFrame.right, timerFrame.top + unscaledSize);
        // Timer label: the same bar and centred black text as the distance label, across the top
        // of the timer box.
        Path timerLabelPath = new Path();
        timerLabelPath.addRect(timerLabelRect, Path.Direction.CW);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(timerLabelPath, paint);
        {
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.BLACK);
            textPaint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
            textPaint.setTextSize(unscaledSize);
            StaticLayout textTextContent = new StaticLayout(timerString, textPaint, (int) timerLabelRect.width(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.clipRect(timerLabelRect);
            canvas.translate(timerLabelRect.left, timerLabelRect.top);
            textTextContent.draw(canvas);
            canvas.restore();
        }

        //// Score Label Drawing
        RectF scoreLabelRect = new RectF(scoreFrame.left, scoreFrame.top, scoreFrame.right, scoreFrame.top + unscaledSize);
        // Score label: the same bar and centred black text, across the top of the score box.
        Path scoreLabelPath = new Path();
        scoreLabelPath.addRect(scoreLabelRect, Path.Direction.CW);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(scoreLabelPath, paint);
        {
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.BLACK);
            textPaint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
            textPaint.setTextSize(unscaledSize);
            StaticLayout textTextContent = new StaticLayout(scoreString, textPaint, (int) scoreLabelRect.width(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.clipRect(scoreLabelRect);
            canvas.translate(scoreLabelRect.left, scoreLabelRect.top);
            textTextContent.draw(canvas);
            canvas.restore();
        }

        //// Distance Value Drawing
        {
            // The value area runs from the bottom of the label bar to 1 px above the box's bottom
            // edge.
            RectF distanceValueRect = new RectF(distanceFrame.left, distanceFrame.top + unscaledSize, distanceFrame.right, distanceFrame.bottom - 1f);
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(color);
            textPaint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
            textPaint.setTextSize(unscaledSize);
            // Values are drawn in the gauge colour rather than black, so they contrast with the
            // background instead of with a filled bar.
            StaticLayout textTextContent = new StaticLayout(distance, textPaint, (int) distanceValueRect.width(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.clipRect(distanceValueRect);
            // This centres the laid-out text vertically in the value area. For example, a 60 px
            // area with a 20 px layout shifts the text down (60 − 20) / 2 = 20 px. A layout taller
            // than the area gives a negative shift, and the clip then trims both ends.
            canvas.translate(distanceValueRect.left, distanceValueRect.top + (distanceValueRect.height() - textTextContent.getHeight()) / 2);
            textTextContent.draw(canvas);
            canvas.restore();
        }

        //// Timer Value Drawing
        {
            // Timer value: the same vertical centring as the distance value, in the space below
            // the timer label.
            RectF timerValueRect = new RectF(timerFrame.left, timerFrame.top + unscaledSize, timerFrame.right, timerFrame.bottom - 1f);
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(color);
            textPaint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
            textPaint.setTextSize(unscaledSize);
            StaticLayout textTextContent = new StaticLayout(timer, textPaint, (int) timerValueRect.width(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.clipRect(timerValueRect);
            canvas.translate(timerValueRect.left, timerValueRect.top + (timerValueRect.height() - textTextContent.getHeight()) / 2);
            textTextContent.draw(canvas);
            canvas.restore();
        }

        //// Score Value Drawing
        {
            // Score value: the same centring again, below the score label.
            RectF scoreValueRect = new RectF(scoreFrame.left, scoreFrame.top + unscaledSize, scoreFrame.right, scoreFrame.bottom - 1f);
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(color);
            textPaint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
            textPaint.setTextSize(unscaledSize);
            StaticLayout textTextContent = new StaticLayout(score, textPaint, (int) scoreValueRect.width(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.clipRect(scoreValueRect);
            canvas.translate(scoreValueRect.left, scoreValueRect.top + (scoreValueRect.height() - textTextContent.getHeight()) / 2);
            textTextContent.draw(canvas);
            canvas.restore();
        }

        //// PowerGaugeLeft
        RectF left = new RectF(leftGaugeFrame.left, leftGaugeFrame.top, leftGaugeFrame.right, leftGaugeFrame.bottom);
        //// LeftCanvas
        canvas.save();
        // Clipping to the gauge frame also stops a scalar beyond ±1 from painting past the gauge's
        // top or bottom.
        canvas.clipRect(left);
        canvas.translate(left.left, left.top);
        // Passing the parent-space rect is harmless here too, because drawPowergauge() takes the
        // centre line from the height alone. It does use right as the bar's width, though, so
        // that right edge spans past the gauge, and only the clip keeps it at the gauge width.
        drawPowergauge(canvas, left, color, leftPowerScalar);
        canvas.restore();

        //// PowerGaugeRight
        RectF right = new RectF(rightGaugeFrame.left, rightGaugeFrame.top, rightGaugeFrame.right, rightGaugeFrame.bottom);
        //// RightCanvas
        canvas.save();
        canvas.clipRect(right);
        canvas.translate(right.left, right.top);
        // The value arrives already divided by 50.4 in onDraw, and it comes from rightPowerScalar,
        // so the two bars move independently.
        drawPowergauge(canvas, right, color, rightPowerScalar);
        canvas.restore();
    }

    /**
     * Draws a circular ring around the region and a heading marker built from three filled shapes,
     * turned about a point near the region's centre. targetFrame is expected to start at 0,0.
     * rotationAngle is in degrees, and rotationScale converts the marker's design units to pixels.
     */
    void drawRotation(Canvas canvas, RectF targetFrame, int color, float rotationScale, float rotationAngle) {
        Stack<Matrix> matrixStack = new Stack<>();
        matrixStack.push(new Matrix());

        //// Oval 2 Drawing
        RectF oval2Rect = new RectF();
        // The ring is inset 1 px and sized to 98.99% of the remaining span, so the 2 px stroke
        // stays inside the clip. For example, a 200 px wide region gives a right edge of 1 +
        // floor(199 × 0.9899 + 0.5) = 198, and the stroke ends at 199.
        oval2Rect.left = targetFrame.left + 1f;
        oval2Rect.top = targetFrame.top + 1f;
        oval2Rect.right = targetFrame.left + 1f + (float) Math.floor((targetFrame.width() - 1f) * 0.98990f + 0.5f);
        oval2Rect.bottom = targetFrame.top + 1f + (float) Math.floor((targetFrame.height() - 1f) * 0.98990f + 0.5f);

        Path oval2Path = new Path();
        oval2Path.addOval(oval2Rect, Path.Direction.CW);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2.0f);
        paint.setStrokeMiter(10.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        canvas.save();
        canvas.drawPath(oval2Path, paint);
        canvas.restore();


        canvas.save();
        // The pivot sits at 49.76% of the width and half the height. The marker is drawn around
        // the origin after this translate, so it turns in place.
        canvas.translate(targetFrame.left + targetFrame.width() * 0.49759f, targetFrame.top + targetFrame.height() * 0.5f);
        // Canvas.rotate takes degrees clockwise, so the negation turns the marker
        // counter-clockwise for a positive angle.
        canvas.rotate(-rotationAngle);
        matrixStack.peek().postRotate(-rotationAngle);
        // Scaling after the rotate lets the marker's fixed design units grow with the view. onDraw
        // passes height / 120, so the 60-unit tall marker ends up half the view's height.
        canvas.scale(rotationScale, rotationScale);
        matrixStack.peek().postScale(rotationScale, rotationScale);
        // The marker's box in design units, about 59.9 by 60, running from -32 above the pivot to
        // 28 below it. Every point below is a fraction of this box, so changing it reshapes the
        // whole marker.
        RectF bezierRect = new RectF(-29.76f, -32.0f, 30.13f, 28.0f);
        RectF bezierResizingRect = new RectF(-20.57f, -32.0f, 20.94f, 28.0f);


        //// Bezier Drawing
        Path bezierPath = new Path();
        // Main body: it starts at the bottom centre, curves up the left flank to the top centre,
        // crosses a tiny flat top, and comes back down the right flank as a near mirror image
        // about the half-width line.
        bezierPath.moveTo(bezierRect.left + bezierRect.width() * 0.5f, bezierRect.top + bezierRect.height() * 1f);
        bezierPath.cubicTo(bezierRect.left + bezierRect.width() * 0.41749f, bezierRect.top + bezierRect.height() * 0.92126f, bezierRect.left + bezierRect.width() * 0.26624f, bezierRect.top + bezierRect.height() * 0.84891f, bezierRect.left + bezierRect.width() * 0.15338f, bezierRect.top + bezierRect.height() * 0.81757f);
        bezierPath.cubicTo(bezierRect.left + bezierRect.width() * 0.19985f, bezierRect.top + bezierRect.height() * 0.55909f, bezierRect.left + bezierRect.width() * 0.25841f, bezierRect.top + bezierRect.height() * 0.06609f, bezierRect.left + bezierRect.width() * 0.29174f, bezierRect.top + bezierRect.height() * 0.05422f);
        bezierPath.cubicTo(bezierRect.left + bezierRect.width() * 0.33473f, bezierRect.top + bezierRect.height() * 0.03113f, bezierRect.left + bezierRect.width() * 0.41552f, bezierRect.top + bezierRect.height() * 0.00152f, bezierRect.left + bezierRect.width() * 0.50000f, bezierRect.top + bezierRect.height() * 0.00000f);
        bezierPath.lineTo(bezierRect.left + bezierRect.width() * 0.50000f, bezierRect.top + bezierRect.height() * 0.00000f);
        bezierPath.lineTo(bezierRect.left + bezierRect.width() * 0.50050f, bezierRect.top + bezierRect.height() * 0.00000f);
        bezierPath.lineTo(bezierRect.left + bezierRect.width() * 0.50101f, bezierRect.top + bezierRect.height() * 0.00000f);
        bezierPath.lineTo(bezierRect.left + bezierRect.width() * 0.50101f, bezierRect.top + bezierRect.height() * 0.00000f);
        bezierPath.cubicTo(bezierRect.left + bezierRect.width() * 0.58548f, bezierRect.top + bezierRect.height() * 0.00152f, bezierRect.left + bezierRect.width() * 0.66628f, bezierRect.top + bezierRect.height() * 0.03113f, bezierRect.left + bezierRect.width() * 0.70927f, bezierRect.top + bezierRect.height() * 0.05422f);
        bezierPath.cubicTo(bezierRect.left + bezierRect.width() * 0.74263f, bezierRect.top + bezierRect.height() * 0.06609f, bezierRect.left + bezierRect.width() * 0.80015f, bezierRect.top + bezierRect.height() * 0.55909f, bezierRect.left + bezierRect.width() * 0.84662f, bezierRect.top + bezierRect.height() * 0.81757f);
        bezierPath.cubicTo(bezierRect.left + bezierRect.width() * 0.73376f, bezierRect.top + bezierRect.height() * 0.84891f, bezierRect.left + bezierRect.width() * 0.58251f, bezierRect.top + bezierRect.height() * 0.92126f, bezierRect.left + bezierRect.width() * 0.50000f, bezierRect.top + bezierRect.height() * 1f);
        bezierPath.close();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(bezierPath, paint);


        //// Bezier2 Drawing
        Path bezier2Path = new Path();
        // Right fin: a separate closed shape beside the body's lower right, spanning roughly 40%
        // to 94% of the box's height.
        bezier2Path.moveTo(bezierRect.left + bezierRect.width() * 0.79991f, bezierRect.top + bezierRect.height() * 0.40370f);
        bezier2Path.lineTo(bezierRect.left + bezierRect.width() * 0.86245f, bezierRect.top + bezierRect.height() * 0.81788f);
        bezier2Path.cubicTo(bezierRect.left + bezierRect.width() * 0.88028f, bezierRect.top + bezierRect.height() * 0.82492f, bezierRect.left + bezierRect.width() * 0.98046f, bezierRect.top + bezierRect.height() * 0.91597f, bezierRect.left + bezierRect.width() * 0.99921f, bezierRect.top + bezierRect.height() * 0.94131f);
        bezier2Path.cubicTo(bezierRect.left + bezierRect.width() * 1.01010f, bezierRect.top + bezierRect.height() * 0.86570f, bezierRect.left + bezierRect.width() * 0.90632f, bezierRect.top + bezierRect.height() * 0.50814f, bezierRect.left + bezierRect.width() * 0.79991f, bezierRect.top + bezierRect.height() * 0.40370f);
        bezier2Path.close();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(bezier2Path, paint);


        //// Bezier3 Drawing
        Path bezier3Path = new Path();
        // Left fin, the near mirror of the right one; its one negative x fraction puts a control
        // point just left of the box.
        bezier3Path.moveTo(bezierRect.left + bezierRect.width() * 0.20010f, bezierRect.top + bezierRect.height() * 0.40370f);
        bezier3Path.lineTo(bezierRect.left + bezierRect.width() * 0.13756f, bezierRect.top + bezierRect.height() * 0.81788f);
        bezier3Path.cubicTo(bezierRect.left + bezierRect.width() * 0.11972f, bezierRect.top + bezierRect.height() * 0.82492f, bezierRect.left + bezierRect.width() * 0.01955f, bezierRect.top + bezierRect.height() * 0.91597f, bezierRect.left + bezierRect.width() * 0.00079f, bezierRect.top + bezierRect.height() * 0.94131f);
        bezier3Path.cubicTo(bezierRect.left + bezierRect.width() * -0.01013f, bezierRect.top + bezierRect.height() * 0.86570f, bezierRect.left + bezierRect.width() * 0.09369f, bezierRect.top + bezierRect.height() * 0.50814f, bezierRect.left + bezierRect.width() * 0.20010f, bezierRect.top + bezierRect.height() * 0.40370f);
        bezier3Path.close();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(bezier3Path, paint);
        // Restores the canvas to its state before the translate, rotate and scale, so the restore
        // in drawGauges then undoes only its own clip and translate.
        canvas.restore();
    }

    /**
     * Fills the body from its left edge in proportion to batteryPercent. Only the width and height
     * of targetFrame are used, because the caller has already translated the canvas to the body's
     * corner.
     */
    void drawBattery(Canvas canvas, RectF targetFrame, int color, int lowColor, final float batteryPercent) {
        // The switch is inclusive: exactly 0.3 already uses lowColor. For example, 0.3 of a 140 px
        // body fills 42 px in the low colour, while 0.5 fills 70 px in the normal colour.
        color = (batteryPercent <= 0.3f) ? lowColor : color;
        canvas.save();

        canvas.save();
        //// Rectangle 3 Drawing
        RectF rectangle3Rect = new RectF(0.0f, 0.0f, targetFrame.width() * batteryPercent, targetFrame.height());
        Path rectangle3Path = new Path();
        rectangle3Path.addRect(rectangle3Rect, Path.Direction.CW);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(rectangle3Path, paint);
        canvas.restore();

        canvas.restore();
    }

    /**
     * Paints one power bar out from the gauge's vertical middle; a scalar of exactly ±1 fills half
     * the gauge's height upward or downward.
     */
    void drawPowergauge(Canvas canvas, RectF targetFrame, int color, final float powerScalar) {
        canvas.save();

        // Positive power grows the bar upwards from the center line, negative power downwards
        float minY = targetFrame.height() / 2.0f + ((powerScalar > 0.0f) ? (-powerScalar * targetFrame.height() / 2.0f) : 0.0f);
        // minY is the bar's top edge. For example, with a height of 200: 0.5 gives minY 50 and
        // barHeight 50, so the bar spans rows 50 to 100; −0.5 gives minY 100, so rows 100 to 150;
        // 0 gives a bar of zero height.
        float barHeight = Math.abs(powerScalar) * targetFrame.height() / 2.0f;

        //// Rectangle Drawing
        RectF rectangleRect = new RectF(0.0f, minY, targetFrame.right, barHeight + minY);
        // No outline is drawn here; the outline and centre band drawn earlier by drawGauges frame
        // the bar in the same colour.
        Path rectanglePath = new Path();
        rectanglePath.addRect(rectangleRect, Path.Direction.CW);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(rectanglePath, paint);
        canvas.restore();
    }

}
