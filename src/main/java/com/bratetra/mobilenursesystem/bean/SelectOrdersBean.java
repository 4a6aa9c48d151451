/*
 * Holds the order filter types returned in Data, each with an id, a name and a creation time, plus
 * a selection flag that the list screen toggles.
 */
package com.bratetra.mobilenursesystem.bean;

import java.util.List;

public class SelectOrdersBean {
    public List<FilterTypeItem> Data;
    public class FilterTypeItem{
        public int TID;
        public String TypeName;
        boolean IfDelete;
        public String CreateTime;
        /**
         * Changed only through setSelect; it starts false for each item.
         */
        boolean isSelect;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
    public String Code;
}
