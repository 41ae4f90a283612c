package eu.ec.dgempl.eessi.xform;

/**
 * Thrown when the output of an XForm engine can't be parsed.
 */
public class XFormParsingException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Only a cause is taken, and the message is the cause's toString.
     */
    public XFormParsingException(Throwable cause) {
        super(cause);
    }
}
