/*
 * Part of the ScalableVideoView stand-in (not served by any registry here): how the video fills
 * the view.
 */
package com.yqritc.scalablevideoview;

public enum ScalableType {
    CENTER_CROP
}
