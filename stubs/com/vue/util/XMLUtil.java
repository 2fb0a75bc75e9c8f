// Stand-in for the maker's utility library, which is not available: only the members this project calls.
package com.vue.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * DOM helpers: parsing a stream, and finding the direct child elements of an element by their exact tag name,
 * in document order.
 */
public final class XMLUtil {

    private XMLUtil() {
    }

    /**
     * @param inputStream    The XML to parse
     * @param namespaceAware Whether the parser is namespace-aware
     * @return The parsed <code>Document</code>
     */
    public static Document inputStreamToDocument(InputStream inputStream, boolean namespaceAware)
            throws IOException, SAXException {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(namespaceAware);

        try {
            return factory.newDocumentBuilder().parse(inputStream);
        }
        catch (ParserConfigurationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * @return The first direct child element named <code>name</code>, or <code>null</code> if there is none
     */
    public static Element getChildElement(Element parent, String name) {
        final Element[] children = getChildElements(parent, name);

        return children.length == 0 ? null : children[0];
    }

    /**
     * @return The direct child elements named <code>name</code>, empty if there are none
     */
    public static Element[] getChildElements(Element parent, String name) {
        final List<Element> result = new ArrayList<>();

        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
                result.add((Element) child);
            }
        }

        return result.toArray(new Element[0]);
    }

    /**
     * @return The first direct child element named <code>name</code> whose <code>attribute</code> is
     * <code>value</code>, or <code>null</code> if there is none
     */
    public static Element getChildElementWithAttributeValue(Element parent, String name, String attribute,
                                                            String value) {
        for (Element child : getChildElements(parent, name)) {
            if (value.equals(child.getAttribute(attribute))) {
                return child;
            }
        }

        return null;
    }
}
