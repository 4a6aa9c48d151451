/*
 * Wraps one response whose payload gives a bed count, a department name and a list of PatientItem
 * rows; callers read it through getData() and then the nested getters.
 */
package com.bratetra.mobilenursesystem.entity.http;

import com.bratetra.mobilenursesystem.entity.show.PatientItem;
import com.bratetra.mobilenursesystem.entity.system.BaseBean;

import java.util.List;

public class AllPatientEntity extends BaseBean {
    AllPatientData Data;

    public AllPatientData getData() {
        return Data;
    }

    public class AllPatientData {
        int BedNum;
        String DeptName;
        List<PatientItem> ListItem;

        public int getBedNum() {
            return BedNum;
        }

        public String getDeptName() {
            return DeptName;
        }

        public List<PatientItem> getListItem() {
            return ListItem;
        }
    }
}
