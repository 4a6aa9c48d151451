/*
 * Holds a list of chat-style notes with sender fields, media fields and a timestamp string.
 * getTalkDateTime() splits that string into date and time, which feed the display strings and
 * getTime(), and isSelfSend() compares the sender with AppConfig.currentUserId.
 */
package com.bratetra.mobilenursesystem.entity.show;

import android.text.TextUtils;

import com.bratetra.mobilenursesystem.AppConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

public class NurseNotesItem {

    String Code;
    public List<NurseNotes> Data;

    public List<NurseNotes> getData() {
        // Reverses the list in place on each call, so two calls restore the original order; a null
        // Data throws NullPointerException.
        Collections.reverse(Data);
        return Data;
    }

    public class NurseNotes {
        public String CTLId;
        public String Status;
        public String TalkDateTime;
        public boolean isCheck;

        public String UserId = null;
        public String UserName= null;
        public String UserImage= null;
        public String TalkText= null;
        public String TalkImage= null;
        public String TalkVoice= null;
        public String TalkVideo= null;

        public String getShowTalkDateTime() {
            return "- - - " + getTalkDateTime()[0] + " " + getTalkDateTime()[1] + "  - - -";
        }

        public String getShowTalkTime() {
            return "- - - " + getTalkDateTime()[1] + "  - - -";
        }

        public String[] getTalkDateTime() {
            // Splits on "T", whitespace or ".", so a value shaped as dateTtime.fraction yields the
            // date at index 0 and the time at index 1.
            return TalkDateTime.split("T|\\s|\\.");
        }

        public long getTime() {
            long time = 0;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // A parse failure leaves time at 0.
                time = format.parse(getTalkDateTime()[0] + " " + getTalkDateTime()[1]).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return time;
        }

        public boolean isSelfSend(){
            // TextUtils.equals also returns true when both ids are null.
            if (TextUtils.equals(UserId , AppConfig.currentUserId)){
                return true;
            }
            return false;
        }

    }


}
