/*
 * Holds the result of an image upload: a code plus one ResultData with the row id, a note, the
 * image url and two success flags.
 */
package com.bratetra.mobilenursesystem.bean;

public class UpLoadImageBean {
    public class ResultData{

        public String RowId;
        public String note;
        public String url;
        public boolean Result;
        public boolean imageResult;
    }
    public  String Code;
    public  ResultData Data;
}
