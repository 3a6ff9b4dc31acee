/*
 * Holds one cash-ledger line in public fields with matching getters, all kept as strings.
 */
package com.raltalix.qsapp.model;

import java.io.Serializable;

/**
 * A line of the cash ledger; amount carries its sign ("+1.00").
 */
public class Collectpay implements Serializable {
    public String type;
    public String amount;
    public String status;
    public String remark;
    public String createdTime;

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * The only getter not named after its field: it returns createdTime.
     */
    public String getTime() {
        return createdTime;
    }
}
