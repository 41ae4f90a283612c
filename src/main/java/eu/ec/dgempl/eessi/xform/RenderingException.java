package eu.ec.dgempl.eessi.xform;

/**
 * Thrown when what a form needs can't be read or written.
 */
public class RenderingException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Only a cause is taken, and the message is the cause's toString.
     */
    public RenderingException(Throwable cause) {
        super(cause);
    }
}
