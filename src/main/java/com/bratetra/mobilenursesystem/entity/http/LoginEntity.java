/*
 * Models a login response: getData() yields LoginData with the user's ids, token, image reference,
 * login state and two flags. LoginData is static and several of its fields have setters, so a
 * LoginEntity and its data can be built or changed in code, not only read. LoginName, NurseId and
 * UserName have getters only.
 */
package com.bratetra.mobilenursesystem.entity.http;

import com.bratetra.mobilenursesystem.entity.system.BaseBean;

public class LoginEntity extends BaseBean {
    private LoginData Data;

    public LoginData getData() {
        return Data;
    }

    public void setData(LoginData data) {
        Data = data;
    }

    /**
     * Static nested, so a LoginData can be created without an enclosing LoginEntity and attached
     * later with setData.
     */
    public static class LoginData {

        private String ImageId;
        private String ImageUrl;
        private String LoginName;
        private String LoginState;
        private String NurseId;
        private boolean Result;
        private String Token;
        private String UserId;
        private String UserName;

        /**
         * Read by isIfGesture(); it stays false until setIfGesture is called or the field is
         * otherwise assigned.
         */
        private boolean IfGesture;

        public boolean isIfGesture() {
            return IfGesture;
        }

        public void setIfGesture(boolean ifGesture) {
            IfGesture = ifGesture;
        }

        public String getImageId() {
            return ImageId;
        }

        public void setImageId(String ImageId) {
            this.ImageId = ImageId;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String ImageUrl) {
            this.ImageUrl = ImageUrl;
        }

        public String getLoginName() {
            return LoginName;
        }

        public String getLoginState() {
            return LoginState;
        }

        public void setLoginState(String loginState) {
            LoginState = loginState;
        }

        public String getNurseId() {
            return NurseId;
        }

        public boolean isResult() {
            return Result;
        }

        public void setResult(boolean Result) {
            this.Result = Result;
        }

        public String getToken() {
            return Token;
        }

        public void setToken(String Token) {
            this.Token = Token;
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }

        public String getUserName() {
            return UserName;
        }
    }
}
