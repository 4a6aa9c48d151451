/*
 * Response whose Data holds an image result flag, an id and a note.
 */
package com.bratetra.mobilenursesystem.model.entity.http;

import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;

public class ImageEntity extends BaseBean {

    private ImageData Data;

    public ImageData getData() {
        return Data;
    }

    /**
     * Non-static inner class, so an instance needs an enclosing ImageEntity.
     */
    public class ImageData {
        public boolean imageResult;
        public String id;
        public String note;

        public boolean isImageResult() {
            return imageResult;
        }

        public String getId() {
            return id;
        }

        public String getNote() {
            return note;
        }
    }
}
