package com.bratetra.mobilenursesystem.entity.http;

import com.bratetra.mobilenursesystem.entity.show.TemperatureItem;
import com.bratetra.mobilenursesystem.entity.system.BaseBean;

/**
 * 获取体温的返回信息
 */
public class TemperatureEntity extends BaseBean {
    /**
     * A single TemperatureItem rather than a list.
     */
    TemperatureItem Data;

    public TemperatureItem getData() {
        return Data;
    }


}
