/*
 * Wraps one shared TextToSpeech engine that speaks Chinese at normal pitch and rate. speakText
 * first rewrites the text so it reads better aloud: it puts a space before digits that follow
 * other characters, lowers an "ML" unit after a digit, and turns "/日" into "每日". It then speaks
 * the result, cutting off whatever was still being spoken.
 */
package com.bratetra.mobilenursesystem.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

/**
 * 使用 Android 自带的 TTS（Text-To-Speech 文字转语音）进行语音播报
 * 使用：SpeechUtils.getInstance(this).speakText("你好");
 */
public class SpeechUtils {
    private TextToSpeech textToSpeech;
    private static SpeechUtils singleton;

    public SpeechUtils(Context context) {
        // The engine starts asynchronously; language, pitch and rate are applied only inside
        // onInit after success, so text spoken earlier does not get them.
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // 中文
                    textToSpeech.setLanguage(Locale.CHINA);
                    // 设置音调
                    textToSpeech.setPitch(1.0f);
                    // 设置语速
                    textToSpeech.setSpeechRate(1.0f);
                    Log.v("SpeechUtils", "语音初始化成功");
                } else {
                    Log.v("SpeechUtils", "语音初始化失败");
                }
            }
        });
    }

    /**
     * The application context of the first caller is kept for the life of the process. Later
     * contexts are ignored.
     */
    public static SpeechUtils getInstance(Context context) {
        if (singleton == null) {
            synchronized (SpeechUtils.class) {
                if (singleton == null) {
                    singleton = new SpeechUtils(context.getApplicationContext());
                }
            }
        }
        return singleton;
    }

    /**
     * 把字符串转成语音播报出来
     */
    public void speakText(String text) {
        if (textToSpeech != null) {
            // Spacing runs before the ML check; it inserts only before digits, so the characters
            // right after each digit stay in place for that check.
            text = addSpacingBeforeDigit(text);// 汉字和数字间加空格
            text = upperMlToLower(text);
            text = toDaily(text);
            // QUEUE_FLUSH drops any utterance still queued or playing and starts this one at once.
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /** 数字后的大写ML替换为小写ml
     * @param ori
     * @return*/
    private String upperMlToLower(String ori) {
        StringBuilder final_string = new StringBuilder(ori);
        try {
            // Replacing two characters with two keeps the builder aligned with the original
            // indices, e.g. "5ML" becomes "5ml".
            for (int i = 0; i < ori.length(); i++) {
                if (Character.isDigit(ori.charAt(i))) {
                    // For a digit in the last two positions, substring(i + 1, i + 3) throws; the
                    // catch logs it and the text changed so far is returned.
                    if (ori.substring(i + 1, i + 3).contains("ML")) {
                        final_string.replace(i + 1, i + 3, "ml");
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.e("error",e.toString());
        }
        return final_string.toString();
    }

    /**
     * 数字前面（前一个字符不是数字、空格或小数点时）加空格
     */
    private String addSpacingBeforeDigit(String ori) {
        StringBuilder final_string = new StringBuilder(ori);

        int addLength = 0;
        // Starting at 1 means a leading digit gets no space. addLength counts the spaces already
        // inserted so each insert lands at the right place in the grown builder: "剂量5.5" becomes
        // "剂量 5.5", and the second 5 follows a dot and gets none.
        for (int i = 1; i < ori.length(); i++) {
            if (Character.isDigit(ori.charAt(i))) {
                if (!Character.isDigit(ori.charAt(i - 1)) && ori.charAt(i - 1) != ' ' && ori.charAt(i - 1) != '.') {
                    final_string.insert(i + addLength, " ");
                    addLength++;
                }
            }
        }
        return final_string.toString();
    }

    private String toDaily(String text) {
        // Every occurrence is replaced, e.g. "3次/日" is read as "3次每日".
        return text.replace("/日", "每日");
    }

    private String mlToChinese(String text){
        StringBuilder final_string = new StringBuilder(text);
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                if (text.substring(i + 1, i + 3).contains("ML") || text.substring(i + 1, i + 3).contains("ml")) {
                    final_string.replace(i + 1, i + 3, "毫升");
                }

            }
        }
        return final_string.toString();
    }

}
