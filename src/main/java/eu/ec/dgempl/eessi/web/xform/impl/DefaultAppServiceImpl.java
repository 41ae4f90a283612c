/*
 * Serves SED xforms and data from the local file system and stores submitted forms. The two
 * getters resolve a path and share readFile to load its text. saveSed writes under basePath, which
 * setBasePath must supply first. submitCallback dispatches to a public method of this object by
 * name through reflection. isInside keeps both the xform lookup and the save target within their
 * base directory.
 */
package eu.ec.dgempl.eessi.web.xform.impl;

import eu.ec.dgempl.eessi.xform.AppSpecificInfoService;
import eu.ec.dgempl.eessi.xform.RenderingException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.apache.commons.lang.StringUtils;

public class DefaultAppServiceImpl implements AppSpecificInfoService {

	private HashMap<String,String> mapCallbacks = null;
	private String basePath;
	
	
	@Override
	public String getSedXForm(String messageId, String sedType) throws RenderingException {
		// The path is relative to the working directory, so sed type "P2000" gives
		// seds/P2000-1-1.xml; messageId plays no part in the lookup.
		String location = "seds" + File.separator + sedType + "-1-1.xml";
		File form = new File(location);
		try {
			if (!isInside(new File("seds"), form)) {
				throw new RenderingException(new IOException(String.format("The xform for sed type '%s' was not found", sedType)));
			}
		} catch (IOException e) {
			throw new RenderingException(e);
		}
		if(!form.exists()){
            throw new RenderingException(new IOException(String.format("The xform for sed type '%s' was not found", sedType)));
		}
		return readFile(location);
	}

	@Override
	public String getSedData(String messageId) throws RenderingException {
		String location = "C:/temp";
		File data = new File(location);
		if(!data.exists()){
			throw new RenderingException(new IOException(String.format("The data for message id '%s' was not found", messageId)));
		}
		return readFile(location);
	}

	@Override
	public String extractSedType(String sedFileName) throws RenderingException {
		// Both markers must sit past index 0. For "msg_P2000.xml" the '_' is at 3 and ".xml" at 9,
		// so characters 4 to 8 give "P2000". Any other name yields null.
		if(sedFileName.indexOf('_') > 0 && (sedFileName.indexOf(".xml") > 0)){
			return sedFileName.substring(sedFileName.indexOf('_') + 1, sedFileName.indexOf(".xml"));
		}
		return null;
	}
	
	private static boolean isInside(File base, File target) throws IOException {
		// Both sides are canonicalised, which resolves ".." and links. Path.startsWith compares
		// whole name elements, so seds2/x does not count as inside seds.
		return target.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath());
	}

	private String readFile(String location) throws RenderingException {
		Path path = Paths.get(location);
		StringBuffer sbXform = new StringBuffer(8192);
		try (Scanner scanner = new Scanner(path, "UTF-8")) {
			while (scanner.hasNextLine()) {
				// Lines are rejoined with "\n", so CR LF endings become LF and any non-empty
				// result ends in a newline; an empty file gives an empty string.
				sbXform.append(scanner.nextLine() + "\n");
			}
			return sbXform.toString();
		} catch (IOException e) {
			throw new RenderingException(e);
		}
	}

	@Override
	public void submitCallback(String callbackType, String submitId, String submittedValue) throws RenderingException {
		// getMethods includes inherited public methods. The first one whose name equals
		// callbackType is invoked with both arguments. A wrong parameter count surfaces as
		// RenderingException, and no match does nothing.
		Method[] methods = this.getClass().getMethods();
		for (Method method: methods) {
			if (StringUtils.equals(callbackType, method.getName()) ) {
				try {
					method.invoke(this, submitId, submittedValue);
				} catch (IllegalAccessException | IllegalArgumentException
						| InvocationTargetException e) {
					throw new RenderingException(e);
				}
				break;
			}
		}
	}

	@Override
	public Map<String, String> listCallbackMethods() {
		if (mapCallbacks == null) {
			// init the callbacks allowed
			mapCallbacks = new HashMap<String, String>();
			mapCallbacks.put("save", "saveSed");
		}
		return mapCallbacks;
	}
	
	public void saveSed(String submitId, String sed) throws RenderingException {
		try {
			// An existing file is overwritten, and sed.getBytes() uses the platform default
			// charset.
			File target = new File(basePath + File.separator + submitId + "-submitted-data.xml");
			if (!isInside(new File(basePath + File.separator), target)) {
				throw new IOException(String.format("Invalid submit id '%s'", submitId));
			}
			try (FileOutputStream fos = new FileOutputStream(target)) {
				fos.write(sed.getBytes());
			}
		} catch (IOException e) {
			throw new RenderingException(e);
		}
	}

	/* (non-Javadoc)
	 * @see eu.ec.dgempl.eessi.xform.AppSpecificInfoService#setBasePath(java.lang.String)
	 */
	@Override
	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}
}
