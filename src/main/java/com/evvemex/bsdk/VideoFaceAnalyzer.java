/*
 * Scans a video file for its best face frame. Frames are sampled every interval milliseconds,
 * converted from ARGB pixels to NV21 and run through face detection, eye detection and quality
 * scoring with the FaceGrabber. Each score goes to callback.onVideoScore, and the filter it
 * returns decides whether the frame may replace the best one kept so far. The result goes out
 * through onVideoResult with that frame and the frame, face and eye counts. videoPath and interval
 * must be set before analyze, and the constructor builds the grabber and image buffer once for
 * reuse on every frame.
 */
package com.evvemex.bsdk;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.hotvision.FaceEyesFeature;
import com.hotvision.FaceGrabber;
import com.hotvision.utility.ImageBuffer;
import com.hotvision.utility.Size;

import java.io.IOException;

final class VideoFaceAnalyzer {
	FaceGrabber grabber;
	ImageBuffer buffer;
	
	/**
	 * Holds the best score of the current run and a private copy of its frame. analyze resets both
	 * at its start.
	 */
	private float bestScore;
	private Bitmap bestFrame;
	
	FVSdk sdk;
	FVSdk.FVVideoCallback callback;

	String videoPath;
	/**
	 * Sampling step in milliseconds. It must be positive, since the loop advances by it.
	 */
	int interval;
	int frameCount;
	int faceFrameCount;
	int eyeFrameCount;
	private Size frameSize;

	/**
	 * Writes width*height luma bytes, then interleaved V,U pairs taken from even rows, all into
	 * the same array. For example, a 4×2 image fills 8 Y bytes and 2 VU pairs, 12 bytes = 4*2*3/2.
	 * Each value is clamped to 0–255 before the byte cast.
	 */
	private static void convertToNv21(byte[] nv21, int[] pixels,
			int width, int height) {
		int yIndex = 0;
		int uvIndex = width * height;

		int R, G, B, Y, U, V;
		int index = 0;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {

				// Alpha is dropped; only the RGB bytes of each ARGB int are used.
				R = (pixels[index] & 0xff0000) >> 16;
				G = (pixels[index] & 0xff00) >> 8;
				B = (pixels[index] & 0xff) >> 0;

				// well known RGB to YUV algorithm
				Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
				U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
				V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

				// NV21 has a plane of Y and interleaved planes of VU each
				// sampled by a factor of 2
				// meaning for every 4 Y pixels there are 1 V and 1 U. Note the
				// sampling is every other
				// pixel AND every other scanline.
				// ---Y---
				nv21[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255
						: Y));
				if (j % 2 == 0 && index % 2 == 0) {
					nv21[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255
							: V));
					nv21[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255
							: U));
				}

				index++;
			}
		}
	}
		
	final void analyze() {		
		// Clears the per-run state so a reused analyzer reports only the current video.
		bestScore = 0;
		bestFrame = null;
		frameCount = 0;
		faceFrameCount = 0;
		eyeFrameCount = 0;
		
		// A null or blank path is reported at once, with no frame and -1 for all three counts.
		if (videoPath == null || videoPath.trim().length() == 0) {
			callback.onVideoResult(sdk, null, -1, -1, -1);
			return;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
	    retriever.setDataSource(videoPath);
	    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
	    // A missing or non-numeric duration makes parseLong throw. The exception then leaves
	    // analyze after the retriever is released, and no result callback is made.
	    long durationMillis = Long.parseLong(duration);

	    // Sampling starts at one interval, not at zero. For example, interval 500 on an 1800 ms
	    // video reads frames at 500, 1000 and 1500 ms, each snapped to the closest sync frame.
	    for (int timeMs = interval; timeMs <= durationMillis; timeMs += interval) {
	    		Bitmap frame = retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
	    		if (frame == null) {
	    			continue;
	    		}
	    		
	    		int imageWidth = frame.getWidth();
	    		int imageHeight = frame.getHeight();
				int size = imageWidth * imageHeight;
				int[] pixels = new int[size];

				frame.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
				byte[] data = new byte[imageWidth * imageHeight * 3 / 2];
				
				convertToNv21(data, pixels, imageWidth, imageHeight);
	    		
	    		// frameSize is shared and overwritten on every frame, so the buffer always gets
	    		// the current frame's dimensions.
	    		frameSize.width = frame.getWidth();
	    		frameSize.height = frame.getHeight();
	    		
	    		// Counts every decoded frame, including frames where no face is found.
	    		++frameCount;

	    		if (data.length > 0) {
					try {
						buffer.AttachByteArray(data, ImageBuffer.HVII_NV21, frameSize.width, frameSize.height, 0);
						FaceEyesFeature[] features = new FaceEyesFeature[]{new FaceEyesFeature(), new FaceEyesFeature()};
						int faceCount = grabber.FaceDetection(buffer, features, 1);
						if (faceCount > 0) {
							++faceFrameCount;
							// A frame reaches eyeFrameCount and scoring only when eye detection
							// succeeds and all four eye coordinates are positive.
							if (grabber.EyeDetection(buffer, features[0]) && FaceUtils.hasValidEyes(features[0])) {
								++eyeFrameCount;
								float frontalScore = grabber.GetFrontalScore(buffer, features[0]);
								int blurScore = grabber.GetBlurScore(buffer, features[0]);
								// 弱光环境下临时调整亮度后再做眨眼检测
								boolean darkroom = grabber.IsLowLighting(buffer);
								// Gamma is applied just around blink detection and cancelled right
								// after, so only blink detection sees the brightened image.
								if (darkroom) {
									buffer.ApplyGamma();
								}
								int blink = grabber.BlinkDetection(buffer, features[0]);
								if (darkroom) {
									buffer.CancelGamma();
								}
								
								float score = grabber.IsQualifiedFace(frontalScore, blurScore, blink);
								
								FVSdk.FVVideoFilter filter = callback.onVideoScore(sdk, score);	
								// A frame replaces the best only if the callback accepts it and
								// its score is strictly higher. Since bestScore starts at 0,
								// scores of 0 or less are never kept.
								if ((filter == FVSdk.FVVideoFilter.FVVideoNoFilter || filter == FVSdk.FVVideoFilter.FVVideoSucc) && score > bestScore) {
									bestScore = score;
									// The copy is needed because frame is recycled at the end of
									// this iteration.
									bestFrame = frame.copy(Bitmap.Config.ARGB_8888, true);
								}
							}
						}
					} catch (Exception ex) {
						// A failure on one frame is caught, so scanning goes on with the next
						// sample.
						buffer.DetachByteArray(data);
					}			    				
	    		}
    			frame.recycle(); 		
	    }
		} finally {
			try {
				// A failure to release is ignored, so the result can still be reported.
				retriever.release();
			} catch (IOException ignore) {
			}
		}
	    
	    // bestFrame is null here when no frame passed both the filter and the score check.
	    callback.onVideoResult(sdk, bestFrame, frameCount, faceFrameCount, eyeFrameCount);		
	}
	
	/**
	 * Grabber parameters are set once here, and each analyze call reuses this grabber and buffer.
	 */
	VideoFaceAnalyzer(FVSdk sdk, FVSdk.FVVideoCallback callback) {
		this.sdk = sdk;
		this.callback = callback;
		this.frameSize = new Size();
		
		buffer = new ImageBuffer();
		grabber = new FaceGrabber();
		grabber.Create(0, "");
		grabber.SetGrabberParam(8, 2, 2);
	}
}
