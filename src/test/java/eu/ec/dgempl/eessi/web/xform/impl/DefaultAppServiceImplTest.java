/*
 * Checks DefaultAppServiceImpl against real files made before each call: forms under seds/, data
 * at C:/temp, and saved submissions under a base path. Paths are relative to the working
 * directory. The path checks expect ids containing ../ to fail, whether the target outside the
 * allowed folder exists or could be written.
 */
package eu.ec.dgempl.eessi.web.xform.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import eu.ec.dgempl.eessi.xform.RenderingException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs in the folder that Surefire is given, where seds/ and C:/temp are made. */
public class DefaultAppServiceImplTest {

    /**
     * Gives each test a fresh folder that JUnit deletes afterwards; only the save test uses it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final DefaultAppServiceImpl service = new DefaultAppServiceImpl();

    private static void write(File file, String text) throws Exception {
        // getAbsoluteFile is needed because a bare name such as x-1-1.xml has no parent, so
        // getParentFile would return null.
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void getSedXFormReadsTheFormOfTheType() throws Exception {
        write(new File("seds/X001-1-1.xml"), "<xf:model>\n</xf:model>");
        // Makes seds/../x-1-1.xml exist, so the ../x case below can only fail by refusing to leave
        // seds/.
        write(new File("x-1-1.xml"), "outside");
        // A newline is expected after the last line, which the written text lacks.
        assertEquals("<xf:model>\n</xf:model>\n", service.getSedXForm("m1", "X001"));
        assertThrows(RenderingException.class, () -> service.getSedXForm("m1", "NONE"));
        assertThrows(RenderingException.class, () -> service.getSedXForm("m1", "../x"));
    }

    @Test
    public void getSedDataReadsTheDataFile() throws Exception {
        File data = new File("C:/temp");
        // Deleting first makes the opening call fail whatever an earlier run left there.
        data.delete();
        assertThrows(RenderingException.class, () -> service.getSedData("m1"));
        write(data, "<sed/>");
        assertEquals("<sed/>\n", service.getSedData("m1"));
    }

    @Test
    public void extractSedTypeTakesThePartBetweenUnderscoreAndXml() throws Exception {
        assertEquals("X001", service.extractSedType("case42_X001.xml"));
        assertNull(service.extractSedType("case42X001.xml"));
        assertNull(service.extractSedType("case42_X001.txt"));
    }

    @Test
    public void saveCallbackWritesInsideTheBasePath() throws Exception {
        File base = folder.newFolder("base");
        service.setBasePath(base.getPath());
        String method = service.listCallbackMethods().get("save");
        service.submitCallback(method, "s1", "<sed>1</sed>");
        assertEquals("<sed>1</sed>", read(new File(base, "s1-submitted-data.xml")));
        // The id ../out must be refused, and the next check shows nothing was written beside base.
        assertThrows(RenderingException.class, () -> service.submitCallback(method, "../out", "<sed>2</sed>"));
        assertFalse(new File(folder.getRoot(), "out-submitted-data.xml").exists());
        // A base folder that doesn't exist must make the save fail, not be created.
        service.setBasePath(new File(base, "missing").getPath());
        assertThrows(RenderingException.class, () -> service.submitCallback(method, "s1", "<sed>3</sed>"));
    }
}
