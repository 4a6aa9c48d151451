/*
 * Holds a list of patient filter options. Each item keeps an id, display text, a second string in
 * nameSql and a selection flag. Its string getters map null to "", and every setter except
 * setSelect returns the item for chaining.
 */
package com.bratetra.mobilenursesystem.model.bean;

import java.util.List;

public class SelectPatientBean {
    
    public List<FilterTypeItem> data;
    
    public class FilterTypeItem {
        
        private String id;
        private String nameText;
        private String nameSql;
        
        boolean isSelect;
    
        public String getId() {
            // Returns "" for a null id rather than null.
            return id == null ? "" : id;
        }
    
        public FilterTypeItem setId(String id) {
            this.id = id;
            return this;
        }
    
        public String getNameText() {
            return nameText == null ? "" : nameText;
        }
    
        public FilterTypeItem setNameText(String nameText) {
            this.nameText = nameText;
            return this;
        }
    
        public String getNameSql() {
            // The only constructor leaves nameSql null, so this returns "" until setNameSql is
            // called.
            return nameSql == null ? "" : nameSql;
        }
    
        public FilterTypeItem setNameSql(String nameSql) {
            this.nameSql = nameSql;
            return this;
        }
    
        public boolean isSelect() {
            return isSelect;
        }
    
        /**
         * Returns void, unlike the other setters, so it can end a chain but cannot sit in the
         * middle of one.
         */
        public void setSelect(boolean select) {
            isSelect = select;
        }
        
        /**
         * The only constructor. It sets id and nameText, leaves nameSql null and isSelect false,
         * and, as an inner class, needs an enclosing SelectPatientBean.
         */
        public FilterTypeItem(String id, String nameText) {
            this.id = id;
            this.nameText = nameText;
        }
    }
    
}
