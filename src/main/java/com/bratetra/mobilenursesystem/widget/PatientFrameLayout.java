/*
 * A FrameLayout that inflates patient_item_add into itself and shows an image plus a count text
 * with a left icon. The constructor applies the image, the text icon and the count through the
 * public setters, which can also be called later to update the view.
 */
package com.bratetra.mobilenursesystem.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;

public class PatientFrameLayout extends FrameLayout{
    /** 显示数量的文本框*/
    private TextView textView;
    /** 显示添加图标*/
    private final ImageView imageView;
    public PatientFrameLayout(Context context,Drawable backGournd,Drawable backTextView,String textNum) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        /** 此处的View就相当于一个FrameLayout*/
        View view = inflater.inflate(R.layout.patient_item_add, this);
        textView = (TextView) view.findViewById(R.id.textAdd);
        imageView = (ImageView) view.findViewById(R.id.imageAdd);
        setImageViewsrc(backGournd);
        setTextViewDrawable(backTextView);
        setTextNum(textNum);
    }
    public  void setImageViewsrc(Drawable src){
        imageView.setImageDrawable(src);
    }
    public  void setTextNum(String num){
        textView.setText(num);
    }
    public  void setTextViewDrawable(Drawable src){
        // setCompoundDrawables uses the drawable's current bounds, so the caller must call
        // setBounds on it first or the icon has no size.
        textView.setCompoundDrawables(src, null, null, null); //设置左图标
    }

}
