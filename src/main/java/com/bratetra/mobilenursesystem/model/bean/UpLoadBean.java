/*
 * Holds a file name, an id, a numeric state, a message and a url. String getters turn null into
 * "", and setters return the bean so calls can be chained.
 */
package com.bratetra.mobilenursesystem.model.bean;

/**
 * 上传结果
 */
public class UpLoadBean {
    private String fileName;
    private String id;
    /**
     * Primitive int, so it reads 0 until set; nothing here gives meaning to particular values.
     */
    private int state;
    private String message;
    private String url;

    public String getFileName() {
        if (fileName == null) {
            return "";
        }
        return fileName;
    }

    public UpLoadBean setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getId() {
        if (id == null) {
            return "";
        }
        return id;
    }

    public UpLoadBean setId(String id) {
        this.id = id;
        return this;
    }

    public int getState() {
        return state;
    }

    public UpLoadBean setState(int state) {
        this.state = state;
        return this;
    }

    public String getMessage() {
        if (message == null) {
            return "";
        }
        return message;
    }

    public UpLoadBean setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getUrl() {
        if (url == null) {
            return "";
        }
        return url;
    }

    public UpLoadBean setUrl(String url) {
        this.url = url;
        return this;
    }
}
