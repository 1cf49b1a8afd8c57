/*
 * Starts a capture on an MPSurfaceView, optionally routing an overlay GLFrameLayout into the
 * view's external surface so its texture id goes to the capture. setOverlayView must run before
 * start for the overlay to be included.
 */
package com.velvavan.mpLib;

import com.velvavan.glView.MPRender;
import com.velvavan.glView.MPSurfaceView;
import com.velvavan.gles.GLFrameLayout;

public class MpCapture {
	private MPSurfaceView mSurfaceView;
	private GLFrameLayout mOverlayView;

	public MpCapture(MPSurfaceView glView) {
		mSurfaceView = glView;
	}

	public void setOverlayView(GLFrameLayout overlayView) {
		mOverlayView = overlayView;
	}

	public void start(String fileName, MPRender.OnMPCaptureListener listener) {
		// Stays 0 when no overlay has been set.
		int overlayTextureId = 0;
		if(mOverlayView != null)
		{
			mOverlayView.updateExtSurface(mSurfaceView.getExtSurface());
			overlayTextureId = mSurfaceView.getExtTextureId();
		}
		mSurfaceView.updateExtTexture();
		mSurfaceView.startCapture(fileName, overlayTextureId, listener);
	}
}
