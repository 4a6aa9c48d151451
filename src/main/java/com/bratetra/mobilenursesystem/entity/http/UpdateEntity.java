/*
 * Carries an update result as a boolean Result and a ResultState string inside the static nested
 * UpdateData, which can be created on its own and attached with setData.
 */
package com.bratetra.mobilenursesystem.entity.http;

import com.bratetra.mobilenursesystem.entity.system.BaseBean;

public class UpdateEntity extends BaseBean {

    private UpdateData Data;

    public UpdateData getData() {
        return Data;
    }

    public void setData(UpdateData data) {
        Data = data;
    }

    public static class UpdateData {

        /**
         * Result : true
         * ResultState : 6, 7, 0, 8, 5
         */

        boolean Result;
        String ResultState;

        /**
         * ResultState is kept as one raw string; no parsing of its values happens here.
         */
        public String getResultState() {
            return ResultState;
        }

        public boolean isResult() {

            return Result;
        }

        public void setResult(boolean Result) {
            this.Result = Result;
        }

        public void setResultState(String ResultState) {
            this.ResultState = ResultState;
        }
    }
}
