/*
 * Filters keypad presses before appending them to a caller-owned buffer, returning that same
 * buffer whether or not the key was accepted. getTempInputData enforces a two-digit, dot,
 * one-digit temperature shape. The bounded getInputData appends only when the buffer plus the key,
 * read as an integer, lies strictly between low and high. The two-argument overload refuses only a
 * dot. valueStr is static and overwritten on every bounded call, so all callers share it.
 */
package com.bratetra.mobilenursesystem.utils.system_tools;

import android.text.TextUtils;

/*自定义键盘输入的方法*/
public class KeyBoardInputUtils {

    static String valueStr = "";

    /*只接受 35.0 ~ 42.9 形式(两位整数加一位小数)的输入*/
    public static StringBuffer getTempInputData(StringBuffer stringBuffer,String keyBoardValue,int high,int low ){

        // Once the buffer holds anything, keys longer than one character are refused; an empty
        // buffer still takes them.
        if(stringBuffer.length()>0 && keyBoardValue.length()>1){
            return stringBuffer;
        }
        // A dot is refused until two digits exist.
        if(stringBuffer.length()<2 && TextUtils.equals(".",keyBoardValue.trim())){
            return stringBuffer;
        }
        // A full "37.5"-style value of four characters accepts nothing more.
        if(stringBuffer.length()>3){
            return stringBuffer;
        }
        // The first digit must be 3 or 4; a non-numeric single character would throw here
        // uncaught.
        if(stringBuffer.length()==0 && keyBoardValue.length() ==1){
            Double inputValue = Double.parseDouble(keyBoardValue);
            if(inputValue<3 || inputValue>4){
                return stringBuffer;
            }
        }
        // The second digit narrows the range: after 4 only 0 to 2 passes (40 to 42), after 3 only
        // 5 to 9 (35 to 39). For example, "3" then "4" is refused because 4 < 5.
        if(stringBuffer.length()==1){
            if(Double.parseDouble(stringBuffer.toString()) > 3){
                if(Double.parseDouble(keyBoardValue)>2){
                    return stringBuffer;
                }
            }else if(Double.parseDouble(keyBoardValue)<5){
                return stringBuffer;
            }
        }
       // The third character must be the dot.
       if(stringBuffer.length()==2 && !TextUtils.equals(".",keyBoardValue)){
           return stringBuffer;
       }
        // The fourth character must be a digit, never a second dot.
        if(stringBuffer.length()==3 && TextUtils.equals(".",keyBoardValue)){
            return stringBuffer;
        }
        stringBuffer.append(keyBoardValue);
        return stringBuffer;
    }

    //仅当拼接后的数值在 low 与 high 之间时才追加输入
    public static StringBuffer getInputData(StringBuffer value, String data, int high, int low){

        // valueStr is set before any check, even for keys that end up refused.
        valueStr = value.toString() + data;

        if(TextUtils.equals(".",data.trim())){
            return value;
        }
        if(TextUtils.isEmpty(data)){
            return value;
        }

        try {

            // With low=30 and high=200: "3"+"5" gives 35 and is appended, while "1"+"5" gives 15
            // and falls through. A value equal to either bound is refused.
            int newValue = Integer.parseInt(valueStr);
            if(newValue>low && newValue<high){
                value.append(data);
                return value;
            }

            // Past the bounds test, every path returns the buffer without appending.
            int input = Integer.parseInt(data);

            char[] chars_h = String.valueOf(low).toCharArray();
            char[] chars_l =  String.valueOf(low).toCharArray();

            if(input< Integer.parseInt(String.valueOf(chars_h[chars_h.length-1])) &&
                    input> Integer.parseInt(String.valueOf(chars_l[chars_l.length-1]))){

                return value;
            }else if(input< Integer.parseInt(String.valueOf(chars_h[chars_h.length-1])) &&
                    input> Integer.parseInt(String.valueOf(chars_l[chars_l.length-1]))){

                return value;
            }

        }catch (NumberFormatException e){
            // Non-numeric text or a concatenation beyond int range lands here, and the key is
            // dropped.
            e.printStackTrace();
        }
        return value;

    }

    public static StringBuffer getInputData(StringBuffer value, String data){
        if(TextUtils.equals(".",data.trim())){
            return value;
        }
        value.append(data);
        return value;
    }
}
