/*
 * Maps short lowercase filter keys to the capitalised filter names that are passed on elsewhere.
 * The mapping is a fixed switch, and anything unknown collapses to the empty NULL value.
 */
package com.garlanex.meishe;

import android.text.TextUtils;

public class FilterKey {

  public static final String NULL = "";

  public static final String SAGE = "sage";
  public static final String MAID = "maid";
  public static final String MACE = "mace";
  public static final String LACE = "lace";
  public static final String MALL = "mall";
  public static final String SAP = "sap";
  public static final String SARA = "sara";
  public static final String PINKY = "pinky";
  public static final String SWEET = "sweet";
  public static final String FRESH = "fresh";

  /**
   * Lookup is exact and case-sensitive: "Sage" or " sage" fall to default and return NULL, the
   * same as null or empty input.
   */
  public static String getFilter(String filterKey) {
    if (TextUtils.isEmpty(filterKey)) {
      return NULL;
    }
    switch (filterKey) {
      case SAGE:
        return "Sage";
      case MAID:
        return "Maid";
      case MACE:
        return "Mace";
      case LACE:
        return "Lace";
      case MALL:
        return "Mall";
      case SAP:
        return "Sap";
      case SARA:
        return "Sara";
      case PINKY:
        return "Pinky";
      case SWEET:
        return "Sweet";
      case FRESH:
        return "Fresh";
      default:
        return NULL;
    }
  }
}
