/*
 * Stand-in for ScalableVideoView (not served by any registry here): a TextureView that drives a
 * MediaPlayer and, with CENTER_CROP, scales the video to cover the view, cutting what overflows.
 */
package com.yqritc.scalablevideoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.FileDescriptor;
import java.io.IOException;

public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private ScalableType scalableType;

    /**
     * Attributes go only to TextureView here, so no scalable type is read from XML, which the real
     * view supports.
     */
    public ScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    public void setDataSource(FileDescriptor fd) throws IOException {
        mediaPlayer.setDataSource(fd);
    }

    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    /**
     * This only stores the type, while the real view rescales at once; here the crop takes effect
     * only on the next video size change.
     */
    public void setScalableType(ScalableType scalableType) {
        this.scalableType = scalableType;
    }

    public void prepare(MediaPlayer.OnPreparedListener listener) throws IOException {
        mediaPlayer.setOnPreparedListener(listener);
        mediaPlayer.prepare();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(listener);
    }

    public void start() {
        mediaPlayer.start();
    }

    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (scalableType != ScalableType.CENTER_CROP || width == 0 || height == 0) {
            return;
        }
        // The texture is stretched to the view; undo that, then grow to cover it.
        float scaleX = getWidth() / (float) width;
        float scaleY = getHeight() / (float) height;
        float cover = Math.max(scaleX, scaleY);
        Matrix matrix = new Matrix();
        matrix.setScale(cover / scaleX, cover / scaleY, getWidth() / 2f, getHeight() / 2f);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mediaPlayer.setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
