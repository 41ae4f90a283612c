package eu.ec.dgempl.eessi.xform;

/**
 * Parses the HTML that an XForm engine puts out into its head, scripts and body.
 */
public interface XFormEngineOutputParser {

    /** Parses the output, re-escaping the values of input tags. */
    void parse(String engineOutput) throws XFormParsingException;

    /** Parses the output, unescaping the values of input tags. */
    void parseUnescape(String engineOutput) throws XFormParsingException;

    /** @return the body as a div, with the input values as the last parse left them */
    String retrieveBodyPartXssProof() throws XFormParsingException;

    /** @return the body as a div, as it came */
    String retrieveBodyPart() throws XFormParsingException;

    /** @return the link tags of the head, one a line */
    String retrieveHeadPart() throws XFormParsingException;

    /** @return the script tags, one a line */
    String retrieveScripts() throws XFormParsingException;
}
