// Stand-in for Zhihu Matisse 0.5 (com.zhihu.matisse), which no registry serves:
// told of the selection each time it changes.
package com.zhihu.matisse.listener;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.List;

public interface OnSelectedListener {
    void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList);
}
