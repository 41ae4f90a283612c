package eu.ec.dgempl.eessi.web.xform.impl;

import eu.ec.dgempl.eessi.xform.AbstractHTMLPartDefinition;

/**
 * Body markup with the outer body tag already rewritten to a div. Both fields stay null until a
 * body tag has been parsed.
 */
public class BodyPart extends AbstractHTMLPartDefinition {
	
	/** Content of HTML tag body */
	private String bodyContent;
	
	/** CSS class of HTML tag body */
	private String cssClass;

	public String getBodyContent() {
		return bodyContent;
	}

	public void setBodyContent(String bodyContent) {
		this.bodyContent = bodyContent;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

}
