/*
 * Each test gets a fresh temporary folder and a FeedServer over it, whose address goes into the
 * "server" preference before anything starts. The static writers fill the folder, avvia starts
 * MainActivity through its lifecycle, and the readers select a page by its tab and strip the HTML
 * its WebViews loaded. Files must be written before avvia, because onCreate runs Setup, which
 * downloads the data.
 */
package org.velmeno.meteocommon;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.velmeno.meteotrentino.R;
import org.velmeno.stubs.FeedServer;

/**
 * Test helpers: sample feed documents dated today, the stand-in serving them with the app's
 * "server" setting pointing at it, and MainActivity started as Android starts it, read back as
 * its user sees it.
 */
public abstract class Schermo {
	
	/**
	 * A new empty folder for each test, removed after it; a test that writes nothing leaves the
	 * server with no file to serve.
	 */
	@Rule public TemporaryFolder cartella = new TemporaryFolder();
	
	protected FeedServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	
	@Before public void avviaServer() throws IOException {
		server = new FeedServer(cartella.getRoot());
		// commit writes synchronously, so the setting is in place before any avvia reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("server", server.address()).commit();
	}
	
	@After public void fermaServer() {
		// Stopping with no delay frees the port each test took.
		server.stop();
	}
	
	protected void avvia() {
		// setup() takes the activity through create, start and resume, so the data are downloaded
		// here; each call builds a new activity, which is how a test sees files it has just
		// rewritten.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}
	
	protected List<String> titoli() {
		TabWidget schede = activity.findViewById(android.R.id.tabs);
		List<String> titoli = new ArrayList<String>();
		
		// Reads each tab's label from the framework title view inside its indicator.
		for (int i = 0; i < schede.getTabCount(); i++)
			titoli.add(((TextView) schede.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
		
		return titoli;
	}
	
	/** The page at posizione, shown by touching its tab. */
	protected ViewGroup pagina(int posizione) {
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(posizione);
		// Idling the main looper lets the tab change reach the ViewPager and its layout run before
		// children are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		
		ViewPager pager = activity.findViewById(R.id.pager);
		
		// The ViewPager holds only a few pages as children, in no set order, but lays page n at n
		// times its width: with a 1080-pixel pager, page 2 starts at 2160.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == posizione * pager.getWidth())
				return (ViewGroup) pager.getChildAt(i);
		
		// Reached when the page is not among the pager's children.
		throw new AssertionError("no page shown at " + posizione);
	}
	
	/** The text that the page's WebView shows, without its tags. */
	protected String testo(int posizione) {
		// The page's third child wraps the text WebView; its loaded data are URL-decoded here,
		// unlike in sole.
		WebView testo = (WebView) ((ViewGroup) pagina(posizione).getChildAt(2)).getChildAt(0);
		return senzaTag(URLDecoder.decode(shadowOf(testo).getLastLoadData().data, StandardCharsets.UTF_8));
	}
	
	/** The text of the page's sunrise/sunset box, or null where there is none. */
	protected String sole(int posizione) {
		ViewGroup mappa = (ViewGroup) pagina(posizione).getChildAt(1);
		// The map area's second child is the sunrise/sunset WebView; getChildAt gives null when
		// there is no such child.
		View box = mappa.getChildAt(1);
		return box == null ? null : senzaTag(shadowOf((WebView) box).getLastLoadData().data);
	}
	
	private static String senzaTag(String html) {
		// Each tag becomes a space and whitespace runs collapse, so "<b>Oggi</b>\n<br>sole"
		// becomes "Oggi sole".
		return html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
	}
	
	/** Today, plus giorni days. */
	static Calendar giorno(int giorni) {
		// Uses the default time zone, so a test that changes it first gets dates in that zone.
		Calendar giorno = Calendar.getInstance();
		giorno.add(Calendar.DATE, giorni);
		return giorno;
	}
	
	static String data(String formato, int giorni) {
		// Day and month names come out in the default locale.
		return new SimpleDateFormat(formato).format(giorno(giorni).getTime());
	}
	
	static void scrivi(File file, String testo) throws IOException {
		Files.write(file.toPath(), testo.getBytes(StandardCharsets.UTF_8));
	}
	
	/** Rewrites the sample file nome with what matches the regex da replaced by a. */
	protected void cambia(String nome, String da, String a) throws IOException {
		File file = new File(cartella.getRoot(), nome);
		// da is a regex and a is a replacement string, so $ and \ in a are special.
		scrivi(file, Files.readString(file.toPath()).replaceAll(da, a));
	}
	
	/** The three Trentino localities issued today, 5 giorni each; giorni[0] has fasceOggi fasce. */
	static void trentino(File cartella, int fasceOggi, String tag) throws IOException {
		// Each name is also the "localita" query value that the server maps to <name>.json.
		for (String localita : new String[] { "RIVA DEL GARDA", "MALE'", "CAVALESE" }) {
			String giorni = "";
			
			for (int g = 0; g < 5; g++) {
				String fasce = "";
				
				// Day 0 gets fasceOggi fasce, every other day 4; fascia f of day g has icon
				// ico<f>_0<g>, e.g. ico2_01 for f=2, g=1.
				for (int f = 0; f < (g == 0 ? fasceOggi : 4); f++)
					fasce += (f > 0 ? "," : "") + "{\"icona\":\"https://i/ico" + f + "_0" + g + ".png\"}";
				
				// tMaxGiorno is 10+g and tMinGiorno g-2, so day 0 reads 10 and -2; testoGiorno
				// carries name, day and tag for the tests to match.
				giorni += (g > 0 ? "," : "") + "{\"tMaxGiorno\":\"" + (10 + g) + "\",\"tMinGiorno\":\"" + (g - 2) + "\",\"testoGiorno\":\"" + localita + " giorno " + g + " " + tag
						+ "\",\"icona\":\"https://i/ico3_1" + g + ".png\",\"fasce\":[" + fasce + "]}";
			}
			
			// Published today at 11:00, written without a zone.
			scrivi(new File(cartella, localita + ".json"), "{\"dataPubblicazione\":\"" + data("yyyy-MM-dd", 0) + "T11:00:00\",\"previsione\":[{\"giorni\":[" + giorni + "]}]}");
		}
	}
	
	/** One FVG issue, two scadenze of 14 zone and 4 localita, for each of the days (0 today). */
	static void fvg(File cartella, String tag, int... giorni) throws IOException {
		for (int giorno : giorni) {
			// The issue time is 11:30 UTC on that day.
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><previsioni><emissione>" + data("dd-MM-yyyy", giorno) + " 11:30:00 UTC</emissione>";
			
			for (int s = 0; s < 2; s++) {
				// The first zona of each scadenza carries the text "fvg <giorno>/<s>" and
				// reliability 90 minus s, so scadenza 1 reads 89.
				xml += "<scadenza><zona><TESTO>fvg " + giorno + "/" + s + " " + tag + "</TESTO><ATTENDIBILITA>" + (90 - s) + "</ATTENDIBILITA></zona>";
				
				for (int z = 1; z <= 9; z++)
					xml += "<zona><CIELO_SIMBOLO>" + z + "</CIELO_SIMBOLO><PIOGGIA_SIMBOLO>100</PIOGGIA_SIMBOLO><NEVE_SIMBOLO>100</NEVE_SIMBOLO><TEMPORALE_SIMBOLO>100</TEMPORALE_SIMBOLO>"
							+ "<NEBBIA_SIMBOLO>100</NEBBIA_SIMBOLO><VENTO_SIMBOLO>2" + z + "</VENTO_SIMBOLO></zona>";
				
				// Counting the 9 symbol zone and the text zona, these and the next two bring each
				// scadenza to 14 zone.
				xml += "<zona><TMED1000>4</TMED1000><TMED2000>-3</TMED2000></zona><zona></zona>";
				xml += "<zona><TMIN>1</TMIN><TMAX>9</TMAX></zona><zona><TMIN>5</TMIN><TMAX>12</TMAX></zona>";
				
				for (int l = 0; l < 4; l++)
					xml += "<localita><TEMPORALIPARTICOLARI>100</TEMPORALIPARTICOLARI><NEVEPARTICOLARE>100</NEVEPARTICOLARE></localita>";
				
				xml += "</scadenza>";
			}
			
			// The tendenza follows both scadenze; the file is named PW<yyyyMMdd> of the issue day,
			// the path name the server looks up.
			scrivi(new File(cartella, "PW" + data("yyyyMMdd", giorno) + ".xml"), xml + "<TENDENZA_TESTO>tendenza " + giorno + " " + tag + "</TENDENZA_TESTO></previsioni>");
		}
	}
	
	/** The Veneto bulletin, issued giorno days from today: 5 texts, 105 Simbolo, 20 Vento, 50 Temperatura. */
	static void veneto(File cartella, int giorno, String tag) throws IOException {
		// Issued at 13:00 on that day.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><bollettino><data_emissione value=\"" + data("dd/MM/yyyy", giorno) + " 13:00\"/>";
		
		for (int i = 0; i < 5; i++)
			xml += "<text>veneto " + i + " " + tag + "</text>";
		
		for (int i = 0; i < 105; i++)
			xml += "<previsione title=\"Simbolo\" type=\"image\" value=\"https://v/simboli/s" + i + ".png\"/>";
		
		for (int i = 0; i < 20; i++)
			xml += "<previsione title=\"Vento\" type=\"text\" value=\"Vento " + i + "\"/>";
		
		for (int i = 0; i < 50; i++)
			xml += "<previsione title=\"Temperatura\" type=\"text\" value=\"" + (i % 2 == 0 ? "min " : "max ") + i + "°\"/>";
		
		scrivi(new File(cartella, "bollettino_utenti.xml"), xml + "</bollettino>");
	}
}
