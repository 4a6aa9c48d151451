/*
 * Inflates a layout into this frame and fills its one image and one text label from the
 * constructor arguments; the three setters can later change the image, the drawable at the text's
 * left, and the text itself.
 */
package com.bratetra.mobilenursesystem.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;

public class PatientFrameLayout extends FrameLayout {

    private TextView textView;
    private final ImageView imageView;

    public PatientFrameLayout(Context context, Drawable imageSrc, Drawable drawable, String s) {
        super(context);
        // With this frame passed as root, the layout is attached as this frame's child and the
        // frame is returned, so the lookups below search the inflated children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.patient_item_add,this);
        textView =(TextView)inflate.findViewById(R.id.textAdd);
        imageView =(ImageView)inflate.findViewById(R.id.imageAdd);
        setImageViewsrc(imageSrc);
        setTextViewDrawable(drawable);
        setTextNum(s);
    }

    /**
     *设置图片
     * @param drawable
     */
    public void setTextViewDrawable(Drawable drawable){
        // The drawable is drawn at the bounds it already has, so they must be set first; the top,
        // right and bottom slots are cleared.
        textView.setCompoundDrawables(drawable,null,null,null);
    }
    /**
     *设置文本
     * @param msg
     */
    public void setTextNum(String msg){
        textView.setText(msg);
    }
    /**
     *设置图片
     * @param drawable
     */
    public void setImageViewsrc(Drawable drawable){
        imageView.setImageDrawable(drawable);
    }
}
