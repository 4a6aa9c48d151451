/*
 * Process-wide mutable settings shared as static fields: assumed screen size, the logged-in user's
 * session, scanned nurse, patient and device ids, the current filter choices, the server address
 * and service path names, plus fixed integer codes. Any class can read or overwrite these fields
 * directly, so a value set at login or by a scan stays visible everywhere until something
 * reassigns it.
 */
package com.bratetra.mobilenursesystem;

import com.bratetra.mobilenursesystem.model.bean.SelectOrdersBean;
import com.bratetra.mobilenursesystem.model.bean.SelectPatientBean;
import com.bratetra.mobilenursesystem.model.bean.SelectTopAreaBean;

public class AppConfig {

    //平板典型尺寸

    public static int ScreenWidth = 1080;
    public static int ScreenHeight = 1920;
    public static String scan = "";

    public static int rotation = 0;
    /**
     * Session fields default to an empty string rather than null, so callers can test them with
     * isEmpty checks.
     */
    public static String token = "";//身份token
    public static String userId = "";//登录者id
    public static String userName = "";//登录用户名
    public static String userImgUrl = "";//护士头像
    public static String userPwd = "";

    //扫码
    public static String nurseId = "";//护士Id
    public static String patientId = "";//病人Id
    public static String deptId = "";

    //筛选项
    public static SelectTopAreaBean topAreaFilterType = new SelectTopAreaBean();
    public static SelectPatientBean patientFilterType = new SelectPatientBean();
    public static SelectOrdersBean orderFilterType = new SelectOrdersBean();

    /**
     * scan标识
     */
    public static String getscan ="";
    public static String loginName = "";

    /**
     * The address holds the host and port together in one string, and the websocket host repeats
     * the same value.
     */
    public static String ip = "203.0.113.10:8083";
    public static String websocketHost = "203.0.113.10:8083";


    /**
     * Despite the prefix, these fields hold service path words, not port numbers.
     */
    public static String port_user = "personnel";
    public static String port_system = "system";
    public static String port_hospital = "hospital";
    public static String port_vitalsigns = "vitalsigns";
    public static String port_nurseorder = "nurseorder";
    public static String port_file = "picture";
    public static String port_scan = "print";

    //设备编码
    public static String scannerCode = "";

    public static String scannerPatientId = "";

    public static final int AGE1 = 18;
    public static final int AGE2 = 60;

    /**
     * These three are distinct integer codes, numbered 1 to 3.
     */
    public static final int PRIENT = 1;
    public static final int TIME = 2;
    public static final int CONFIRE = 3;

}
