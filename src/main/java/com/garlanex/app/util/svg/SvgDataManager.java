/*
 * Finds SVG text for a relative path by trying a bundled asset first, then a SharedPreferences
 * cache, then a download from a fixed base URL. A downloaded body is stored under a key derived
 * from the path by StringUtil.md5base64encode, so the next load is served from the cache.
 * Recolouring parses the markup into a DOM and gives every path element without a class one of the
 * form colorN-fill. It then overwrites the fill of elements whose class matches a colorN entry in
 * the map and serializes the DOM back to text. The check, read and save methods all share one
 * preferences file.
 */
package com.garlanex.app.util.svg;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.garlanex.app.util.file.AssetsReadUtil;
import com.garlanex.app.util.http.OkHttpStringCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.string.StringUtil;
import com.garlanex.app.util.system.ContextManager;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SvgDataManager implements SvgController{

    /**
     * Name of the private preferences file holding cached SVG text, opened afresh by each cache
     * method.
     */
    private static final String FILE="svg_cache";
    /**
     * Downloads append the caller's relative path to this prefix.
     */
    private static final String BASE_URL="http://res.shapes.example/shapeSVG/";
    private static SvgDataManager mInstance;

    private SvgDataManager(){}

    /**
     * Creates the instance on the first call and returns the same one afterwards; it holds no
     * fields, since cached data lives in preferences.
     */
    public static SvgDataManager getInstance(){
        if(mInstance==null){
            mInstance=new SvgDataManager();
        }
        return mInstance;
    }

    @Override
    public void loadData(String originUrl,final SvgLoadCallback compressCallback) {
        // The key is computed up front so the download callback can save under it; a null or empty
        // path gives a null key.
        final String cacheKey =getCacheKey(originUrl);
        //try assets first, then the local cache, then download and cache it
        String assetStr= AssetsReadUtil.readString(originUrl);
        if(StringUtil.isNotEmpty(assetStr)){
            // An asset hit calls back at once on the calling thread, and nothing is written to the
            // cache.
            compressCallback.loadSuccess(assetStr);
        } else {
            // The cache is read by the derived key, not by the raw path, matching what saveData
            // writes below.
            assetStr=getDataFromCache(cacheKey);
            if(!StringUtil.isEmpty(assetStr)){
                compressCallback.loadSuccess(assetStr);
            } else{
                // Only onLoadSuccess is overridden here; an empty body reports loadError with an
                // empty message.
                OkHttpUtil.getInstance().getOriginString(BASE_URL+originUrl, new OkHttpStringCallBack() {
                    @Override
                    public void onLoadSuccess(String response) {
                        if(!StringUtil.isEmpty(response)){
                            compressCallback.loadSuccess(response);
                            // The caller is notified before the synchronous commit, and later
                            // loads of the same path then stop at the cache step.
                            saveData(cacheKey,response);
                        } else{
                            compressCallback.loadError("");
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean checkCache(String url) {
        // The argument is used directly as the preference key, so callers pass the result of
        // getCacheKey. A missing entry and an empty stored string both count as not cached.
        SharedPreferences sp= ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String svgData=sp.getString(url,"");
        return !StringUtil.isEmpty(svgData);
    }

    @Override
    public String getDataFromCache(String originUrl) {
        SharedPreferences sp= ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        return sp.getString(originUrl,"");
    }

    @Override
    public String getCacheKey(String url) {
        if(!StringUtil.isEmpty(url)){
            return StringUtil.md5base64encode(url);
        } else{
            return null;
        }
    }

    @Override
    public void saveData(String key, String data) {
        SharedPreferences sp= ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, data);
        // commit blocks until the value is written, unlike apply.
        editor.commit();
    }

    /**
     * @param colorMap color0:new_0,color2:new_2,set part color
     */
    @Override
    public String replaceColor(String svg, Map<String, String> colorMap) {
        // Empty markup gives null, while a null or empty map returns the input unchanged without
        // parsing it.
        if(StringUtil.isEmpty(svg)){
            return null;
        }
        if(colorMap==null ||colorMap.size()==0){
            return svg;
        }
        DocumentBuilderFactory domfac=DocumentBuilderFactory.newInstance();
        // do not resolve external entities where the parser allows turning them off
        try {
            // Each feature switch can throw if the parser does not support it; the failure is only
            // logged, and parsing continues with the parser's defaults.
            domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
            domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        DocumentBuilder domBuilder = null;
        try {
            domBuilder = domfac.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            // If no builder can be made, or if parsing fails below, the original text is returned
            // unrecoloured.
            return svg;
        }
        Document doc = null;
        try {
            doc = domBuilder.parse(new InputSource(new StringReader(svg)));
        } catch (SAXException e1) {
            e1.printStackTrace();
            return svg;
        } catch (IOException e1) {
            e1.printStackTrace();
            return svg;
        }
        Element root = doc.getDocumentElement();

        XPathFactory xpathFactory = XPathFactory.newInstance();
        XPath xpath = xpathFactory.newXPath();
        try {
            // "//path" selects path elements at any depth. A path without a class takes its number
            // from fill_ if present, otherwise from its position in document order. For example,
            // the third path with neither attribute becomes color2-fill, and one with fill_="5"
            // becomes color5-fill; existing classes are left alone.
            NodeList nodeList = (NodeList) xpath.evaluate("//path", doc, XPathConstants.NODESET);
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element childElement = (Element) nodeList.item(i);
                if (!childElement.hasAttribute("class")) {
                    if(childElement.hasAttribute("fill_")){
                        childElement.setAttribute("class", "color"+childElement.getAttribute("fill_")+"-fill");
                    } else {
                        childElement.setAttribute("class", "color"+i+"-fill");
                    }
                }
            }
        } catch (XPathExpressionException e) {
            // On an XPath failure no classes are added, but recolouring still runs on classes
            // already in the markup.
            e.printStackTrace();
        }


        // Only keys color0 to color9 are read; other map keys are ignored. Each non-empty colour
        // triggers a separate full walk of the tree, so {color2:#f00} sets fill on every element
        // whose class is exactly color2-fill.
        for (int i = 0; i < 10; i++) {
            String newColor = colorMap.get("color" + i);
            if(StringUtil.isNotEmpty(newColor)){
                replaceFillColor(root, i, newColor);
            }
        }

        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer t = null;
        try {
            t = tf.newTransformer();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
            return svg;
        }
        // The document is written back as UTF-8 text through an identity transformer.
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        String result;
        DOMSource source = new DOMSource(doc);
        StringWriter writer = new StringWriter();
        StreamResult result2 = new StreamResult(writer);
        try {
            t.transform(source, result2);
            result = writer.toString();
        } catch (TransformerException e) {
            e.printStackTrace();
            // If serialization fails, the caller gets the original markup rather than a partial
            // result.
            result = svg;
        }
        return result;
    }

    /**
     * Walks all descendants of parent depth first, but not parent itself. Node type 1 is an
     * element node, so text and comments are skipped. The class must equal colorN-fill exactly, so
     * a class list such as "a color1-fill" is not matched.
     */
    private void replaceFillColor(Element parent,int index,String color){
        NodeList nodelist = parent.getChildNodes();
        for (int j = 0; j < nodelist.getLength(); j++) {
            if (nodelist.item(j).getNodeType() != 1) {
                continue;
            }
            Element childElement = (Element) nodelist.item(j);
            //replace color
            String className = "color"+index+"-fill";
            if (childElement.hasAttribute("class")&&className.equals(childElement.getAttribute("class"))) {
                Log.d("SvgDataManager","replaceColor:"+color+" to "+childElement.getAttribute("fill"));
                childElement.setAttribute("fill", color);
            }
            if(childElement.hasChildNodes()){
                replaceFillColor(childElement,index, color);
            }
        }
    }

    /**
     * Pairs a start and an end index with a colour string.
     */
    private class OriginColor{
        int mStartIndex;
        int mEndIndex;
        String mColor;
        public OriginColor(int start,int end,String color){
            mStartIndex=start;
            mEndIndex=end;
            mColor=color;
        }
    }
}
