/*
 * Describes one sticker image as an XML storyboard: the scene size, one track for the image, a
 * transform effect with scale, rotation and translation parameters, and any keyframe animations.
 * The convenience constructor takes its geometry from a Transform2D, so that transform must
 * already have had setTransform2D called. The main constructor builds the animation list from
 * StickerKey at once. generateXmlString serialises the stored state, and getFolderPath returns the
 * directory that the track's bare file name is relative to.
 */
package com.garlanex.meishe;

import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class Storyboard {

  private int sceneWidth;
  private int sceneHeight;
  private String imagePath;
  private float scaleX;
  private float scaleY;
  private float rotationZ;
  private float transX;
  private float transY;
  /**
   * Never null after construction, because StickerKey.getAnimations always returns a list,
   * possibly an empty one.
   */
  private List<StickerKey.Animation> animations;
  private boolean isFitWidth;

  public Storyboard(int sceneWidth, int sceneHeight, String imagePath, boolean isFitWidth,
      float scaleX, float scaleY, float rotationZ, float transX, float transY,
      String animationKey, long screenMinDuration) {
    this.sceneWidth = sceneWidth;
    this.sceneHeight = sceneHeight;
    this.imagePath = imagePath;
    this.isFitWidth = isFitWidth;
    this.scaleX = scaleX;
    this.scaleY = scaleY;
    this.rotationZ = rotationZ;
    this.transX = transX;
    this.transY = transY;
    // The base transform is passed in so the keyframes start or end at the sticker's resting pose
    // rather than at zero.
    animations = StickerKey
        .getAnimations(animationKey, screenMinDuration, transX, transY, scaleX, scaleY, rotationZ);
  }

  /**
   * transform2D must be non-null and already configured, because isFitWidth and the scale values
   * depend on the source size it holds.
   */
  public Storyboard(String path, Transform2D transform2D, String animKey, long duration) {
    this(transform2D.getOutW(),
        transform2D.getOutH(), path, transform2D.isFitWidth(), transform2D.getScaleX(),
        transform2D.getScaleY(), transform2D.getRotate(), transform2D.getTransX(),
        transform2D.getTransY(), animKey, duration);
  }

  private String getImageName() {
    if (TextUtils.isEmpty(this.imagePath)) {
      return "";
    }
    // Keeps only the text after the last '/'. For "/a/b/img.png" this gives "img.png"; a path
    // without '/' is returned whole, since the index -1 + 1 is 0.
    return this.imagePath.substring(this.imagePath.lastIndexOf("/")+1);
  }

  private String getSceneHeight() {
    return String.valueOf(this.sceneHeight);
  }

  private String getSceneWidth() {
    return String.valueOf(this.sceneWidth);
  }

  private String getTransX() {
    return String.valueOf(this.transX);
  }

  private String getTransY() {
    return String.valueOf(this.transY);
  }

  private boolean hasAnimation() {
    return animations.size() > 0;
  }

  private static String getXmlString(Storyboard storyboard) {
    if (storyboard == null) {
      return "";
    }
    XmlSerializer serializer = Xml.newSerializer();
    StringWriter writer = new StringWriter();
    try {
      serializer.setOutput(writer);
      // The second argument writes standalone="yes" in the XML declaration.
      serializer.startDocument("UTF-8", Boolean.TRUE);

      serializer.startTag(null, "storyboard");
      serializer.attribute(null, "sceneWidth", storyboard.getSceneWidth());
      serializer.attribute(null, "sceneHeight", storyboard.getSceneHeight());

      serializer.startTag(null, "track");
      serializer.attribute(null, "source", storyboard.getImageName());
      // Only one dimension is written, the one matching the fit direction from Transform2D, so the
      // other dimension follows from the image's aspect ratio.
      if (storyboard.isFitWidth()) {
        serializer.attribute(null, "width", storyboard.getSceneWidth());
      } else {
        serializer.attribute(null, "height", storyboard.getSceneHeight());
      }

      serializer.attribute(null, "clipStart", "0");
      // The clip start and length are fixed values that do not depend on the image or on the
      // animation duration.
      serializer.attribute(null, "clipDuration", "7200000");

      serializer.startTag(null, "effect");
      serializer.attribute(null, "name", "transform");

      serializer.startTag(null, "param");
      serializer.attribute(null, "name", "scaleX");
      serializer.attribute(null, "value", storyboard.getScaleX());
      serializer.endTag(null, "param");

      serializer.startTag(null, "param");
      serializer.attribute(null, "name", "scaleY");
      serializer.attribute(null, "value", storyboard.getScaleY());
      serializer.endTag(null, "param");

      serializer.startTag(null, "param");
      serializer.attribute(null, "name", "rotationZ");
      serializer.attribute(null, "value", storyboard.getRotationZ());
      serializer.endTag(null, "param");

      serializer.startTag(null, "param");
      serializer.attribute(null, "name", "transX");
      serializer.attribute(null, "value", storyboard.getTransX());
      serializer.endTag(null, "param");

      serializer.startTag(null, "param");
      serializer.attribute(null, "name", "transY");
      serializer.attribute(null, "value", storyboard.getTransY());
      serializer.endTag(null, "param");

      // Animations are nested inside the transform effect, after its static params, so their
      // paramName values refer to those params.
      if (storyboard.hasAnimation()) {
        for (StickerKey.Animation anim : storyboard.getAnimations()) {
          serializer.startTag(null, "animation");
          serializer.attribute(null, "paramName", anim.getParamName());
          // wrapMode and curveMode are optional attributes, left out when unset rather than
          // written as empty strings.
          if (!TextUtils.isEmpty(anim.getWrapMode())) {
            serializer.attribute(null, "wrapMode", anim.getWrapMode());
          }
          if (!TextUtils.isEmpty(anim.getCurveMode())) {
            serializer.attribute(null, "curveMode", anim.getCurveMode());
          }
          for (StickerKey.Key key : anim.getKeys()) {
            serializer.startTag(null, "key");
            serializer.attribute(null, "time", key.getTime());
            serializer.attribute(null, "value", key.getValue());
            serializer.endTag(null, "key");
          }
          serializer.endTag(null, "animation");
        }
      }

      serializer.endTag(null, "effect");

      serializer.endTag(null, "track");

      serializer.endTag(null, "storyboard");

      serializer.endDocument();
    } catch (IOException e) {
      e.printStackTrace();
    }
    // If serialisation throws, the partially written text is still returned rather than an empty
    // string.
    return writer.toString();
  }

  private boolean isFitWidth() {
    return this.isFitWidth;
  }

  public String generateXmlString() {
    return getXmlString(this);
  }

  public List<StickerKey.Animation> getAnimations() {
    return this.animations == null ? new ArrayList<>() : this.animations;
  }

  public String getFolderPath() {
    if (TextUtils.isEmpty(this.imagePath)) {
      return "";
    }
    // Returns everything before the last '/'. For "/a/b/img.png" this gives "/a/b". The path must
    // contain '/', because substring(0, -1) throws.
    return this.imagePath.substring(0, this.imagePath.lastIndexOf("/"));
  }

  public String getRotationZ() {
    return String.valueOf(this.rotationZ);
  }

  public String getScaleX() {
    return String.valueOf(this.scaleX);
  }

  public String getScaleY() {
    return String.valueOf(this.scaleY);
  }
}
