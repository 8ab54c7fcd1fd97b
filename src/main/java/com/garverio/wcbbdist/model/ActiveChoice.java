/*
 * Mutable holder pairing a string name with an int id, both read and written through plain
 * accessors without checks.
 */
package com.garverio.wcbbdist.model;

public class ActiveChoice {
    String choiceName;
    int nchoiceId;

    public int getNchoiceId() {
        return nchoiceId;
    }

    public void setNchoiceId(int nchoiceId) {
        this.nchoiceId = nchoiceId;
    }

    public String getChoiceName() {
        return choiceName;
    }

    public void setChoiceName(String choiceName) {
        this.choiceName = choiceName;
    }
}
