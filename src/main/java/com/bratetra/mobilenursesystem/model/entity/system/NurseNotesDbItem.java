/*
 * Persists one nurse note message as a row of the xUtils table nurseNotes, keyed by the string
 * CTLId rather than the int id. TalkDateTime feeds the display helpers and getTime, which all
 * split it into date, time and optional fraction parts. whoRead holds comma-separated reader ids
 * that addWhoRead grows and isRead searches, so both depend on the same separator. isSelfSend
 * compares the sender with the logged-in user id held in AppConfig.
 */
package com.bratetra.mobilenursesystem.model.entity.system;

import android.text.TextUtils;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.model.entity.show.NurseNotesItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 数据库中保存状态的item
 */
@Table(name = "nurseNotes")
public class NurseNotesDbItem {
    /**
     * Stored as a NOT NULL column but not the key; it starts at 0 and changes only through setId.
     */
    @Column(name = "id", property = "NOT NULL")
    private int id = 0;
    /**
     * Primary key; with autoGen false the database assigns nothing, so CTLId must be set before
     * the row is saved.
     */
    @Column(name = "CTLId", isId = true, autoGen = false, property = "NOT NULL")
    private String CTLId;
    @Column(name = "PatientId", property = "NOT NULL")
    private String PatientId;
    @Column(name = "UserId", property = "NOT NULL")
    private String UserId;
    @Column(name = "UserName", property = "NOT NULL")
    private String UserName;
    @Column(name = "UserImage")
    private String UserImage;
    /**
     * Must hold a date and a time separated by 'T' or whitespace, because the display helpers and
     * getTime read the second split part.
     */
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
    @Column(name = "whoRead")
    private String whoRead;
    public boolean isCheck;

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    /**
     * 返回拆分的日期、时间（及毫秒）
     * @return String[]
     */
    public String[] getTalkDateAndTime(){
        // Splits on 'T', any whitespace or '.', so "yyyy-MM-ddTHH:mm:ss.SSS" gives three parts and
        // "yyyy-MM-dd HH:mm:ss" gives two; callers need at least two.
        return TalkDateTime.split("T|\\s|\\.");
    }

    public String getShowTalkDateTime(){
        // Joins date and time with one space and drops any fractional part.
        return getTalkDateAndTime()[0] +" "+ getTalkDateAndTime()[1];
    }

    public String getShowTalkTime(){
        return getTalkDateAndTime()[1];
    }

    /**
     * 获得本消息的毫秒值
     * @return time
     */
    public long getTime(){
        // Stays 0 when the date and time do not match the pattern, since the ParseException is
        // caught below.
        long time = 0;
        try {
            // The pattern has no fraction field, so only the first two parts are parsed here, in
            // the device's default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String[] arr = getTalkDateAndTime();
            time = dateFormat.parse(arr[0]  +" "+ arr[1]).getTime();
            if (arr.length > 2){
                // The leading digits of the third part are read as a fraction of a second, cut or
                // padded to three digits, so ".250" adds 250 and ".5" adds 500. Trailing text is ignored.
                String frac = arr[2].replaceAll("\\D.*$", "");
                time += Integer.parseInt((frac + "000").substring(0, 3));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public void setData(String clt, NurseNotesItem.NurseNotes nurseNotes){
    }

    public boolean isSelfSend(){
        // TextUtils.equals also treats two nulls as equal, so a note with no UserId counts as
        // self-sent while AppConfig.userId is null.
        return TextUtils.equals(this.UserId, AppConfig.userId);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCTLId() {
        return CTLId;
    }

    public void setCTLId(String CTLId) {
        this.CTLId = CTLId;
    }

    public String getPatientId() {
        return PatientId;
    }

    public void setPatientId(String patientId) {
        PatientId = patientId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserImage() {
        return UserImage;
    }

    public void setUserImage(String userImage) {
        UserImage = userImage;
    }

    public String getTalkDateTime() {
        return TalkDateTime;
    }

    public void setTalkDateTime(String talkDateTime) {
        TalkDateTime = talkDateTime;
    }

    public String getTalkText() {
        return TalkText;
    }

    public void setTalkText(String talkText) {
        TalkText = talkText;
    }

    public String getTalkImage() {
        return TalkImage;
    }

    public void setTalkImage(String talkImage) {
        TalkImage = talkImage;
    }

    public String getTalkVoice() {
        return TalkVoice;
    }

    public void setTalkVoice(String talkVoice) {
        TalkVoice = talkVoice;
    }

    public String getTalkVoice_local() {
        return TalkVoice_local;
    }

    public void setTalkVoice_local(String talkVoice_local) {
        TalkVoice_local = talkVoice_local;
    }

    public String getTalkVideo() {
        return TalkVideo;
    }

    public void setTalkVideo(String talkVideo) {
        TalkVideo = talkVideo;
    }

    public String getTalkVideo_local() {
        return TalkVideo_local;
    }

    public void setTalkVideo_local(String talkVideo_local) {
        TalkVideo_local = talkVideo_local;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public String getWhoRead() {
        return whoRead;
    }

    public void setWhoRead(String whoRead) {
        this.whoRead = whoRead;
    }

    /**
     * Appends without duplicating: with whoRead "a", adding "b" gives "a,b", and adding "a" again
     * leaves it unchanged.
     */
    public void addWhoRead(String whoRead){
        // An empty or null list is replaced outright, so no leading comma is written.
        if (TextUtils.isEmpty(this.whoRead)){
            this.whoRead = whoRead;
        } else {
            if (!isRead(whoRead)){
                this.whoRead += ("," + whoRead);
            }
        }
    }
    /**
     * Matches whole ids only: with whoRead "12,34", isRead("3") is false and isRead("34") is true.
     */
    public boolean isRead(String userId) {
        if (TextUtils.isEmpty(this.whoRead)){
            return false;
        }
        String[] ids = this.whoRead.split(",");
        for (int i = 0; i < ids.length; i++) {
            if (TextUtils.equals(userId,ids[i])){
                return true;
            }
        }
        return false;
    }
}
