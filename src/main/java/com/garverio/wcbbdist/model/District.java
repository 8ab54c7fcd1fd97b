/*
 * Mutable pair of an int id and a string name that can be filled at construction or later through
 * setters.
 */
package com.garverio.wcbbdist.model;

public class District {

    int nDistId;
    String cDistName;

    /**
     * Leaves the id at 0 and the name null until the setters run.
     */
    public District() {
    }

    public District(int nDistId, String cDistName) {
        this.nDistId = nDistId;
        this.cDistName = cDistName;
    }

    public int getnDistId() {
        return nDistId;
    }

    public void setnDistId(int nDistId) {
        this.nDistId = nDistId;
    }

    public String getcDistName() {
        return cDistName;
    }

    public void setcDistName(String cDistName) {
        this.cDistName = cDistName;
    }
}
