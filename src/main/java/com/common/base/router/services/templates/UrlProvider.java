/*
 * ARouter-resolved contract mapping a title and an integer file id to a URL string.
 */
package com.common.base.router.services.templates;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface UrlProvider extends IProvider {
    String buildUrl(String title, int fileId);

}
