/*
 * Holds one message row of the nurseNotes table, keyed by CTLId. Each row has a sender, a
 * timestamp string, text and media fields, local voice and video paths, a delete flag and a
 * comma-separated list of reader ids. setData fills the fields received in a NurseNotes item and
 * leaves the local paths, flags and readers as they were. getShowTalkDateTime, getShowTalkTime and
 * getTime all build on the split done by getTalkDateAndTime. addWhoRead and isRead share the
 * whoRead list, and addWhoRead uses isRead to skip ids that are already present.
 */
package com.bratetra.mobilenursesystem.entity.system;

import android.text.TextUtils;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.entity.show.NurseNotesItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "nurseNotes", onCreated = "")
public class NurseNotesDbItem {
    /**
     * Stored and NOT NULL but not the key; it starts at 0 and only setId changes it.
     */
    @Column(name = "id", property = "NOT NULL")
    private int id = 0;

    /**
     * Primary key supplied by the caller (autoGen false), so it must be set through setCTLId or
     * setData before a save.
     */
    @Column(name = "CTLId", property = "NOT NULL", isId = true, autoGen = false)
    private String CTLId;

    @Column(name = "PatientId", property = "NOT NULL")
    private String PatientId;

    @Column(name = "UserId", property = "NOT NULL")
    private String UserId;

    @Column(name = "UserName", property = "NOT NULL")
    private String UserName;

    @Column(name = "UserImage")
    private String UserImage;

    @Column(name = "TalkDateTime", property = "NOT NULL")
    private String TalkDateTime;

    @Column(name = "TalkText")
    private String TalkText;

    @Column(name = "TalkImage")
    private String TalkImage;

    @Column(name = "TalkVoice")
    private String TalkVoice;

    @Column(name = "TalkVoice_local")
    private String TalkVoice_local;

    @Column(name = "TalkVideo")
    private String TalkVideo;

    @Column(name = "TalkVideo_local")
    private String TalkVideo_local;

    @Column(name = "isDelete", property = "NOT NULL")
    private boolean isDelete;

    /**
     * Comma-separated user ids kept by addWhoRead; null or empty means nobody is listed.
     */
    @Column(name = "whoRead")
    private String whoRead;


    /**
     * Appends userId unless isRead already finds it. With whoRead "u1", adding "u2" gives "u1,u2"
     * and adding "u1" leaves it unchanged; on an empty list the id alone is stored.
     */
    public void addWhoRead(String userId) {
        if (!TextUtils.isEmpty(whoRead)) {
            if (isRead(userId))
                return;
            userId = whoRead + "," + userId;
        }

        whoRead = userId;
    }

    public String getCTLId() {
        return CTLId;
    }

    public int getId() {
        return id;
    }

    public String getPatientId() {
        return PatientId;
    }

    /**
     * Joins the date part and the time part with one space, so any fraction after a dot is
     * dropped.
     */
    public String getShowTalkDateTime() {
        return getTalkDateAndTime()[0] + " " + getTalkDateAndTime()[1];
    }

    public String getShowTalkTime() {
        return getTalkDateAndTime()[1];
    }

    /**
     * Splits on a T, any whitespace character or a dot, so "<date>T<time>.<fraction>" yields three
     * parts and "<date> <time>" yields two. Callers read index 1, so TalkDateTime needs a
     * separator between date and time.
     */
    public String[] getTalkDateAndTime() {
        return TalkDateTime.split("T|\\s|\\.");
    }

    public String getTalkDateTime() {
        return TalkDateTime;
    }

    public String getTalkImage() {
        return TalkImage;
    }

    public String getTalkText() {
        return TalkText;
    }

    public String getTalkVideo() {
        return TalkVideo;
    }

    public String getTalkVideo_local() {
        return TalkVideo_local;
    }

    public String getTalkVoice() {
        return TalkVoice;
    }

    public String getTalkVoice_local() {
        return TalkVoice_local;
    }

    /**
     * Epoch milliseconds from the date and time parts, read in the device's default time zone,
     * plus the fraction; returns 0 when SimpleDateFormat cannot parse them.
     */
    public long getTime() {
        long time = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String[] strTimes = getTalkDateAndTime();
            time = sdf.parse(strTimes[0] + " " + strTimes[1]).getTime();
            if (strTimes.length > 2) {
                // The fraction is read as milliseconds from its first three digits: ".5" adds 500
                // and ".1234567" adds 123.
                time += Integer.parseInt((strTimes[2] + "00").substring(0, 3));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    public String getUserId() {
        return UserId;
    }

    public String getUserImage() {
        return UserImage;
    }

    public String getUserName() {
        return UserName;
    }

    public String getWhoRead() {
        return whoRead;
    }

    public boolean isDelete() {
        return isDelete;
    }

    /**
     * Matches the argument exactly against each comma-separated entry, so "u1" does not match
     * "u12". The parameter hides the field, which is why the field is read as this.whoRead.
     */
    public boolean isRead(String whoRead) {
        if (TextUtils.isEmpty(this.whoRead))
            return false;

        String[] isReads = this.whoRead.split(",");

        for (int i = 0; i < isReads.length; i++) {
            if (TextUtils.equals(whoRead, isReads[i]))
                return true;
        }

        return false;
    }

    /**
     * True when UserId equals AppConfig.userId; TextUtils.equals also counts two nulls as equal.
     */
    public boolean isSelfSend() {
        if (TextUtils.equals(UserId, AppConfig.userId)) {
            return true;
        }

        return false;
    }

    public void setCTLId(String cTLId) {
        CTLId = cTLId;
    }

    /**
     * Copies only the fields received from nn; id, the local voice and video paths, isDelete and
     * whoRead keep their current values on this object.
     */
    public void setData(String patientId, NurseNotesItem.NurseNotes nn) {
        CTLId = nn.CTLId;
        PatientId = patientId;
        UserId = nn.UserId;
        UserName = nn.UserName;
        UserImage = nn.UserImage;
        TalkDateTime = nn.TalkDateTime;
        TalkText = nn.TalkText;
        TalkImage = nn.TalkImage;
        TalkVoice = nn.TalkVoice;
        TalkVideo = nn.TalkVideo;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPatientId(String patientId) {
        PatientId = patientId;
    }

    public void setTalkDateTime(String talkDateTime) {
        TalkDateTime = talkDateTime;
    }

    public void setTalkImage(String talkImage) {
        TalkImage = talkImage;
    }

    public void setTalkText(String talkText) {
        TalkText = talkText;
    }

    public void setTalkVideo(String talkVideo) {
        TalkVideo = talkVideo;
    }

    public void setTalkVideo_local(String talkVideo_local) {
        TalkVideo_local = talkVideo_local;
    }

    public void setTalkVoice(String talkVoice) {
        TalkVoice = talkVoice;
    }

    public void setTalkVoice_local(String talkVoice_local) {
        TalkVoice_local = talkVoice_local;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserImage(String userImage) {
        UserImage = userImage;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setWhoRead(String whoRead) {
        this.whoRead = whoRead;
    }

    public boolean isCheck;
}
