/*
 * LifeUtils builds Universal Image Loader display options in which one drawable stands for
 * loading, an empty URI and failure. The four-argument getOption picks one of six avatar drawables
 * from the doctor flag and where lineTag lies against minLine and maxLine. getAvatarOption maps
 * that index to a drawable and calls the one-argument getOption.
 */
package com.bratetra.mobilenursesystem.utils;

import android.graphics.Bitmap;

import com.bratetra.mobilenursesystem.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class LifeUtils {
    /**
     * One icon covers loading, empty URI and failure. Cached on disk only, decoded as ARGB_8888.
     */
    public DisplayImageOptions getOption(int Icon) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(Icon)
                .showImageForEmptyUri(Icon)
                .showImageOnFail(Icon)
                .cacheInMemory(false).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    /**
     * The person_one default is always replaced. Doctors get index 0 below minLine, 4 above
     * maxLine and 2 within, bounds inclusive; others get 1, 5 and 3. Example: minLine 10, maxLine
     * 20, lineTag 25, doctor gives 4, person_five.
     */
    public DisplayImageOptions getOption(boolean isDoctor, int lineTag, int minLine, int maxLine) {
        DisplayImageOptions options = getOption(R.mipmap.person_one);
        if (isDoctor) {
            if (lineTag < minLine) {
                options = getAvatarOption(0);
            } else if (lineTag > maxLine) {
                options = getAvatarOption(4);
            } else {
                options = getAvatarOption(2);
            }
        } else {
            if (lineTag < minLine) {
                options = getAvatarOption(1);
            } else if (lineTag > maxLine) {
                options = getAvatarOption(5);
            } else {
                options = getAvatarOption(3);
            }
        }

        return options;
    }

    /**
     * An index outside 0 to 5 falls back to person_three, the same as index 2.
     */
    public DisplayImageOptions getAvatarOption(int index) {
        int src = R.mipmap.person_three;
        switch (index) {
            case 0:
                src = R.mipmap.person_one;
                break;
            case 1:
                src = R.mipmap.person_two;
                break;
            case 2:
                src = R.mipmap.person_three;
                break;
            case 3:
                src = R.mipmap.person_four;
                break;
            case 4:
                src = R.mipmap.person_five;
                break;
            case 5:
                src = R.mipmap.person_six;
                break;
            default:
                break;
        }
        return getOption(src);
    }
}
