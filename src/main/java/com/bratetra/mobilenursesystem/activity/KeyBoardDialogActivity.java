/*
 * Runs a full-screen dialog keypad for entering one vital-sign record, made of a minute-precision
 * time page and up to seven numeric value pages. The caller passes the starting time, prior
 * values, range limits and a "from" mode in the Intent. onCreate picks the page labels from that
 * mode and initViews wires the keys and pickers. Key presses edit a shared buffer and copy it into
 * the inputValues/inputFlags slot for the current page; the arrows validate before moving, and
 * confirm validates again before returning the time, values and flags. Tapping the blank area or
 * pressing back cancels.
 */
package com.bratetra.mobilenursesystem.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.system_tools.KeyBoardInputUtils;
import com.bratetra.mobilenursesystem.widget.ToastTools;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Listens to its own arrow, confirm, backspace and blank-area clicks, while digit and quick keys
 * get separate anonymous listeners.
 */
public class KeyBoardDialogActivity extends BaseActivity implements View.OnClickListener,
		DatePicker.OnDateChangedListener {

	/**
	 * Intent extra names in slot order, so extraKeys[i] pre-fills inputValues[i]; slots 0 to 6
	 * match the seven labels in the default typeNames list.
	 */
	public static final String[] extraKeys = { "TemperatureValue", "PulseValue", "BreathingValue",
			"SystolicValue", "DiastolicValue", "UrineValue", "StoolValue" };
	private View blankView;

	private TextView leftLeftArrow;
	private TextView leftRightArrow;
	private TextView rightLeftArrow;
	private TextView rightRightArrow;
	private TextView confirmKey;
	private TextView leftContent;
	private EditText inputField;

	private LinearLayout quickInputLayout;
	private TextView quickKey35;
	private TextView quickKey36;
	private TextView quickKey37;
	private TextView quickKey38;
	private TextView quickKey39;
	private TextView quickKey40;

	private RelativeLayout numberKeyboardLayout;
	private RelativeLayout timeKeyboardLayout;

	private TextView digitKey1;
	private TextView digitKey2;
	private TextView digitKey3;
	private TextView digitKey4;
	private TextView digitKey5;
	private TextView digitKey6;
	private TextView digitKey7;
	private TextView digitKey8;
	private TextView digitKey9;
	private TextView digitKey0;
	private TextView decimalPointKey;
	private TextView backspaceKey;

	/**
	 * Characters typed on the current page only; every page change clears it, so each page starts
	 * from an empty entry.
	 */
	private StringBuffer inputBuffer;
	/**
	 * Offset added to currentIndex to find the value slot, so pages of a subset still land in the
	 * right slot of the seven-slot arrays; for example 3 plus page 1 gives slot 4. It defaults to
	 * -1 when the extra is missing.
	 */
	private int inputType;
	/**
	 * -1 means the time page; 0 and up index typeNames.
	 */
	private int currentIndex;
	/**
	 * Current time text, used in both the hyphen form from the Intent and the "yyyy/MM/dd HH:mm"
	 * form produced by the pickers.
	 */
	private String signTime;

	private Intent intent;
	private String[] typeNames;

	private String source;

	private boolean ifTime;
	private boolean ifTimeThis;
	/**
	 * Full time string as received, seconds included, kept for the past-time checks on confirm.
	 */
	private String originalSignTime;
	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	private NumberPicker dayPicker;
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;

	public KeyBoardDialogActivity() {
		this.inputBuffer = new StringBuffer();
		this.inputType = 0;
		this.currentIndex = -1;
		this.signTime = "";
		// Default text for each slot, replaced by loadExtraValue when the caller supplies a
		// non-empty extra.
		this.inputValues = new String[] { "35", "20", "10", "150", "45", "0", "0" };
		// A true flag marks a slot the user typed into; confirm returns these flags as "is_input".
		this.inputFlags = new boolean[] { false, false, false, false, false, false, false };
		// Fallback limits that onCreate replaces with the caller's "maxValue"/"minValue" arrays.
		this.maxValues = new int[] { 42, 160, 45, 240, 240, 10000, 100 };
		this.minValues = new int[] { 35, 20, 10, 30, 30, 0, 0 };
		this.submitted = false;
		this.textWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The soft keyboard is disabled and text only arrives through setText, so this
				// keeps the caret just after the typed characters.
				inputField.setSelection(inputBuffer.length());
			}
		};
	}

	
	/**
	 * Splits on '-', 'T', whitespace or ':' and reads the first five parts as year, month, day,
	 * hour and minute, so "Y-M-D h:m" and "Y/..." forms are not interchangeable. At least five
	 * numeric parts are required, or the parse throws. The month is turned from 1-based to
	 * Calendar's 0-based, and the seconds field is left as it was.
	 */
	private Calendar parseSignTime(Calendar calendar, String text) {
		String[] parts = text.split("-|T|\\s|:");
		calendar.set(Integer.valueOf(parts[0].trim()).intValue(), Integer.valueOf(parts[1].trim())
				.intValue() - 1, Integer.valueOf(parts[2].trim()).intValue(),
				Integer.valueOf(parts[3].trim()).intValue(), Integer.valueOf(parts[4].trim())
						.intValue());
		return calendar;
	}

	/**
	 * Looks the key up by resource id; for the quick and digit keys, the key's own label is the
	 * text it enters.
	 */
	private void bindKeyView(boolean isQuick, TextView textView, int viewResId) {
		TextView keyBtn = (TextView) findViewById(viewResId);
		if (isQuick) {
			final String keyValue = keyBtn.getText().toString().trim();
			keyBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// On the temperature page, merging the key into the buffer is handed to
					// KeyBoardInputUtils with the slot 0 limits; every other page just appends.
					if (TextUtils.equals("体温", leftContent.getText().toString().trim())) {
						inputBuffer = KeyBoardInputUtils
								.getTempInputData(inputBuffer, keyValue, maxValues[0],
										minValues[0]);
					} else {
						inputBuffer.append(keyValue);
					}
					// Stores only when the buffer really changed. An empty buffer stores "0" and
					// clears the flag, so the page reads as not entered.
					if(!TextUtils.equals(inputField.getText().toString().trim(), inputBuffer.toString().trim())){
						if (inputBuffer.toString().length() > 0) {
							inputValues[inputType + currentIndex] = inputBuffer.toString();
							inputFlags[inputType + currentIndex] = true;
						} else {
							inputValues[inputType + currentIndex] = "0";
							inputFlags[inputType + currentIndex] = false;
						}

						inputField.setText(inputBuffer.toString());
					}
				}
			});
		} else {
			keyBtn.setOnClickListener(this);
		}
	}

	private void initViews() {
		this.blankView = findViewById(R.id.keyboard_blank_view);
		this.blankView.setOnClickListener(this);

		// Arrows, confirm and backspace go to onClick, where the id decides the action.
		bindKeyView(false, this.leftLeftArrow, R.id.leftlay_leftarrow);
		bindKeyView(false, this.leftRightArrow, R.id.leftlay_rightarrow);
		bindKeyView(false, this.rightLeftArrow, R.id.rightlay_leftarrow);
		bindKeyView(false, this.rightRightArrow, R.id.rightlay_rightarrow);
		bindKeyView(false, this.confirmKey, R.id.key_confirm);
		this.leftContent = ((TextView) findViewById(R.id.leftlay_content));
		this.inputField = ((EditText) findViewById(R.id.rightlay_content));
		this.inputField.addTextChangedListener(this.textWatcher);
		disableSoftInput(inputField);
		
		this.quickInputLayout = ((LinearLayout) findViewById(R.id.quick_input_keyboard_lay));
		bindKeyView(true, this.quickKey35, R.id.t_key_35);
		bindKeyView(true, this.quickKey36, R.id.t_key_36);
		bindKeyView(true, this.quickKey37, R.id.t_key_37);
		bindKeyView(true, this.quickKey38, R.id.t_key_38);
		bindKeyView(true, this.quickKey39, R.id.t_key_39);
		bindKeyView(true, this.quickKey40, R.id.t_key_40);

		this.numberKeyboardLayout = ((RelativeLayout) findViewById(R.id.number_keyboard_lay));
		bindKeyView(true, this.digitKey1, R.id.key_1);
		bindKeyView(true, this.digitKey2, R.id.key_2);
		bindKeyView(true, this.digitKey3, R.id.key_3);
		bindKeyView(true, this.digitKey4, R.id.key_4);
		bindKeyView(true, this.digitKey5, R.id.key_5);
		bindKeyView(true, this.digitKey6, R.id.key_6);
		bindKeyView(true, this.digitKey7, R.id.key_7);
		bindKeyView(true, this.digitKey8, R.id.key_8);
		bindKeyView(true, this.digitKey9, R.id.key_9);
		bindKeyView(true, this.digitKey0, R.id.key_0);
		bindKeyView(true, this.decimalPointKey, R.id.key_decimal_point);
		bindKeyView(false, this.backspaceKey, R.id.key_backspace);

		this.timeKeyboardLayout = ((RelativeLayout) findViewById(R.id.time_keyboard_lay));
		this.yearPicker = ((NumberPicker) findViewById(R.id.yearpicker));
		this.monthPicker = ((NumberPicker) findViewById(R.id.monthpicker));
		this.dayPicker = ((NumberPicker) findViewById(R.id.daypicker));
		this.hourPicker = ((NumberPicker) findViewById(R.id.hourpicker));
		this.minutePicker = ((NumberPicker) findViewById(R.id.minutepicker));
		// Ranges must be set before initPickers calls setValue, since a NumberPicker keeps its
		// value inside min and max. The day maximum starts at 30 and updateMaxDay widens or
		// narrows it.
		this.yearPicker.setMaxValue(2036);
		this.yearPicker.setMinValue(2012);
		this.monthPicker.setMaxValue(12);
		this.monthPicker.setMinValue(1);
		this.dayPicker.setMaxValue(30);
		this.dayPicker.setMinValue(1);
		this.hourPicker.setMaxValue(23);
		this.hourPicker.setMinValue(0);
		this.minutePicker.setMaxValue(59);
		this.minutePicker.setMinValue(0);
		// Year and month changes reset the day maximum first, so the text built next never shows a
		// day the month lacks.
		this.yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
				updateMaxDay(monthPicker.getValue());
				signTime = buildTimeText();
				inputField.setText(signTime);
			}
		});
		this.monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
				updateMaxDay(arg2);
				signTime = buildTimeText();
				inputField.setText(signTime);
			}
		});
		this.dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
				signTime = buildTimeText();
				inputField.setText(signTime);
			}
		});
		this.hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
				signTime = buildTimeText();
				inputField.setText(signTime);
			}
		});
		this.minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
				signTime = buildTimeText();
				inputField.setText(signTime);
			}
		});

		// The pickers are seeded from signTime, then onDateChanged rewrites signTime in the slash
		// form that confirm parses, and only then is the first page shown.
		initPickers(this.yearPicker, this.monthPicker, this.dayPicker, this.hourPicker, this.minutePicker);
		onDateChanged(null, 0, 0, 0);
		showItem(currentIndex);
	}

	/**
	 * An empty or missing extra keeps the constructor default for that slot.
	 */
	private void loadExtraValue(int extraIndex) {
		String ImportValue = this.intent.getStringExtra(extraKeys[extraIndex]);
		if (!TextUtils.isEmpty(ImportValue)) {
			inputValues[extraIndex] = ImportValue;
		}
	}

	/**
	 * Pads values below 10 with one zero: 7 gives "07", 12 stays "12".
	 */
	private String padTwoDigits(int value) {
		StringBuilder builder;
		String prefix;
		if (value < 10) {
			builder = new StringBuilder();
			prefix = "0";
		} else {
			builder = new StringBuilder();
			prefix = "";
		}

		return builder.append(prefix).append(value).toString();
	}

	/**
	 * Produces "yyyy/MM/dd HH:mm" from the five pickers, which matches the pattern confirm uses to
	 * parse signTime.
	 */
	private String buildTimeText() {
		return padTwoDigits(yearPicker.getValue()) + "/" + padTwoDigits(monthPicker.getValue())
				+ "/" + padTwoDigits(dayPicker.getValue()) + " "
				+ padTwoDigits(hourPicker.getValue()) + ":"
				+ padTwoDigits(minutePicker.getValue());
	}

	private void showItem(int index) {
		if (index > -1) {
			this.leftContent.setText(this.typeNames[index]);
			// In "insert_data" mode the field starts blank even though the slot keeps its default
			// text.
			if (!TextUtils.equals(source, "insert_data")) {
				this.inputField.setText(this.inputValues[(inputType + index)]);
			} else {
				this.inputField.setText("");
			}
		} else {
			this.leftContent.setText("时间");
			this.inputField.setText(this.signTime);
		}
		// Both panels are chosen from the label text and not from the index: quick keys show only
		// for the temperature label, and the time label swaps the number pad for the pickers.
		if (TextUtils.equals("体温", this.leftContent.getText().toString().trim())) {
			this.quickInputLayout.setVisibility(View.VISIBLE);
		} else {
			this.quickInputLayout.setVisibility(View.GONE);
		}
		if (TextUtils.equals("时间", this.leftContent.getText().toString().trim())) {
			this.numberKeyboardLayout.setVisibility(View.INVISIBLE);
			this.timeKeyboardLayout.setVisibility(View.VISIBLE);
		} else {
			this.numberKeyboardLayout.setVisibility(View.VISIBLE);
			this.timeKeyboardLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * On API 10 and below the field is given TYPE_NULL. Newer levels instead try two method names
	 * by reflection, each in its own try, so a missing method only prints a stack trace and the
	 * other is still attempted.
	 */
	private void disableSoftInput(EditText editText)
	{
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) 
		{
			editText.setInputType(InputType.TYPE_NULL);
		} else {
			try {
				Method method =EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(editText, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				Method method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(editText, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Moving stops if the current page fails validation. Leaving the time page first saves the
	 * picker time. Paging wraps: from -1 it goes to the last label, and from 0 it goes back to -1.
	 */
	private void showPrevious() {
		if (!validateInput()) {
			return;
		}
		inputBuffer.setLength(0);
		if (this.currentIndex == -1) {
			signTime = buildTimeText();
		}
		int i;
		if (this.currentIndex > -1) {
			i = this.currentIndex;
		} else {
			i = this.typeNames.length;
		}
		this.currentIndex = (i - 1);
		showItem(this.currentIndex);
	}

	private void showNext() {
		if (!validateInput()) {
			return;
		}
		inputBuffer.setLength(0);
		// Walks forward and wraps after the last label to the time page; with seven labels, index
		// 6 goes to -1 and -1 goes to 0.
		this.currentIndex = (this.currentIndex < -1 + this.typeNames.length ? 1 + this.currentIndex
				: -1);
		showItem(this.currentIndex);
	}

	/**
	 * Months 1, 3, 5, 7, 8, 10, 12 get 31 days and 4, 6, 9, 11 get 30. February follows the
	 * Gregorian rule, so a year divisible by 400 gets 29 and a year divisible by 100 but not 400
	 * gets 28.
	 */
	public void updateMaxDay(int month) {
		if ((month == 1) || (month == 3) || (month == 5) || (month == 7) || (month == 8)
				|| (month == 10) || (month == 12)) {
			this.dayPicker.setMaxValue(31);
		} else if ((month == 4) || (month == 6) || (month == 9) || (month == 11)) {
			this.dayPicker.setMaxValue(30);
		} else if (((this.yearPicker.getValue() % 4 == 0) && (this.yearPicker.getValue() % 100 != 0))
				|| (this.yearPicker.getValue() % 400 == 0)) {
			this.dayPicker.setMaxValue(29);
		} else {
			this.dayPicker.setMaxValue(28);
		}
	}

	public void initPickers(NumberPicker yearPicker, NumberPicker monthPicker,
			NumberPicker dayPicker, NumberPicker hourPicker, NumberPicker minutePicker) {
		final Calendar localCalendar = Calendar.getInstance();
		// Without a caller time, the current time is written in the hyphen form that parseSignTime
		// expects.
		if (TextUtils.isEmpty(this.signTime)) {
			this.signTime = (localCalendar.get(1) + "-" + (1 + localCalendar.get(2)) + "-"
					+ localCalendar.get(5) + " " + localCalendar.get(11) + ":" + localCalendar
					.get(12));
		}
		Calendar localCalendar2 = parseSignTime(localCalendar, this.signTime);

		yearPicker.setValue(localCalendar2.get(Calendar.YEAR));
		monthPicker.setValue(localCalendar2.get(2) + 1);
		// The day maximum is fixed before the day is set, so day 31 is not cut to the initial
		// maximum of 30.
		updateMaxDay(monthPicker.getValue());
		dayPicker.setValue(localCalendar2.get(5));
		hourPicker.setValue(localCalendar2.get(11));
		minutePicker.setValue(localCalendar2.get(12));
	}

	/**
	 * Picks the check by the label on screen and reads fixed slots 0 to 6, not inputType +
	 * currentIndex. Time and unknown labels always pass.
	 */
	public boolean validateInput() {
		if (TextUtils.equals("时间", this.leftContent.getText().toString().trim())) {
			return true;
		} else if (TextUtils.equals("体温", this.leftContent.getText().toString().trim())) {
			// A temperature ending in '.' is rejected with a prompt. Otherwise the value is
			// compared as a double with slot 0's limits, and a value out of range fails without a
			// message.
			if (TextUtils.equals(".", inputValues[0].substring(inputValues[0].length() - 1))) {
				Toast.makeText(this, "请输入完整", Toast.LENGTH_SHORT).show();
				return false;
			} else {
				return (this.minValues[0] <= Double.parseDouble(this.inputValues[0]))
						&& (Double.parseDouble(this.inputValues[0]) <= this.maxValues[0]);
			}
		} else if (TextUtils.equals("脉搏", this.leftContent.getText().toString().trim())) {
			return checkRange("脉搏", this.maxValues[1], this.minValues[1],
					this.inputValues[1]);
		} else if (TextUtils.equals("呼吸", this.leftContent.getText().toString().trim())) {
			return checkRange("呼吸", this.maxValues[2], this.minValues[2],
					this.inputValues[2]);
		} else if (TextUtils.equals("收缩压", this.leftContent.getText().toString().trim())) {
			return checkRange("收缩压", this.maxValues[3], this.minValues[3],
					this.inputValues[3]);
		} else if (TextUtils.equals("舒张压", this.leftContent.getText().toString().trim())) {
			return checkRange("舒张压", this.maxValues[4], this.minValues[4],
					this.inputValues[4]);
		} else if (TextUtils.equals("小便", this.leftContent.getText().toString().trim())) {
			// Urine and stool use fixed limits of 0 to 100000 and 0 to 100 in place of
			// maxValues[5] and maxValues[6].
			return checkRange("小便", 100000, 0,
					this.inputValues[5]);
		} else if (TextUtils.equals("大便", this.leftContent.getText().toString().trim())) {
			return checkRange("大便", 100, 0,
					this.inputValues[6]);
		} else
			return true;
	}

	/**
	 * Parameters are label, maximum, minimum and text. The text is rejected if it has a leading
	 * zero and more than one character (for example "05"), or if it has any '.'. Otherwise it must
	 * parse as an int within the inclusive range, and a failure shows a message naming that range.
	 */
	public boolean checkRange(String msg, int tempValue, int tempValue2, String inputData) {
		String msgContent = null;
		if (inputData.length() > 1 && TextUtils.equals("0", inputData.substring(0, 1))) {
			msgContent = "请输入正确值";
		} else if (inputData.contains(".")){
			msgContent = "请不要输入小数";
		} else if (tempValue2 <= Integer.parseInt(inputData)
				&& Integer.parseInt(inputData) <= tempValue) {
			return true;
		} else {
			msgContent = "请输" + msg + "入范围内的值(" + tempValue2 + "-" + tempValue + ")";
		}
		Toast.makeText(this, msgContent, Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Set on the first successful confirm, so a second tap cannot deliver a second result.
	 */
	private boolean submitted;
	private String[] inputValues;
	public boolean[] inputFlags;
	private int[] maxValues;
	private int[] minValues;
	private TextWatcher textWatcher;

	public void onClick(View view) {
		try {
			switch (view.getId()) {
			default:
				return;
			case R.id.key_backspace:
				// Removes the last character, then stores the buffer into the slot exactly as a
				// key press does.
				if (this.inputBuffer.length() > 0) {
					this.inputBuffer.replace(-1 + this.inputBuffer.length(),
							this.inputBuffer.length(), "");
					
					if (this.inputBuffer.toString().length() > 0) {
						inputValues[inputType + currentIndex] = inputBuffer.toString();
						inputFlags[inputType + currentIndex] = true;
					} else {
						inputValues[inputType + currentIndex] = "0";
						inputFlags[inputType + currentIndex] = false;
					}

					this.inputField.setText(this.inputBuffer.toString());
					return;
				}
				return;
			case R.id.keyboard_blank_view:
				// Cancels with result code 0 and the original Intent. The break falls through to
				// the closing animation below the switch.
				setResult(0, this.intent);
				finish();
				break;
			case R.id.leftlay_leftarrow:
				showPrevious();
				return;
			case R.id.leftlay_rightarrow:
				showNext();
				return;
			case R.id.key_confirm:
				if (!validateInput()) {
					return;
				}
				if (TextUtils.equals(source, "insert_data")) {
					// In "insert_data" mode paired slots must be filled together: systolic with
					// diastolic (3 and 4), and urine with stool (5 and 6).
					if (inputFlags[3] != inputFlags[4]) {
						Toast.makeText(this, "请将（收缩压/舒张压）输入完整", Toast.LENGTH_SHORT).show();
						return;
					} else if (inputFlags[5] != inputFlags[6]) {
						Toast.makeText(this, "请将（尿/粪）输入完整", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				// Here originalSignTime is read with seconds. The new time is refused if it is
				// more than 2886000 × 10 = 28,860,000 ms earlier than the original. A parse
				// failure throws into the catch below, which only logs it.
				if (this.ifTime
						&& (new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(this.signTime).getTime()
								- new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
										.parse(this.originalSignTime).getTime() < -2886000L * 10L)) {
					ToastTools.getToastMessage("不能选择已经过时的时间", false);
					return;
				}
				// This stricter mode refuses any picked time earlier than the original.
				if (this.ifTimeThis
						&& (new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(this.signTime).getTime()
								- new SimpleDateFormat("yyyy-MM-dd HH:mm")
										.parse(this.originalSignTime).getTime() < 0L)) {
					ToastTools.getToastMessage("不能选择已经过时的时间", false);
					return;
				}
				if (!this.submitted) {
					this.submitted = true;
					Intent intent = new Intent();
					// The current clock's seconds are added to the minute-precision signTime.
					intent.putExtra("SignTime",
							this.signTime
									+ ":"
									+ new SimpleDateFormat("ss").format(new Date(System
											.currentTimeMillis())));
					intent.putExtra("SignValue", inputValues);
					intent.putExtra("is_input", inputFlags);
					// Result code 230 carries the time, all seven values and their flags,
					// whichever pages were shown.
					setResult(230, intent);
					finish();
					break;
				}
				return;
			}
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			 Window window = getWindow();
			 window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.keyboard_dialog_activity);
		getWindow().setLayout(-1, -1);
		getWindow().setGravity(17);
		// Window setup runs right after the layout is set and before the Intent is read.
		getWindow().addFlags(0x20000);
		intent = getIntent();
		ifTime = intent.getBooleanExtra("if_time", false);
		ifTimeThis = intent.getBooleanExtra("if_time_this", false);
		inputType = intent.getIntExtra("inputType", -1);
		signTime = intent.getStringExtra("SignTime");
		if (!TextUtils.isEmpty(signTime)) {
			originalSignTime = signTime;
			// Keeps the first 16 characters, which drops the seconds from "yyyy-MM-dd HH:mm:ss"; a
			// non-empty SignTime shorter than 16 characters throws here.
			signTime = signTime.substring(0, 16);
		}
		source = intent.getStringExtra("from");
		maxValues = intent.getIntArrayExtra("maxValue");
		minValues = intent.getIntArrayExtra("minValue");
		// Each "from" mode chooses which labels are paged. An unknown or empty mode shows all
		// seven.
		if (!TextUtils.isEmpty(source)) {
			if (TextUtils.equals(source, "set_time")) {
				// only the time page is shown, no value items
			} else if (TextUtils.equals(source, "update_temp")) {
				typeNames = new String[] { "体温" };
			} else if (TextUtils.equals(source, "update_pulse")) {
				typeNames = new String[] { "脉搏" };
			} else if (TextUtils.equals(source, "update_breathing")) {
				typeNames = new String[] { "呼吸" };
			} else if (TextUtils.equals(source, "update_blood_pressure")) {
				typeNames = new String[] { "收缩压", "舒张压" };
			} else if (TextUtils.equals(source, "update_urine_stool")) {
				typeNames = new String[] { "小便", "大便" };
			} else {
				typeNames = new String[] { "体温", "脉搏", "呼吸", "收缩压", "舒张压", "小便", "大便" };
			}
		} else {
			typeNames = new String[] { "体温", "脉搏", "呼吸", "收缩压", "舒张压", "小便", "大便" };
		}
		loadExtraValue(0);
		loadExtraValue(1);
		loadExtraValue(2);
		loadExtraValue(3);
		loadExtraValue(4);
		loadExtraValue(5);
		loadExtraValue(6);
		initViews();
	}

	/**
	 * Ignores its arguments and rebuilds the time from the NumberPickers; initViews calls it
	 * directly with placeholder values.
	 */
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		this.signTime = buildTimeText();
		this.inputField.setText(this.signTime);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key cancels with result 0, like tapping the blank area, and still passes the
		// event to the superclass.
		if (keyCode == 4) {
			setResult(0, intent);
			finish();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
