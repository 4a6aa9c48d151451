/*
 * Holds an integer Code and a string Data result.
 */
package com.bratetra.mobilenursesystem.bean;

public class CollectBean {

    public int Code;
    public String Data;
}
