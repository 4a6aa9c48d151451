/*
 * Holds the patient filter options returned in Data, each with an id, display text and a query
 * fragment, plus a selection flag.
 */
package com.bratetra.mobilenursesystem.bean;

import java.util.List;

public class SelectPatientBean {
    public List<FilterTypeItem> Data;
    public int Code;

    public class FilterTypeItem{
        public String FID;
        public String NameText;
        public String NameSql;
        /**
         * Read and written only through isSelect and setSelect; it starts false.
         */
        boolean isSelect;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
