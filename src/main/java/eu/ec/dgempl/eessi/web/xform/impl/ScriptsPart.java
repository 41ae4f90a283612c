/*
 * Holds the script tags gathered from parsed engine output and renders them as one string.
 */
package eu.ec.dgempl.eessi.web.xform.impl;

import eu.ec.dgempl.eessi.xform.AbstractHTMLPartDefinition;

import java.util.List;

public class ScriptsPart extends AbstractHTMLPartDefinition {
	
	/** List of HTML 'script' tags */
	private List<String> scriptTags;

	public List<String> getScriptTags() {
		return scriptTags;
	}

	public void setScriptTags(List<String> scripts) {
		this.scriptTags = scripts;
	}
	
	@Override
	public String toString() {
		StringBuffer result = new StringBuffer(1024);
		// scriptTags must be set first. Each tag is followed by a newline, and an empty list gives
		// an empty string.
		for (String s : scriptTags) {
			result.append(s).append('\n');
		}
		return result.toString();
	}

}
