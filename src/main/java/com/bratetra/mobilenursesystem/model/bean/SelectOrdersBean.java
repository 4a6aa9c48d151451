/*
 * Holds a list of order filter types under a BaseBean wrapper. Each FilterTypeItem's getters turn
 * null strings into "", and its setters return the item itself so calls can be chained. The
 * isSelect flag is held per item, so selection state lives on the list entries themselves.
 */
package com.bratetra.mobilenursesystem.model.bean;

import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;

import java.util.List;

public class SelectOrdersBean extends BaseBean {
    
    /**
     * May be null; the code shown never initialises it.
     */
    public List<FilterTypeItem> data;
    
    
    /**
     * An inner, non-static class, so an item can only be created with an enclosing
     * SelectOrdersBean instance.
     */
    public class FilterTypeItem {
        private String id;
        private String typeName;
        private String createTime;
        /**
         * Package-private and primitive, so it reads false until setIfDelete is called.
         */
        boolean ifDelete;
        
        boolean isSelect;
        
        public String getId() {
            // Returns "" for a null id, so callers can compare or display it without a null check.
            return id == null ? "" : id;
        }
        
        /**
         * Returns this to allow chaining, for example
         * item.setId(a).setTypeName(b).setSelect(true).
         */
        public FilterTypeItem setId(String id) {
            this.id = id;
            return this;
        }
        
        public String getTypeName() {
            return typeName == null ? "" : typeName;
        }
        
        public FilterTypeItem setTypeName(String typeName) {
            this.typeName = typeName;
            return this;
        }
        
        public String getCreateTime() {
            return createTime == null ? "" : createTime;
        }
        
        public FilterTypeItem setCreateTime(String createTime) {
            this.createTime = createTime;
            return this;
        }
        
        public boolean isIfDelete() {
            return ifDelete;
        }
        
        public FilterTypeItem setIfDelete(boolean ifDelete) {
            this.ifDelete = ifDelete;
            return this;
        }
        
        public boolean isSelect() {
            return isSelect;
        }
        
        /**
         * Also returns this, so toggling the selection can sit inside a chain of setters.
         */
        public FilterTypeItem setSelect(boolean select) {
            isSelect = select;
            return this;
        }
    }
    
}
