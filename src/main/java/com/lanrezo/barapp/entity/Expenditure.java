package com.lanrezo.barapp.entity;

/**
 * One wallet transaction row as shown: type label, signed amount and formatted time.
 */
public class Expenditure {
    private String type;
    private String balance;
    private String time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
