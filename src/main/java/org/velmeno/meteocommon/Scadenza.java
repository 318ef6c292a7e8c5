package org.velmeno.meteocommon;

import java.util.ArrayList;
import java.util.Date;

/**
 * One "scadenza" of the fvg bulletin, filled by MyPagerAdapter.parseXML.
 */
public class Scadenza {
	public Date dataEmissione;
	/**
	 * The test samples give each scadenza 14 zone and 4 localita.
	 */
	public ArrayList<Zona> zone;
	public ArrayList<Localita> elencolocalita;
}
