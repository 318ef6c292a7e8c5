/*
 * Checks the Trentino app: seven tabs and pages built from three locality files, the
 * sunrise/sunset box, error pages on broken data, tabs and pager kept in step, and the reload
 * onResume does when its data are from an earlier day. Expected titles and texts are rebuilt from
 * the current date, so the tests hold on any day.
 */
package org.velmeno.meteocommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.viewpager.widget.ViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.velmeno.meteotrentino.R;

@RunWith(AppRunner.class)
@AppRunner.App("meteotrentino")
public class TrentinoTest extends Schermo {
	
	/**
	 * Tabs and pages: with a morning still to come, AM and PM of today, of the next two days,
	 * then the third day; without it, everything starts one half-day later.
	 */
	private void verifica(boolean mattinata) {
		// Day 0 titles get no number and trim leaves just "AM" or "PM"; with a morning, page 2 is
		// tomorrow AM, titled "<day of month> AM", and the last page, a whole day, keeps only its
		// number.
		int[] giorni = mattinata ? new int[] { 0, 0, 1, 1, 2, 2, 3 } : new int[] { 0, 1, 1, 2, 2, 3, 4 };
		String[] mezzi = mattinata ? new String[] { "AM", "PM", "AM", "PM", "AM", "PM", "" } : new String[] { "PM", "AM", "PM", "AM", "PM", "", "" };
		List<String> titoli = new ArrayList<String>();
		
		for (int p = 0; p < 7; p++)
			titoli.add(((giorni[p] == 0 ? "" : giorno(giorni[p]).get(Calendar.DAY_OF_MONTH) + " ") + mezzi[p]).trim());
		
		assertEquals(titoli, titoli());
		
		// Texts always come from the first locality, RIVA DEL GARDA.
		for (int p = 0; p < 7; p++)
			assertEquals("Previsioni per " + data("EEEE d MMMM yyyy", giorni[p]).toLowerCase() + ". Tempo atteso: RIVA DEL GARDA giorno " + giorni[p]
					+ " Bollettino emesso dal Servizio Prevenzione Rischi della Provincia Autonoma di Trento il " + data("d MMMM yyyy", 0) + ".", testo(p));
	}
	
	@Test public void settePagine() throws IOException {
		trentino(cartella.getRoot(), 4, "");
		avvia();
		verifica(true);
	}
	
	@Test public void fascePrimoGiorno() throws IOException {
		// Three fasce today still give a morning page, two shift every page half a day later; each
		// rewrite lands in the same folder and a new avvia reads it.
		trentino(cartella.getRoot(), 3, "");
		avvia();
		verifica(true);
		
		trentino(cartella.getRoot(), 2, "");
		avvia();
		verifica(false);
	}
	
	@Test public void albaTramonto() throws IOException {
		TimeZone zona = TimeZone.getDefault();
		// The hour ranges below assume Italian time; the previous zone is restored in finally.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
		
		try {
			trentino(cartella.getRoot(), 4, "");
			avvia();
			// Without the permission leggiPosizione asks for it and returns before reading a
			// position, so no box is shown.
			assertNull(sole(0));
			
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
			Location trento = new Location(LocationManager.NETWORK_PROVIDER);
			trento.setLatitude(46.07);
			trento.setLongitude(11.12);
			// With the permission granted and a network fix near Trento, the new activity reads
			// the position in onCreate.
			shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(trento);
			avvia();
			
			String sole = sole(0);
			Matcher orari = Pattern.compile("Alba: h\\.(\\d\\d)\\.\\d\\d Tramonto: h\\.(\\d\\d)\\.\\d\\d").matcher(sole);
			assertTrue(sole, orari.matches());
			
			int alba = Integer.parseInt(orari.group(1)), tramonto = Integer.parseInt(orari.group(2));
			// The ranges are wide enough for every season at that latitude.
			assertTrue(sole, alba >= 5 && alba <= 8 && tramonto >= 16 && tramonto <= 21);
		} finally {
			TimeZone.setDefault(zona);
		}
	}
	
	@Test public void senzaConnessione() {
		avvia();
		assertEquals("Errore. Connessione ad internet assente.", testo(0));
	}
	
	@Test public void datiIncompleti() throws IOException {
		trentino(cartella.getRoot(), 4, "");
		// Today's publication date becomes "n.d."; page 0 is then expected to show the connection
		// error text.
		cambia("RIVA DEL GARDA.json", data("yyyy-MM-dd", 0), "n.d.");
		avvia();
		assertEquals("Errore. Connessione ad internet assente.", testo(0));
		
		trentino(cartella.getRoot(), 4, "");
		// Only fascia 2 of day 1 of CAVALESE matches and loses its icona key; with four fasce
		// today that half-day is page 3, tomorrow PM.
		cambia("CAVALESE.json", "\"icona\":\"https://i/ico2_01", "\"x\":\"https://i/ico2_01");
		avvia();
		assertEquals("Errore. Connessione ad internet assente.", testo(3));
	}
	
	@Test public void schedeEPagine() throws IOException {
		trentino(cartella.getRoot(), 4, "");
		avvia();
		
		TabHost tabHost = activity.findViewById(android.R.id.tabhost);
		ViewPager pager = activity.findViewById(R.id.pager);
		
		((TabWidget) activity.findViewById(android.R.id.tabs)).getChildTabViewAt(4).performClick();
		assertEquals(4, pager.getCurrentItem());
		
		pager.setCurrentItem(6, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The pager change reaches the tab through onPageSelected.
		assertEquals(6, tabHost.getCurrentTab());
		// The ViewPager keeps one page on each side by default; page 6 is the last, so only pages
		// 5 and 6 remain.
		assertEquals(2, pager.getChildCount());
	}
	
	@Test public void datiNuovi() throws IOException {
		trentino(cartella.getRoot(), 4, "primo");
		avvia();
		trentino(cartella.getRoot(), 4, "secondo");
		
		// parsingDate is still today, so onResume keeps the old pages.
		controller.pause().resume();
		assertTrue(testo(0).contains("giorno 0 primo"));
		
		((MyPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter()).parsingDate = giorno(-1).getTime();
		controller.pause().resume();
		assertTrue(testo(0).contains("giorno 0 secondo"));
	}
}
