/*
 * Adapts the HTML parser to the engine-output parser interface: a parse or parseUnescape call
 * fills one parser instance that this object owns, and the retrieve methods then read its head,
 * body and scripts. The body and head methods return an empty string in place of null.
 */
package eu.ec.dgempl.eessi.xform.impl.orbeon;

import eu.ec.dgempl.eessi.xform.XFormEngineOutputParser;
import eu.ec.dgempl.eessi.xform.XFormParsingException;

public class OrbeonOutputParser implements XFormEngineOutputParser {
    
    private final OrbeonHTMLParser parser;

    public OrbeonOutputParser() {
        this.parser = new OrbeonHTMLParser();
    }
    
    @Override
    public void parse(String engineOutput) throws XFormParsingException {
        // Uses the visitor that re-escapes input values.
        parser.parseEntry(engineOutput);
    }
    
    @Override
    public void parseUnescape(String engineOutput) throws XFormParsingException {
        // Uses the visitor that unescapes input values.
        parser.parseEntryUnescape(engineOutput);
    }    

    @Override
    public String retrieveBodyPartXssProof() throws XFormParsingException {
        // Re-renders the body tag once for the check and once for the result; gives "" when the
        // parsed HTML had no body tag.
        if (parser.getBodyXssProof() != null) {
            return parser.getBodyXssProof();
        } else {
            return "";
        }
    }    
    
    @Override
    public String retrieveBodyPart() throws XFormParsingException {
        if (parser.getBody() != null) {
            // This is the body text captured when the body tag was first visited, before any input
            // values were rewritten.
            return parser.getBody().getBodyContent();
        } else {
            return "";
        }
    }

    @Override
    public String retrieveHeadPart() throws XFormParsingException {
        if (parser.getBody() != null) {
            return parser.getHead().toString();
        } else {
            return "";
        }
    }
    
    @Override
    public String retrieveScripts() throws XFormParsingException {
        if (parser.getBody() != null) {
            return parser.getScripts().toString();
        } else {
            return "";
        }        
    }

}
