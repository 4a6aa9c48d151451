/*
 * ResourceUtil finds resource ids by type and name through reflection on the app's generated R
 * inner classes. For example, getLayout("main") reads the static field main of <package>.R$layout.
 * Every typed getter goes through getIdByClassName. getInstance builds the single instance from
 * the first Context it gets and ignores later ones.
 */
package com.bratetra.mobilenursesystem.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import java.lang.reflect.Field;

public class ResourceUtil {
    String mPackageName;
    static ResourceUtil instance;

    protected ResourceUtil(Context context) {
        mPackageName = context.getPackageName();
    }

    public static ResourceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceUtil(context);

        }
        return instance;
    }

    public int getString(String string) {
        return getIdByClassName("string", string);
    }

    public int getDrawable(String pic) {
        return getIdByClassName("drawable", pic);
    }

    public int getDimen(String pic) {
        return getIdByClassName("dimen", pic);
    }

    public int getId(String view) {
        return getIdByClassName("id", view);
    }

    public int getLayout(String layout) {
        return getIdByClassName("layout", layout);
    }

    public int getColor(String color) {
        return getIdByClassName("color", color);
    }

    /**
     * Looks up R$anim.
     */
    public int getAnima(String anima) {
        return getIdByClassName("anim", anima);
    }

    public int getStyle(String style) {
        return getIdByClassName("style", style);

    }

    /**
     * Resolves the resource value, following references, and checks whether its file path contains
     * ".gif" anywhere.
     */
    public static boolean isGif(Resources r, int id) {
        TypedValue value = new TypedValue();
        r.getValue(id, value, true);
        return value.string.toString().indexOf(".gif") != -1;
    }

    /**
     * A case-sensitive substring test, so "a.gif.png" counts and "A.GIF" does not.
     */
    public static boolean isGif(String path) {
        return path.indexOf(".gif") != -1;
    }

    /**
     * A missing R class, a missing field or any other reflection error gives -1. The field is
     * static, so the object passed to getInt is ignored.
     */
    public int getIdByClassName(String className, String name) {

        Class r = null;
        int id = 0;
        try {
            r = Class.forName(mPackageName + ".R$" + className);
            Field field = r.getField(name);
            id = field.getInt(r);
        } catch (Exception e) {
			e.printStackTrace();
            id = -1;

        }

        return id;
    }
}
