/*
 * Mutable record of one transaction with an int id and string amount and date, the same fields as
 * Payout_History minus the customer name.
 */
package com.garverio.wcbbdist.model;

public class Recharge_History {

    int ntransId;
    String pv_amt;
    String trans_date;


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
