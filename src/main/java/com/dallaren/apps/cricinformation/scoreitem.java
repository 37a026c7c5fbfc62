/*
 * Plain holder for one score entry, made of eleven string fields, each with a matching getter and
 * setter that do no checks. Any field left unset reads as null.
 */
package com.dallaren.apps.cricinformation;

public class scoreitem {
    /**
     * Package-private, so code in the same package can read or write these directly as well as
     * through the accessors.
     */
    String sep,live,type,date,match_no,ing1c,ing1s,ing2c,ing2s,mstat,mstatin;

    public String getType() {
        return type;
    }

    public String getLive() {
        return live;
    }

    public String getDate() {
        return date;
    }

    public String getSep() {
        return sep;
    }

    public String getMatch_no() {
        return match_no;
    }

    public String getIng1c() {
        return ing1c;
    }

    public String getIng1s() {
        return ing1s;
    }

    public String getIng2c() {
        return ing2c;
    }

    public String getIng2s() {
        return ing2s;
    }

    public String getMstat() {
        return mstat;
    }

    public String getMstatin() {
        return mstatin;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIng1c(String ing1c) {
        this.ing1c = ing1c;
    }

    public void setIng1s(String ing1s) {
        this.ing1s = ing1s;
    }

    public void setIng2c(String ing2c) {
        this.ing2c = ing2c;
    }

    public void setIng2s(String ing2s) {
        this.ing2s = ing2s;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public void setMatch_no(String match_no) {
        this.match_no = match_no;
    }

    public void setMstat(String mstat) {
        this.mstat = mstat;
    }

    public void setMstatin(String mstatin) {
        this.mstatin = mstatin;
    }

    public void setSep(String sep) {
        this.sep = sep;
    }

    public void setType(String type) {
        this.type = type;
    }
}
