package com.bratetra.mobilenursesystem.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择对话框: a DatePicker above a 24-hour TimePicker in an AlertDialog. The title shows
 * the time picked so far; the confirm button hands it to the listener as "yyyy-MM-dd HH:mm:ss"
 * (seconds 00), the plan-time format sent to the server.
 * Usage: new DateTimePickDialogUtil(context, null).dateTimePicKDialog("设置").show(), then
 * setDateTimedialogOnClick(listener); the listener is read when the button is pressed.
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    /**
     * 返回的时间格式
     */
    private static final String RESULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String TITLE_FORMAT = "yyyy-MM-dd HH:mm";

    public interface DateTimedialogOnClickListener {
        void onConfirmed(String time);
    }

    private final Context context;
    /**
     * Initial time, "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm"; null or unreadable means now.
     */
    private final String initDateTime;
    private final Calendar calendar = Calendar.getInstance();
    private DatePicker datePicker;
    private TimePicker timePicker;
    private AlertDialog dialog;
    private DateTimedialogOnClickListener dateTimedialogOnClickListener;

    public DateTimePickDialogUtil(Context context, String initDateTime) {
        this.context = context;
        this.initDateTime = initDateTime;
    }

    public void setDateTimedialogOnClick(DateTimedialogOnClickListener listener) {
        this.dateTimedialogOnClickListener = listener;
    }

    /**
     * 创建日期时间选择对话框
     *
     * @param confirmText text of the confirm button, e.g. "设置"
     * @return the dialog, not yet shown
     */
    @SuppressWarnings("deprecation")
    public AlertDialog dateTimePicKDialog(String confirmText) {
        initCalendar();
        // The Holo dialog theme gives the compact spinner pickers on every version.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);
        Context themed = builder.getContext();

        LinearLayout layout = new LinearLayout(themed);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        datePicker = new DatePicker(themed);
        datePicker.setCalendarViewShown(false);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);

        timePicker = new TimePicker(themed);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(datePicker, params);
        layout.addView(timePicker, params);

        dialog = builder
                .setTitle(format(TITLE_FORMAT))
                .setView(layout)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        readPickers();
                        if (dateTimedialogOnClickListener != null) {
                            dateTimedialogOnClickListener.onConfirmed(format(RESULT_FORMAT));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        return dialog;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        onChanged();
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        onChanged();
    }

    private void onChanged() {
        readPickers();
        if (dialog != null) {
            dialog.setTitle(format(TITLE_FORMAT));
        }
    }

    @SuppressWarnings("deprecation")
    private void readPickers() {
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private void initCalendar() {
        calendar.setTime(new Date());
        if (initDateTime != null) {
            String[] patterns = {RESULT_FORMAT, TITLE_FORMAT};
            for (String pattern : patterns) {
                try {
                    calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(initDateTime.trim()));
                    break;
                } catch (ParseException e) {
                    // try the next pattern; none matching leaves the current time
                }
            }
        }
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }
}
