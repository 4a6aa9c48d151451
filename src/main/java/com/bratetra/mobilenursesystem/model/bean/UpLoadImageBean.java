/*
 * Plain public-field holder with no logic: a Code string and a nested non-static ResultData
 * holding two boolean flags, RowId, url and note.
 */
package com.bratetra.mobilenursesystem.model.bean;

public class UpLoadImageBean {

    public String Code;
    public ResultData Data;

    public  class ResultData {

        public boolean Result;
        public String RowId;
        public String url;
        public String note;
        public boolean imageResult;
    }
}
