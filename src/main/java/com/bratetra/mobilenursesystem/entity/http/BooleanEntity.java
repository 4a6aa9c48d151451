/*
 * Carries a single boolean payload beside what BaseBean supplies, read through isData().
 */
package com.bratetra.mobilenursesystem.entity.http;

import com.bratetra.mobilenursesystem.entity.system.BaseBean;

public class BooleanEntity extends BaseBean {
    boolean Data;

    public boolean isData() {
        return Data;
    }
}
