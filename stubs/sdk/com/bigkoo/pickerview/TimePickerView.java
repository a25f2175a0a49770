// Stand-in for Android-PickerView 2.x (com.bigkoo.pickerview, not served by any registry):
// show() opens a dialog of NumberPickers, year/month/day (YEAR_MONTH_DAY) or
// month/day/hour/minute (MONTH_DAY_HOUR_MIN, the year kept from setTime), starting at setTime
// with years limited to setRange. Confirming hands the chosen Date to onTimeSelect.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Builds a new platform AlertDialog holding a row of NumberPickers on each show() call, and the
 * chosen Date reaches onTimeSelect only through that dialog's confirm button. The library's
 * TimePickerView differs: it lays out its own wheel views in a panel over the activity instead of
 * opening a dialog.
 */
public class TimePickerView {
    public enum Type { YEAR_MONTH_DAY, MONTH_DAY_HOUR_MIN }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final Type type;
    private String title;
    private int startYear = 1900;
    private int endYear = 2100;
    private Date time = new Date();
    private boolean cyclic = true;
    private boolean cancelable = true;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        final Calendar c = Calendar.getInstance();
        c.setTime(time);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        final boolean ymd = type == Type.YEAR_MONTH_DAY;
        final NumberPicker year = ymd ? picker(row, startYear, endYear,
                Math.max(startYear, Math.min(endYear, c.get(Calendar.YEAR))), "年") : null;
        final NumberPicker month = picker(row, 1, 12, c.get(Calendar.MONTH) + 1, "月");
        final NumberPicker day = picker(row, 1, 31, c.get(Calendar.DAY_OF_MONTH), "日");
        final NumberPicker hour = ymd ? null : picker(row, 0, 23, c.get(Calendar.HOUR_OF_DAY), "时");
        final NumberPicker minute = ymd ? null : picker(row, 0, 59, c.get(Calendar.MINUTE), "分");
        final Runnable fitDays = new Runnable() {
            @Override
            public void run() {
                Calendar m = Calendar.getInstance();
                m.clear();
                m.set(year != null ? year.getValue() : c.get(Calendar.YEAR), month.getValue() - 1, 1);
                day.setMaxValue(m.getActualMaximum(Calendar.DAY_OF_MONTH));
                day.setWrapSelectorWheel(cyclic);
            }
        };
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays.run();
            }
        };
        month.setOnValueChangedListener(onChange);
        if (year != null) {
            year.setOnValueChangedListener(onChange);
        }
        fitDays.run();
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setCancelable(cancelable)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar chosen = Calendar.getInstance();
                        chosen.clear();
                        chosen.set(year != null ? year.getValue() : c.get(Calendar.YEAR),
                                month.getValue() - 1, day.getValue(),
                                hour != null ? hour.getValue() : 0, minute != null ? minute.getValue() : 0);
                        time = chosen.getTime();
                        if (listener != null) {
                            listener.onTimeSelect(time);
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    private NumberPicker picker(LinearLayout row, int min, int max, int value, String label) {
        NumberPicker p = new NumberPicker(context);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(value);
        p.setWrapSelectorWheel(cyclic);
        p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        row.addView(p);
        TextView text = new TextView(context);
        text.setText(label);
        row.addView(text);
        return p;
    }
}
