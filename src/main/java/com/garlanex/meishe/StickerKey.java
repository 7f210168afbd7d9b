/*
 * Builds keyframe animations for stickers from an animation key. getStickerKey turns a sticker
 * file name into a key, and getAnimations turns a key, a duration and the sticker's base transform
 * into Animation objects. Each Animation holds a parameter name, time/value Keys and optional wrap
 * and curve modes, which Storyboard writes out as XML. Most presets pair a motion track with a
 * short opacity fade-in starting at 0. A duration of 0 selects each preset's built-in default
 * timings.
 */
package com.garlanex.meishe;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerKey {

  public static final String ANIM_NULL = "";

  public static final String ANIM_FLIP_LEFT = "from_left";
  public static final String ANIM_FLIP_RIGHT = "from_right";
  public static final String ANIM_FLIP_TOP = "from_top";
  public static final String ANIM_FLIP_BOTTOM = "from_bottom";

  public static final String ANIM_ROTATE_LEFT = "rotate_left";
  public static final String ANIM_ROTATE_RIGHT = "rotate_right";

  public static final String ANIM_FLICKER = "flicker";

  public static final String ANIM_SWAY = "rotate";
  public static final String ANIM_FADE_IN = "fade_in";
  public static final String ANIM_HEART_BEATS = "heart_beats";

  // 从左侧进入
  private static List<Animation> flipLeft(long duration, float transX) {
    // Defaults give a 500 ms slide with a 200 ms fade. A custom duration keeps the same 2:5 ratio:
    // 1000 gives an opacity key at 400.
    long animDur = 500;
    long opaDur = 200;
    if (duration != 0) {
      animDur = duration;
      opaDur = duration * 2 / 5;
    }
    List<Key> keyList = new ArrayList<>();
    // Starts 200 units to the left of the sticker's resting transX and ends on it, so the final
    // position is unchanged.
    keyList.add(new Key(0, transX - 200));
    keyList.add(new Key(animDur, transX));
    Animation anim = new Animation("transX", keyList);

    List<Key> opaList = new ArrayList<>();
    opaList.add(new Key(0, 0f));
    opaList.add(new Key(opaDur, 1f));
    Animation opa = new Animation("opacity", opaList);
    opa.setCurveMode("outQuad");

    List<Animation> animations = new ArrayList<>();
    animations.add(anim);
    animations.add(opa);
    return animations;
  }

  // 从右侧进入
  private static List<Animation> flipRight(long duration, float transX) {
    long animDur = 500;
    long opaDur = 200;
    if (duration != 0) {
      animDur = duration;
      opaDur = duration * 2 / 5;
    }
    List<Key> keyList = new ArrayList<>();
    // Mirror of flipLeft: starts 200 units to the right of transX.
    keyList.add(new Key(0, transX + 200));
    keyList.add(new Key(animDur, transX));
    Animation anim = new Animation("transX", keyList);

    List<Key> opaList = new ArrayList<>();
    opaList.add(new Key(0, 0f));
    opaList.add(new Key(opaDur, 1f));
    Animation opa = new Animation("opacity", opaList);
    opa.setCurveMode("outQuad");

    List<Animation> animations = new ArrayList<>();
    animations.add(anim);
    animations.add(opa);
    return animations;
  }

  // 从上方进入
  private static List<Animation> flipTop(long duration, float transY) {
    long animDur = 500;
    long opaDur = 200;
    if (duration != 0) {
      animDur = duration;
      opaDur = duration * 2 / 5;
    }
    List<Key> keyList = new ArrayList<>();
    // Transform2D makes transY grow upward, so +200 starts the sticker above its resting position.
    keyList.add(new Key(0, transY + 200));
    keyList.add(new Key(animDur, transY));
    Animation anim = new Animation("transY", keyList);

    List<Key> opaList = new ArrayList<>();
    opaList.add(new Key(0, 0f));
    opaList.add(new Key(opaDur, 1f));
    Animation opa = new Animation("opacity", opaList);
    opa.setCurveMode("outQuad");

    List<Animation> animations = new ArrayList<>();
    animations.add(anim);
    animations.add(opa);
    return animations;
  }

  // 从下方进入
  private static List<Animation> flipBottom(long duration, float transY) {
    long animDur = 500;
    long opaDur = 200;
    if (duration != 0) {
      animDur = duration;
      opaDur = duration * 2 / 5;
    }
    List<Key> keyList = new ArrayList<>();
    // Starts 200 units below the resting transY.
    keyList.add(new Key(0, transY - 200));
    keyList.add(new Key(animDur, transY));
    Animation anim = new Animation("transY", keyList);

    List<Key> opaList = new ArrayList<>();
    opaList.add(new Key(0, 0f));
    opaList.add(new Key(opaDur, 1f));
    Animation opa = new Animation("opacity", opaList);
    opa.setCurveMode("outQuad");

    List<Animation> animations = new ArrayList<>();
    animations.add(anim);
    animations.add(opa);
    return animations;
  }

  // 顺时针旋转进入
  private static List<Animation> rotateRight(long duration, float rotateZ) {
    long animDur = 1000;
    long opaDur = 200;
    if (duration != 0) {
      animDur = duration;
      // Rotation presets fade in over a fifth of the cycle: 1000 ms gives 200 ms, which matches
      // the default.
      opaDur = duration / 5;
    }
    List<Key> keyList = new ArrayList<>();
    keyList.add(new Key(0, rotateZ));
    // One full turn, with the angle decreasing from rotateZ to rotateZ - 360. With repeat wrap,
    // each cycle restarts at the same angle, so the spin is continuous.
    keyList.add(new Key(animDur, rotateZ - 360));
    Animation anim = new Animation("rotationZ", keyList);
    anim.setWrapMode("repeat");

    List<Key> opaList = new ArrayList<>();
    opaList.add(new Key(0, 0f));
    opaList.add(new Key(opaDur, 1f));
    Animation opa = new Animation("opacity", opaList);
    opa.setCurveMode("outQuad");

    List<Animation> animations = new ArrayList<>();
    animations.add(anim);
    animations.add(opa);
    return animations;
  }

  // 逆时针旋转进入
  private static List<Animation> rotateLeft(long duration, float rotateZ) {
    long animDur = 1000;
    long opaDur = 200;
    if (duration != 0) {
      animDur = duration;
      opaDur = duration / 5;
    }
    List<Key> keyList = new ArrayList<>();
    keyList.add(new Key(0, rotateZ));
    // The angle increases by 360 over one cycle, the opposite direction to rotateRight.
    keyList.add(new Key(animDur, rotateZ + 360));
    Animation anim = new Animation("rotationZ", keyList);
    anim.setWrapMode("repeat");

    List<Key> opaList = new ArrayList<>();
    opaList.add(new Key(0, 0f));
    opaList.add(new Key(opaDur, 1f));
    Animation opa = new Animation("opacity", opaList);
    opa.setCurveMode("outQuad");

    List<Animation> animations = new ArrayList<>();
    animations.add(anim);
    animations.add(opa);
    return animations;
  }

  // 闪烁（无淡入动画）
  private static List<Animation> flicker(long duration) {
    long keyOne = 500;
    long keyTwo = 650;
    long keyThree = 900;
    if (duration != 0) {
      // Multiplying before dividing keeps integer precision. For duration 900 the keys are 500,
      // 650 and 900, the same as the defaults. For 1800 they are 1000, 1300 and 1800.
      keyOne = duration * 5 / 9;
      keyTwo = duration * 65 / 90;
      keyThree = duration;
    }
    List<Key> keyList = new ArrayList<>();
    keyList.add(new Key(0, 0f));
    keyList.add(new Key(keyOne, 1f));
    keyList.add(new Key(keyTwo, 1f));
    keyList.add(new Key(keyThree, 0f));
    // Opacity alone drives this effect: it rises to 1, holds between keyOne and keyTwo, then falls
    // to 0, and repeats.
    Animation anim = new Animation("opacity", keyList);
    anim.setWrapMode("repeat");

    List<Animation> animations = new ArrayList<>();
    animations.add(anim);
    return animations;
  }

  // 摇摆（有淡入动画）
  private static List<Animation> sway(long duration, float rotateZ) {
    long animDur = 1000;
    long opaDur = 200;
    if (duration != 0) {
      animDur = duration;
      opaDur = duration / 5;
    }
    List<Key> keyList = new ArrayList<>();
    // Swings from 15 degrees on one side of rotateZ to 15 on the other. mirroredRepeat plays it
    // back and forth instead of jumping back to the start.
    keyList.add(new Key(0, rotateZ + 15));
    keyList.add(new Key(animDur, rotateZ - 15));
    Animation anim = new Animation("rotationZ", keyList);
    anim.setWrapMode("mirroredRepeat");

    List<Key> opaList = new ArrayList<>();
    opaList.add(new Key(0, 0f));
    opaList.add(new Key(opaDur, 1f));
    Animation opa = new Animation("opacity", opaList);
    opa.setCurveMode("outQuad");

    List<Animation> animations = new ArrayList<>();
    animations.add(anim);
    animations.add(opa);
    return animations;
  }

  // 淡入
  private static List<Animation> fadeIn(long duration) {
    // A single opacity track, with no motion. The default is 500 ms.
    long animDur = duration == 0 ? 500 : duration;
    List<Key> keyList = new ArrayList<>();
    keyList.add(new Key(0, 0f));
    keyList.add(new Key(animDur, 1f));
    Animation anim = new Animation("opacity", keyList);
    anim.setCurveMode("outQuad");

    List<Animation> animations = new ArrayList<>();
    animations.add(anim);
    return animations;
  }

  // 心动（有淡入动画）
  private static List<Animation> heartBeats(long duration, float scaleX, float scaleY) {
    long chg = 200;
    long opa = 200;
    long chgTag = 400;
    long stay = 600;
    if (duration != 0) {
      // Splits the cycle into thirds. For 600: the scale holds at the base until 200, peaks at 1.5
      // times the base at 400, and returns to the base at 600. The fade-in reuses the first third.
      chg = duration / 3;
      opa = chg;
      chgTag = duration * 2 / 3;
      stay = duration;
    }
    List<Key> keyListX = new ArrayList<>();
    // X and Y get separate tracks with identical timing, so the sticker grows uniformly while
    // keeping its own aspect scale.
    keyListX.add(new Key(0, scaleX));
    keyListX.add(new Key(chg, scaleX));
    keyListX.add(new Key(chgTag, scaleX * 1.5f));
    keyListX.add(new Key(stay, scaleX));
    Animation animX = new Animation("scaleX", keyListX);
    animX.setWrapMode("repeat");

    List<Key> keyListY = new ArrayList<>();
    keyListY.add(new Key(0, scaleY));
    keyListY.add(new Key(chg, scaleY));
    keyListY.add(new Key(chgTag, scaleY * 1.5f));
    keyListY.add(new Key(stay, scaleY));
    Animation animY = new Animation("scaleY", keyListY);
    animY.setWrapMode("repeat");

    List<Key> opaList = new ArrayList<>();
    opaList.add(new Key(0, 0f));
    opaList.add(new Key(opa, 1f));
    Animation animOpa = new Animation("opacity", opaList);
    animOpa.setCurveMode("outQuad");

    List<Animation> animations = new ArrayList<>();
    animations.add(animX);
    animations.add(animY);
    animations.add(animOpa);
    return animations;
  }

  /**
   * Returns a new, empty list for an empty or unknown type, so callers can iterate it without a
   * null check. Each preset uses only the transform arguments it needs; the others are ignored.
   */
  public static List<Animation> getAnimations(String type, long duration, float transX,
      float transY, float scaleX, float scaleY, float rotateZ) {
    if (TextUtils.isEmpty(type)) {
      return new ArrayList<>();
    }
    switch (type) {
      case ANIM_FADE_IN:
        return fadeIn(duration);
      case ANIM_FLICKER:
        return flicker(duration);
      case ANIM_FLIP_BOTTOM:
        return flipBottom(duration, transY);
      case ANIM_FLIP_LEFT:
        return flipLeft(duration, transX);
      case ANIM_FLIP_RIGHT:
        return flipRight(duration, transX);
      case ANIM_FLIP_TOP:
        return flipTop(duration, transY);
      case ANIM_HEART_BEATS:
        return heartBeats(duration, scaleX, scaleY);
      case ANIM_ROTATE_LEFT:
        return rotateLeft(duration, rotateZ);
      case ANIM_ROTATE_RIGHT:
        return rotateRight(duration, rotateZ);
      case ANIM_SWAY:
        return sway(duration, rotateZ);
      default:
        return new ArrayList<>();
    }
  }

  /**
   * Matches the whole string exactly, so it expects a bare file name; a path with directories
   * falls to default and yields ANIM_NULL.
   */
  public static String getStickerKey(String filePath) {
    if (TextUtils.isEmpty(filePath)) {
      return ANIM_NULL;
    }
    switch (filePath) {
      case "95A18DC7-4082-4152-80DE-1A7284DD661B.1.animatedsticker":
        return ANIM_FADE_IN;
      case "308FAC8D-41E8-435B-8ED1-4D8A06BFE6DE.1.animatedsticker":
        return ANIM_FLICKER;
      case "B7E60030-9C82-4063-A1A3-BB6F5F492957.1.animatedsticker":
        return ANIM_FLIP_BOTTOM;
      case "BEBB5192-A0CA-4B78-8E6D-8D946FC68A1B.1.animatedsticker":
        return ANIM_FLIP_LEFT;
      case "12322B49-4509-4C99-93F6-82B8D5326DF2.1.animatedsticker":
        return ANIM_FLIP_RIGHT;
      case "A58E5277-095A-4B63-ADED-5458C31770C4.1.animatedsticker":
        return ANIM_FLIP_TOP;
      case "231017B4-21AD-4376-B40B-800370D90E7D.1.animatedsticker":
        return ANIM_HEART_BEATS;
      case "CF0039FB-4A75-4C44-A038-9962B4A991F0.1.animatedsticker":
        return ANIM_ROTATE_LEFT;
      case "41180D82-87FB-4CE3-96E2-2D6BAE51D2AF.1.animatedsticker":
        return ANIM_ROTATE_RIGHT;
      case "895BAADC-3394-4F5F-89EE-7D3672068CCB.1.animatedsticker":
        return ANIM_SWAY;
      default:
        return ANIM_NULL;
    }
  }

  /**
   * One animated parameter. The getters return empty strings or an empty list in place of null, so
   * the XML writer can test with isEmpty instead of checking for null.
   */
  static class Animation {

    private String paramName;
    private List<Key> animation;
    private String wrapMode;
    private String curveMode;

    public Animation(String paramName,
        List<Key> animation) {
      this.paramName = paramName;
      this.animation = animation;
    }

    public String getCurveMode() {
      return curveMode == null ? "" : curveMode;
    }

    public void setCurveMode(String curveMode) {
      this.curveMode = curveMode;
    }

    public List<Key> getKeys() {
      // When the list is non-null, the stored list itself is returned, so changes made through it
      // alter this animation.
      return animation == null ? new ArrayList<>() : animation;
    }

    public String getParamName() {
      return paramName == null ? "" : paramName;
    }

    public String getWrapMode() {
      return wrapMode == null ? "" : wrapMode;
    }

    public void setWrapMode(String wrapMode) {
      this.wrapMode = wrapMode;
    }
  }

  /**
   * A keyframe: time in the same units as the duration passed to getAnimations, and the parameter
   * value at that time.
   */
  static class Key {

    private long time;
    private float value;

    public Key(long time, float value) {
      this.time = time;
      this.value = value;
    }

    /**
     * Both getters return strings because they are written directly as XML attribute values.
     */
    public String getTime() {
      return String.valueOf(time);
    }

    public String getValue() {
      return String.valueOf(value);
    }
  }
}
