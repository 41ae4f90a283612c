/*
 * Adapts an OrbeonHTMLParser to the XFormEngineOutputParser interface. parse and parseUnescape
 * hand engine output to the parser's two entry methods. The retrieve methods then read head, body
 * and scripts back from that same held instance, falling back to an empty string when the checked
 * value is null.
 */
package eu.ec.dgempl.eessi.web.xform.impl.orbeon;

import eu.ec.dgempl.eessi.xform.XFormEngineOutputParser;
import eu.ec.dgempl.eessi.xform.XFormParsingException;
import eu.ec.dgempl.eessi.xform.impl.orbeon.OrbeonHTMLParser;

public class OrbeonOutputParser implements XFormEngineOutputParser {
	
	private final OrbeonHTMLParser parser = new OrbeonHTMLParser();

	@Override
	public void parse(String engineOutput) throws XFormParsingException {
		parser.parseEntry(engineOutput);
	}

	@Override
	public void parseUnescape(String engineOutput) throws XFormParsingException {
		parser.parseEntryUnescape(engineOutput);
	}
	
	@Override
	public String retrieveBodyPartXssProof() throws XFormParsingException {
		if (parser.getBodyXssProof() != null)
			return parser.getBodyXssProof();
		return "";
	}

	@Override
	public String retrieveBodyPart() throws XFormParsingException {
		if (parser.getBody() != null)
			return parser.getBody().getBodyContent();
		return "";
	}

	@Override
	public String retrieveHeadPart() throws XFormParsingException {
		// Head and scripts are returned whenever the body part is non-null, so this check guards
		// on the body rather than the head.
		if (parser.getBody() != null)
			return parser.getHead().toString();
		return "";
	}

	@Override
	public String retrieveScripts() throws XFormParsingException {
		if (parser.getBody() != null)
			return parser.getScripts().toString();
		return "";
	}
}
