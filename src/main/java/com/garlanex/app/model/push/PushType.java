package com.garlanex.app.model.push;

/**
 * Push 推送的跳转链接
 */
public interface PushType {
    int TOPIC_PROJECT = 0;  //编辑作品
    int TOPIC_PROJECT_LIST = 1;  //作品列表
    int URL = 2;  //跳转网址
    int TOPIC_TEMPLATE = 3;  //编辑商品模版
    int TOPIC_TEMPLATE_LIST = 4;  //商品模版列表
    int FORM = 5;  //报名管理
    int DESIGNER = 6;  //服务商详情
    int FORM_V2 = 7;  //报名单管理-新
}
