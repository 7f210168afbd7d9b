// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss.model.OSSResponseInfo), not served in the 1.x API.
package com.alibaba.sdk.android.oss.model;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/** An error answer of the server: status, and the fields of its XML body (Code, Message, RequestId, HostId). */
public class OSSResponseInfo {
    private final int statusCode;
    private Document responseInfoDom;

    public OSSResponseInfo(int statusCode, String body) {
        this.statusCode = statusCode;
        try {
            responseInfoDom = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            responseInfoDom = null; // the body is not XML
        }
    }

    private String field(String name) {
        if (responseInfoDom == null) {
            return null;
        }
        NodeList nodes = responseInfoDom.getElementsByTagName(name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Document getResponseInfoDom() {
        return responseInfoDom;
    }

    public String getCode() {
        return field("Code");
    }

    public String getRequestId() {
        return field("RequestId");
    }

    public String getHostId() {
        return field("HostId");
    }

    public String getMessage() {
        return field("Message");
    }
}
