/*
 * Holds the payload of an image response: an id, a boolean result flag and a note, all reachable
 * as public fields or through the getters on ImageData.
 */
package com.bratetra.mobilenursesystem.entity.http;

import com.bratetra.mobilenursesystem.entity.system.BaseBean;

public class ImageEntity extends BaseBean {

    private ImageData Data;

    public ImageData getData() {
        return Data;
    }

    public class ImageData {

        public String id;

        public boolean imageResult;

        public String note;

        public ImageData() {

        }

        public String getId() {
            return id;
        }

        public String getNote() {
            return note;
        }

        public boolean isImageResult() {
            return imageResult;
        }
    }
}
