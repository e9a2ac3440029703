/*
 * Callback that reports the scene behind a clicked list item.
 */
package com.velrora.colorphone.interfaces;

import com.velrora.colorphone.model.Scene;

public interface OnItemClickListener {

    void onItemClick(Scene scene);
}
