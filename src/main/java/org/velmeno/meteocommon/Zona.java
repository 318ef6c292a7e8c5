package org.velmeno.meteocommon;

/**
 * One "zona" of an fvg scadenza; "100" in a *Simbolo field means no symbol.
 */
public class Zona {
	public String Attendibilita;
	public String Testo;
	public String CieloSimbolo;
	public String PioggiaSimbolo;
	public String NeveSimbolo;
	public String TemporaleSimbolo;
	public String NebbiaSimbolo;
	public String VentoSimbolo;
	/**
	 * In the test samples only zona 11 has Tmed values, and zone 13 and 14 have Tmin and Tmax.
	 */
	public String Tmed1000;
	public String Tmed2000;
	public String Tmin;
	public String Tmax;
}
