/*
 * Response with an integer Code and one string Data payload.
 */
package com.bratetra.mobilenursesystem.model.bean;

import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;

public class CollectBean extends BaseBean {
    public int Code;
    public String Data;
}
