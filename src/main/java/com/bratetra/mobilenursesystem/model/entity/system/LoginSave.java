/*
 * Holds one saved login in the logoUser table, keyed by a string id that the caller sets. It
 * stores a login name, a nurse station id, a password, a photo id and url, a token, a user name
 * and a gesture-login flag, all through plain getters and setters. getLoginName and getNurseId
 * return the fields loginname and nurseid.
 */
package com.bratetra.mobilenursesystem.model.entity.system;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "logoUser", onCreated = "")
public class LoginSave {


    /**
     * autoGen false, so the key comes from setId and must be set before insert.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private String id;

    /**
     * loginname, nurseid, password, photo_id and username are NOT NULL columns and must all be set
     * before insert. photo_url, token (the login reply has none) and IfGesture may be left empty.
     */
    @Column(name = "loginname", property = "NOT NULL")
    private String loginname;


    // 护士站ID
    @Column(name = "nurseid", property = "NOT NULL")
    private String nurseid;


    /**
     * Holds whatever string setPassword received; nothing in this class transforms it.
     */
    @Column(name = "password", property = "NOT NULL")
    private String password;


    // 头像id
    @Column(name = "photo_id", property = "NOT NULL")
    private String photo_id;


    // 头像
    @Column(name = "photo_url")
    private String photo_url;


    // 凭证
    @Column(name = "token")
    private String token;


    // 用户名
    @Column(name = "username", property = "NOT NULL")
    private String username;


    // 是否使用手势登录
    @Column(name = "IfGesture")
    private boolean IfGesture;


    public String getId() {
        return id;
    }

    public String getLoginName() {
        return loginname;
    }

    public String getNurseId() {
        return nurseid;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    /**
     * False for a new object, because boolean fields start false, until setIfGesture changes it.
     */
    public boolean isIfGesture() {
        return IfGesture;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIfGesture(boolean ifGesture) {
        IfGesture = ifGesture;
    }

    public void setLoginName(String loginname) {
        this.loginname = loginname;
    }

    public void setNurseId(String nurseid) {
        this.nurseid = nurseid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
