/*
 * Callbacks for a download's start, completion and failure, with no data passed.
 */
package com.velrora.colorphone.interfaces;

public interface IDownloader {
    void onBegin();
    void onComplete();
    void onFail();
}
