/*
 * Pairs a response code with a message that has the code appended, as in "Setup successful.
 * (response: 0)".
 */
package com.torraria.inapp;

/**
 * The outcome of an in-app billing operation: the billing response code (0 is success, negative
 * codes are IabHelper's own) and a message.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message + " (response: " + response + ")";
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
