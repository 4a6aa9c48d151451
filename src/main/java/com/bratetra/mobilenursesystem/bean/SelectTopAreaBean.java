/*
 * Holds the area entries returned in Data, each with area and department ids, a name, a code, a
 * target and a creation time.
 */
package com.bratetra.mobilenursesystem.bean;

import java.util.List;

public class SelectTopAreaBean {
    public List<TopAreaFilterTypeItem> Data;
    public int Code;
    public class TopAreaFilterTypeItem{
        public String AreaId;
        public String DeptId;
        public String Name;
        public String Code;
        public String Target;
        public String CreateTime;
    }
}
