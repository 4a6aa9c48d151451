/*
 * Stores one row of the params_life table: an integer key and four NOT NULL strings naming a
 * class, a method, an address and a parameter string. The fields are only held and returned, and
 * toString prints all five.
 */
package com.bratetra.mobilenursesystem.entity.system;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "params_life", onCreated = "")
public class Params {

    /**
     * autoGen true lets the database assign the key on insert.
     */
    @Column(name = "_id", isId = true, autoGen = true)
    private int id;

    @Column(name = "classname", property = "NOT NULL")
    private String classname;


    /**
     * The column and its accessors keep the spelling methedname, so renaming the column changes
     * the stored schema.
     */
    @Column(name = "methedname", property = "NOT NULL")
    private String methedname;

    @Column(name = "address", property = "NOT NULL")
    private String address;

    @Column(name = "params", property = "NOT NULL")
    private String params;

    /**
     * The empty constructor lets xUtils build instances when it reads rows back.
     */
    public Params() {

    }

    /**
     * Sets every field, id included; all four strings must be non-null before an insert because
     * their columns are NOT NULL.
     */
    public Params(int id, String classname, String methedname, String address, String params) {
        this.id = id;
        this.classname = classname;
        this.methedname = methedname;
        this.address = address;
        this.params = params;
    }

    public String getAddress() {
        return address;
    }

    public String getClassname() {
        return classname;
    }

    public int getId() {
        return id;
    }

    public String getMethedname() {
        return methedname;
    }

    public String getParams() {
        return params;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMethedname(String methedname) {
        this.methedname = methedname;
    }

    public void setParams(String params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "Params{" +
                "id=" + id +
                ", classname='" + classname + '\'' +
                ", methedname='" + methedname + '\'' +
                ", address='" + address + '\'' +
                ", params='" + params + '\'' +
                '}';
    }
}
