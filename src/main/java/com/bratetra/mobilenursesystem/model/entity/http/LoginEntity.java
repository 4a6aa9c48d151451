/*
 * Models a login response: a BaseBean whose data field holds the logged-in user's account profile
 * as a LoginData object. LoginData is a plain holder of account fields with getters and chaining
 * setters; it has no logic beyond substituting empty strings for null String fields.
 */
package com.bratetra.mobilenursesystem.model.entity.http;

import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;

import java.util.Date;

public class LoginEntity extends BaseBean {
    /**
     * May be null; getData returns it without substituting a default.
     */
    private LoginData data;

    public LoginData getData() {
        return data;
    }

    public void setData(LoginData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing LoginEntity instance, e.g.
     * entity.new LoginData().
     */
    public class LoginData {

        /**
         * Both ints read as 0 when never set.
         */
        private int age;
        private int loginType;

        private String passWord;
        private String id;
        private String imageId;
        private String email;
        private String name;
        private String gesturePwd;
        private String nurseSID;
        private String deptId;
        private String telephone;

        private String loginName;
        private String userType;

        /**
         * Unlike the String fields, these Date getters return null when unset rather than a
         * substitute, so callers must check before formatting.
         */
        private Date lastLoginTime;
        private Date createTime;

        /**
         * All three flags read as false when never set.
         */
        private boolean userStatus, sex, usingGesture;

        public Date getCreateTime() {
            return createTime;
        }

        /**
         * Each setter returns this so calls can be chained, e.g. data.setName(n).setAge(a).
         */
        public LoginData setCreateTime(Date createTime) {
            this.createTime = createTime;
            return this;
        }

        public boolean isSex() {
            return sex;
        }

        public LoginData setSex(boolean sex) {
            this.sex = sex;
            return this;
        }

        public boolean isUsingGesture() {
            return usingGesture;
        }

        public LoginData setUsingGesture(boolean usingGesture) {
            this.usingGesture = usingGesture;
            return this;
        }

        /**
         * Each String getter in this class returns an empty string in place of null, so callers
         * can display or compare the result without a null check; the setters still store null as
         * given.
         */
        public String getPassWord() {
            return passWord == null ? "" : passWord;
        }

        public LoginData setPassWord(String passWord) {
            this.passWord = passWord;
            return this;
        }

        /**
         * Returned as stored; 0 when never set.
         */
        public int getLoginType() {
            return loginType;
        }

        public LoginData setLoginType(int loginType) {
            this.loginType = loginType;
            return this;
        }

        public String getUserType() {
            return userType == null ? "" : userType;
        }

        public LoginData setUserType(String userType) {
            this.userType = userType;
            return this;
        }

        public String getId() {
            return id == null ? "" : id;
        }

        public LoginData setId(String id) {
            this.id = id;
            return this;
        }

        public String getImageId() {
            return imageId == null ? "" : imageId;
        }

        public LoginData setImageId(String imageId) {
            this.imageId = imageId;
            return this;
        }

        public String getEmail() {
            return email == null ? "" : email;
        }

        public LoginData setEmail(String email) {
            this.email = email;
            return this;
        }

        public int getAge() {
            return age;
        }

        public LoginData setAge(int age) {
            this.age = age;
            return this;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public LoginData setName(String name) {
            this.name = name;
            return this;
        }

        public boolean isUserStatus() {
            return userStatus;
        }

        public LoginData setUserStatus(boolean userStatus) {
            this.userStatus = userStatus;
            return this;
        }

        public String getGesturePwd() {
            return gesturePwd == null ? "" : gesturePwd;
        }

        public LoginData setGesturePwd(String gesturePwd) {
            this.gesturePwd = gesturePwd;
            return this;
        }

        public String getNurseSID() {
            return nurseSID == null ? "" : nurseSID;
        }

        public LoginData setNurseSID(String nurseSID) {
            this.nurseSID = nurseSID;
            return this;
        }

        public String getTelephone() {
            return telephone == null ? "" : telephone;
        }

        public LoginData setTelephone(String telephone) {
            this.telephone = telephone;
            return this;
        }

        public String getDeptId() {
            return deptId == null ? "" : deptId;
        }

        public LoginData setDeptId(String deptId) {
            this.deptId = deptId;
            return this;
        }

        /**
         * Returns null if never set.
         */
        public Date getLastLoginTime() {
            return lastLoginTime;
        }

        public LoginData setLastLoginTime(Date lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
            return this;
        }

        public String getLoginName() {
            return loginName == null ? "" : loginName;
        }

        public LoginData setLoginName(String loginName) {
            this.loginName = loginName;
            return this;
        }
    }

}
