package com.garlanex.app.util.androidsvg;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads an SVG into a DOM and finds its colours, so that the colour panels can recolour a
 * material: each colour maps to the nodes that hold it (fill / stroke / stop-color attributes, and
 * the text of style sheets), whose value the caller replaces.
 */
public final class SvgEditUtil {

    private static final String[] COLOR_ATTRIBUTES = {"fill", "stroke", "stop-color"};
    private static final Pattern HEX_COLOR = Pattern.compile("#[0-9A-Fa-f]{6,8}|#[0-9A-Fa-f]{3}\\b");

    private SvgEditUtil() {
    }

    public static Document parseDocument(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(in);
    }

    /** Colours in the order they first appear, each with the nodes that hold it. */
    public static Map<String, List<Node>> collectColorNodes(Element root) {
        Map<String, List<Node>> colors = new LinkedHashMap<>();
        collect(root, colors);
        return colors;
    }

    private static void collect(Element element, Map<String, List<Node>> colors) {
        NamedNodeMap attributes = element.getAttributes();
        for (String name : COLOR_ATTRIBUTES) {
            Node attribute = attributes.getNamedItem(name);
            if (attribute != null) {
                String value = attribute.getNodeValue().trim();
                if (HEX_COLOR.matcher(value).matches()) {
                    add(colors, value, attribute);
                }
            }
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                collect((Element) child, colors);
            } else if ("style".equals(element.getLocalName() != null ? element.getLocalName() : element.getNodeName())
                    && (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)) {
                Matcher matcher = HEX_COLOR.matcher(child.getNodeValue());
                while (matcher.find()) {
                    add(colors, matcher.group(), child);
                }
            }
        }
    }

    private static void add(Map<String, List<Node>> colors, String color, Node node) {
        List<Node> nodes = colors.get(color);
        if (nodes == null) {
            nodes = new ArrayList<>();
            colors.put(color, nodes);
        }
        nodes.add(node);
    }
}
