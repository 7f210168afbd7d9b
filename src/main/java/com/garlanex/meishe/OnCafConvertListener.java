/*
 * Callback reporting conversion progress as a step out of a total, with an error string.
 */
package com.garlanex.meishe;

public interface OnCafConvertListener {
  void onCafConvert(int step, int total, String error);
}
