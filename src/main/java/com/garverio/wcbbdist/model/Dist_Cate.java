/*
 * Mutable holder for a name string and an int id, set and read through unchecked accessors.
 */
package com.garverio.wcbbdist.model;

public class Dist_Cate {
    String cateName;
    int ncateId;

    public int getNcateId() {
        return ncateId;
    }

    public void setNcateId(int ncateId) {
        this.ncateId = ncateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }
}
