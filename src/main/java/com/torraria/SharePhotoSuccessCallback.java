/*
 * Callback with no arguments, invoked when a photo share succeeds.
 */
package com.torraria;

interface SharePhotoSuccessCallback {
    void OnSuccess();
}
