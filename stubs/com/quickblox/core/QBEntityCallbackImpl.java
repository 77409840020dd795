/*
 * Stand-in for QuickBlox's QBEntityCallbackImpl (core SDK); the QuickBlox service can't be had
 * here. A QBEntityCallback that ignores every answer, for callers that override only some.
 */
package com.quickblox.core;

import android.os.Bundle;

import java.util.List;

public class QBEntityCallbackImpl<T> implements QBEntityCallback<T> {

    @Override
    public void onSuccess(T result, Bundle params) {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(List<String> errors) {
    }
}
