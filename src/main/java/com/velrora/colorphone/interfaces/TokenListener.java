/*
 * Receives the token strings read from the token collection, as one list.
 */
package com.velrora.colorphone.interfaces;

import java.util.List;

public interface TokenListener {
    void onComplete(List<String> tokens);
}
