package eu.ec.dgempl.eessi.xform;

import java.util.Map;

/**
 * The application-specific information that forms are rendered and submitted with.
 */
public interface AppSpecificInfoService {

    /** @return the XForm of the given SED type */
    String getSedXForm(String messageId, String sedType) throws RenderingException;

    /** @return the SED data of the given message */
    String getSedData(String messageId) throws RenderingException;

    /** @return the SED type that the file name holds, or null */
    String extractSedType(String sedFileName) throws RenderingException;

    /** Calls the callback method of the given name with the submitted value. */
    void submitCallback(String callbackType, String submitId, String submittedValue) throws RenderingException;

    /** @return the name of the callback method for each callback allowed */
    Map<String, String> listCallbackMethods();

    /**
     * Sets the folder that submitted data is saved into.
     *
     * @param basePath the folder
     */
    void setBasePath(String basePath);
}
