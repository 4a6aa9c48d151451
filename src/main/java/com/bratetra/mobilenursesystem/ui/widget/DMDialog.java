package com.bratetra.mobilenursesystem.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * 自定义内容的对话框: a plain dialog with no title bar, showing only the view given to
 * setContentView.
 */
public class DMDialog extends Dialog {

    public DMDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        // Must come before setContentView; the caller's layout carries its own title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
