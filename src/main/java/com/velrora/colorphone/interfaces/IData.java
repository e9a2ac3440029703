/*
 * Callbacks for loading a scene list: start, success with the scenes, failure.
 */
package com.velrora.colorphone.interfaces;

import com.velrora.colorphone.model.Scene;

import java.util.List;

public interface IData {
    void onBegin();
    void onComplete(List<Scene> scenes);
    void onFail();
}
