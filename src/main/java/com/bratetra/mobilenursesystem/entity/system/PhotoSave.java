/*
 * Maps the photo table: a caller-chosen string key, a NOT NULL name and an integer type, exposed
 * through getters and setters named after the photo columns rather than after the fields.
 */
package com.bratetra.mobilenursesystem.entity.system;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "photo", onCreated = "")
public class PhotoSave {
    /**
     * Key with autoGen false, so setPhotoId must run before saving.
     */
    @Column(name = "photoId", property = "NOT NULL", isId = true, autoGen = false)
    String Id;

    @Column(name = "photoName", property = "NOT NULL")
    String ImageName;


    @Column(name = "photoType", autoGen = false)
    int SourceType;

    public String getPhotoId() {
        return Id;
    }

    public String getPhotoName() {
        return ImageName;
    }

    public int getPhotoType() {
        return SourceType;
    }

    public void setPhotoId(String photoId) {
        Id = photoId;
    }

    public void setPhotoName(String photoName) {
        ImageName = photoName;
    }

    public void setPhotoType(int photoType) {
        SourceType = photoType;
    }
}
