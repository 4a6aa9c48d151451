/*
 * Maps a cached image to the xUtils table photo, keyed by a string id that the caller must set
 * because autoGen is false. The accessors use photo-prefixed names matching the column names, not
 * the field names.
 */
package com.bratetra.mobilenursesystem.model.entity.system;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 缓存的图片
 */
@Table(name = "photo")
public class PhotoSave {
    @Column(name = "photoId", isId = true, autoGen = false, property = "NOT NULL")
    String Id;
    @Column(name = "photoName", property = "NOT NULL")
    String ImageName;
    @Column(name = "photoType", autoGen = false)
    int SourceType;

    public String getPhotoId() {
        return Id;
    }

    public void setPhotoId(String photoId) {
        Id = photoId;
    }

    public String getPhotoName() {
        return ImageName;
    }

    public void setPhotoName(String photoName) {
        ImageName = photoName;
    }

    public int getPhotoType() {
        return SourceType;
    }

    public void setPhotoType(int photoType) {
        SourceType = photoType;
    }
}
