package com.renrevia.doorbell.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Picks a day: the dialog starts at the day the TextView shows (or the one given at construction,
 * or today), and OK writes the picked day into the TextView as "EEEE, MMM dd, yyyy" and tells the
 * listener the same text.
 */
public class DateTimePickDialogUtil {
    private final Activity activity;
    private final String initDateTime;
    private DatePickerDialogListener listener;

    public interface DatePickerDialogListener {
        void onDateTimeChange(String dateTime);
    }

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public void setDatePickerDialogOnClickListener(DatePickerDialogListener listener) {
        this.listener = listener;
    }

    public AlertDialog dateTimePicKDialog(final TextView dateText) {
        final SimpleDateFormat format = new SimpleDateFormat("EEEE, MMM dd, yyyy");
        Calendar day = Calendar.getInstance();
        String shown = TextUtils.isEmpty(dateText.getText()) ? initDateTime : dateText.getText().toString();
        try {
            day.setTime(format.parse(shown));
        } catch (ParseException e) {
            // not a day: start at today
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                String text = format.format(picked.getTime());
                dateText.setText(text);
                if (listener != null) {
                    listener.onDateTimeChange(text);
                }
            }
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.show();
        return dialog;
    }
}
