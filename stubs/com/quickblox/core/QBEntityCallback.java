/*
 * Stand-in for QuickBlox's QBEntityCallback (core SDK); the QuickBlox service can't be had here.
 * The answer to an asynchronous call of the stand-in, delivered on the main thread: a result
 * with onSuccess(result, bundle), a success with no result with onSuccess(), or onError.
 */
package com.quickblox.core;

import android.os.Bundle;

import java.util.List;

public interface QBEntityCallback<T> {

    void onSuccess(T result, Bundle params);

    void onSuccess();

    void onError(List<String> errors);
}
