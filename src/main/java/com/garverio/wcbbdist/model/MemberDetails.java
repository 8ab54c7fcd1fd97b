/*
 * Mutable holder for member data, five strings and one int, each read and written through
 * unchecked getters and setters.
 */
package com.garverio.wcbbdist.model;

public class MemberDetails {
    /**
     * memId is a string apart from the int nmemId, and mem_mbile and MobileNo are distinct fields,
     * so setting one leaves the other unchanged.
     */
    String mem_name,memId, mem_mbile, tot_pv,MobileNo;
    int nmemId;

    public String getMobileNo() {
        return MobileNo;
    }

    /**
     * Needs no this prefix because the field MobileNo differs in case from the parameter.
     */
    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getTot_pv() {
        return tot_pv;
    }

    public void setTot_pv(String tot_pv) {
        this.tot_pv = tot_pv;
    }

    public int getNmemId() {
        return nmemId;
    }

    public void setNmemId(int nmemId) {
        this.nmemId = nmemId;
    }

    public String getMem_name() {
        return mem_name;
    }

    public void setMem_name(String mem_name) {
        this.mem_name = mem_name;
    }

    public String getMemId() {
        return memId;
    }

    public void setMemId(String memId) {
        this.memId = memId;
    }

    public String getMem_mbile() {
        return mem_mbile;
    }

    public void setMem_mbile(String mem_mbile) {
        this.mem_mbile = mem_mbile;
    }
}
