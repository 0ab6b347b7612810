package com.yb.statistics.model;

/**
 * The report server's reply: code 200 means the events were accepted.
 */
public class ResponseEntity {

    /**
     * A reply without code leaves it 0, so it reads as not accepted.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
