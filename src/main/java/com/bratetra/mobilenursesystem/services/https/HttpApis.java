/*
 * Defines integer request codes and the backend URL strings. HttpMethod passes the codes through
 * to listeners so responses can be told apart, and compares them when reporting errors. Each URL
 * is built when an instance is constructed, from AppConfig.ip plus a per-service path segment
 * taken from AppConfig. The static factory HttpApis(Context) first overrides AppConfig.ip and
 * AppConfig.websocketHost with any saved values from SPutils, then creates and caches one
 * instance, so every URL reflects the address known at that first call. Several URLs are templates
 * with positional %1$s-style placeholders that must be filled in before sending.
 */
package com.bratetra.mobilenursesystem.services.https;

import android.content.Context;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.utils.SPutils;

/**
 * 此项目中Api所有请求后台地址，后期需要更改地址在此控制<br/>
 */
public class HttpApis {
    /**
     * 登录
     */
    public static final int LOGIN = 1;
    /**
     * 设置密码
     */
    public static final int SET_PASSWORD = 2;
    /**
     * 设置手势密码
     */
    public static final int SET_GESTURE = 3;
    /**
     * 是否开启手势密码
     */
    public static final int SET_OPEN_ESTURE = 4;
    /**
     * 上传相册头像
     */
    public static final int SET_UP_IMAGE = 5;
    /**
     * 上传系统头像
     */
    public static final int SET_UP_SYSIMAGE = 6;
    /**
     * 获取系统头像
     */
    public static final int GET_SYSTEM_PHOTO = 7;
    /**
     * 查询底层上下文
     */
    public static final int SELECT_CONTEXT = 8;
    /**
     * 查询病区
     */
    public static final int SELECT_AREA = 9;
    /**
     * 根据科室ID查询该科室的病人数,为了前台显示病区中病人的数量
     */
    public static final int GET_PATIENTS = 16;
    /**
     * 患者收藏添加
     */
    public static final int PATIENT_COLLECT = 17;
    /**
     * 取消收藏
     */
    public static final int PATIENT_COLLECT_REMOVE = 18;
    /**
     * 根据条件查询患者
     */
    public static final int PATIENT_FIND_BY_STRING = 19;
    /**
     * 查询患者根据过滤器,例如：置顶，性别，血型等
     */
    public static final int PATIENT_FIND_BY_SELECT = 20;
    /**
     * 查询医嘱类型
     */
    public static final int SELECT_ORDER = 21;
    /**
     * 查詢醫囑
     */
    public static final int GET_PATIENTINFO = 22;
    /**
     * 根据病人编号查询该病人所有医嘱
     */
    public static final int GET_ORDER_BY_PSTIENT = 23;
    /**
     * 开启时间
     */
    public static final int SET_ORDER_TIME = 24;
    /**
     * 查询该病人所有医嘱
     */
    public static final int PATIENTORDER_FIND_BY_STRING = 25;
    /**
     * 查询常用患者
     */
    public static final int GET_OFTEN_PATIENTS = 49;
    /**
     * 查询附近患者
     */
    public static final int GET_NEARLY_PATIENTS = 48;
    /**
     * 查询收藏患者
     */
    public static final int GET_COLLECT_PATIENTS = 50;
    /**
     * 查询个人患者
     */
    public static final int GET_SELF_PATIENTS = 40;
    /**
     * 获取非个人患者
     */
    public static final int GET_OTHER_PATIENTS = 41;
    /**
     * 损坏移动终端详情
     */
    public static final int DELETE_ORDER = 33;
    /**
     * 获取该医嘱的所有状态
     */
    public static final int GET_ALL_ORDERS = 34;
    /**
     * 根据主键搜索医嘱
     */
    public static final int ORDER_FIND_BY_STRING = 35;
    /**
     * 查询该类点击统计医嘱
     */
    public static final int ORDERS_FIND_BY_SELECT = 36;
    /**
     * 获取实时体温单
     */
    public static final int GET_TEMP_NOW = 37;
    /**
     * 添加一笔体温数据
     */
    public static final int ADD_TEMP = 38;
    /**
     * 获得个人所有的医嘱
     */
    public static final int GET_ALL_PATIENT_ORDERS = 52;
    /**
     * 获得附近所有的医嘱
     */
    public static final int GET_NEARLY_PATIENT_ORDERS = 53;
    /**
     * 获得常用所有的医嘱
     */
    public static final int GET_OFTEN_PATIENT_ORDERS = 54;
    /**
     * 获得收藏所有的医嘱
     */
    public static final int GET_COLLECT_PATIENT_ORDERS = 55;
    /**
     * 获得那些看不了的病人
     */
    public static final int GET_NEARLY_NOPATIENTS = 65;
    /**
     * 查询移动终端账户信息
     */
    public static final int GET_VERSIONS = 39;
    /**
     * 获得病人所有的医嘱
     */
    public static final int GET_PATIENT_ORDERS = 56;
    /**
     * 打印
     */
    public static final int GET_PRINT = 57;
    /**
     * 勾选执行医嘱
     */
    public static final int SET_ORDER_EXECUTE = 32;
    /**
     * 打印腕带
     */
    public static final int PRINT_WRIST_STRAP = 64;
    /**
     * 设置医嘱是否执行
     */
    public static final int SET_ORDER_IFEXER = 66;
    /**
     * 查询床位卡信息
     */
    public static final int Get_Bed_Card_Inf = 68;
    /**
     * 获取病人查房
     */
    public static final int Get_Nurse_Before_Tour = 69;
    /**
     * 获取护士使用登记信息
     */
    public static final int Get_Nurse_Tour = 70;
    /**
     * Post护士使用登记信息
     */
    public static final int Post_Nurse_Tour = 71;
    /**
     * 搜索病人护士使用登记信息
     */
    public static final int Search_Nurse_Tour = 72;
    /**
     * 搜索病人护士使用登记信息date
     */
    public static final int Search_Nurse_Tourd = 73;
    /**
     * 从医嘱检查处执行中删除
     */
    public static final int PRINT_WRIST_BED = 67;
    /**
     * 根据科室ID查询未就诊患者
     */
    public static final int Get_Orders_By_Id = 68;
     /**
     * 根据姓名查询NURSEINFO
     */
    public static final int Get_NurseinfoByid = 81;
    /**
     * 查询所有请假的医嘱
     */
    public static final int GET_OrderByPatient = 80;
    /**
     * 获取该科室的所有长期医嘱
     */
    public static final int Get_AllLongOrder = 82;
    /**
     * 获取该科室的所有临时医嘱
     */
    public static final int Get_AllTempOrder = 83;
    /**
     * 获取该科室的单个长期医嘱
     * */
    public static final int Get_SingleLongOrder = 84;
    /**
     * 获取该科室的单个临时医嘱
     * */
    public static final int Get_SingleTempOrder = 85;

    /**
     * 父类URL集合
     */

    public String baseURL = "http://" + AppConfig.ip + "/";
    /**
     * 协议地址
     */
    public String LoginUrl2 = baseURL + AppConfig.port_system + "/login";

    //修改密码
    public String UpdatePSW = baseURL + AppConfig.port_system + "/edituserpass";
    //获取科室信息
    public String GetDepartment = baseURL + AppConfig.port_user + "/getpatientnumbydeptid?deptId=%1$s";
    //上传照片
    public String postFile = baseURL + AppConfig.port_file + "/upload?id=%1$s";
    //设置手势
    public String updateUser = baseURL + AppConfig.port_system + "/updateuser";
    //获取患者总数信息
    public String GET_PATIENTS_OFTEN = baseURL + AppConfig.port_nurseorder + "/getofenpatient?nurseId=%1$s&top=%2$s";
    /**
     * Patient-list endpoints: %1$s is the nurse ID and %2$s the top value, filled in order, e.g.
     * String.format(GET_PATIENTS_NEARLY, "7", "10") yields .../getnearlypatient?nurseId=7&top=10.
     */
    public String GET_PATIENTS_NEARLY = baseURL + AppConfig.port_nurseorder + "/getnearlypatient?nurseId=%1$s&top=%2$s";
    public String GET_PATIENTS_COLLECT = baseURL + AppConfig.port_nurseorder + "/getcollectpatient?nurseId=%1$s&top=%2$s";
    public String GET_PATIENTS_SELF = baseURL + AppConfig.port_nurseorder + "/getselfepatient?nurseId=%1$s&top=%2$s";
    /**
     * Unlike the four URLs above, this one takes no query parameters, so it is used as is.
     */
    public String GET_PATIENTS_OTHER = baseURL + AppConfig.port_nurseorder + "/getinpatient";

    //患者收藏添加和取消
    public String PatientsCollect = baseURL + AppConfig.port_user + "/updatenursepatient";
    //查詢患者信息
    public String SelectPatientContext = baseURL + AppConfig.port_user + "/getpatientfilterbycondition";
    //查詢醫囑列表呢
    public String GETOrderByPatient = baseURL + AppConfig.port_nurseorder + "/getdoctororderbycondition?hosNum=%1$s";
    //查詢醫囑列表呢
    public String GETOrderType = baseURL + AppConfig.port_nurseorder + "/getordertypelist";
    //查詢患者信息
    public String GetPatientInfo = baseURL + AppConfig.port_user + "/getpatient?id=%1$s";
    //更新患者头像
    public String UpdatePatientInfo = baseURL + AppConfig.port_user + "/updatepatientimage";
    //根据存储过程获取医嘱信息
    public String GetOrdersById = baseURL + AppConfig.port_nurseorder + "/getorderiteminfo?id=%1$s";
    //勾选医嘱存入存储过程
    public String SetExecuteOrder = baseURL + AppConfig.port_nurseorder + "/updateorderitem";
    //是否是执行过的医嘱信息
    public String GetExecuteOrder = baseURL + AppConfig.port_nurseorder + "/getifexecfinishbycondition?nurseId=%1$s&nurseName=%2$s&itemId=%3$s";
    /**
     * Variants of GetExecuteOrder without nurseName, so here %2$s is the item ID rather than %3$s;
     * GetExecuteOrder2 targets the getifexecfinishbyconditionmob path instead.
     */
    public String GetExecuteOrder1 = baseURL + AppConfig.port_nurseorder + "/getifexecfinishbycondition?nurseId=%1$s&itemId=%2$s";
    public String GetExecuteOrder2 = baseURL + AppConfig.port_nurseorder + "/getifexecfinishbyconditionmob?nurseId=%1$s&itemId=%2$s";
    /**
     * GetAllOrder and GetSingleOrder carry no placeholders, so any filter has to travel in the
     * request body.
     */
    public String GetAllOrder = baseURL + AppConfig.port_nurseorder + "/getalldoctororderbytype";
    public String GetSingleOrder = baseURL + AppConfig.port_nurseorder + "/getsinglealldoctororderbytype";
    /**
     * Vital-sign endpoints on AppConfig.port_vitalsigns; only the single-patient read and the
     * delete take an ID placeholder, while insert and update carry their data in the body.
     */
    public String GetVitalSignList = baseURL + AppConfig.port_vitalsigns + "/getallvitalsigns";
    public String GetVitalSign = baseURL + AppConfig.port_vitalsigns + "/getsinglevitalsigns?patientId=%1$s";
    public String InsertVitalSign = baseURL + AppConfig.port_vitalsigns + "/addvitalsignsdata";
    public String DeleteVitalSign = baseURL + AppConfig.port_vitalsigns + "/deletevitalsignsdata?id=%1$s";
    public String UpdateVitalSign = baseURL + AppConfig.port_vitalsigns + "/updatevitalsignsdata";
    /**
     * Care-talk log endpoints on the nurse-order service: read by patient ID, add with a body,
     * delete by record ID.
     */
    public String GetLogData = baseURL + AppConfig.port_nurseorder + "/getcaretalklogbycondition?patientId=%1$s";
    public String InsertLogData = baseURL + AppConfig.port_nurseorder + "/addcaretalklog";
    public String DeleteLogData = baseURL + AppConfig.port_nurseorder + "/deletecaretalklog?id=%1$s";

    /**
     * Patient lookup by hospital number, filled into %1$s.
     */
    public String GetBedCardInf = baseURL + AppConfig.port_user + "/getpatientbyhosnum?hosNum=%1$s";
    public String PostNurseTour = baseURL + AppConfig.port_nurseorder + "/addnursetour";
    /**
     * %1$s is the hospital number and %2$s the top value.
     */
    public String GetNurseTour = baseURL + AppConfig.port_nurseorder + "/getnursetourbycondition?hosNum=%1$s&top=%2$s";
    public String GetNurseBeforeTour = baseURL + AppConfig.port_nurseorder + "/getnursetourlatestinfo";
    public String GetNurseNotTour = baseURL + AppConfig.port_nurseorder + "/getnursenotourinfo";
    //新版扫描二维码
    public String NewScan = baseURL + AppConfig.port_scan + "/jtprint";
    //版本升级
    public String baseURL1 = "http://" + AppConfig.ip;
    /**
     * Splitting on ':' separates scheme, host and any configured port, e.g. AppConfig.ip
     * "host:8080" gives ["http", "//host", "8080"].
     */
    public String[] urls = baseURL1.split(":");
    public String updateversion = urls[0] + ":" + urls[1] + ":19998/VersionUpdate/AndroidMobile/UpdateSettings.json";

    /**
     * Values for the dataType argument of HttpMethod.postRequest, matched with TextUtils.equals;
     * any other string makes postRequest send nothing.
     */
    public final static String SUBMIT_DATA_BY_JSON = "json";
    public final static String SUBMIT_DATA_BY_FORM = "form";

    /**
     * Cached instance returned by the factory below; it stays non-null once built, so its URLs are
     * never rebuilt.
     */
    public static HttpApis httpApis = null;

    /**
     * Lazy factory named after the class. The saved base_ip and base_message_ip are read only on
     * the first call, because later calls return the cached instance without touching preferences.
     * A new server address therefore takes effect only once httpApis is null again.
     */
    public static HttpApis HttpApis(Context context) {
        if (httpApis == null) {
            String base_ip = SPutils.getString(context, "base_ip");
            String base_message_ip = SPutils.getString(context, "base_message_ip");

            // Empty or missing saved values keep the AppConfig defaults. The override must run
            // before new HttpApis(), since every URL field reads AppConfig.ip during construction.
            if (base_ip != null && !base_ip.isEmpty()) {
                AppConfig.ip = base_ip;
            }
            if (base_message_ip != null && !base_message_ip.isEmpty()) {
                AppConfig.websocketHost = base_message_ip;
            }
            httpApis = new HttpApis();
        }
        return httpApis;

    }

}
