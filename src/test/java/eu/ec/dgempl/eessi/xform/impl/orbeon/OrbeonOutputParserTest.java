/*
 * Feeds one sample page to two OrbeonOutputParser classes, expecting both to split it into the
 * same head, scripts and body, then checks what parseUnescape leaves in input values.
 */
package eu.ec.dgempl.eessi.xform.impl.orbeon;

import static org.junit.Assert.assertEquals;

import eu.ec.dgempl.eessi.xform.XFormEngineOutputParser;

import org.junit.Test;

public class OrbeonOutputParserTest {

    /**
     * The input value mixes doubly escaped tags, entity quotes, a literal backslash-u escape and
     * outer spaces, so each step of escaping shows in the results.
     */
    private static final String PAGE = "<html><head><link rel=\"stylesheet\" href=\"a.css\"/>"
            + "<link rel=\"icon\" href=\"orbeon-icon-16.png\"/><script src=\"a.js\"></script></head>"
            + "<body class=\"xforms\"><form id=\"f\"><input name=\"n\" value=\" &amp;lt;b&amp;gt; &quot;c\\u0041&quot; \"/>"
            + "<table><tbody><tr><td>nobody</td></tr></tbody></table></form><script>var x = 1;</script></body></html>";

    @Test
    public void parseSplitsHeadScriptsAndBody() throws Exception {
        XFormEngineOutputParser[] parsers = {new OrbeonOutputParser(),
                new eu.ec.dgempl.eessi.web.xform.impl.orbeon.OrbeonOutputParser()};
        for (XFormEngineOutputParser parser : parsers) {
            parser.parse(PAGE);
            // Only the stylesheet link is expected; the icon link is dropped.
            assertEquals("<link rel=\"stylesheet\" href=\"a.css\"/>\n", parser.retrieveHeadPart());
            // Scripts from head and body alike are expected, in page order.
            assertEquals("<script src=\"a.js\"></script>\n<script>var x = 1;</script>\n", parser.retrieveScripts());
            assertEquals("<div class=\"xforms\"><form id=\"f\"><input name=\"n\" value=\" &amp;lt;b&amp;gt; &quot;c\\u0041&quot; \"/>"
                    + "<table><tbody><tr><td>nobody</td></tr></tbody></table></form><script>var x = 1;</script></div>", parser.retrieveBodyPart());
            // Against the raw body, the value loses its outer spaces and its quotes come back as
            // &amp;quot;.
            assertEquals("<div class=\"xforms\"><form id=\"f\"><input name=\"n\" value=\"&amp;lt;b&amp;gt; &amp;quot;c\\u0041&amp;quot;\"/>"
                    + "<table><tbody><tr><td>nobody</td></tr></tbody></table></form><script>var x = 1;</script></div>", parser.retrieveBodyPartXssProof());
        }
    }

    @Test
    public void parseUnescapeUnescapesInputValues() throws Exception {
        OrbeonOutputParser parser = new OrbeonOutputParser();
        parser.parseUnescape(PAGE);
        // Fully unescaped, the value holds double quotes, so it is expected inside single quotes.
        assertEquals("<div class=\"xforms\"><form id=\"f\"><input name=\"n\" value='<b> \"cA\"'/>"
                + "<table><tbody><tr><td>nobody</td></tr></tbody></table></form><script>var x = 1;</script></div>", parser.retrieveBodyPartXssProof());
        // Reusing the parser replaces the earlier result; an empty value stays empty and a body
        // with no attributes becomes a plain div.
        parser.parseUnescape("<html><body><input value=\"\"/></body></html>");
        assertEquals("<div><input value=\"\"/></div>", parser.retrieveBodyPartXssProof());
    }
}
