package eu.ec.dgempl.eessi.xform;

/**
 * A part of the HTML that an XForm engine puts out.
 */
public abstract class AbstractHTMLPartDefinition {
}
