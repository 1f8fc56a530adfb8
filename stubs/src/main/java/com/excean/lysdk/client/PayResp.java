// Stand-in for the Lebian micro-client SDK's PayResp: the cloud host's answer to a payment.
package com.excean.lysdk.client;

public class PayResp {
    private final int code;
    private final String message;

    public PayResp(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
