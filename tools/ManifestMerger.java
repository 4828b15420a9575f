/*
 * Merges library Android manifests into an app manifest and writes the result to a new file. main
 * parses the app manifest, then walks each library in argument order. Permission and feature
 * elements go under the root, and component and meta-data entries go under application, each only
 * when the app tree has no element with the same tag and android:name. Every copy passes through
 * prepare, so later libraries compare against names that are already absolute. After all merging,
 * tools attributes, comments and blank text are removed and the tree is written indented.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A small stand-in for AGP's manifest merger, run as a single-file program by tools/android-res.sh:
 *
 *   java ManifestMerger.java OUT.xml APP_MANIFEST.xml LIB_MANIFEST.xml...
 *
 * Copies into the app manifest what the libraries declare and Robolectric / the libraries need at run time:
 * uses-permission / uses-permission-sdk-23 / uses-feature, and the application's activity, activity-alias,
 * service, receiver, provider, meta-data and uses-library elements (Firebase finds its component registrars
 * through meta-data on ComponentDiscoveryService, which several libraries declare; same-named components are
 * merged by adding the children the app's copy lacks). Library-relative class names are made absolute,
 * ${applicationId} becomes the app package, tools:* attributes are dropped. The app's own entries win.
 */
public class ManifestMerger {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String TOOLS = "http://schemas.android.com/tools";
    /**
     * Tags copied directly under the manifest root; they are matched against the app by tag and
     * android:name exactly as written.
     */
    static final List<String> TOP_LEVEL = List.of("uses-permission", "uses-permission-sdk-23", "uses-feature");
    /**
     * Tags copied under application; for the component tags in this list, the match key is the
     * absolute class name.
     */
    static final List<String> APP_LEVEL = List.of("activity", "activity-alias", "service", "receiver", "provider", "meta-data", "uses-library");

    public static void main(String[] args) throws Exception {
        if (args.length < 2) throw new IllegalArgumentException("usage: ManifestMerger OUT APP [LIB...]");
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Needed so getAttributeNS(ANDROID, ...) and the tools namespace checks see namespace URIs
        // rather than only prefixed names.
        dbf.setNamespaceAware(true);
        Document app = dbf.newDocumentBuilder().parse(new File(args[1]));
        Element appRoot = app.getDocumentElement();
        String appPkg = appRoot.getAttribute("package");
        Element application = firstChild(appRoot, "application");
        // Creating the element gives library components a parent and gives the top-level inserts
        // an anchor to go in front of.
        if (application == null) {
            application = app.createElement("application");
            appRoot.appendChild(application);
        }
        // Counts only whole new elements; children merged into an existing component are not
        // counted.
        int added = 0;
        for (int i = 2; i < args.length; i++) {
            Document lib = dbf.newDocumentBuilder().parse(new File(args[i]));
            Element libRoot = lib.getDocumentElement();
            String libPkg = libRoot.getAttribute("package");
            for (Element e : children(libRoot)) {
                if (TOP_LEVEL.contains(e.getTagName()) && find(appRoot, e.getTagName(), name(e, libPkg), appPkg) == null) {
                    // Inserting before application keeps permissions and features ahead of it in
                    // document order.
                    appRoot.insertBefore(prepare(app, e, libPkg, appPkg), application);
                    added++;
                }
            }
            Element libApp = firstChild(libRoot, "application");
            if (libApp == null) continue;
            for (Element e : children(libApp)) {
                if (!APP_LEVEL.contains(e.getTagName())) continue;
                // Library names resolve against libPkg and app names against appPkg, e.g. service
                // ".Sync" in library com.lib gives key com.lib.Sync, which matches an app service
                // named com.lib.Sync but not the app's own ".Sync".
                Element existing = find(application, e.getTagName(), name(e, libPkg), appPkg);
                if (existing == null) {
                    application.appendChild(prepare(app, e, libPkg, appPkg));
                    added++;
                } else {
                    for (Element child : children(e)) { // e.g. more registrar meta-data for ComponentDiscoveryService
                        // Non-meta-data children such as intent filters are appended every time;
                        // meta-data only when the existing element has none with that name, so the
                        // app's value wins.
                        if (!"meta-data".equals(child.getTagName()) || find(existing, "meta-data", name(child, libPkg), appPkg) == null) {
                            existing.appendChild(prepare(app, child, libPkg, appPkg));
                        }
                    }
                }
            }
        }
        // Runs over the whole merged tree, so tools attributes that arrived with library copies
        // are dropped too.
        stripTools(appRoot);
        appRoot.removeAttribute("xmlns:tools");
        // Removes old blank text so the indenting transformer lays out every element itself
        // instead of mixing with the input's whitespace.
        dropWhitespaceAndComments(appRoot);
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        // Extension key read by the JDK's built-in transformer; sets four spaces per nesting
        // level.
        t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        t.transform(new DOMSource(app), new StreamResult(new File(args[0])));
        System.out.println("manifest: merged " + added + " library entries from " + (args.length - 2) + " manifests -> " + args[0]);
    }

    /** Imports a library element into the app document with absolute class names and placeholders resolved. */
    static Element prepare(Document app, Element libElement, String libPkg, String appPkg) {
        // The deep import yields a copy owned by the app document; the library element itself is
        // not modified.
        Element copy = (Element) app.importNode(libElement, true);
        resolve(copy, libPkg, appPkg);
        return copy;
    }

    static void resolve(Element e, String libPkg, String appPkg) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            // Applies to every attribute, e.g. authorities "${applicationId}.init" with app
            // package com.app becomes "com.app.init".
            a.setValue(a.getValue().replace("${applicationId}", appPkg));
        }
        // Only class-bearing tags are rewritten; meta-data and uses-library names stay as written.
        if (List.of("activity", "activity-alias", "service", "receiver", "provider", "application").contains(e.getTagName())
                && e.hasAttributeNS(ANDROID, "name")) {
            e.setAttributeNS(ANDROID, "android:name", absolute(e.getAttributeNS(ANDROID, "name"), libPkg));
        }
        for (Element c : children(e)) resolve(c, libPkg, appPkg);
    }

    static void stripTools(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        // Walks backwards because the attribute map is live and removing an entry shifts later
        // indices.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            // Catches tools-namespace attributes and any prefix declaration bound to the tools
            // URI, whatever the prefix.
            if (TOOLS.equals(a.getNamespaceURI()) || (a.getName().startsWith("xmlns:") && TOOLS.equals(a.getValue()))) {
                e.removeAttributeNode(a);
            }
        }
        for (Element c : children(e)) stripTools(c);
    }

    static void dropWhitespaceAndComments(Node n) {
        NodeList nl = n.getChildNodes();
        // Backwards for the same reason: the child list is live and shrinks as nodes are removed.
        for (int i = nl.getLength() - 1; i >= 0; i--) {
            Node c = nl.item(i);
            if (c.getNodeType() == Node.COMMENT_NODE || (c.getNodeType() == Node.TEXT_NODE && c.getTextContent().isBlank())) {
                n.removeChild(c);
            } else {
                dropWhitespaceAndComments(c);
            }
        }
    }

    static String absolute(String cls, String pkg) {
        // With pkg "com.lib", ".Foo" and "Foo" both become "com.lib.Foo", while "com.x.Foo" is
        // kept because any dot counts as already qualified.
        if (cls.startsWith(".")) return pkg + cls;
        return cls.contains(".") ? cls : pkg + "." + cls;
    }

    static String name(Element e, String pkg) {
        String n = e.getAttributeNS(ANDROID, "name");
        // Permission, feature and meta-data names are compared as written, without package
        // resolution.
        return List.of("activity", "activity-alias", "service", "receiver", "provider").contains(e.getTagName()) ? absolute(n, pkg) : n;
    }

    static Element find(Element parent, String tag, String name, String appPkg) {
        for (Element c : children(parent)) {
            // Returns the first match only.
            if (c.getTagName().equals(tag) && name(c, appPkg).equals(name)) return c;
        }
        return null;
    }

    static Element firstChild(Element parent, String tag) {
        for (Element c : children(parent)) if (c.getTagName().equals(tag)) return c;
        return null;
    }

    static List<Element> children(Element parent) {
        List<Element> out = new ArrayList<>();
        NodeList nl = parent.getChildNodes();
        // Snapshots the element children into a new list, skipping text and comment nodes, so the
        // list does not change when the tree is edited later.
        for (int i = 0; i < nl.getLength(); i++) if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) out.add((Element) nl.item(i));
        return out;
    }
}
