/*
 * Callback for compile results: a boolean completion, progress, finish and failure events.
 */
package com.garlanex.meishe;

public interface OnCompileListener {

  void onCompileCompleted(boolean result);

  // 编译进度
  void onCompileProgress(int progress);

  // 编译完成
  void onCompileFinished();

  // 编译失败
  void onCompileFailed();
}
