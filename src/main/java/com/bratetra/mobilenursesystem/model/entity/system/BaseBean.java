package com.bratetra.mobilenursesystem.model.entity.system;

import java.io.Serializable;

/**
 * T appears in no member of this class. Code is transient: subclasses such as CollectBean declare
 * their own Code field for Gson; success is the reply's outcome flag.
 */
public class BaseBean<T> implements Serializable {
    /**
     * 异常提示码
     */
    private transient int Code;

    private boolean success;

    public int getCode() {
        return Code;

    }

    public void setCode(int code) {
        Code = code;
    }

    public boolean isSuccess() {
        return success;
    }


}
