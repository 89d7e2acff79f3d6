/*
 * Contract for reporting float progress and signalling that work finished.
 */
package com.wi.utils;

public interface Callback {
    void onProgress(float progress);

    void onFinished();
}
