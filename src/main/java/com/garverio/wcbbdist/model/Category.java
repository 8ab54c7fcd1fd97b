/*
 * Mutable bean holding two strings (name and image location), an int id and a string pv, where
 * each getter returns its field and each setter overwrites it.
 */
package com.garverio.wcbbdist.model;

public class Category {
    /**
     * Both strings stay null until their setters run.
     */
    String cateName, imageLoc;
    /**
     * Defaults to 0 until setnCateId is called.
     */
    int nCateId;
    String pv;

    public String getPv() {
        return pv;
    }

    /**
     * Stores the new value for pv as given, without any check.
     */
    public void setPv(String pv) {
        this.pv = pv;
    }

    public int getnCateId() {
        return nCateId;
    }

    public void setnCateId(int nCateId) {
        this.nCateId = nCateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getImageLoc() {
        return imageLoc;
    }

    public void setImageLoc(String imageLoc) {
        this.imageLoc = imageLoc;
    }
}
