package com.bratetra.mobilenursesystem.model.bean;

import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;

/**
 * 科室病人数 (reply of /personnel/getpatientnumbydeptid), shown as "deptName(num)".
 */
public class DeptBean extends BaseBean {

    /**
     * May be null when the reply carries no department.
     */
    private DeptData data;

    public DeptData getData() {
        return data;
    }

    public static class DeptData {
        private String deptId;
        private String deptName;
        /**
         * 科室病人数
         */
        private int num;

        public String getDeptId() {
            return deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public int getNum() {
            return num;
        }
    }
}
