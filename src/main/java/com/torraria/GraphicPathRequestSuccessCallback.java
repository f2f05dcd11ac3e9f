/*
 * Callback that receives the response of a successful graph request.
 */
package com.torraria;

import com.facebook.GraphResponse;

interface GraphicPathRequestSuccessCallback {
    void OnSuccess(GraphResponse graphResponse);
}
