package com.bratetra.mobilenursesystem.entity.system;

import java.io.Serializable;

/**
 * T appears in no member of this class; Code is its only field.
 */
public class BaseBean<T> implements Serializable {
    /**
     * 异常提示码
     */
    private int Code;

    public int getCode() {
        return Code;

    }

    public void setCode(int code) {
        Code = code;
    }


}
