import eu.ec.dgempl.eessi.web.xform.impl.DefaultAppServiceImpl;
import eu.ec.dgempl.eessi.xform.impl.orbeon.OrbeonOutputParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads an Orbeon output page, the XForm of a SED type and saves the unescaped body.
 * Arguments: the page, a SED file name such as case1_X001.xml, and the folder to save into.
 * seds/ is read from the working directory.
 */
public class Example {

    /**
     * Needs three arguments: the page, a SED file name and an existing folder. The seds/ folder
     * must sit in the working directory.
     */
    public static void main(String[] args) throws Exception {
        String page = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        DefaultAppServiceImpl service = new DefaultAppServiceImpl();
        String sedType = service.extractSedType(args[1]);
        System.out.println("SED type: " + sedType);
        System.out.println("XForm:\n" + service.getSedXForm("example", sedType));

        OrbeonOutputParser parser = new OrbeonOutputParser();
        parser.parse(page);
        System.out.println("Head:\n" + parser.retrieveHeadPart());
        System.out.println("Scripts:\n" + parser.retrieveScripts());
        System.out.println("Body, re-escaped:\n" + parser.retrieveBodyPartXssProof());

        service.setBasePath(args[2]);
        // Parsing again replaces what parse left, so the saved body holds the unescaped input
        // values.
        parser.parseUnescape(page);
        service.submitCallback(service.listCallbackMethods().get("save"), "example", parser.retrieveBodyPartXssProof());
        // The file name is the submit id followed by -submitted-data.xml.
        System.out.println("\nSaved: " + new File(args[2], "example-submitted-data.xml").getPath());
    }
}
