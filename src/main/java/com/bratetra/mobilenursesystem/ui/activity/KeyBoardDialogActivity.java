/*
 * Runs a full-screen dialog-style keypad for entering a record time and up to seven vital-sign
 * values, then returns them to the caller as an activity result. onCreate reads the preset values,
 * limits, units and mode from the intent, and initview wires the keys and the five date/time
 * pickers. The left/right arrows step keyBoardNo through the screens: -1 is the time screen, and 0
 * onward are the labels in inputType. Each key press edits the shared inputData buffer and writes
 * it into input_value and is_input. Confirm validates the values and the time, then calls
 * setResult with FLAG_RESULT; tapping the blank area or pressing back returns FLAG_NONE.
 */
package com.bratetra.mobilenursesystem.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.DensityUtils;
import com.bratetra.mobilenursesystem.utils.system_tools.KeyBoardInputUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class KeyBoardDialogActivity extends BaseActivity implements View.OnClickListener, DatePicker.OnDateChangedListener{

    /**
     * Intent extra keys for the preset values. Their order matches the *_TYPENO constants, which
     * also index input_value, maxValue, minValue and is_input.
     */
    public static final String[] key_name = {"TemperatureValue", "PulseValue", "BreathingValue", "SystolicValue", "DiastolicValue", "UrineValue", "StoolValue"};

    public static final int FLAG_NONE = 0;
    /**
     * Screen index for the date/time picker screen; keyBoardNo starts here, so the dialog opens on
     * the time screen.
     */
    public static final int TIME_TYPENO = -1;
    public static final int TEMP_TYPENO = 0;
    public static final int PULSE_TYPENO = 1;
    public static final int BREATH_TYPENO = 2;
    public static final int SYSTOLIC_TYPENO = 3;
    public static final int DIASTOLIC_TYPENO = 4;
    public static final int URINE_TYPENO = 5;
    public static final int STOOL_TYPENO = 6;

    /**
     * Result code sent with the entered data on confirm, while FLAG_NONE is sent when the dialog
     * is dismissed.
     */
    public static final int FLAG_RESULT = 230;
    /**
     * Marks which of the seven values were typed in this dialog; on confirm, insert_data mode
     * requires the blood-pressure pair and the urine/stool pair to match here.
     */
    public boolean[] is_input = {false, false, false, false, false, false, false};


    private View view;
    private Intent intent;
    private TextView key_35;
    private TextView key_36;
    private TextView key_37;
    private TextView key_38;
    private TextView key_39;
    private TextView key_40;
    private TextView key_1;
    private TextView key_2;
    private TextView key_3;
    private TextView key_4;
    private TextView key_5;
    private TextView key_6;
    private TextView key_7;
    private TextView key_8;
    private TextView key_9;
    private TextView key_0;
    private TextView key_point;
    private TextView key_backspace;
    private TextView key_left_leftarrow;
    private TextView key_left_rightarrow;
    private TextView key_right_leftarrow;
    private TextView key_right_rightarrow;
    private TextView key_confirm;
    private EditText data_input_area_right;
    private TextView data_type_area_left;
    private LinearLayout temp_quick_input_lay;
    private RelativeLayout time_keyboard_lay;
    private NumberPickerView yearPicker;
    private NumberPickerView monthPicker;
    private NumberPickerView dayPicker;
    private NumberPickerView hourPicker;
    private NumberPickerView minutePicker;
    private RelativeLayout number_keyboard_lay;
    private RelativeLayout unit_rl;
    private TextView unit_tv;

    /**
     * Characters typed for the current screen only; previousItem and nextItem clear it, so each
     * screen starts from an empty buffer.
     */
    private StringBuffer inputData = new StringBuffer();
    /**
     * Labels of the screens after the time screen, chosen from the "from" extra; setQuickInputLay
     * and getTrueValue compare the shown label against these strings to pick behaviour.
     */
    private String[] inputType;
    /**
     * Offset added to keyBoardNo to pick the input_value slot. For example, with inputTypeNo 3 and
     * the second blood-pressure label shown (keyBoardNo 1), slot 4 (DIASTOLIC_TYPENO) is written.
     */
    private int inputTypeNo = 0;
    private int keyBoardNo = TIME_TYPENO;
    /**
     * Time as shown, without seconds; old_date_time keeps the full incoming SignTime for the range
     * checks and for its trailing seconds on confirm.
     */
    private String input_date_time = "";
    private String old_date_time;
    private String from;
    /**
     * if_time rejects a chosen time later than old_date_time, and if_time_this rejects one earlier
     * than it.
     */
    private boolean if_time,if_time_this;
    /**
     * The two units that nextUnit toggles between; both urine and stool start on the first one
     * unless the "Units" extra says otherwise.
     */
    private String[] unit_value = {"次/日", "ml"};
    private String pissUnits = unit_value[0];
    private String shitUnits = unit_value[0];
    /**
     * Per-type values as strings, indexed by the *_TYPENO constants; extras named in key_name
     * override these defaults, and the whole array is returned as SignValue.
     */
    private String[] input_value = {"35","20","10","150","45","0","0"};//默认值
    /**
     * Inclusive range limits per type, e.g. pulse 20..160; onCreate replaces both arrays with the
     * intent's maxValue and minValue extras.
     */
    private int[] maxValue = {42,160,45,240,240,10000,100};//最大值
    private int[] minValue = {35,20,10,30,30,0,0};//最小值
    /**
     * Set on the first successful confirm, so a second confirm tap cannot send a second result.
     */
    private boolean click = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar lets the dialog layout extend under it on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.keyboard_dialog_activity);
        // Full-screen window, so taps outside the keypad land on keyboard_blank_view, which
        // cancels the dialog.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
        // Together with disableShowInput, keeps the system soft keyboard away so only the custom
        // keypad edits the field.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        intent = getIntent();
        if_time = intent.getBooleanExtra("if_time",false);
        if_time_this = intent.getBooleanExtra("if_time_this",false);
        // Defaults to -1 when absent; the value is then added to keyBoardNo for every input_value
        // index.
        inputTypeNo = intent.getIntExtra("inputType", -1);
        input_date_time = intent.getStringExtra("SignTime");
        // Keeps the first 16 characters, e.g. "yyyy-MM-dd HH:mm" out of "yyyy-MM-dd HH:mm:ss"; the
        // confirm step later puts the seconds back from old_date_time.
        if(!TextUtils.isEmpty(input_date_time)){
            old_date_time = input_date_time;
            input_date_time = input_date_time.substring(0,16);
        }

        from = intent.getStringExtra("from");


        maxValue = intent.getIntArrayExtra("maxValue");
        minValue = intent.getIntArrayExtra("minValue");
        String[] units = intent.getStringArrayExtra(
                "Units");
        // The first entry is the urine unit and the second is the stool unit, in the same order
        // that SignUnit is returned.
        if(units != null){
            pissUnits = units[0];
            shitUnits = units[1];
        }
        // "from" selects a subset of labels for an update screen. For "set_time" no labels are
        // assigned, so only the time screen is set up. Without "from", all seven labels are used.
        if (!TextUtils.isEmpty(from)) {
            if (!TextUtils.equals(from, "set_time")) {

                if (TextUtils.equals(from, "update_temp")) {
                    inputType = new String[]{"体温"};
                } else if (TextUtils.equals(from, "update_pulse")) {
                    inputType = new String[]{"脉搏"};
                } else if (TextUtils.equals(from, "update_breathing")) {
                    inputType = new String[]{"呼吸"};
                } else if (TextUtils.equals(from, "update_blood_pressure")) {
                    inputType = new String[]{"收缩压", "舒张压"};
                } else if (TextUtils.equals(from, "update_urine_stool")) {
                    inputType = new String[]{"小便", "大便"};
                } else {
                    inputType = new String[]{"体温", "脉搏", "呼吸", "收缩压", "舒张压", "小便", "大便"};
                }

            }
        }else{
            inputType = new String[]{"体温", "脉搏", "呼吸", "收缩压", "舒张压", "小便", "大便"};
        }

        // Each call replaces a default in input_value only when the matching key_name extra is
        // non-empty.
        getIntentData(TEMP_TYPENO);
        getIntentData(PULSE_TYPENO);
        getIntentData(BREATH_TYPENO);
        getIntentData(SYSTOLIC_TYPENO);
        getIntentData(DIASTOLIC_TYPENO);
        getIntentData(URINE_TYPENO);
        getIntentData(STOOL_TYPENO);
        initview();
    }

    /**
     * Copies one preset value from the intent, keeping the default when the extra is missing or
     * empty.
     */
    private void getIntentData(int typeNo){
        String noNullValue = intent.getStringExtra(key_name[typeNo]);
        if(!TextUtils.isEmpty(noNullValue)){
            input_value[typeNo] = noNullValue;
        }
    }

    /**
     * Looks up the views and wires the keys and pickers before initPicker, which sets the picker
     * values. The direct onDateChanged call then writes the picker time into the field, and
     * setQuickInputLay(-1) shows the time screen.
     */
    private void initview() {
        view = findViewById(R.id.keyboard_blank_view);
        view.setOnClickListener(this);
        initAndListener(false, key_left_leftarrow, R.id.leftlay_leftarrow);
        initAndListener(false, key_left_rightarrow, R.id.leftlay_rightarrow);
        initAndListener(false, key_right_leftarrow,R.id.unit_leftarrow);
        initAndListener(false, key_right_rightarrow,R.id.unit_rightarrow);
        initAndListener(false, key_confirm, R.id.key_confirm);
        data_type_area_left = findViewById(R.id.leftlay_content);
        data_input_area_right = findViewById(R.id.rightlay_content);
        data_input_area_right.addTextChangedListener(textWatcher);
        unit_tv = findViewById(R.id.unit_content);
        unit_rl = findViewById(R.id.unit_rl);
        disableShowInput(data_input_area_right);
        temp_quick_input_lay = findViewById(R.id.quick_input_keyboard_lay);
        initAndListener(true, key_35, R.id.t_key_35);
        initAndListener(true, key_36, R.id.t_key_36);
        initAndListener(true, key_37, R.id.t_key_37);
        initAndListener(true, key_38, R.id.t_key_38);
        initAndListener(true, key_39, R.id.t_key_39);
        initAndListener(true, key_40, R.id.t_key_40);
        number_keyboard_lay = findViewById(R.id.number_keyboard_lay);
        initAndListener(true, key_1, R.id.key_1);
        initAndListener(true, key_2, R.id.key_2);
        initAndListener(true, key_3, R.id.key_3);
        initAndListener(true, key_4, R.id.key_4);
        initAndListener(true, key_5, R.id.key_5);
        initAndListener(true, key_6, R.id.key_6);
        initAndListener(true, key_7, R.id.key_7);
        initAndListener(true, key_8, R.id.key_8);
        initAndListener(true, key_9, R.id.key_9);
        initAndListener(true, key_0, R.id.key_0);
        initAndListener(true, key_point, R.id.key_decimal_point);
        initAndListener(false, key_backspace, R.id.key_backspace);
        time_keyboard_lay = findViewById(R.id.time_keyboard_lay);
        yearPicker = findViewById(R.id.yearpicker);
        monthPicker = findViewById(R.id.monthpicker);
        dayPicker = findViewById(R.id.daypicker);
        hourPicker = findViewById(R.id.hourpicker);
        minutePicker = findViewById(R.id.minutepicker);
        // Each picker displays its numbers with a unit suffix. setMinValue/setMaxValue give the
        // picker's value range, and getValue results are used directly as calendar numbers by
        // getDateTime and setMonthMaxDay.
        yearPicker.refreshByNewDisplayedValues(toStringArrays(2012,2036,"年"));
        monthPicker.refreshByNewDisplayedValues(toStringArrays(1,12,"月"));
        dayPicker.refreshByNewDisplayedValues(toStringArrays(1,31,"日"));
        hourPicker.refreshByNewDisplayedValues(toStringArrays(0,23,"时"));
        minutePicker.refreshByNewDisplayedValues(toStringArrays(0,59,"分"));
        yearPicker.setMinValue(2012);
        yearPicker.setMaxValue(2036);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(30);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);

        // A year change can move February between 28 and 29 days, so the day limit is recomputed
        // before the time text is rebuilt.
        yearPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                setMonthMaxDay(monthPicker.getValue());
                input_date_time = getDateTime();
                data_input_area_right.setText(input_date_time);
            }
        });

        monthPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                setMonthMaxDay(newVal);
                input_date_time = getDateTime();
                data_input_area_right.setText(input_date_time);
            }
        });

        dayPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                input_date_time = getDateTime();
                data_input_area_right.setText(input_date_time);
            }
        });

        hourPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                input_date_time = getDateTime();
                data_input_area_right.setText(input_date_time);
            }
        });

        minutePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                input_date_time = getDateTime();
                data_input_area_right.setText(input_date_time);
            }
        });

        initPicker(yearPicker,monthPicker,dayPicker,hourPicker,minutePicker);
        onDateChanged(null,0,0,0);
        setQuickInputLay(keyBoardNo);
    }
    /**
     * Builds picker labels from min to max inclusive with the suffix appended, e.g. (1, 12, "月")
     * gives 12 entries "1月" to "12月".
     */
    public String[] toStringArrays(int min,int max,String symbol) {

        String[] str = new String[max-min+1];

        for (int i = 0; i <= max - min; i++) {
            str[i] = min+i + symbol;
        }

        return str;
    }

    /**
     * Sets the day picker's upper bound for the month, using the year picker for February.
     */
    public void setMonthMaxDay(int month){

        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
                || month == 10 || month == 12) {
            dayPicker.setMaxValue(31);
        }else if (month == 4 || month == 6 || month == 9 || month == 11) {
            dayPicker.setMaxValue(30);
        }else{
            // Gregorian leap rule: divisible by 4 and not by 100, or divisible by 400. A year
            // divisible by 100 but not by 400 gets 28 days.
            if ((yearPicker.getValue() % 4 == 0 && yearPicker.getValue() % 100 != 0)
                    || yearPicker.getValue() % 400 == 0) {

                dayPicker.setMaxValue(29);
            } else {
                dayPicker.setMaxValue(28);
            }
        }
    }
    /**
     * Sets all five pickers from input_value's time string, falling back to the current time. The
     * current time is built unpadded with dashes, e.g. "Y-M-D H:m", which getCalendarByInintData
     * still parses.
     */
    public void initPicker(NumberPickerView yearPicker,NumberPickerView monthPicker,NumberPickerView dayPicker,NumberPickerView hourPicker,NumberPickerView minutePicker){
        Calendar calendar = Calendar.getInstance();
        //如果input_date_time为空则取当前时间作为初始时间
        if(TextUtils.isEmpty(input_date_time)){
            input_date_time = calendar.get(Calendar.YEAR) + "-" +
                    (calendar.get(Calendar.MONTH) + 1) + "-" +
                    calendar.get(Calendar.DAY_OF_MONTH) + " " +
                    calendar.get(Calendar.HOUR_OF_DAY) + ":" +
                    calendar.get(Calendar.MINUTE);
        }

        calendar = getCalendarByInintData(calendar,input_date_time);

        yearPicker.setValue(calendar.get(Calendar.YEAR));
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        // The day limit must match the month before the day is set, so that a day such as 31 fits
        // the picker's range.
        setMonthMaxDay(monthPicker.getValue());
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(calendar.get(Calendar.MINUTE));


    }

    /**
     * Splits on '-', 'T', whitespace or ':' and reads the first five parts as year, month, day,
     * hour and minute. For example, "yyyy-MM-ddTHH:mm" and "yyyy-MM-dd HH:mm" both give five
     * parts; the month is lowered by one because Calendar months start at 0.
     */
    private Calendar getCalendarByInintData(Calendar calendar,String time) {
        String[] date = time.split("-|T|\\s|:");
        calendar.set(Integer.valueOf(date[0].trim()), Integer.valueOf(date[1].trim()) - 1, Integer.valueOf(date[2].trim()), Integer.valueOf(date[3].trim()),Integer.valueOf(date[4].trim()));
        return calendar;
    }

    /**
     * Input keys (isInputKey true) get an inline listener that appends their label text. Control
     * keys route to this activity's onClick by view id.
     */
    private void initAndListener(boolean isInputKey, TextView textView, int id) {
        textView = (TextView) findViewById(id);
        if (isInputKey) {
            // The key's label is read once at setup, so the digit or point appended is whatever
            // the layout shows on that key.
            final String textStr = textView.getText().toString().trim();
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Temperature input goes through KeyBoardInputUtils with the temperature
                    // limits, while every other type simply appends the key text.
                    if (TextUtils.equals("体温", data_type_area_left.getText().toString().trim())) {
                        inputData = KeyBoardInputUtils.getTempInputData(inputData, textStr, maxValue[TEMP_TYPENO], minValue[TEMP_TYPENO]);
                    } else if (TextUtils.equals("脉搏", data_type_area_left.getText().toString().trim())) {
                        inputData.append(textStr);
                    } else if (TextUtils.equals("呼吸", data_type_area_left.getText().toString().trim())) {
                        inputData.append(textStr);
                    } else if (TextUtils.equals("收缩压", data_type_area_left.getText().toString().trim())) {
                        inputData.append(textStr);
                    } else if (TextUtils.equals("舒张压", data_type_area_left.getText().toString().trim())) {
                        inputData.append(textStr);
                    } else {
                        inputData.append(textStr);
                    }
                    // The stored value and the field are only updated when the buffer differs from
                    // the shown text, e.g. when the temperature helper leaves the buffer
                    // unchanged.
                    if (!TextUtils.equals(data_input_area_right.getText().toString().trim(), inputData.toString().trim())) {
                        // An emptied buffer stores "0" and clears is_input, so parsing in
                        // getTrueValue still gets a number.
                        if(inputData.toString().length() > 0){
                            input_value[inputTypeNo + keyBoardNo] = inputData.toString();
                            is_input[inputTypeNo + keyBoardNo] = true;
                        }else{
                            input_value[inputTypeNo + keyBoardNo] = "0";
                            is_input[inputTypeNo + keyBoardNo] = false;
                        }

                        data_input_area_right.setText(inputData.toString());
                    }
                }
            });
        } else {
            textView.setOnClickListener(this);
        }
    }

    // 通过反射关闭输入框获得焦点时弹出的软键盘
    private void disableShowInput(EditText mEditText) {
        Boolean flag = false;
        // API 10 and below: TYPE_NULL stops the field from taking keyboard input at all.
        if (Build.VERSION.SDK_INT <= 10) {
            mEditText.setInputType(InputType.TYPE_NULL);
        } else {

            try {
                // setShowSoftInputOnFocus(false) is called by reflection so the field keeps focus
                // and cursor without opening the soft keyboard.
                Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(mEditText, flag);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Tried separately so that a missing method in the first attempt does not skip the
            // second one.
            try {
                Method setSoftInputShownOnFocus = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(mEditText, flag);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Formats the picker values as "yyyy/MM/dd HH:mm" with zero padding, matching the slash
     * pattern parsed on confirm.
     */
    private String getDateTime() {
        return getDateTime(yearPicker.getValue()) + "/" + getDateTime(monthPicker.getValue()) + "/" + getDateTime(dayPicker.getValue()) + " " + getDateTime(hourPicker.getValue()) + ":" + getDateTime(minutePicker.getValue());
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.key_backspace:
                    // Drops the last buffered character and updates the stored value the same way
                    // as a key press, with "0" and false once empty.
                    if (inputData.length() > 0) {
                        inputData.replace(inputData.length() - 1, inputData.length(), "");
                        if(inputData.toString().length() > 0){
                            input_value[inputTypeNo + keyBoardNo] = inputData.toString();
                            is_input[inputTypeNo + keyBoardNo] = true;
                        }else{
                            input_value[inputTypeNo + keyBoardNo] = "0";
                            is_input[inputTypeNo + keyBoardNo] = false;
                        }
                        data_input_area_right.setText(inputData.toString());
                    }
                    break;
                // Tapping outside the keypad cancels: the caller gets FLAG_NONE and the original
                // intent.
                case R.id.keyboard_blank_view:
                    setResult(FLAG_NONE, intent);
                    finish();
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    break;
                case R.id.leftlay_leftarrow:
                    previousItem();
                    break;
                case R.id.leftlay_rightarrow:
                    nextItem();
                    break;
                // With only two units, both arrows toggle the same way.
                case R.id.unit_leftarrow:
                    nextUnit();
                    break;
                case R.id.unit_rightarrow:
                    nextUnit();
                    break;
                case R.id.key_confirm:
                    // A current value out of range stops the confirm; the same check guards the
                    // arrow navigation.
                    if(!getTrueValue()){
                        return;
                    }


                    // When inserting, each pair must be entered together or not at all; otherwise
                    // a toast is shown and the dialog stays open.
                    if(TextUtils.equals(from, "insert_data")){
                        if(is_input[SYSTOLIC_TYPENO] != is_input[DIASTOLIC_TYPENO]){
                            Toast.makeText(this,"请将（收缩压/舒张压）输入完整",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(is_input[URINE_TYPENO] != is_input[STOOL_TYPENO]){
                            Toast.makeText(this,"请将（尿/粪）输入完整",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // A time equal to the pickers' lowest setting counts as no time chosen, and
                    // the original SignTime is sent back unchanged.
                    if("2012/01/01 00:00".equals(input_date_time)){
                        input_date_time = old_date_time;
                    }else if(!TextUtils.isEmpty(old_date_time)){

                        // The chosen time uses slashes and the original uses dashes, so each is
                        // parsed with its own pattern before comparing milliseconds.
                        if (if_time && (new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(input_date_time).getTime() - new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(old_date_time).getTime() > 0)) {
                            ToastTools.getToastMessage("当前日期之后不允许选择，请重新输入！", false);
                            return;
                        }else if (if_time_this && (new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(input_date_time).getTime() - new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(old_date_time).getTime() <0)) {
                            ToastTools.getToastMessage("当前日期之前不允许选择，请重新输入！", false);
                            return;
                        }
                        // Appends the part after the last ':' of the original, so "yyyy-MM-dd
                        // HH:mm:ss" restores the seconds to the chosen "yyyy/MM/dd HH:mm".
                        String[] span = old_date_time.split(":");
                        input_date_time += ":"+span[span.length-1];

                    }

                    if(!click){
                        click = true;
                        Intent intent = new Intent();
                        intent.putExtra("SignTime",input_date_time);
                        intent.putExtra("SignValue",input_value);
                        intent.putExtra("is_input",is_input);
                        intent.putExtra("SignUnit",new String[]{pissUnits,shitUnits});
                        setResult(FLAG_RESULT, intent);
                        finish();
                        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    }

                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero-pads single digits, e.g. 7 gives "07" and 12 gives "12".
     */
    private String getDateTime(int value) {
        if(value < 10){
            return "0"+value;
        }else{
            return "" + value;
        }
    }

    /**
     * Shows the screen for typeNo: its label, the stored value (or blank in insert_data mode), and
     * which keypad or unit controls are visible.
     */
    private void setQuickInputLay(int typeNo) {
        if (typeNo > -1) {
            data_type_area_left.setText(inputType[typeNo]);
            // Insert mode starts each screen empty, so the shown text matches the just-cleared
            // inputData buffer.
            if(TextUtils.equals(from, "insert_data")){
                data_input_area_right.setText("");
            }else{
                data_input_area_right.setText(input_value[inputTypeNo + typeNo]);
            }

        } else {
            data_type_area_left.setText("时间");
            data_input_area_right.setText(input_date_time);
        }

        if (TextUtils.equals("体温", data_type_area_left.getText().toString().trim())) {
            temp_quick_input_lay.setVisibility(View.VISIBLE);
        } else {
            temp_quick_input_lay.setVisibility(View.GONE);
        }
        if (TextUtils.equals("时间", data_type_area_left.getText().toString().trim())) {
            // INVISIBLE rather than GONE keeps the number pad's space, so the time pickers appear
            // in the same area.
            number_keyboard_lay.setVisibility(View.INVISIBLE);
            time_keyboard_lay.setVisibility(View.VISIBLE);
        } else {
            number_keyboard_lay.setVisibility(View.VISIBLE);
            time_keyboard_lay.setVisibility(View.INVISIBLE);
        }
        // Urine and stool narrow the field to 100dp to make room for the unit switcher. Other
        // types use 190dp and hide the unit switcher.
        if (TextUtils.equals("小便", data_type_area_left.getText().toString().trim())) {
            ViewGroup.LayoutParams layp = data_input_area_right.getLayoutParams();
            layp.width = DensityUtils.dp_px(this, 100);
            data_input_area_right.setLayoutParams(layp);

            unit_tv.setText(pissUnits);
            unit_rl.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("大便", data_type_area_left.getText().toString().trim())) {
            ViewGroup.LayoutParams layp = data_input_area_right.getLayoutParams();
            layp.width = DensityUtils.dp_px(this, 100);
            data_input_area_right.setLayoutParams(layp);

            unit_tv.setText(shitUnits);
            unit_rl.setVisibility(View.VISIBLE);
        } else {
            ViewGroup.LayoutParams layp = data_input_area_right.getLayoutParams();
            layp.width = DensityUtils.dp_px(this, 190);
            data_input_area_right.setLayoutParams(layp);
            unit_rl.setVisibility(View.GONE);

        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String str = getDateTime();
        if(!"2012/01/01 00:00".equals(str)) {
            input_date_time = str;
        }

        input_date_time = input_date_time.replace('-', '/');
        data_input_area_right.setText(input_date_time);

    }

    /**
     * Flips the shown unit and stores it for urine when that label is shown; otherwise it is
     * stored for stool.
     */
    private void nextUnit() {
        if (unit_tv.getText().equals(unit_value[0])) {
            unit_tv.setText(unit_value[1]);
            if("小便".equals(data_type_area_left.getText().toString().trim())){
                pissUnits = unit_value[1];
            }else{
                shitUnits = unit_value[1];
            }
        } else {
            unit_tv.setText(unit_value[0]);
            if("小便".equals(data_type_area_left.getText().toString().trim())){
                pissUnits = unit_value[0];
            }else{
                shitUnits = unit_value[0];
            }
        }
    }


    /**
     * Moves one screen back after validating the current value. Leaving the time screen saves the
     * picker time first; moving back from the time screen (-1) wraps to the last label.
     */
    private void previousItem() {
        if(!getTrueValue()){
            return ;
        }
        inputData.setLength(0);
        if (keyBoardNo == TIME_TYPENO) {
            input_date_time = getDateTime();
        }
        if (keyBoardNo > -1) {
            keyBoardNo--;
        } else {
            keyBoardNo = inputType.length - 1;
        }
        setQuickInputLay(keyBoardNo);
    }

    /**
     * Moves one screen forward with the same validation and time capture, wrapping from the last
     * label to the time screen.
     */
    private void nextItem() {
        if(!getTrueValue()){
            return ;
        }
        inputData.setLength(0);
        if (keyBoardNo == TIME_TYPENO) {
            input_date_time = getDateTime();
        }
        if (keyBoardNo < inputType.length - 1) {
            keyBoardNo++;
        } else {
            keyBoardNo = TIME_TYPENO;
        }
        setQuickInputLay(keyBoardNo);
    }

    private void initQuickInputLay(int typeNo) {

        if (typeNo > -1) {
            data_type_area_left.setText(inputType[typeNo]);
            data_input_area_right.setText(input_value[typeNo]);
        } else {
            data_type_area_left.setText("时间");
            data_input_area_right.setText(input_date_time);
        }

        if (TextUtils.equals("体温", data_type_area_left.getText().toString().trim())) {
            temp_quick_input_lay.setVisibility(View.VISIBLE);
        } else {
            temp_quick_input_lay.setVisibility(View.GONE);
        }
        if (TextUtils.equals("时间", data_type_area_left.getText().toString().trim())) {
            number_keyboard_lay.setVisibility(View.INVISIBLE);
            time_keyboard_lay.setVisibility(View.VISIBLE);
        } else {
            number_keyboard_lay.setVisibility(View.VISIBLE);
            time_keyboard_lay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 判斷当前显示的体征数据是否在范围内
     */
    public boolean getTrueValue() {
        // The time screen always passes, urine and stool always pass, and the other types are
        // checked against their own input_value slot.
        boolean isTrue = true;
        if(TextUtils.equals("时间", data_type_area_left.getText().toString().trim())){
            return  true;
        }
        if (TextUtils.equals("体温", data_type_area_left.getText().toString().trim())) {
            // A temperature ending in a decimal point is treated as incomplete and refused with a
            // toast.
            if(TextUtils.equals(".",input_value[TEMP_TYPENO].substring(input_value[TEMP_TYPENO].length()-1))){
                Toast.makeText(this,"请输入完整",Toast.LENGTH_SHORT).show();
                return false;
            }
            // An out-of-range temperature is refused without a toast, e.g. 42.5 against the
            // default limit of 42.
            if ((minValue[TEMP_TYPENO] <= Double.parseDouble(input_value[TEMP_TYPENO]))
                    && (Double.parseDouble(input_value[TEMP_TYPENO]) <= maxValue[TEMP_TYPENO])){
                return  true;
            }else{
                return  false;
            }
        } else if (TextUtils.equals("脉搏", data_type_area_left.getText().toString().trim())) {
            return getDataBoolean("脉搏",maxValue[PULSE_TYPENO],minValue[PULSE_TYPENO],input_value[PULSE_TYPENO]);
        } else if (TextUtils.equals("呼吸", data_type_area_left.getText().toString().trim())) {
            return getDataBoolean("呼吸",maxValue[BREATH_TYPENO],minValue[BREATH_TYPENO],input_value[BREATH_TYPENO]);
        } else if (TextUtils.equals("收缩压", data_type_area_left.getText().toString().trim())) {
            return getDataBoolean("收缩压",maxValue[SYSTOLIC_TYPENO],minValue[SYSTOLIC_TYPENO],input_value[SYSTOLIC_TYPENO]);
        } else if (TextUtils.equals("舒张压", data_type_area_left.getText().toString().trim())) {
            return getDataBoolean("舒张压",maxValue[DIASTOLIC_TYPENO],minValue[DIASTOLIC_TYPENO],input_value[DIASTOLIC_TYPENO]);
        } else {
            return true;
        }
    }
    /**
     * Keeps the cursor at the buffer's length after each text change, i.e. at the end whenever the
     * text came from inputData.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            data_input_area_right.setSelection(inputData.length());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Returns true only for a whole number within min..max. For example, "08" fails the
     * leading-zero check, "72.5" fails the decimal check, and "170" against pulse 20..160 shows
     * the range toast.
     */
    public boolean getDataBoolean(String content,int max,int min,String value){
        if(value.length() > 1 && TextUtils.equals("0",value.substring(0,1))){
            Toast.makeText(this,"请输入正确值",Toast.LENGTH_SHORT).show();
        } else if(value.contains(".")) {
            Toast.makeText(this,"请不要输入小数",Toast.LENGTH_SHORT).show();
        } else if(min > Integer.parseInt(value) || Integer.parseInt(value) > max){
            Toast.makeText(this,"请输"+ content +"入范围内的值(" + min + "-" + max + ")",Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back cancels like a blank-area tap, sending FLAG_NONE before the default key handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(FLAG_NONE, intent);
            finish();
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }

        return super.onKeyDown(keyCode, event);
    }
}
