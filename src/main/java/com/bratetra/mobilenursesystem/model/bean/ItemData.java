/*
 * Holds one vital sign reading and turns its raw fields into display text. Every getter returns an
 * empty string in place of null. Every setter returns this, so calls can be chained. The date and
 * time getters read getSignTime, which has already changed dashes to slashes and T to a space.
 * Value and unit formatting depend on an integer origin code chosen by the caller. The length
 * helpers add the two formatted parts together so callers can size their views.
 */
package com.bratetra.mobilenursesystem.model.bean;

import android.text.TextUtils;

import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;

import java.math.BigDecimal;

public class ItemData extends BaseBean {
    /**
     * A nested ItemData, so a response object can wrap one reading under data.
     */
    private ItemData data;

    public ItemData setData(ItemData data) {
        this.data = data;
        return this;
    }

    public ItemData getData() {
        return data;
    }

    private String hosNum;//	医院编号
    private String patientId;//	病人ID
    private String nurseId;//	护士ID
    private String signTypeId;//	体征类型ID
    private String signEnName;//	体征项目英文名
    String date;

    public String getHosNum() {
        return hosNum == null ? "" : hosNum;
    }

    public ItemData setHosNum(String hosNum) {
        this.hosNum = hosNum;
        return this;
    }

    public String getPatientId() {
        return patientId == null ? "" : patientId;
    }

    public ItemData setPatientId(String patientId) {
        this.patientId = patientId;
        return this;
    }

    public String getNurseId() {
        return nurseId == null ? "" : nurseId;
    }

    public ItemData setNurseId(String nurseId) {
        this.nurseId = nurseId;
        return this;
    }

    public String getSignTypeId() {
        return signTypeId == null ? "" : signTypeId;
    }

    public ItemData setSignTypeId(String signTypeId) {
        this.signTypeId = signTypeId;
        return this;
    }

    public String getSignEnName() {
        return signEnName == null ? "" : signEnName;
    }

    public ItemData setSignEnName(String signEnName) {
        this.signEnName = signEnName;
        return this;
    }

    public String getValue(int origin) {
        //处理血氧数据显示
        if(origin == 51) {
            try {
                // The value is divided by 1000 and rounded half up to one decimal: "97460" becomes
                // 97.46 and then 97.5. An empty value makes parseFloat throw, so the method
                // returns "".
                return String.valueOf(new BigDecimal(String.valueOf(Float.parseFloat(getSignValue()))).movePointLeft(3).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
            } catch (NumberFormatException e) {
                return "";
            }
        }
        return getSignValue();
    }
    public String getUnit(int origin) {
        if(!TextUtils.isEmpty(getSignUnit())){
            // The cleaned unit is written back with setSignUnit, so the change persists in the
            // stored unit.
            switch (origin){
                case 2:
                case 3:
                    setSignUnit(getSignUnit().replace("钟", ""));
                    break;
                case 4:
                    setSignUnit(getSignUnit().replace("G", "g"));
                    break;
            }
        }
        return getSignUnit();
    }
    public String getDate() {
        if (TextUtils.isEmpty(getSignTime())){
            return "- -/- -";
        }
        date = getSignTime();
        // Needs at least 10 characters: from "yyyy/MM/dd HH:mm:ss", indices 5 to 10 give "MM/dd".
        return date.substring(5, 10).replace("-", "/");
    }

    String time;
    public String getTime() {
        if (TextUtils.isEmpty(getSignTime())){
            return "- -:- -";
        }
        time = getSignTime();
        // Indices 11 to 16 give "HH:mm"; a shorter time string throws
        // StringIndexOutOfBoundsException.
        return time == null ? "" : time.substring(11,16);
    }

    public ItemData setDate(String date) {
        this.date = date;
        return this;
    }

    public ItemData setTime(String time) {
        this.time = time;
        return this;
    }

    public int getValueLength(int origin){
        if (TextUtils.isEmpty(getValue(origin))){
            return 0;
        }else {
            return getValue(origin).length();
        }
    }
    /**
     * Counts the stored unit as it is, not the unit that getUnit would produce for this origin.
     */
    public int getValueAndUnitLength(int origin){
        if (TextUtils.isEmpty(getSignUnit())){
            return getValueLength(origin);
        }else {
            return getValueLength(origin) + (getSignUnit().length());
        }
    }

    private String id;//体征ID
    private String signValue;//体征值
    private String signUnit;//体征单位
    private String signTime;//体征时间

    public String getId() {
        return id == null ? "" : id;
    }

    public ItemData setId(String id) {
        this.id = id;
        return this;
    }

    public String getSignValue() {
        return signValue == null ? "" : signValue;
    }

    public ItemData setSignValue(String signValue) {
        this.signValue = signValue;
        return this;
    }

    public String getSignUnit() {
        return signUnit == null ? "" : signUnit;
    }

    public ItemData setSignUnit(String signUnit) {
        this.signUnit = signUnit;
        return this;
    }

    /**
     * Turns "yyyy-MM-ddTHH:mm:ss" into "yyyy/MM/dd HH:mm:ss"; getDate and getTime rely on this
     * layout.
     */
    public String getSignTime() {
        return signTime == null ? "" : signTime.replace("-", "/").replace("T", " ");
    }

    public ItemData setSignTime(String signTime) {
        this.signTime = signTime;
        return this;
    }
}
