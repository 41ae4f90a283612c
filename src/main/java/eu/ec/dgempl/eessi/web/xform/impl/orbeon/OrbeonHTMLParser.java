/*
 * Walks Orbeon HTML output with an htmlparser visitor and collects its pieces into shared
 * HeadPart, BodyPart and ScriptsPart objects, also keeping the body Tag itself. parseEntry and
 * parseEntryUnescape differ only in how input value attributes are rewritten in place. Each parse
 * starts fresh head and script lists. Body and bodyTag, however, are overwritten only when the new
 * content has a body tag. Callers read results through the getters after a parse.
 */
package eu.ec.dgempl.eessi.web.xform.impl.orbeon;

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

public class OrbeonHTMLParser  {

    private final HeadPart head = new HeadPart();
    private final BodyPart body = new BodyPart();
	/**
	 * Kept so getBodyXssProof can render the body after the whole tree, inputs included, has been
	 * visited.
	 */
	private Tag bodyTag;
    private final ScriptsPart scripts = new ScriptsPart();
    
    private final NodeVisitor htmlVisitor = new NodeVisitor() {
        @Override
        public void visitTag(Tag tag) {
            String name = tag.getTagName();
            if ("body".equalsIgnoreCase(name)) {
               	bodyTag = tag;
               	// This text is rendered when the body tag is visited, before its descendant inputs
               	// are rewritten, so it keeps the original input values. The anchored patterns swap
               	// only the outermost body tags for div.
               	body.setBodyContent(tag.toHtml().replaceFirst("^<body", "<div").replaceFirst("</body>$", "</div>"));
				String classValue = tag.getAttribute("class");
				if (classValue != null) {
					body.setCssClass(classValue);
				}
            } else if ("head".equalsIgnoreCase(name)) {
				// Only direct children of head are scanned, and only those whose text starts with
				// "link" in any case are kept.
				NodeList nodes = tag.getChildren();
				for (int i = 0; i < nodes.size(); i++) {
					final Node node = nodes.elementAt(i);
					if (node != null && node.getText() != null && node.getText().toLowerCase().startsWith("link")) {
						// ignore the icon link tag (orbeon-icon-16) 
						if(!node.getText().contains("orbeon-icon-16")){
							head.getHeadTags().add(node.toHtml());
						}
					}
				}
            }  else if ("input".equalsIgnoreCase(name)) {
				String inputValue = tag.getAttribute("value");
				if (inputValue != null) {
					// Values are fully unescaped, then escaped once for XML and again for HTML, so
					// "a&b" becomes "a&amp;amp;b". Trimming happens last.
					inputValue = StringEscapeUtils.unescapeHtml(inputValue);
					inputValue = StringEscapeUtils.unescapeXml(inputValue);
					inputValue = StringEscapeUtils.escapeXml(inputValue);
					inputValue = StringEscapeUtils.escapeHtml(inputValue);
					inputValue = inputValue.trim();
					tag.setAttribute("value", inputValue);
				}
            } else if (name != null && name.toLowerCase().startsWith("script")) { 
            	scripts.getScriptTags().add(tag.toHtml());
            }
        }
    };
    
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
					final Node node = nodes.elementAt(i);
					if (node != null && node.getText() != null && node.getText().toLowerCase().startsWith("link")) {
						// ignore the icon link tag (orbeon-icon-16) 
						if(!node.getText().contains("orbeon-icon-16")){
							head.getHeadTags().add(node.toHtml());
						}
					}
				}
            }  else if ("input".equalsIgnoreCase(name)) {
				String submittedValue = tag.getAttribute("value");
				if (submittedValue != null) {
					// The value is trimmed first. An empty result skips unescaping but is still
					// written back. "&amp;lt;" becomes "&lt;" as HTML, passes the JavaScript step
					// unchanged, then becomes "<" as XML.
					submittedValue = submittedValue.trim();
					if (!submittedValue.equals("")) {
						submittedValue = StringEscapeUtils.unescapeHtml(submittedValue);
						submittedValue = StringEscapeUtils.unescapeJavaScript(submittedValue);
						submittedValue = StringEscapeUtils.unescapeXml(submittedValue);
					}
					tag.setAttribute("value", submittedValue);
				}
            } else if (name != null && name.toLowerCase().startsWith("script")) { 
            	scripts.getScriptTags().add(tag.toHtml());
            }
        }
    };
    
	public void parseEntry(String content) throws XFormParsingException {
    	// The lists are replaced rather than cleared, so lists handed out by an earlier parse keep
    	// their contents; the visitor adds to these new ones.
    	head.setHeadTags(new ArrayList<String>());
    	scripts.setScriptTags(new ArrayList<String>());
        // The page is built from the string with UTF-8 as its charset. A ParserException during
        // the walk becomes XFormParsingException.
        final Parser parser = new Parser(new Lexer(new Page(content, "UTF-8")));
        try {
			parser.visitAllNodesWith(htmlVisitor);
		} catch (ParserException e) {
			throw new XFormParsingException(e);
		}
	}
	
	public void parseEntryUnescape(String content) throws XFormParsingException {
    	head.setHeadTags(new ArrayList<String>());
    	scripts.setScriptTags(new ArrayList<String>());
        final Parser parser = new Parser(new Lexer(new Page(content, "UTF-8")));
        try {
			parser.visitAllNodesWith(htmlVisitorUnescape);
		} catch (ParserException e) {
			throw new XFormParsingException(e);
		}
	}


	public HeadPart getHead() {
		return head;
	}


	public BodyPart getBody() {
		return body;
	}


	public ScriptsPart getScripts() {
		return scripts;
	}
	
	public String getBodyXssProof() {
		// bodyTag is null until a parse has met a body tag. Rendering it now picks up the input
		// values the visitor rewrote, unlike BodyPart's content.
		if (bodyTag == null) {
			return null;
		}
		return bodyTag.toHtml().replaceFirst("^<body", "<div").replaceFirst("</body>$", "</div>");
	}
}
