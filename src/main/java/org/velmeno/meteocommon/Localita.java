package org.velmeno.meteocommon;

/**
 * One "localita" of an fvg scadenza; "100" means no symbol.
 */
public class Localita {
	/**
	 * Both fields hold the element text as read, with no parsing.
	 */
	public String TemporaliParticolari;
	public String NeveParticolare;
}
