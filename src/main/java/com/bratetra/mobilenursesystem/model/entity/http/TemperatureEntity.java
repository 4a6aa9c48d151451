/*
 * Wraps a single TemperatureItem from the model.entity.show package as its payload, returned as is
 * by getData().
 */
package com.bratetra.mobilenursesystem.model.entity.http;

import com.bratetra.mobilenursesystem.model.entity.show.TemperatureItem;
import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;

/**
 * 获取体温的返回信息
 */
public class TemperatureEntity extends BaseBean {
    TemperatureItem Data;

    public TemperatureItem getData() {
        return Data;
    }


}
