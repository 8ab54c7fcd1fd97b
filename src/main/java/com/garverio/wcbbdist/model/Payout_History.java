/*
 * Mutable record of one transaction: an int id plus string amount, date and customer name, all set
 * and read through unchecked accessors.
 */
package com.garverio.wcbbdist.model;

public class Payout_History {
    int ntransId;
    /**
     * Amount and date are plain strings, so no numeric or date format is checked here.
     */
    String pv_amt;
    String trans_date;
    String cust_name;

    public String getCust_name() {
        return cust_name;
    }

    public void setCust_name(String cust_name) {
        this.cust_name = cust_name;
    }

    public int getNtransId() {
        return ntransId;
    }

    public void setNtransId(int ntransId) {
        this.ntransId = ntransId;
    }

    public String getPv_amt() {
        return pv_amt;
    }

    public void setPv_amt(String pv_amt) {
        this.pv_amt = pv_amt;
    }

    public String getTrans_date() {
        return trans_date;
    }

    public void setTrans_date(String trans_date) {
        this.trans_date = trans_date;
    }
}
