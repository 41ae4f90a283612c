/*
 * Parses the HTML produced by the form engine with the htmlparser library and splits it into parts
 * kept in fields: the body rendered as a div, the head's link tags and the script tags. Both parse
 * methods reset the head and script lists, then walk every node with one of two visitors. The
 * visitors differ only in how they rewrite the value attribute of input tags: one re-escapes it,
 * the other unescapes it. Callers read the results through the getters after a parse.
 */
package eu.ec.dgempl.eessi.xform.impl.orbeon;

import eu.ec.dgempl.eessi.web.xform.impl.BodyPart;
import eu.ec.dgempl.eessi.web.xform.impl.HeadPart;
import eu.ec.dgempl.eessi.web.xform.impl.ScriptsPart;
import eu.ec.dgempl.eessi.xform.XFormParsingException;

import java.util.ArrayList;

import org.apache.commons.lang.StringEscapeUtils;
import org.htmlparser.Node;
import org.htmlparser.Parser;
import org.htmlparser.Tag;
import org.htmlparser.lexer.Lexer;
import org.htmlparser.lexer.Page;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;
import org.htmlparser.visitors.NodeVisitor;

public class OrbeonHTMLParser {
    
    /** The head part of the HTML. */
    private final HeadPart head = new HeadPart();

    /** The HTML body. */
    private final BodyPart body = new BodyPart();

    /** The HTML body tag. */
    private Tag bodyTag;
    
    /** The scripts part. */ 
    private final ScriptsPart scripts = new ScriptsPart();
    
    /**
     * Collects the body, the head links and the scripts, and re-escapes the
     * values of input tags.
     */
    private final NodeVisitor htmlVisitor = new NodeVisitor() {
        @Override
        public void visitTag(Tag tag) {
            String name = tag.getTagName();
            if ("body".equalsIgnoreCase(name)) {
                bodyTag = tag;
                // Turns the body into a div so it can be placed inside another page, e.g. '<body
                // class="x">...</body>' becomes '<div class="x">...</div>'; the anchors mean only
                // a leading start tag and a trailing end tag are replaced. The body is visited
                // before its descendants, so this string is taken before nested input values are
                // rewritten.
                body.setBodyContent(tag.toHtml().replaceFirst("^<body", "<div").replaceFirst("</body>$", "</div>"));
                String classValue = tag.getAttribute("class");
                if (classValue != null) {
                    body.setCssClass(classValue);
                }
            } else if ("head".equalsIgnoreCase(name)) {
                NodeList nodes = tag.getChildren();
                for (int i = 0; i < nodes.size(); i++) {
                    Node node = nodes.elementAt(i);
                    // A tag's getText is its text without the angle brackets, so this keeps link
                    // tags ("link rel=..."), matched case-insensitively, except those whose text
                    // mentions orbeon-icon-16.
                    if (node != null && node.getText() != null && node.getText().toLowerCase().startsWith("link") && !node.getText().contains("orbeon-icon-16")) {
                        head.getHeadTags().add(node.toHtml());
                    }
                }
            } else if ("input".equalsIgnoreCase(name)) {
                String inputValue = tag.getAttribute("value");
                if (inputValue != null) {
                    // Unescape HTML and XML entities first
                    inputValue = StringEscapeUtils.unescapeHtml(inputValue);
                    inputValue = StringEscapeUtils.unescapeXml(inputValue);
                    // Then escape the value again for XML and HTML
                    inputValue = StringEscapeUtils.escapeXml(inputValue);
                    inputValue = StringEscapeUtils.escapeHtml(inputValue);
                    // Trimming happens after escaping, so only surrounding whitespace is dropped
                    // and escaped entities are untouched.
                    inputValue = inputValue.trim();
                    tag.setAttribute("value", inputValue);
                }
            } else if (name != null && name.toLowerCase().startsWith("script")) {
                 // The tag name is lowercased before the prefix test, so "SCRIPT" also matches;
                 // the whole tag's HTML is stored.
                 scripts.getScriptTags().add(tag.toHtml());
            }
        }
    };
    
    /**
     * Like the default visitor, but unescapes the values of input tags as follows:
     * 1- unescapeHtml = unescape HTML entities.
     * 2- unescapeJavaScript = unescape JavaScript escape sequences.
     * 3- unescapeXml = unescape XML entities (like &lt;)
     */
    private final NodeVisitor htmlVisitorUnescape = new NodeVisitor() {
        @Override
        public void visitTag(Tag tag) {
            String name = tag.getTagName();
            if ("body".equalsIgnoreCase(name)) {
                bodyTag = tag;
                body.setBodyContent(tag.toHtml().replaceFirst("^<body", "<div").replaceFirst("</body>$", "</div>"));
                String classValue = tag.getAttribute("class");
                if (classValue != null) {
                    body.setCssClass(classValue);
                }
            } else if ("head".equalsIgnoreCase(name)) {
                NodeList nodes = tag.getChildren();
                for (int i = 0; i < nodes.size(); i++) {
                    Node node = nodes.elementAt(i);
                    if (node != null && node.getText() != null && node.getText().toLowerCase().startsWith("link") && !node.getText().contains("orbeon-icon-16")) {
                        head.getHeadTags().add(node.toHtml());
                    }
                }
            } else if ("input".equalsIgnoreCase(name)) {
                String rawValue = tag.getAttribute("value");
                if (rawValue != null) {
                    // The value is trimmed before the check, so a whitespace-only value is written
                    // back as an empty string without running the unescape steps.
                    String inputValue = rawValue.trim();
                    if (!inputValue.equals("")) {
                        // E.g. "&lt;b&gt;" becomes "<b>" here; the JavaScript and XML steps then
                        // leave it as is, and the raw result is written back into the attribute.
                        inputValue = StringEscapeUtils.unescapeHtml(inputValue);
                        inputValue = StringEscapeUtils.unescapeJavaScript(inputValue);
                        inputValue = StringEscapeUtils.unescapeXml(inputValue);
                    }
                    tag.setAttribute("value", inputValue);
                }
            } else if (name != null && name.toLowerCase().startsWith("script")) {
                 scripts.getScriptTags().add(tag.toHtml());
            }
        }
    };    
    
    /**
     * Parses the given orbeon XHTML and builds the inner models.
     * 
     * @param orbeon The orbeon HTML.
     * @throws XFormParsingException
     */
    public void parseEntry(String orbeon) throws XFormParsingException {
        // Fresh lists are set on each call so head and script tags from an earlier parse don't
        // accumulate.
        head.setHeadTags(new ArrayList<String>());
        scripts.setScriptTags(new ArrayList<String>());
        // The lexer reads the HTML straight from the string, using UTF-8 as the page's character
        // set.
        Parser parser = new Parser(new Lexer(new Page(orbeon, "UTF-8")));

        try {
            parser.visitAllNodesWith(htmlVisitor);
        } catch (ParserException pe) {
            // Parser failures are wrapped so callers only deal with the module's own exception.
            throw new XFormParsingException(pe);
        }
    }
    
    /**
     * Parses the given orbeon XHTML and builds the inner models, unescaping the input values.
     * 
     * @param orbeon The orbeon HTML.
     * @throws XFormParsingException
     */
    public void parseEntryUnescape(String orbeon) throws XFormParsingException {
        head.setHeadTags(new ArrayList<String>());
        scripts.setScriptTags(new ArrayList<String>());
        Parser parser = new Parser(new Lexer(new Page(orbeon, "UTF-8")));

        try {
            parser.visitAllNodesWith(htmlVisitorUnescape);
        } catch (ParserException pe) {
            throw new XFormParsingException(pe);
        }
    }

    /**
     * @return the head
     */
    public HeadPart getHead() {
        return head;
    }

    /**
     * @return the body
     */
    public BodyPart getBody() {
        return body;
    }

    /**
     * @return the script part
     */
    public ScriptsPart getScripts() {
        return scripts;
    }
    
    /**
     * Renders the stored body tag again at call time, so it includes the input values the visitor
     * rewrote after the body text was captured, with the same body-to-div replacement; null when
     * no body tag has been seen.
     */
    public String getBodyXssProof() {
        if (bodyTag == null) {
            return null;
        }
        return bodyTag.toHtml().replaceFirst("^<body", "<div").replaceFirst("</body>$", "</div>");
    }

}
