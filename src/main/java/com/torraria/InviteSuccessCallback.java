/*
 * Callback with no arguments, invoked when an invite succeeds.
 */
package com.torraria;

interface InviteSuccessCallback {
    void OnSuccess();
}
