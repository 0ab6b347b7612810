package com.example.dym.bean;

/**
 * The app server's reply to the consultation form: code 200 means it was received.
 */
public class SubmitBean {

    /**
     * A reply without code leaves it 0, which does not count as received.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }
}
