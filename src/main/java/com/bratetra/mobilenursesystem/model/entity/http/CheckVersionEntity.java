package com.bratetra.mobilenursesystem.model.entity.http;

/**
 * 版本更新信息, read from UpdateSettings.json on the update server:
 * {"version":"9","url":"http://…/app.apk","changeinfo":"…"}. A flat file, not a BaseBean reply.
 */
public class CheckVersionEntity {

    /**
     * The newest versionCode, as a string of digits (the caller parses it with Integer.parseInt).
     */
    private String version;
    /**
     * 安装包下载地址
     */
    private String url;
    /**
     * 更新内容
     */
    private String changeinfo;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getChangeinfo() {
        return changeinfo;
    }
}
