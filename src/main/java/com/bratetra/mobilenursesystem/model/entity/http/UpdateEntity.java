/*
 * Models a response whose data holds an account profile much like the login one, in a private
 * inner Data class. Data differs from LoginData in storing the create time, the last-login time
 * and the gesture flag as Strings, so their getters return an empty string instead of null. Every
 * setter returns this for chaining.
 */
package com.bratetra.mobilenursesystem.model.entity.http;

import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;

public class UpdateEntity extends BaseBean {
    /**
     * May be null; getData returns it unchanged.
     */
    private Data data;

    /**
     * The return type is private, so code outside UpdateEntity cannot declare a variable of this
     * type by name.
     */
    public Data getData() {
        return data;
    }

    public UpdateEntity setData(Data data) {
        this.data = data;
        return this;
    }

    /**
     * Private and non-static, so only UpdateEntity code can name it and each instance needs an
     * enclosing UpdateEntity.
     */
    private class Data {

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
         * Times are kept as raw strings here, unlike the Date fields in LoginData; no parsing is
         * done.
         */
        private String lastLoginTime;
        private String createTime;

        /**
         * usingGesture is a String here, while userStatus and sex stay boolean and read as false
         * when never set.
         */
        private String usingGesture;
        private boolean userStatus, sex;


        /**
         * String getters return an empty string for null; setters store whatever they get,
         * including null.
         */
        public String getPassWord() {
            return passWord == null ? "" : passWord;
        }

        public Data setPassWord(String passWord) {
            this.passWord = passWord;
            return this;
        }

        /**
         * Primitive getters return 0 when never set.
         */
        public int getLoginType() {
            return loginType;
        }

        public Data setLoginType(int loginType) {
            this.loginType = loginType;
            return this;
        }

        public String getUserType() {
            return userType == null ? "" : userType;
        }

        public Data setUserType(String userType) {
            this.userType = userType;
            return this;
        }

        public String getId() {
            return id == null ? "" : id;
        }

        public Data setId(String id) {
            this.id = id;
            return this;
        }

        public String getImageId() {
            return imageId == null ? "" : imageId;
        }

        public Data setImageId(String imageId) {
            this.imageId = imageId;
            return this;
        }

        public String getEmail() {
            return email == null ? "" : email;
        }

        public Data setEmail(String email) {
            this.email = email;
            return this;
        }

        public int getAge() {
            return age;
        }

        public Data setAge(int age) {
            this.age = age;
            return this;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public Data setName(String name) {
            this.name = name;
            return this;
        }

        public boolean isUserStatus() {
            return userStatus;
        }

        public Data setUserStatus(boolean userStatus) {
            this.userStatus = userStatus;
            return this;
        }

        public String getGesturePwd() {
            return gesturePwd == null ? "" : gesturePwd;
        }

        public Data setGesturePwd(String gesturePwd) {
            this.gesturePwd = gesturePwd;
            return this;
        }

        public String getNurseSID() {
            return nurseSID == null ? "" : nurseSID;
        }

        public Data setNurseSID(String nurseSID) {
            this.nurseSID = nurseSID;
            return this;
        }

        public String getTelephone() {
            return telephone == null ? "" : telephone;
        }

        public Data setTelephone(String telephone) {
            this.telephone = telephone;
            return this;
        }

        public boolean isSex() {
            return sex;
        }

        public Data setSex(boolean sex) {
            this.sex = sex;
            return this;
        }

        public String getDeptId() {
            return deptId == null ? "" : deptId;
        }

        public Data setDeptId(String deptId) {
            this.deptId = deptId;
            return this;
        }

        /**
         * Returns the stored text, or an empty string if unset; callers must parse it themselves
         * to get a date.
         */
        public String getCreateTime() {
            return createTime == null ? "" : createTime;
        }

        public Data setCreateTime(String createTime) {
            this.createTime = createTime;
            return this;
        }

        public String getLastLoginTime() {
            return lastLoginTime == null ? "" : lastLoginTime;
        }

        public Data setLastLoginTime(String lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
            return this;
        }

        public String getLoginName() {
            return loginName == null ? "" : loginName;
        }

        public Data setLoginName(String loginName) {
            this.loginName = loginName;
            return this;
        }

        /**
         * Returns the text as stored, or an empty string; no conversion to boolean is done.
         */
        public String getUsingGesture() {
            return usingGesture == null ? "" : usingGesture;
        }

        public Data setUsingGesture(String usingGesture) {
            this.usingGesture = usingGesture;
            return this;
        }
    }
}
