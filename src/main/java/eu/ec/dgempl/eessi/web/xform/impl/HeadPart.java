package eu.ec.dgempl.eessi.web.xform.impl;

import eu.ec.dgempl.eessi.xform.AbstractHTMLPartDefinition;

import java.util.List;

public class HeadPart extends AbstractHTMLPartDefinition {

	/** List of HTML tags that are children of the HTML 'Head' tag */
	private List<String> headTags;

	public List<String> getHeadTags() {
		return headTags;
	}

	public void setHeadTags(List<String> headTags) {
		this.headTags = headTags;
	}
	
	/**
	 * setHeadTags must be called first. Each tag is followed by a newline.
	 */
	@Override
	public String toString() {
		StringBuffer result = new StringBuffer(1024);
		for (String s : headTags) {
			result.append(s).append('\n');
		}
		return result.toString();
	}
}
