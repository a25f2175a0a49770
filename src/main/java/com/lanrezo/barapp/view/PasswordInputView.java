/*
 * The EditText holds the typed digits, but onDraw never draws the text: it paints an outline, five
 * dividers and one dot per character. The transparent background and hidden cursor leave these as
 * the only visible content.
 */
package com.lanrezo.barapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The six-digit payment password field: six boxes in a row, a dot in each box already typed.
 */
public class PasswordInputView extends EditText {

    private static final int LENGTH = 6;
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(d);
        border.setColor(Color.LTGRAY);
        dot.setColor(Color.BLACK);
        // The length filter caps input at six, so there are never more dots than cells.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), half = border.getStrokeWidth() / 2;
        // Inset by half the stroke width so the border is not clipped at the view edges.
        rect.set(half, half, w - half, h - half);
        canvas.drawRoundRect(rect, 4 * half, 4 * half, border);
        float cell = w / LENGTH;
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, h, border);
        }
        int typed = Math.min(LENGTH, getText().length());
        for (int i = 0; i < typed; i++) {
            // Dots are centred in their cells: width 600 and height 100 give 100-pixel cells,
            // centres at 50, 150 and so on, and a radius of 12.5.
            canvas.drawCircle(cell * i + cell / 2, h / 2, Math.min(cell, h) / 8, dot);
        }
    }
}
