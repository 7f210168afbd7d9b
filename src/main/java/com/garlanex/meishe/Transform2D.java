/*
 * Converts a sticker placed in screen coordinates, with its top-left corner at x, y, into the
 * center-origin translation, scale and rotation that Storyboard writes out. setTransform2D must
 * run before the getters or isFitWidth are used, because they read the source size it stores.
 * Until then, sourceHeight is 0 and the ratio division yields NaN or Infinity. setVideoWH fits a
 * video into the output frame, and getVideoScaleValue then relates the source size to that fitted
 * size.
 */
package com.garlanex.meishe;

import android.graphics.PointF;

public class Transform2D {

  private double rotateAngle;
  private double scaleXValue;
  private double scaleYValue;
  private double transX;
  private double transY;
  private int sourceHeight;
  private int sourceWidth;
  private int outH;
  private int outW;
  private int videoHeight;
  private int videoWidth;

  public Transform2D(int outW, int outH) {
    this.outW = outW;
    this.outH = outH;
  }

  /**
   * Scale is the source size relative to the output along the fitted axis. For example, a 540-wide
   * source fitted by width in a 1080-wide output gives 0.5, and the same value is used for both
   * axes.
   */
  private float getScaleValue() {
    float scaleValue;
    if (isFitWidth()) {
      scaleValue = sourceWidth / (float)outW;
    } else {
      scaleValue = sourceHeight / (float)outH;
    }
    return scaleValue;
  }

  private PointF getTransPosition(float outW, float outH,
      float imageWidth, float imageHeight, float x, float y) {
    // Moves the origin to the output centre and flips Y so that it points up. For a 1080x1920
    // output, a 200x100 image at x = 100, y = 300 gives posX = 100 + 100 - 540 = -340 and posY =
    // 960 - 300 - 50 = 610.
    float posX = x + (imageWidth/2) - (outW/2);
    float posY = (outH/2) - y - (imageHeight/2);
    return new PointF(posX, posY);
  }

  public int getOutH() {
    return this.outH;
  }

  public int getOutW() {
    return this.outW;
  }

  public float getRotate() {
    // The sign is inverted between the incoming angle and the stored rotationZ.
    return (float)-rotateAngle;
  }

  public float getScaleX() {
    return (float)scaleXValue;
  }

  public float getScaleY() {
    return (float)scaleYValue;
  }

  public float getTransX() {
    return (float)transX;
  }

  public float getTransY() {
    return (float)transY;
  }

  /**
   * True when the image is at least as wide relative to its height as the output. A 1000x500 image
   * (ratio 2.0) in a 1080x1920 frame (0.5625) fits by width.
   */
  public boolean isFitWidth() {
    float outRatio = outW / (float)outH;
    float imageRatio = sourceWidth / (float)sourceHeight;
    return imageRatio >= outRatio;
  }

  public void setTransform2D(int sourceWidth, int sourceHeight,
      double rotate, float x, float y) {
    this.sourceWidth = sourceWidth;
    this.sourceHeight = sourceHeight;
    this.rotateAngle = rotate;
    PointF pointF = getTransPosition(outW, outH, sourceWidth,
            sourceHeight, x, y);
    this.transX = pointF.x;
    this.transY = pointF.y;
    // Scale is computed last because getScaleValue reads the sourceWidth and sourceHeight set just
    // above.
    this.scaleXValue = getScaleValue();
    this.scaleYValue = getScaleValue();
  }

  public void setVideoWH(int width, int height) {
    // Letterboxes the video inside the output. For a 1080x1920 output and a 1920x1080 video, the
    // output ratio 0.5625 is at most 1.78, so the width becomes 1080 and the height becomes
    // (int)(1080 * 0.5625) = 607.
    if (outW / (float)outH <= width / (float)height) {
      videoWidth = outW;
      videoHeight = (int)(height * (outW / (float)width));
    } else {
      videoWidth = (int)(width * (outH / (float)height));
      videoHeight = outH;
    }
  }

  /**
   * Requires setVideoWH first; otherwise videoWidth and videoHeight are 0 and the comparison
   * divides by zero.
   */
  public float getVideoScaleValue() {
    float scaleValue;
    if (sourceWidth / (float)sourceHeight >= videoWidth / (float)videoHeight) {
      scaleValue = sourceWidth / (float)videoWidth;
    } else {
      scaleValue = sourceHeight / (float)videoHeight;
    }
    return scaleValue;
  }
}
