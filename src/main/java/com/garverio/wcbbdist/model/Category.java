package com.garverio.wcbbdist.model;

public class Category {
    String cateName, imageLoc;
    int nCateId;
    String pv;

    public String getPv() {
        return pv;
    }

    /**
     * The parameter named getPv is only the new value for pv, stored as given without any check.
     */
    public void setPv(String getPv) {
        this.pv = getPv;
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
