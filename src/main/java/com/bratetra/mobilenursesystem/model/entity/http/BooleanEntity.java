/*
 * Response carrying a single boolean Data flag, false unless set.
 */
package com.bratetra.mobilenursesystem.model.entity.http;

import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;

public class BooleanEntity extends BaseBean {
    boolean Data;

    public boolean isData() {
        return Data;
    }
}
