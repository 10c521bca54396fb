package com.vivo.unionsdk.open;

/**
 * Stand-in for the phone maker's game SDK: one order that the store reports.
 */
public class OrderResultInfo {
    private final String transNo;

    public OrderResultInfo(String transNo) {
        this.transNo = transNo;
    }

    public String getTransNo() {
        return transNo;
    }
}
