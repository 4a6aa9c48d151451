/*
 * Wraps a single operation result: a boolean flag plus a state text.
 */
package com.bratetra.mobilenursesystem.bean;

public class OperateResultBean {

    public ResultData Data;

    public class ResultData {
        public boolean Result;
        public String ResultState;
    }
}
