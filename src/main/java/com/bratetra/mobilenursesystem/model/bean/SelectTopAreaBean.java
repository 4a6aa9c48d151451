/*
 * Holds a numeric result code and a list of area filter items, each with public string fields and
 * a click flag. The item's Code is a String, separate from the outer int Code.
 */
package com.bratetra.mobilenursesystem.model.bean;

import java.util.List;

public class SelectTopAreaBean {
    
    public int Code;
    public List<TopAreaFilterTypeItem> Data;
    
    public class TopAreaFilterTypeItem {
        
        public String AreaId;
        public String Name;
        public String Code;
        public String Target;
        public String CreateTime;
        public String DeptId;
        
        public boolean isClick;
    
    
        /**
         * Returns this so the flag can be set inside a chained expression.
         */
        public TopAreaFilterTypeItem setClick(boolean click) {
            isClick = click;
            return this;
        }
    }
    
}
