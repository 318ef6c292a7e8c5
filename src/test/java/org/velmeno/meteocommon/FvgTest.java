/*
 * Checks the FVG app's three pages against PW files that Schermo.fvg writes for chosen days and
 * the local feed server serves. Each test writes files into the per-test folder, starts
 * MainActivity with avvia, then reads tab titles and page texts back. previsione and emessoIl
 * rebuild the text a page is expected to show. Files stay in the folder for the rest of a test, so
 * a later avvia is served every file written before it.
 */
package org.velmeno.meteocommon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.velmeno.meteotrentino.R;

@RunWith(AppRunner.class)
@AppRunner.App("meteofvg")
public class FvgTest extends Schermo {
	
	/** The issue time of the PW file of that day, as the page shows it in this time zone. */
	private static String emessoIl(int giorno) throws ParseException {
		// The sample issue time 11:30 UTC is parsed with its zone and formatted in the default
		// zone, so at UTC+2 the page shows 13:30.
		return new SimpleDateFormat("dd'.'MM'.'yyyy' alle ore 'HH:mm").format(new SimpleDateFormat("dd-MM-yyyy HH:mm z").parse(data("dd-MM-yyyy", giorno) + " 11:30 UTC"));
	}
	
	private static String previsione(int giorno, String scadenza, int attendibilita, int emissione) throws ParseException {
		return "Previsioni per " + data("EEEE d MMMM yyyy", giorno).toLowerCase() + ". fvg " + scadenza + " Bollettino emesso da OSMER FVG il " + emessoIl(emissione)
				+ ". Attendibilit&agrave; della previsione: " + attendibilita + "%";
	}
	
	@Test public void trePagine() throws IOException, ParseException {
		// With yesterday's and today's issues, today's page is expected from yesterday's first
		// scadenza (90%), and the next two days from today's two scadenze (90% and 89%).
		fvg(cartella.getRoot(), "", -1, 0);
		avvia();
		
		assertEquals(Arrays.asList("Oggi", "Domani", "Dopodomani"), titoli());
		assertEquals(previsione(0, "-1/0", 90, -1), testo(0));
		assertEquals(previsione(1, "0/0", 90, 0), testo(1));
		assertEquals(previsione(2, "0/1", 89, 0), testo(2));
	}
	
	@Test public void unaSolaEmissione() throws IOException, ParseException {
		// With yesterday's issue only, the third day has no scadenza, so its page shows the
		// tendenza text and the map-not-available picture.
		fvg(cartella.getRoot(), "", -1);
		avvia();
		
		assertEquals(previsione(1, "-1/1", 89, -1), testo(1));
		assertEquals("Tendenza per " + data("EEEE d MMMM yyyy", 2).toLowerCase() + ". tendenza -1 Bollettino emesso da OSMER FVG il " + emessoIl(-1) + ".", testo(2));
		
		ImageView mappa = (ImageView) ((ViewGroup) pagina(2).getChildAt(1)).getChildAt(0);
		assertEquals(R.drawable.cartanondisponibile, shadowOf(((BitmapDrawable) mappa.getDrawable()).getBitmap()).getCreatedFromResId());
		
		// Today's issue with a single scadenza: three in all, still no day after.
		fvg(cartella.getRoot(), "", 0);
		// The greedy .* runs to the last </scadenza>, which closes the second scadenza, so only
		// that one is removed; yesterday's file from above is still in the folder.
		cambia("PW" + data("yyyyMMdd", 0) + ".xml", "(?s)<scadenza><zona><TESTO>fvg 0/1.*</scadenza>", "");
		avvia();
		
		assertEquals(previsione(1, "0/0", 90, 0), testo(1));
		assertEquals("Tendenza per " + data("EEEE d MMMM yyyy", 2).toLowerCase() + ". tendenza 0 Bollettino emesso da OSMER FVG il " + emessoIl(-1) + ".", testo(2));
	}
	
	@Test public void senzaConnessione() {
		// No file is written, so every request gets a 404.
		avvia();
		assertEquals("Errore. Connessione ad internet assente.", testo(0));
	}
}
