/*
 * Operation outcome made of a boolean Result and a state string.
 */
package com.bratetra.mobilenursesystem.model.bean;

public class OperateResultBean {
    public ResultData Data;

    public class ResultData{
        public boolean Result;
        public String ResultState;
    }
}
