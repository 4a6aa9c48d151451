/*
 * Wraps the list of patient order records held in Data.
 */
package com.bratetra.mobilenursesystem.bean;

import java.util.List;

public class OrdersBean {

    public List<PatientOrdersBean> Data;
}
