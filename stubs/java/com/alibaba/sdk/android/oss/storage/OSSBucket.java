// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss.storage.OSSBucket), not served in the 1.x API.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.model.ListObjectOption;
import com.alibaba.sdk.android.oss.model.ListObjectResult;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSResponseInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/** A bucket: its objects are uploaded through OSSData; listing is GET on the bucket with a prefix. */
public class OSSBucket {
    private final OSSService service;
    private final String bucketName;

    public OSSBucket(OSSService service, String bucketName) {
        this.service = service;
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }

    /** Lists the objects under the option's prefix; the answer is OSS's ListBucketResult XML. Blocks. */
    public ListObjectResult listObjectsInBucket(ListObjectOption option) throws OSSException {
        HttpUrl.Builder url = service.url(bucketName, null).newBuilder();
        if (option.getPrefix() != null) {
            url.addQueryParameter("prefix", option.getPrefix());
        }
        Request request = service.sign(new Request.Builder().url(url.build()).get(), "GET", null, bucketName, null)
                .build();
        try (Response response = service.client().newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new OSSException(null, new OSSResponseInfo(response.code(), body));
            }
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body.getBytes("UTF-8")));
            ListObjectResult result = new ListObjectResult();
            NodeList contents = document.getElementsByTagName("Contents");
            for (int i = 0; i < contents.getLength(); i++) {
                Element item = (Element) contents.item(i);
                String key = item.getElementsByTagName("Key").item(0).getTextContent();
                NodeList size = item.getElementsByTagName("Size");
                result.getObjectInfoList().add(new ListObjectResult.ObjectInfo(key,
                        size.getLength() == 0 ? 0 : Long.parseLong(size.item(0).getTextContent().trim())));
            }
            return result;
        } catch (OSSException e) {
            throw e;
        } catch (Exception e) {
            throw new OSSException(null, e);
        }
    }
}
