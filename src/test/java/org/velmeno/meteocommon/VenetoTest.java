/*
 * Checks the Veneto app's six pages against one bulletin file issued today or yesterday. verifica
 * compares the tab titles and, page by page, which of the five texts each page shows, followed by
 * the issue line.
 */
package org.velmeno.meteocommon;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
@AppRunner.App("meteoveneto")
public class VenetoTest extends Schermo {
	
	/**
	 * testi[p] is the index of the text page p must show; seiPagine, for instance, expects 0, 1,
	 * 1, 2, 2, 3.
	 */
	private void verifica(int emissione, String[] titoli, int... testi) {
		assertEquals(Arrays.asList(titoli), titoli());
		
		for (int p = 0; p < 6; p++)
			assertEquals("veneto " + testi[p] + " Bollettino emesso dal Centro Meteorologico di Teolo (ARPAV) il " + data("dd/MM/yyyy", emissione) + " 13:00.", testo(p));
	}
	
	private static int giornoDelMese(int giorni) {
		return giorno(giorni).get(Calendar.DAY_OF_MONTH);
	}
	
	@Test public void seiPagine() throws IOException {
		veneto(cartella.getRoot(), 0, "");
		avvia();
		
		int d1 = giornoDelMese(1), d2 = giornoDelMese(2);
		verifica(0, new String[] { "PM", d1 + " AM", d1 + " PM", d2 + " AM", d2 + " PM", "" + giornoDelMese(3) }, 0, 1, 1, 2, 2, 3);
	}
	
	@Test public void emessoIeri() throws IOException {
		// Issued yesterday, text 0 is no longer shown: today gets AM and PM pages from text 1, and
		// the last two pages are whole days.
		veneto(cartella.getRoot(), -1, "");
		avvia();
		
		int d1 = giornoDelMese(1);
		verifica(-1, new String[] { "AM", "PM", d1 + " AM", d1 + " PM", "" + giornoDelMese(2), "" + giornoDelMese(3) }, 1, 1, 2, 2, 3, 4);
	}
	
	@Test public void senzaConnessione() {
		avvia();
		assertEquals("Errore. Connessione ad internet assente.", testo(0));
	}
	
	@Test public void dataIllegibile() throws IOException {
		veneto(cartella.getRoot(), 0, "");
		// With an unreadable issue date, the first page is expected to show the connection error.
		cambia("bollettino_utenti.xml", data("dd/MM/yyyy", 0), "n.d.");
		avvia();
		assertEquals("Errore. Connessione ad internet assente.", testo(0));
	}
}
