/*
 * Global mutable state held in public static fields, which any class may read or overwrite; each
 * starts empty or zero.
 */
package com.bratetra.mobilenursesystem.utils.system_tools;

import com.bratetra.mobilenursesystem.model.entity.system.NFContent;

import java.util.ArrayList;

public class Constoms {
    public static String narseStr = "";
    public static String selectButton = "";
    public static ArrayList<NFContent> list = new ArrayList<>();
    public static int b;
    public static int type = 0;
}
