/*
 * Maps the notifacation_life table: a database-generated int id and three NOT NULL strings for
 * content, state and time. It implements Serializable so instances can pass through Java
 * serialization; time is kept as text and is not parsed here.
 */
package com.bratetra.mobilenursesystem.model.entity.system;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "notifacation_life", onCreated = "")
public class NFContent implements Serializable {
    /**
     * autoGen true lets the database assign id on insert.
     */
    @Column(name = "id", isId = true, autoGen = true)
    int id;

    @Column(name = "content", property = "NOT NULL")
    String content;

    @Column(name = "state", property = "NOT NULL")
    String state;

    @Column(name = "time", property = "NOT NULL")
    String time;

    /**
     * Lets xUtils create instances when it reads rows back.
     */
    public NFContent() {
    }

    /**
     * All three strings must be non-null before insert, to match their NOT NULL columns.
     */
    public NFContent(int id, String content, String state, String time) {
        this.id = id;
        this.content = content;
        this.state = state;
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public String getTime() {
        return time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
