/*
 * Builds the pages of a weather-forecast ViewPager for three bulletin formats, chosen by the app's
 * package name: a list of dated XML issues, a single XML bulletin, and three JSON location feeds.
 * Setup must run first. It downloads the feed, fills the shared lists and date fields, and renames
 * the tabs of mTabHost. instantiateItem then reads that state to build one page per position: a
 * spacer, a map painted on demand by a getBitmap…ForDay method and cached in the mappa fields, an
 * optional sunrise and sunset box, and an HTML summary. getItemPosition makes every page rebuild
 * after new data.
 */
package org.velmeno.meteocommon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.velmeno.meteotrentino.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyPagerAdapter extends PagerAdapter {
	
	/**
	 * Supplies resources, preferences and views, and its package name selects which feed and which
	 * drawing method every other method uses.
	 */
	private Context ctx;	
	/**
	 * Issues appended by parseXML in document order. When both downloads work, the previous day's
	 * issues come first. getBitmapForDay and instantiateItem index it directly, and
	 * instantiateItem only reads it once it holds more than one entry.
	 */
	private ArrayList<Scadenza> scadenze;
	/**
	 * Icon names. The JSON branch appends three per time slot, one per location in feed order. The
	 * single-bulletin XML appends one per Simbolo element, and getBitmapVenetoForDay reads those
	 * in blocks of seven.
	 */
	private ArrayList<String> meteoitems;
	/**
	 * Forecast texts. The JSON branch stores one per time slot: 8 when the first day has a morning
	 * slot, 7 when it does not. The single-bulletin XML stores one per text element.
	 * instantiateItem treats one entry or fewer as a failed download.
	 */
	private ArrayList<String> meteotext;
	/**
	 * Temperature strings. The JSON branch appends three per slot, then six for each of its last
	 * two days (three minima, then three maxima). The single-bulletin XML stores the raw
	 * attribute, whose "min" prefix getBitmapVenetoForDay tests.
	 */
	private ArrayList<String> meteotemp;
	/**
	 * Drawable names for wind icons, lower-cased with spaces turned into underscores. They are
	 * used without the "meteo_" prefix the sky icons get.
	 */
	private ArrayList<String> meteovento;
	private ArrayList<String> meteoprec;	
	/**
	 * Holds the last TENDENZA_TESTO read, because each parsed file overwrites it. The third page
	 * shows it when no fourth issue exists.
	 */
	private String tendenzaTesto = "";
	/**
	 * Bitmap cache per page index, cleared by Setup. Each getBitmap…ForDay method returns its
	 * cached bitmap instead of repainting. getBitmapForDay uses 0–3, the single-bulletin map uses
	 * 0–5 and the JSON map uses 0–6.
	 */
	private Bitmap mappa0 = null, mappa1 = null, mappa2 = null, mappa3 = null, mappa4 = null, mappa5 = null, mappa6 = null;
	/**
	 * Lower-cased long dates for today, tomorrow and the day after, already HTML-safe for ì. They
	 * become the page titles in the issue-list branch.
	 */
	private String strOggi = "", strDomani = "", strDopodomani = "";
	/**
	 * Issue date of the single bulletin or the JSON feed; every day offset is measured from it.
	 * Setup does not reset it, so a value from an earlier call stays when a later parse sets none.
	 */
	private Date dataEmissione;
	/**
	 * Raw issue-date text shown in the summary. In the JSON branch instantiateItem replaces it
	 * with a formatted date.
	 */
	private String dataEmissioneStr;
	/**
	 * Set by the JSON parse: true when the first day has 3 or 4 fasce. Then the pages start with a
	 * morning slot, and the map shows temperature bars on six slots instead of five.
	 */
	private boolean mattinata;
	
	/**
	 * Must be set before Setup runs the single-bulletin or JSON branch. Those branches write the
	 * title TextView of tabs 0–5 or 0–6, so the host needs at least that many tabs.
	 */
	public TabHost mTabHost;
	
	/**
	 * Only stores the context; no data exists until Setup has run.
	 */
	public MyPagerAdapter(Context context) {
		ctx = context;
	}
	
	/**
	 * Opens the URL with its default connection. Any IOException becomes null, including the one
	 * an HTTP connection throws for an error status, so callers skip that feed instead of failing.
	 * The caller owns the returned stream and closes it after parsing.
	 */
	public InputStream getInputStream(URL url) {
		try {
			return url.openConnection().getInputStream();
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * The feed address as written or, when the app's default SharedPreferences hold "server"
	 * (such as http://127.0.0.1:8080), the same path and query on that server.
	 */
	private URL feedURL(String indirizzo) throws MalformedURLException {
		// Parsing the literal first means a malformed address throws here. getFile keeps both path
		// and query, so only scheme, host and port are replaced. A server value that ends in "/"
		// produces a doubled slash.
		URL url = new URL(indirizzo);
		String server = PreferenceManager.getDefaultSharedPreferences(ctx).getString("server", null);
		
		if (server == null)
			return url;
		
		return new URL(server + url.getFile());
	}
	
	/**
	 * Set from outside. instantiateItem draws the sun-time box only when both values exceed 1
	 * degree, so the default 0,0 hides it.
	 */
	public double latitude = 0, longitude = 0;	
	
	//declinazione solare (radianti) per il giorno dell'anno
	private double sonnendeklination(int d) {
		// d is the one-based day of the year. The result lies between −0.40954 and 0.40954 and
		// crosses zero near day 79.35. For day 79 it is about −0.0025.
		return 0.40954 * Math.sin(0.0172*(d-79.35));
	}
	
	//meta' durata del giorno in ore alla latitudine corrente
	private double zeitdifferenz(double del) {
		// Both angles are converted to radians. The hour angle from acos is scaled by 12/π, so π
		// radians become 12 hours. Example: latitude 46 on day 79 gives about 6.07 hours. If the
		// acos argument leaves [−1, 1], the result is NaN.
		double phi = latitude*Math.PI/180.0;
		double alpha = -0.8333*Math.PI/180.0;
		return 12 * Math.acos((Math.sin(alpha) - Math.sin(phi) * Math.sin(del)) / (Math.cos(phi) * Math.cos(del))) / Math.PI;
	}
	
	//equazione del tempo in ore
	private double zeitgleichung(int d) {
		// The value is subtracted from noon in instantiateItem. For day 79 the two terms give
		// about 0.0082 − 0.1270 = −0.119 hours, so both sun times move about seven minutes later.
		return -0.1752*Math.sin(0.03343*d+0.5474) - 0.134*Math.sin(0.018234*d-0.1939);
	}
	
	/**
	 * Moment at which Setup last began loading.
	 */
	public Date parsingDate = null;
	
	/**
	 * Rebuilds all data. It drops the cached maps and lists, computes the title dates, then
	 * downloads and parses the feed chosen by package name and renames tabs. The network reads
	 * block the calling thread. An XmlPullParserException or IOException (a malformed URL, a
	 * failed JSON connection) is printed and ends the call with the lists as far as they were
	 * filled.
	 */
	@SuppressLint("SimpleDateFormat") public void Setup() {
		//initialize maps
		mappa0 = null;
		mappa1 = null;
		mappa2 = null;
		mappa3 = null;
		mappa4 = null;
		mappa5 = null;
		mappa6 = null;
		
		// New lists on every call: the parsers only append, so reusing the old lists would shift
		// every index the drawing methods read.
		scadenze = new ArrayList<Scadenza>();
		
		meteotext = new ArrayList<String>();
		meteoitems = new ArrayList<String>();
		meteotemp = new ArrayList<String>();
		meteovento = new ArrayList<String>();
		meteoprec = new ArrayList<String>();
		
		Date dt = new Date();				
		
		parsingDate = dt;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		
		// One Calendar serves three dates. It starts at yesterday for the first file name, then
		// moves forward by 2 days for tomorrow and by 1 more for the day after.
		Calendar cal = Calendar.getInstance(); //ieri
		cal.add(Calendar.DATE, -1);
		String datepre = sdf.format(cal.getTime());
		
		String datenow = sdf.format(dt);
		
		// Formatted in the default locale. In Italian weekday names such as lunedì, the ì becomes
		// an HTML entity before lower-casing, because these strings are inserted into the HTML
		// summary without further encoding.
		sdf = new SimpleDateFormat("EEEE d MMMM yyyy");
		strOggi = sdf.format(dt).replace("ì","&igrave;").toLowerCase();
		
		cal.add(Calendar.DATE, 2); //domani
		
		strDomani = sdf.format(cal.getTime()).replace("ì","&igrave;").toLowerCase();
		
		cal.add(Calendar.DATE, 1); //dopodomani
		
		strDopodomani = sdf.format(cal.getTime()).replace("ì","&igrave;").toLowerCase();
				
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			// With namespaces off, getName returns the literal tag text, so the name comparisons
			// below match tags as written.
			xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			
			String nomepackage = ctx.getPackageName();
			
			// Issue-list branch: two daily XML files named by date, each appending its issues to
			// scadenze.
			if (nomepackage.equals("org.velmeno.meteofvg")) {
				//scarica 2 scadenze: ultima e precedente
				URL urlarr = feedURL("http://dev.meteo.fvg.it/xml/previsioni/PW" + datepre + ".xml");	
								
				// The previous day's issue is parsed before today's, so scadenze holds the older
				// issue first.
				InputStream inputStream = getInputStream(urlarr);
				
				// A feed that cannot be opened only skips its parse. scadenze may then hold only
				// today's issues, or nothing, and instantiateItem shows the error page when it has
				// one entry or fewer.
				if (inputStream != null) {
					xpp.setInput(inputStream, "UTF-8");
					
					parseXML(xpp);
					inputStream.close();
				}				
				
				// The same parser is reused: setInput resets it to the start of the new stream.
				urlarr = feedURL("http://dev.meteo.fvg.it/xml/previsioni/PW" + datenow + ".xml"); 
				
				inputStream = getInputStream(urlarr);
				
				if (inputStream != null) {						
						
					xpp.setInput(inputStream, "UTF-8"); //second
					
					parseXML(xpp);						
					inputStream.close();
				}				
		
			} else if (nomepackage.equals("org.velmeno.meteoveneto")) {
				
				// Single-bulletin branch: one XML file holds the texts, symbols, winds and
				// temperatures for every day.
				URL url = feedURL("http://www.arpa.veneto.it/previsioni/it/xml/bollettino_utenti.xml");
				
				InputStream inputStream = getInputStream(url);
				
				if (inputStream != null) {
					xpp.setInput(inputStream, "UTF-8");
					
					// dataEmissione is set only when the XML has a data_emissione tag with
					// attributes; without one, calendarDataEmissione.setTime below throws. A date
					// that does not parse ends the parse with an XmlPullParserException.
					parseXMLVeneto(xpp);
					
					Calendar calendarNow = Calendar.getInstance();
					Calendar calendarDataEmissione = Calendar.getInstance();
					calendarDataEmissione.setTime(dataEmissione);
					
					Calendar calendarDomani = Calendar.getInstance();
					
					calendarDomani.setTime(dataEmissione);
					// The offsets 26, 50, 74 and 98 hours are added to an issue date at local
					// midnight. Each lands at about 02:00 on the next four days, so DAY_OF_MONTH
					// gives those days even across a one-hour clock change.
					calendarDomani.add(Calendar.HOUR, 26);
					Calendar calendarDopodomani = Calendar.getInstance();
					
					calendarDopodomani.setTime(dataEmissione);
					calendarDopodomani.add(Calendar.HOUR, 50);
					Calendar calendarTregiorni = Calendar.getInstance();
					
					calendarTregiorni.setTime(dataEmissione);
					calendarTregiorni.add(Calendar.HOUR, 74);
					Calendar calendarQuattrogiorni = Calendar.getInstance();
					
					calendarQuattrogiorni.setTime(dataEmissione);
					calendarQuattrogiorni.add(Calendar.HOUR, 98);
					
					// Whole days since the issue, truncated. Example: an issue dated yesterday,
					// parsed as midnight, and a current time of 09:00 give 33 hours, so 1.
					long differenzagiorni = (calendarNow.getTimeInMillis() - calendarDataEmissione.getTimeInMillis()) / (24 * 60 * 60 * 1000);
					
					// For an issue from yesterday, the tabs read AM and PM for today, then AM and
					// PM for the following day, then two single days. Any other difference uses
					// the second set, which starts with the issue day's PM. Six tabs are renamed
					// either way.
					if (differenzagiorni == 1) {
						((TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setText("AM");
						((TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setText("PM");
						((TextView) mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title)).setText(calendarDopodomani.get(Calendar.DAY_OF_MONTH) + " AM");
						((TextView) mTabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.title)).setText(calendarDopodomani.get(Calendar.DAY_OF_MONTH) + " PM");
						((TextView) mTabHost.getTabWidget().getChildAt(4).findViewById(android.R.id.title)).setText(calendarTregiorni.get(Calendar.DAY_OF_MONTH) + "");
						((TextView) mTabHost.getTabWidget().getChildAt(5).findViewById(android.R.id.title)).setText(calendarQuattrogiorni.get(Calendar.DAY_OF_MONTH) + "");
					} else {
						((TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setText("PM");
						((TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setText(calendarDomani.get(Calendar.DAY_OF_MONTH) + " AM");
						((TextView) mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title)).setText(calendarDomani.get(Calendar.DAY_OF_MONTH) + " PM");
						((TextView) mTabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.title)).setText(calendarDopodomani.get(Calendar.DAY_OF_MONTH) + " AM");
						((TextView) mTabHost.getTabWidget().getChildAt(4).findViewById(android.R.id.title)).setText(calendarDopodomani.get(Calendar.DAY_OF_MONTH) + " PM");
						((TextView) mTabHost.getTabWidget().getChildAt(5).findViewById(android.R.id.title)).setText(calendarTregiorni.get(Calendar.DAY_OF_MONTH) + "");
					}
				}
			} else {
				/**
				 * IL BLOCCO DI CODICE SOTTO permette di pescare dal sito di meteo Trentino
				 * tramite formato JSON 
				 */
				
				URL rivadelgardaURL = feedURL("https://www.meteotrentino.it/protcivtn-meteo/api/front/previsioneOpenDataLocalita?localita=RIVA%20DEL%20GARDA");
				// All three feeds share one layout. Every triple appended below keeps the order
				// Riva del Garda, Malè, Cavalese, which the JSON map relies on.
				URL maleURL = feedURL("https://www.meteotrentino.it/protcivtn-meteo/api/front/previsioneOpenDataLocalita?localita=MALE%27");
				URL cavaleseURL = feedURL("https://www.meteotrentino.it/protcivtn-meteo/api/front/previsioneOpenDataLocalita?localita=CAVALESE");
				
				// openStream throws when it cannot connect. The IOException skips everything below
				// to the outer catch, which leaves the lists empty, so every page shows the
				// connection error.
				BufferedReader rivaBR = new BufferedReader(new InputStreamReader(rivadelgardaURL.openStream()));
				BufferedReader maleBR = new BufferedReader(new InputStreamReader(maleURL.openStream()));
				BufferedReader cavaleseBR = new BufferedReader(new InputStreamReader(cavaleseURL.openStream()));
				
				// Lines are joined without separators; the JSON parser does not need the line
				// breaks.
				String linea, rivaJson = "", maleJson = "", cavaleseJson = "";
				
				linea = rivaBR.readLine();
				
				while (linea != null) {
					rivaJson += linea;
					linea = rivaBR.readLine();
				}
								
				rivaBR.close();
				
				linea = maleBR.readLine();
				
				while (linea != null) {
					maleJson += linea;
					linea = maleBR.readLine();
				}
								
				maleBR.close();
				
				linea = cavaleseBR.readLine();
				
				while (linea != null) {
					cavaleseJson += linea;
					linea = cavaleseBR.readLine();
				}
								
				cavaleseBR.close();
				
				try {			
					// A body that is not a JSON object, such as an error page, throws
					// JSONException and lands in the catch below.
					JSONObject jsonriva = new JSONObject(rivaJson);
					JSONObject jsonmale = new JSONObject(maleJson);
					JSONObject jsoncavalese = new JSONObject(cavaleseJson);
					
					JSONArray riva_previsione = jsonriva.getJSONArray("previsione");
					JSONArray male_previsione = jsonmale.getJSONArray("previsione");
					JSONArray cavalese_previsione = jsoncavalese.getJSONArray("previsione");
					
					// The issue date is read from the first feed only and used for all three.
					String dataemissione = jsonriva.getString("dataPubblicazione");
					
			        SimpleDateFormat dfjson = new SimpleDateFormat("yyyy-MM-dd");
					
					// Only the first ten characters, yyyy-MM-dd, are parsed, so dataEmissione is
					// local midnight of the publication day. A string shorter than ten characters
					// or a bad date is rethrown as a JSONException carrying the text.
					try {
						dataEmissione = dfjson.parse(dataemissione.substring(0, 10));
					} catch (ParseException | StringIndexOutOfBoundsException e) {
						throw new JSONException(dataemissione);
					}     
					
					// Only the first element of "previsione" is used. The code expects it to hold
					// at least 5 entries under "giorni"; a shorter array throws a JSONException.
					JSONObject riva_previsione0 = riva_previsione.getJSONObject(0);
					JSONObject male_previsione0 = male_previsione.getJSONObject(0);
					JSONObject cavalese_previsione0 = cavalese_previsione.getJSONObject(0);
					
					JSONArray riva_previsione0_giorni = riva_previsione0.getJSONArray("giorni");
					JSONArray male_previsione0_giorni = male_previsione0.getJSONArray("giorni");
					JSONArray cavalese_previsione0_giorni = cavalese_previsione0.getJSONArray("giorni");
					
					JSONObject riva_previsione0_giorni0 = riva_previsione0_giorni.getJSONObject(0);
					JSONObject male_previsione0_giorni0 = male_previsione0_giorni.getJSONObject(0);
					JSONObject cavalese_previsione0_giorni0 = cavalese_previsione0_giorni.getJSONObject(0);
					
					String riva0temperaturemax = riva_previsione0_giorni0.getString("tMaxGiorno");
					String riva0temperaturemin = riva_previsione0_giorni0.getString("tMinGiorno");
					
					String male0temperaturemax = male_previsione0_giorni0.getString("tMaxGiorno");
					String male0temperaturemin = male_previsione0_giorni0.getString("tMinGiorno");
					
					String cavalese0temperaturemax = cavalese_previsione0_giorni0.getString("tMaxGiorno");
					String cavalese0temperaturemin = cavalese_previsione0_giorni0.getString("tMinGiorno");
					
					// Each day's description comes from the first feed only, so a page's text is
					// that location's text.
					String descrizione0 = riva_previsione0_giorni0.getString("testoGiorno");			
					
					JSONObject riva_previsione0_giorni1 = riva_previsione0_giorni.getJSONObject(1);
					JSONObject male_previsione0_giorni1 = male_previsione0_giorni.getJSONObject(1);
					JSONObject cavalese_previsione0_giorni1 = cavalese_previsione0_giorni.getJSONObject(1);
					
					String riva1temperaturemax = riva_previsione0_giorni1.getString("tMaxGiorno");
					String riva1temperaturemin = riva_previsione0_giorni1.getString("tMinGiorno");
					
					String male1temperaturemax = male_previsione0_giorni1.getString("tMaxGiorno");
					String male1temperaturemin = male_previsione0_giorni1.getString("tMinGiorno");
					
					String cavalese1temperaturemax = cavalese_previsione0_giorni1.getString("tMaxGiorno");
					String cavalese1temperaturemin = cavalese_previsione0_giorni1.getString("tMinGiorno");
					
					String descrizione1 = riva_previsione0_giorni1.getString("testoGiorno");
					
					JSONObject riva_previsione0_giorni2 = riva_previsione0_giorni.getJSONObject(2);
					JSONObject male_previsione0_giorni2 = male_previsione0_giorni.getJSONObject(2);
					JSONObject cavalese_previsione0_giorni2 = cavalese_previsione0_giorni.getJSONObject(2);
					
					String riva2temperaturemax = riva_previsione0_giorni2.getString("tMaxGiorno");
					String riva2temperaturemin = riva_previsione0_giorni2.getString("tMinGiorno");
					
					String male2temperaturemax = male_previsione0_giorni2.getString("tMaxGiorno");
					String male2temperaturemin = male_previsione0_giorni2.getString("tMinGiorno");
					
					String cavalese2temperaturemax = cavalese_previsione0_giorni2.getString("tMaxGiorno");
					String cavalese2temperaturemin = cavalese_previsione0_giorni2.getString("tMinGiorno");
					
					String descrizione2 = riva_previsione0_giorni2.getString("testoGiorno");
					
					JSONObject riva_previsione0_giorni3 = riva_previsione0_giorni.getJSONObject(3);
					JSONObject male_previsione0_giorni3 = male_previsione0_giorni.getJSONObject(3);
					JSONObject cavalese_previsione0_giorni3 = cavalese_previsione0_giorni.getJSONObject(3);
					
					String riva3temperaturemax = riva_previsione0_giorni3.getString("tMaxGiorno");
					String riva3temperaturemin = riva_previsione0_giorni3.getString("tMinGiorno");
					
					String male3temperaturemax = male_previsione0_giorni3.getString("tMaxGiorno");
					String male3temperaturemin = male_previsione0_giorni3.getString("tMinGiorno");
					
					String cavalese3temperaturemax = cavalese_previsione0_giorni3.getString("tMaxGiorno");
					String cavalese3temperaturemin = cavalese_previsione0_giorni3.getString("tMinGiorno");
					
					String descrizione3 = riva_previsione0_giorni3.getString("testoGiorno");
					
					JSONObject riva_previsione0_giorni4 = riva_previsione0_giorni.getJSONObject(4);
					JSONObject male_previsione0_giorni4 = male_previsione0_giorni.getJSONObject(4);
					JSONObject cavalese_previsione0_giorni4 = cavalese_previsione0_giorni.getJSONObject(4);
					
					String riva4temperaturemax = riva_previsione0_giorni4.getString("tMaxGiorno");
					String riva4temperaturemin = riva_previsione0_giorni4.getString("tMinGiorno");
					
					String male4temperaturemax = male_previsione0_giorni4.getString("tMaxGiorno");
					String male4temperaturemin = male_previsione0_giorni4.getString("tMinGiorno");
					
					String cavalese4temperaturemax = cavalese_previsione0_giorni4.getString("tMaxGiorno");
					String cavalese4temperaturemin = cavalese_previsione0_giorni4.getString("tMinGiorno");
					
					String descrizione4 = riva_previsione0_giorni4.getString("testoGiorno");
					
					//tre fasce orarie mattina primo giorno oppure solo pomeriggio primo giorno
					
					mattinata = true;
					
					// The fasce count chooses day 0's slots. With 4 it uses entries 1 and 2; with
					// 3, entries 0 and 1; with any other count only entry 0, paired with the
					// maxima. Example: a 3-entry day appends two slots, leaving 6 names and 6
					// temperatures.
					if (riva_previsione0_giorni0.getJSONArray("fasce").length() == 4) {
						meteoitems.add(riva_previsione0_giorni0.getJSONArray("fasce").getJSONObject(1).getString("icona"));
						meteoitems.add(male_previsione0_giorni0.getJSONArray("fasce").getJSONObject(1).getString("icona"));
						meteoitems.add(cavalese_previsione0_giorni0.getJSONArray("fasce").getJSONObject(1).getString("icona"));
						
						meteotext.add(descrizione0);
						meteotemp.add(riva0temperaturemin);
						meteotemp.add(male0temperaturemin);
						meteotemp.add(cavalese0temperaturemin);
						
						meteoitems.add(riva_previsione0_giorni0.getJSONArray("fasce").getJSONObject(2).getString("icona"));
						meteoitems.add(male_previsione0_giorni0.getJSONArray("fasce").getJSONObject(2).getString("icona"));
						meteoitems.add(cavalese_previsione0_giorni0.getJSONArray("fasce").getJSONObject(2).getString("icona"));
						
						meteotext.add(descrizione0);
						meteotemp.add(riva0temperaturemax);
						meteotemp.add(male0temperaturemax);
						meteotemp.add(cavalese0temperaturemax);
					} else if (riva_previsione0_giorni0.getJSONArray("fasce").length() == 3) {
						meteoitems.add(riva_previsione0_giorni0.getJSONArray("fasce").getJSONObject(0).getString("icona"));
						meteoitems.add(male_previsione0_giorni0.getJSONArray("fasce").getJSONObject(0).getString("icona"));
						meteoitems.add(cavalese_previsione0_giorni0.getJSONArray("fasce").getJSONObject(0).getString("icona"));
						
						meteotext.add(descrizione0);
						meteotemp.add(riva0temperaturemin);
						meteotemp.add(male0temperaturemin);
						meteotemp.add(cavalese0temperaturemin);
						
						meteoitems.add(riva_previsione0_giorni0.getJSONArray("fasce").getJSONObject(1).getString("icona"));
						meteoitems.add(male_previsione0_giorni0.getJSONArray("fasce").getJSONObject(1).getString("icona"));
						meteoitems.add(cavalese_previsione0_giorni0.getJSONArray("fasce").getJSONObject(1).getString("icona"));
						
						meteotext.add(descrizione0);
						meteotemp.add(riva0temperaturemax);
						meteotemp.add(male0temperaturemax);
						meteotemp.add(cavalese0temperaturemax);
					} else {
						mattinata = false;
						
						//prendiamo massime da quella presa						
						meteoitems.add(riva_previsione0_giorni0.getJSONArray("fasce").getJSONObject(0).getString("icona"));
						meteoitems.add(male_previsione0_giorni0.getJSONArray("fasce").getJSONObject(0).getString("icona"));
						meteoitems.add(cavalese_previsione0_giorni0.getJSONArray("fasce").getJSONObject(0).getString("icona"));
						
						meteotext.add(descrizione0);
						meteotemp.add(riva0temperaturemax);
						meteotemp.add(male0temperaturemax);
						meteotemp.add(cavalese0temperaturemax);						
					}
									
					//secondo giorno: mattina e pomeriggio
					
					meteoitems.add(riva_previsione0_giorni1.getJSONArray("fasce").getJSONObject(1).getString("icona"));
					meteoitems.add(male_previsione0_giorni1.getJSONArray("fasce").getJSONObject(1).getString("icona"));
					meteoitems.add(cavalese_previsione0_giorni1.getJSONArray("fasce").getJSONObject(1).getString("icona"));
					
					meteotext.add(descrizione1);
					meteotemp.add(riva1temperaturemin);
					meteotemp.add(male1temperaturemin);
					meteotemp.add(cavalese1temperaturemin);
					
					meteoitems.add(riva_previsione0_giorni1.getJSONArray("fasce").getJSONObject(2).getString("icona"));
					meteoitems.add(male_previsione0_giorni1.getJSONArray("fasce").getJSONObject(2).getString("icona"));
					meteoitems.add(cavalese_previsione0_giorni1.getJSONArray("fasce").getJSONObject(2).getString("icona"));
					
					meteotext.add(descrizione1);
					meteotemp.add(riva1temperaturemax);
					meteotemp.add(male1temperaturemax);
					meteotemp.add(cavalese1temperaturemax);
					
					//terzo giorno: mattina e pomeriggio
					
					if (riva_previsione0_giorni2.getJSONArray("fasce").length() == 4) {
						meteoitems.add(riva_previsione0_giorni2.getJSONArray("fasce").getJSONObject(1).getString("icona"));
						meteoitems.add(male_previsione0_giorni2.getJSONArray("fasce").getJSONObject(1).getString("icona"));
						meteoitems.add(cavalese_previsione0_giorni2.getJSONArray("fasce").getJSONObject(1).getString("icona"));
						
						meteotext.add(descrizione2);
						meteotemp.add(riva2temperaturemin);
						meteotemp.add(male2temperaturemin);
						meteotemp.add(cavalese2temperaturemin);
						
						meteoitems.add(riva_previsione0_giorni2.getJSONArray("fasce").getJSONObject(2).getString("icona"));
						meteoitems.add(male_previsione0_giorni2.getJSONArray("fasce").getJSONObject(2).getString("icona"));
						meteoitems.add(cavalese_previsione0_giorni2.getJSONArray("fasce").getJSONObject(2).getString("icona"));
						
						meteotext.add(descrizione2);
						meteotemp.add(riva2temperaturemax);
						meteotemp.add(male2temperaturemax);
						meteotemp.add(cavalese2temperaturemax);
					} else {
						//prendiamo solo le due fasce importanti
						meteoitems.add(riva_previsione0_giorni2.getJSONArray("fasce").getJSONObject(0).getString("icona"));
						meteoitems.add(male_previsione0_giorni2.getJSONArray("fasce").getJSONObject(0).getString("icona"));
						meteoitems.add(cavalese_previsione0_giorni2.getJSONArray("fasce").getJSONObject(0).getString("icona"));
						
						meteotext.add(descrizione2);
						meteotemp.add(riva2temperaturemin);
						meteotemp.add(male2temperaturemin);
						meteotemp.add(cavalese2temperaturemin);
						
						meteoitems.add(riva_previsione0_giorni2.getJSONArray("fasce").getJSONObject(1).getString("icona"));
						meteoitems.add(male_previsione0_giorni2.getJSONArray("fasce").getJSONObject(1).getString("icona"));
						meteoitems.add(cavalese_previsione0_giorni2.getJSONArray("fasce").getJSONObject(1).getString("icona"));
						
						meteotext.add(descrizione2);
						meteotemp.add(riva2temperaturemax);
						meteotemp.add(male2temperaturemax);
						meteotemp.add(cavalese2temperaturemax);
					}
					
					//quarto giorno: una sola icona
					
					meteoitems.add(riva_previsione0_giorni3.getString("icona"));
					meteoitems.add(male_previsione0_giorni3.getString("icona"));
					meteoitems.add(cavalese_previsione0_giorni3.getString("icona"));
					
					meteotext.add(descrizione3);
					meteotemp.add(riva3temperaturemin);
					meteotemp.add(male3temperaturemin);
					meteotemp.add(cavalese3temperaturemin);
					
					meteotemp.add(riva3temperaturemax);
					meteotemp.add(male3temperaturemax);
					meteotemp.add(cavalese3temperaturemax);
					
					//quinto giorno: una sola icona
					
					meteoitems.add(riva_previsione0_giorni4.getString("icona"));
					meteoitems.add(male_previsione0_giorni4.getString("icona"));
					meteoitems.add(cavalese_previsione0_giorni4.getString("icona"));
					
					meteotext.add(descrizione4);
					meteotemp.add(riva4temperaturemin);
					meteotemp.add(male4temperaturemin);
					meteotemp.add(cavalese4temperaturemin);
					
					// With a morning slot the lists end at 24 names, 8 texts and 30 temperatures.
					// Without one they hold 21, 7 and 27.
					meteotemp.add(riva4temperaturemax);
					meteotemp.add(male4temperaturemax);
					meteotemp.add(cavalese4temperaturemax);			
					
				} catch (JSONException ex) {					
					// A missing key, day or date: the pages show the error, as with no connection.
					ex.printStackTrace();
					// The early return also skips the tab renaming below, so the tabs keep their
					// previous titles.
					meteoitems.clear();
					meteotext.clear();
					meteotemp.clear();
					return;
				}				
				
				// The same 26, 50, 74 and 98 hour steps as the single-bulletin branch.
				// dataEmissione is local midnight here, so each lands early on one of the
				// following days.
				Calendar calendarDomani = Calendar.getInstance();
				
				calendarDomani.setTime(dataEmissione);
				calendarDomani.add(Calendar.HOUR, 26);
				Calendar calendarDopodomani = Calendar.getInstance();
				
				calendarDopodomani.setTime(dataEmissione);
				calendarDopodomani.add(Calendar.HOUR, 50);
				Calendar calendarTregiorni = Calendar.getInstance();
				
				calendarTregiorni.setTime(dataEmissione);
				calendarTregiorni.add(Calendar.HOUR, 74);
				Calendar calendarQuattrogiorni = Calendar.getInstance();
				
				calendarQuattrogiorni.setTime(dataEmissione);
				calendarQuattrogiorni.add(Calendar.HOUR, 98);
				
				// With a morning slot, the seven tabs read AM, PM, tomorrow AM and PM, the day
				// after AM and PM, then day three. Without it the first tab is PM and the rest
				// shift by one, ending with day four.
				if (mattinata == true) {
					((TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setText("AM");
					((TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setText("PM");
					((TextView) mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title)).setText(calendarDomani.get(Calendar.DAY_OF_MONTH) + " AM");
					((TextView) mTabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.title)).setText(calendarDomani.get(Calendar.DAY_OF_MONTH) + " PM");
					((TextView) mTabHost.getTabWidget().getChildAt(4).findViewById(android.R.id.title)).setText(calendarDopodomani.get(Calendar.DAY_OF_MONTH) + " AM");
					((TextView) mTabHost.getTabWidget().getChildAt(5).findViewById(android.R.id.title)).setText(calendarDopodomani.get(Calendar.DAY_OF_MONTH) + " PM");
					((TextView) mTabHost.getTabWidget().getChildAt(6).findViewById(android.R.id.title)).setText(calendarTregiorni.get(Calendar.DAY_OF_MONTH) + "");
				} else {
					((TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setText("PM");
					((TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setText(calendarDomani.get(Calendar.DAY_OF_MONTH) + " AM");
					((TextView) mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title)).setText(calendarDomani.get(Calendar.DAY_OF_MONTH) + " PM");
					((TextView) mTabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.title)).setText(calendarDopodomani.get(Calendar.DAY_OF_MONTH) + " AM");
					((TextView) mTabHost.getTabWidget().getChildAt(4).findViewById(android.R.id.title)).setText(calendarDopodomani.get(Calendar.DAY_OF_MONTH) + " PM");
					((TextView) mTabHost.getTabWidget().getChildAt(5).findViewById(android.R.id.title)).setText(calendarTregiorni.get(Calendar.DAY_OF_MONTH) + "");
					((TextView) mTabHost.getTabWidget().getChildAt(6).findViewById(android.R.id.title)).setText(calendarQuattrogiorni.get(Calendar.DAY_OF_MONTH) + "");
				}				
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Reads the bulletin in one pass, acting only on start tags. Text tags are collected in order.
	 * For previsione tags, the title in attribute 0 picks the list and attribute 2 supplies the
	 * value, so the feed's attribute order matters. After nextText the parser sits on the end tag,
	 * where getAttributeCount returns −1, so a text tag never reaches the attribute checks.
	 */
	@SuppressLint("SimpleDateFormat") private void parseXMLVeneto(XmlPullParser parser) throws XmlPullParserException, IOException {
		                
		int eventType = parser.getEventType();
		                
		while (eventType != XmlPullParser.END_DOCUMENT){
			
			String name=null;
			                
			switch (eventType) {	                        
				case XmlPullParser.START_TAG:
					name = parser.getName();
	                                
					if (name.equals("text")) {
						meteotext.add(parser.nextText());
					} 					
					
					if (parser.getAttributeCount() > 0) {
						if (name.equals("data_emissione")) {
							
							SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
						
						    try {
						    	// Only the first ten characters are parsed as dd/MM/yyyy, giving
						    	// midnight of that day. Any following time part survives only in
						    	// dataEmissioneStr. A value that is too short or malformed is
						    	// rethrown as XmlPullParserException.
						    	dataEmissioneStr = parser.getAttributeValue(0);
						    	dataEmissione = df.parse(parser.getAttributeValue(0).substring(0, 10));
							} catch (ParseException | StringIndexOutOfBoundsException e) {
								throw new XmlPullParserException(dataEmissioneStr);
							}                     
						} else if (name.equals("previsione") && parser.getAttributeName(0).equals("title") && parser.getAttributeValue(0).equals("Simbolo")) {
							// Keeps what lies between the last '/' and the final four characters.
							// Example: "a/b/sun12.png" gives "sun12". With no '/', lastIndexOf
							// returns −1, so the start index is 0.
							String s = parser.getAttributeValue(2);
							meteoitems.add(s.substring(s.lastIndexOf('/') + 1, s.length() - 4));
						} else if (name.equals("previsione") && parser.getAttributeName(0).equals("title") && parser.getAttributeValue(0).equals("Vento")) {
							// The wind text becomes a drawable name used without a prefix.
							// Example: "Nord Est" becomes "nord_est".
							meteovento.add(parser.getAttributeValue(2).replace(' ', '_').toLowerCase());
						} else if (name.equals("previsione") && parser.getAttributeName(0).equals("title") && parser.getAttributeValue(0).equals("Temperatura")) {
							meteotemp.add(parser.getAttributeValue(2));
						}
					}
					
					break;		                                
			} //switch
			                        
			eventType = parser.next();
		}//while
	}
	
	/**
	 * Parses an XML layout with per-area tags. It reads a publication date, sky, precipitation and
	 * wind texts with ù, à, è and ò turned into HTML entities, icon paths, and valley or altitude
	 * temperatures prefixed "max " or "min ". A date that fails to parse is printed and leaves
	 * dataEmissione unchanged. Each match appends to the shared lists, so the tag order sets the
	 * index order.
	 */
	private void parseXMLTrentino(XmlPullParser parser) throws XmlPullParserException, IOException {
		
		int eventType = parser.getEventType();
		                
		while (eventType != XmlPullParser.END_DOCUMENT){
			
			String name = null;  
			                
			switch (eventType) {	                        
				case XmlPullParser.START_TAG:
					name = parser.getName();
					
					if (name.equals("Pubblicato")) {
						dataEmissioneStr = parser.nextText();
					
						SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
						
						try {
							dataEmissione = df.parse(dataEmissioneStr);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else if (name.equals("CieloDesc")) {
						meteotext.add(parser.nextText().replace("ù", "&ugrave;").replace("à", "&agrave;").replace("è", "&egrave;").replace("ò", "&ograve;"));
					} else if (name.equals("PrecProb") || name.equals("PrecipProb")) {
						meteoprec.add(parser.nextText().replace("ù", "&ugrave;").replace("à", "&agrave;").replace("è", "&egrave;").replace("ò", "&ograve;"));
					} else if (name.equals("iconaNW") || name.equals("iconaNE") || name.equals("iconaS") || name.equals("iconaNW00") || name.equals("iconaNE00") || name.equals("iconaS00") || name.equals("iconaNW12") || name.equals("iconaNE12") || name.equals("iconaS12") || name.equals("icona")) {
						String s = parser.nextText();
						
						// Drops everything up to the last '/' and the final eight characters.
						// Example: "dir/icon12_big.png" gives "icon12".
						meteoitems.add(s.substring(s.lastIndexOf('/') + 1, s.length() - 8));
					} else if (name.equals("TempMaxValle") || name.equals("TempMaxQuota")) {						
						// The prefix records whether a value is a maximum or minimum, the same
						// "min" test getBitmapVenetoForDay applies with substring(0, 3).
						meteotemp.add("max " + parser.nextText());
						
					} else if (name.equals("TempMinValle") || name.equals("TempMinQuota")) {						
						meteotemp.add("min " + parser.nextText());
					} else if (name.equals("VentiDesc")) {
						meteovento.add(parser.nextText().replace("ù", "&ugrave;").replace("à", "&agrave;").replace("è", "&egrave;").replace("ò", "&ograve;"));						
					}					
					break;	                                
			} //switch
			                        
			eventType = parser.next();
		}//while
	}
	
	/**
	 * Builds one Scadenza per scadenza element, collecting its zona and localita children, and
	 * appends it to scadenze at its end tag. Field tags fill whichever zona or localita was opened
	 * last, so a zona field before any zona tag, or a localita field before any localita, meets a
	 * null reference. Zones are kept in document order, which getBitmapForDay indexes by position.
	 */
	private void parseXML(XmlPullParser parser) throws XmlPullParserException, IOException {
				
		int eventType = parser.getEventType();
		Scadenza scad = null;
		Date emiss = null;
		Zona zona = null;
		Localita loc = null;
		                
		while (eventType != XmlPullParser.END_DOCUMENT){
			
			String name;
			                
			switch (eventType){
				case XmlPullParser.START_DOCUMENT:                            
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
	                                
					if (name.equals("scadenza")){
						scad = new Scadenza();
						scad.elencolocalita = new ArrayList<Localita>();
						scad.zone = new ArrayList<Zona>();
					}
					else if (name.equals("emissione")){
						
						// The literal " UTC" suffix plus the UTC zone make the time absolute;
						// instantiateItem later formats it in the default zone. A parse failure is
						// printed and leaves emiss at its earlier value, or null.
						SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy' 'HH:mm:ss' UTC'");
						
						df.setTimeZone(TimeZone.getTimeZone("UTC"));
						
					    try {
							emiss = df.parse(parser.nextText());							
						} catch (ParseException e) {
							e.printStackTrace();
						}
					 }
					else if (name.equals("zona"))
						zona = new Zona();
					else if (name.equals("localita"))
						loc = new Localita();
					else if (name.equals("ATTENDIBILITA"))
						zona.Attendibilita = parser.nextText();
					else if (name.equals("TESTO"))
						zona.Testo = parser.nextText();
					else if (name.equals("CIELO_SIMBOLO"))
						zona.CieloSimbolo = parser.nextText();
					else if (name.equals("PIOGGIA_SIMBOLO"))
						zona.PioggiaSimbolo = parser.nextText();
					else if (name.equals("NEVE_SIMBOLO"))
						zona.NeveSimbolo = parser.nextText();
					else if (name.equals("TEMPORALE_SIMBOLO"))
						zona.TemporaleSimbolo = parser.nextText();
					else if (name.equals("NEBBIA_SIMBOLO"))
						zona.NebbiaSimbolo = parser.nextText();
					else if (name.equals("VENTO_SIMBOLO"))
						zona.VentoSimbolo = parser.nextText();
					else if (name.equals("TMED1000"))
						zona.Tmed1000 = parser.nextText();
					else if (name.equals("TMED2000"))
						zona.Tmed2000 = parser.nextText();
					else if (name.equals("TMIN"))
						zona.Tmin = parser.nextText();
					else if (name.equals("TMAX"))
						zona.Tmax = parser.nextText();
					else if (name.equals("TEMPORALIPARTICOLARI"))
						loc.TemporaliParticolari = parser.nextText();
					else if (name.equals("NEVEPARTICOLARE"))
						loc.NeveParticolare = parser.nextText();
					else if (name.equals("TENDENZA_TESTO"))
						tendenzaTesto = parser.nextText();
						                                
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();                                
					
					if (name.equals("scadenza")){
						// Each issue takes the last emissione read before its end tag in this
						// file. emiss is local, so a date from the first file never carries into
						// the second.
						scad.dataEmissione = emiss;
						scadenze.add(scad);
					} else if (name.equals("zona")) {
						// Adds the same zona object that was last opened; the next "zona" start
						// tag creates a new one, so objects are not shared between zones.
						scad.zone.add(zona);
					} else if (name.equals("localita")) {
						scad.elencolocalita.add(loc); 
					}
					break;                          
			}
			                        
			eventType = parser.next();
		}//while
	}
	
	/**
	 * Returns a new srcwidth×srcheight bitmap holding source with a blurred shadow. The source is
	 * scaled and centred into the area less outerMargin across and innerMargin down; shadowOffset
	 * is the same fit moved right and down by those margins. The first draw stamps the source into
	 * the alpha mask. The SRC_OUT draw then keeps the shifted copy only where the source is
	 * absent, so the mask holds the visible part of the shadow. That mask is painted blurred in
	 * shadowColor, and the unshifted source goes on top. source itself is not changed.
	 */
	public Bitmap addShadow(Bitmap source, int srcheight, int srcwidth, int shadowColor, int kernelRadius, float outerMargin, float innerMargin)
	{
	    final Bitmap mask = Bitmap.createBitmap(srcwidth, srcheight, Bitmap.Config.ALPHA_8);
	    Matrix scaleMatrix = new Matrix();
	    scaleMatrix.setRectToRect(
	        new RectF(0, 0, source.getWidth(), source.getHeight()), 
	        new RectF(0,
	                  0,
	                  srcwidth-outerMargin,
	                  srcheight-innerMargin),
	        Matrix.ScaleToFit.CENTER);
	    Matrix shadowOffset = new Matrix(scaleMatrix);
	    shadowOffset.postTranslate(outerMargin, innerMargin);
	    Canvas c = new Canvas(mask);
	    Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    c.drawBitmap(source, scaleMatrix, tempPaint);
	    tempPaint.setXfermode(new PorterDuffXfermode(
	        PorterDuff.Mode.SRC_OUT));
	    c.drawBitmap(source, shadowOffset, tempPaint);
	    BlurMaskFilter blurFilter = new BlurMaskFilter(kernelRadius, BlurMaskFilter.Blur.NORMAL);
	    // reset clears the transfer mode, so the blurred mask is drawn normally onto the colour
	    // bitmap.
	    tempPaint.reset();
	    tempPaint.setAntiAlias(true);
	    tempPaint.setColor(shadowColor);
	    tempPaint.setMaskFilter(blurFilter);
	    tempPaint.setFilterBitmap(true);
	    Bitmap stampedImage = Bitmap.createBitmap(srcwidth, srcheight, Bitmap.Config.ARGB_8888);
	    c = new Canvas(stampedImage);
	    c.drawBitmap(mask, 0, 0, tempPaint);
		c.drawBitmap(source, scaleMatrix, null);
	
	    mask.recycle();
	    return stampedImage;
	}
	
	/**
	 * Looks up a drawable by name in this package. getIdentifier returns 0 for an unknown name,
	 * and such icons are skipped without error. A found icon gets a shadow (radius 10, margins 5)
	 * at its own size, then is scaled to a wdt×wdt square at xpos, ypos, so a non-square icon is
	 * stretched.
	 */
	private void addIconToCanvas(Canvas mycanvas, String mystring, int xpos, int ypos, int wdt) {
		
		int resID = ctx.getResources().getIdentifier(mystring, "drawable", ctx.getPackageName());
		
		if (resID > 0) {
			
			Bitmap componente = BitmapFactory.decodeResource(ctx.getResources(), resID);

			componente = Bitmap.createScaledBitmap(addShadow(componente, componente.getHeight(), componente.getWidth(), Color.BLACK, 10, 5f, 5f), wdt, wdt, false);

			mycanvas.drawBitmap(componente, xpos, ypos, null);
		}
	}
	
	/**
	 * Paints the issue-list map for scadenze index giorno, caching indexes 0 to 3. It reads zones
	 * 1 to 13 and localita 0 to 3, so each issue needs at least 14 zona and 4 localita entries. A
	 * symbol of "100" draws nothing; any other symbol draws the drawable "meteo_" plus its value.
	 * Layers are drawn as sky, rain, snow, storms, local storms, wind and fog, so later layers
	 * cover earlier ones where they overlap.
	 */
	private Bitmap getBitmapForDay(int giorno) {
		
		if (giorno == 0 && mappa0 != null)
			return mappa0;
		
		if (giorno == 1 && mappa1 != null)
			return mappa1;
		
		if (giorno == 2 && mappa2 != null)
			return mappa2;
		
		if (giorno == 3 && mappa3 != null)
			return mappa3;				
		
		boolean isXLarge = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		boolean isLarge = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
		
		// Large and extra-large screens scale positions by 1.2: the canvas becomes 576×540 and
		// icons int(76.8) = 76 pixels, instead of 480×450 and 64.
		double multiplier = 1;
		
		if (isXLarge || isLarge)
			multiplier = 1.2;		
		
		int wdt = (int) (multiplier * 64); //dimensione componenti
		
		Bitmap myBitmap = Bitmap.createBitmap((int) (multiplier * 480), (int) (multiplier * 450), Bitmap.Config.ARGB_8888);
		Canvas myCanvas = new Canvas(myBitmap);
		
		//icone tempo (cielo)
		
		String pre;
		
		// Zone 0 gets no icon; its Testo and Attendibilita feed the page text in instantiateItem.
		pre = scadenze.get(giorno).zone.get(1).CieloSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 140), (int) (multiplier * 40), wdt);
		}		
		
		pre = scadenze.get(giorno).zone.get(2).CieloSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 310), (int) (multiplier * 20), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(3).CieloSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 90), (int) (multiplier * 120), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(4).CieloSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 240), (int) (multiplier * 110), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(5).CieloSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 70), (int) (multiplier * 240), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(6).CieloSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 210), (int) (multiplier * 190), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(7).CieloSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 310), (int) (multiplier * 250), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(8).CieloSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 220), (int) (multiplier * 310), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(9).CieloSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 380), (int) (multiplier * 360), wdt);
		}
		
		//icone piogge
		
		pre = scadenze.get(giorno).zone.get(1).PioggiaSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 130), (int) (multiplier * 86), wdt);
		}		
		
		pre = scadenze.get(giorno).zone.get(2).PioggiaSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 300), (int) (multiplier * 66), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(3).PioggiaSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 80), (int) (multiplier * 166), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(4).PioggiaSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 230), (int) (multiplier * 156), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(5).PioggiaSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 60), (int) (multiplier * 286), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(6).PioggiaSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 200), (int) (multiplier * 236), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(7).PioggiaSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 300), (int) (multiplier * 296), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(8).PioggiaSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 210), (int) (multiplier * 356), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(9).PioggiaSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 370), (int) (multiplier * 406), wdt);
		}
		
		//icone nevi
		
		pre = scadenze.get(giorno).zone.get(1).NeveSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 140), (int) (multiplier * 86), wdt);
		}		
		
		pre = scadenze.get(giorno).zone.get(2).NeveSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 310), (int) (multiplier * 66), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(3).NeveSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 90), (int) (multiplier * 166), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(4).NeveSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 240), (int) (multiplier * 156), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(5).NeveSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 70), (int) (multiplier * 286), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(6).NeveSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 210), (int) (multiplier * 236), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(7).NeveSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 310), (int) (multiplier * 296), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(8).NeveSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 220), (int) (multiplier * 356), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(9).NeveSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 380), (int) (multiplier * 406), wdt);
		}
		
		//icone tuoni
		
		pre = scadenze.get(giorno).zone.get(1).TemporaleSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 140), (int) (multiplier * 86), wdt);
		}		
		
		pre = scadenze.get(giorno).zone.get(2).TemporaleSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 310), (int) (multiplier * 66), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(3).TemporaleSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 90), (int) (multiplier * 166), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(4).TemporaleSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 240), (int) (multiplier * 156), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(5).TemporaleSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 70), (int) (multiplier * 286), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(6).TemporaleSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 210), (int) (multiplier * 236), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(7).TemporaleSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 310), (int) (multiplier * 296), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(8).TemporaleSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 220), (int) (multiplier * 356), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(9).TemporaleSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 380), (int) (multiplier * 406), wdt);
		}
		
		//icona umbrella per le localita
		
		pre = scadenze.get(giorno).elencolocalita.get(0).TemporaliParticolari;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 180), (int) (multiplier * 120), wdt);
		}
		
		pre = scadenze.get(giorno).elencolocalita.get(1).TemporaliParticolari;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 416), (int) (multiplier * 380), wdt);
		}
		
		pre = scadenze.get(giorno).elencolocalita.get(2).TemporaliParticolari;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 20), (int) (multiplier * 140), wdt);
		}
		
		pre = scadenze.get(giorno).elencolocalita.get(3).TemporaliParticolari;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 300), (int) (multiplier * 150), wdt);
		} 
				
		//icone vento
		
		pre = scadenze.get(giorno).zone.get(1).VentoSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 190), (int) (multiplier * 40), wdt);
		}		
		
		pre = scadenze.get(giorno).zone.get(2).VentoSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 250), (int) (multiplier * 30), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(3).VentoSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 190), (int) (multiplier * 120), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(4).VentoSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 300), (int) (multiplier * 190), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(5).VentoSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 190), (int) (multiplier * 280), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(6).VentoSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 150), (int) (multiplier * 210), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(7).VentoSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 370), (int) (multiplier * 290), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(8).VentoSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 200), (int) (multiplier * 390), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(9).VentoSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 320), (int) (multiplier * 360), wdt);
		}
		
		//icone nebbie
		
		pre = scadenze.get(giorno).zone.get(1).NebbiaSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 80), (int) (multiplier * 40), wdt);
		}		
		
		pre = scadenze.get(giorno).zone.get(2).NebbiaSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 230), (int) (multiplier * 60), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(3).NebbiaSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 50), (int) (multiplier * 170), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(4).NebbiaSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 300), (int) (multiplier * 190), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(5).NebbiaSimbolo;
		
		if (pre.equals("100") == false) {			
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 140), (int) (multiplier * 270), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(6).NebbiaSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 150), (int) (multiplier * 180), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(7).NebbiaSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 280), (int) (multiplier * 290), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(8).NebbiaSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 280), (int) (multiplier * 340), wdt);
		}
		
		pre = scadenze.get(giorno).zone.get(9).NebbiaSimbolo;
		
		if (pre.equals("100") == false) {
			addIconToCanvas(myCanvas, "meteo_" + pre, (int) (multiplier * 320), (int) (multiplier * 360), wdt);
		}
		
		//testo e sfondo testo
		
		Paint myPaint = new Paint();
		myPaint.setAntiAlias(true);
		myPaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
		
		myPaint.setShadowLayer(10, 10, 10, Color.BLACK);
		myPaint.setStrokeWidth(0);
		
		// Bar backgrounds use alpha 150. Their positions are scaled by multiplier, but the widths
		// 150 and 80 and the height 22 are not. Yellow bars back the altitude values, red the
		// maxima and blue the minima.
		myPaint.setColor(Color.argb(150,205,205,0));
		myCanvas.drawRect((int) (multiplier * 30), (int) (multiplier * 22), (int) (multiplier * 30) + 150, (int) (multiplier * 22) + 22, myPaint);
		myCanvas.drawRect((int) (multiplier * 0), (int) (multiplier * 90), (int) (multiplier * 0) + 150, (int) (multiplier * 90) + 22, myPaint);
		
		myPaint.setColor(Color.argb(150,255,0,0));
		myCanvas.drawRect((int) (multiplier * 170), (int) (multiplier * 260), (int) (multiplier * 170) + 80, (int) (multiplier * 260) + 22, myPaint);
		myCanvas.drawRect((int) (multiplier * 260), (int) (multiplier * 400), (int) (multiplier * 260) + 80, (int) (multiplier * 400) + 22, myPaint);
		
		myPaint.setColor(Color.argb(150,0,0,255));
		myCanvas.drawRect((int) (multiplier * 220), (int) (multiplier * 282), (int) (multiplier * 220) + 80, (int) (multiplier * 282) + 22, myPaint);
		myCanvas.drawRect((int) (multiplier * 300), (int) (multiplier * 422), (int) (multiplier * 300) + 80, (int) (multiplier * 422) + 22, myPaint);
		
		myPaint.setColor(Color.WHITE);		
		myPaint.setStyle(Paint.Style.FILL);
		
		myPaint.setTextSize(24);
		
		// Altitude averages come from zone 10, and the max/min pairs from zones 12 and 13. Text
		// size 24 is not scaled by multiplier.
		myCanvas.drawText("2000mt " + scadenze.get(giorno).zone.get(10).Tmed2000 + "°C", (int) (multiplier * 30), (int) (multiplier * 22) + 22, myPaint);
		myCanvas.drawText("1000mt " + scadenze.get(giorno).zone.get(10).Tmed1000 + "°C", (int) (multiplier * 0), (int) (multiplier * 90) + 22, myPaint);
		myCanvas.drawText(scadenze.get(giorno).zone.get(12).Tmax, (int) (multiplier * 178), (int) (multiplier * 256) + 24, myPaint);
		myCanvas.drawText(scadenze.get(giorno).zone.get(12).Tmin, (int) (multiplier * 228), (int) (multiplier * 278) + 24, myPaint);
		myCanvas.drawText(scadenze.get(giorno).zone.get(13).Tmax, (int) (multiplier * 268), (int) (multiplier * 396) + 24, myPaint);
		myCanvas.drawText(scadenze.get(giorno).zone.get(13).Tmin, (int) (multiplier * 308), (int) (multiplier * 418) + 24, myPaint);
		
		myPaint.setTextSize(26);
		
		myPaint.setShadowLayer(5, 5, 5, Color.BLACK);

		myCanvas.drawText("Fonte dati e", (int) (multiplier * 35), (int) (multiplier * 350) + 28, myPaint);
		myCanvas.drawText("previsioni:", (int) (multiplier * 50), (int) (multiplier * 375) + 28, myPaint);
		
		// The credit logo is decoded on every paint and gets the same shadow as the icons, but
		// with radius 5.
		Bitmap myMeteoFVG = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.meteo_fvg_w);
		myCanvas.drawBitmap(addShadow(myMeteoFVG, myMeteoFVG.getHeight(), myMeteoFVG.getWidth(), Color.BLACK, 5, 5f, 5f),(int) (multiplier * 50), (int) (multiplier * 410), null);
	
		// Only indexes 0 to 3 are stored. instantiateItem requests 0, then 1 or 2, then 3, so
		// every page it paints can be cached.
		if (giorno == 0)
			mappa0 = myBitmap;
		else if (giorno == 1)
			mappa1 = myBitmap;
		else if (giorno == 2)
			mappa2 = myBitmap;
		else if (giorno == 3)
			mappa3 = myBitmap;
		
		return myBitmap;		
	}
	
	/**
	 * Paints the single-bulletin map for page inputgiorno. giorno is the page plus the whole days
	 * since the issue, so with an issue a day old, page 0 shows column 1. All list indexes use
	 * giorno. The cache is keyed by page, so a cached bitmap is returned as painted, even if the
	 * day difference has changed since.
	 */
	private Bitmap getBitmapVenetoForDay(int inputgiorno) {
		
		Calendar calendarNow = Calendar.getInstance();
		Calendar calendarDataEmissione = Calendar.getInstance();
		calendarDataEmissione.setTime(dataEmissione);
		
		long differenzagiorni = (calendarNow.getTimeInMillis() - calendarDataEmissione.getTimeInMillis()) / (24 * 60 * 60 * 1000);
		
		// Example: an issue a day old (differenzagiorni 1) and page 4 give giorno 5. The icons
		// then come from indexes 5, 12, … 103, and the wind and temperature section is skipped
		// because giorno is not below 5.
		int giorno = inputgiorno + (int) differenzagiorni;
				
		if (inputgiorno == 0 && mappa0 != null)
			return mappa0;
		
		if (inputgiorno == 1 && mappa1 != null)
			return mappa1;
		
		if (inputgiorno == 2 && mappa2 != null)
			return mappa2;
		
		if (inputgiorno == 3 && mappa3 != null)
			return mappa3;
		
		if (inputgiorno == 4 && mappa4 != null)
			return mappa4;
		
		if (inputgiorno == 5 && mappa5 != null)
			return mappa5;
		
		boolean isXLarge = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		boolean isLarge = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
		
		double multiplier = 1;
		
		if (isXLarge || isLarge)
			multiplier = 1.2;		
		
		int wdt = (int) (multiplier * 64); //dimensione componenti
		
		Bitmap myBitmap = Bitmap.createBitmap((int) (multiplier * 480), (int) (multiplier * 450), Bitmap.Config.ARGB_8888);
		Canvas myCanvas = new Canvas(myBitmap);	
		
		// Fifteen areas, each reading index 7k + giorno, so meteoitems must hold at least 99 +
		// giorno entries. Names get the "meteo_" prefix, and unknown ones are skipped by
		// addIconToCanvas.
		addIconToCanvas(myCanvas, "meteo_" + meteoitems.get(0 + giorno), (int) (multiplier * 300), (int) (multiplier * -10), wdt);				
		addIconToCanvas(myCanvas, "meteo_" + meteoitems.get(7 + giorno), (int) (multiplier * 220), (int) (multiplier * 30), wdt);
		addIconToCanvas(myCanvas, "meteo_" + meteoitems.get(14 + giorno), (int) (multiplier * 280), (int) (multiplier * 90), wdt);
		addIconToCanvas(myCanvas, "meteo_" + meteoitems.get(21 + giorno), (int) (multiplier * 160), (int) (multiplier * 130), wdt);
		addIconToCanvas(myCanvas, "meteo_" + meteoitems.get(28 + giorno), (int) (multiplier * 230), (int) (multiplier * 180), wdt);
		addIconToCanvas(myCanvas, "meteo_" + meteoitems.get(35 + giorno), (int) (multiplier * 316), (int) (multiplier * 200), wdt);
		addIconToCanvas(myCanvas, "meteo_" + meteoitems.get(42 + giorno), (int) (multiplier * 400), (int) (multiplier * 220), wdt);
		addIconToCanvas(myCanvas, "meteo_" + meteoitems.get(49 + giorno), (int) (multiplier * 80), (int) (multiplier * 190), wdt);
		addIconToCanvas(myCanvas, "meteo_" + meteoitems.get(56 + giorno), (int) (multiplier * 160), (int) (multiplier * 230), wdt);
		addIconToCanvas(myCanvas, "meteo_" + meteoitems.get(63 + giorno), (int) (multiplier * 230), (int) (multiplier * 280), wdt);
		addIconToCanvas(myCanvas, "meteo_" + meteoitems.get(70 + giorno), (int) (multiplier * 310), (int) (multiplier * 280), wdt);
		addIconToCanvas(myCanvas, "meteo_" + meteoitems.get(77 + giorno), (int) (multiplier * 290), (int) (multiplier * 380), wdt);
		addIconToCanvas(myCanvas, "meteo_" + meteoitems.get(84 + giorno), (int) (multiplier * 170), (int) (multiplier * 360), wdt);
		addIconToCanvas(myCanvas, "meteo_" + meteoitems.get(91 + giorno), (int) (multiplier * 100), (int) (multiplier * 300), wdt);
		addIconToCanvas(myCanvas, "meteo_" + meteoitems.get(98 + giorno), (int) (multiplier * 20), (int) (multiplier * 230), wdt);
		
		Paint myPaint = new Paint();
		myPaint.setAntiAlias(true);
		myPaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
		
		myPaint.setShadowLayer(10, 10, 10, Color.BLACK);
		myPaint.setStrokeWidth(0);
		
		myPaint.setColor(Color.WHITE);
		myPaint.setStyle(Paint.Style.FILL);
		
		myPaint.setTextSize(24);
		
		//vento e temperature
		if (giorno < 5) {
		
			addIconToCanvas(myCanvas, meteovento.get(0 + giorno), (int) (multiplier * 440), (int) (multiplier * 260), (int) (multiplier * 48));
			
			String pre = meteotemp.get(10 + giorno);
			
			// Only a value longer than five characters is drawn. A "min" prefix gives a blue bar,
			// anything else a red one, and the text drops the first four characters and the last
			// one. Example: "max 18C" draws a red bar labelled "18".
			if (pre.length() > 5) { 
				if (pre.substring(0, 3).equals("min") == true)
					myPaint.setColor(Color.argb(150, 0, 0, 255));
				else
					myPaint.setColor(Color.argb(150,255,0,0));
	
				myCanvas.drawRect((int) (multiplier * 382), (int) (multiplier * 204), (int) (multiplier * 382) + 80, (int) (multiplier * 204) + 22, myPaint);
	
				myPaint.setColor(Color.WHITE);				
				
				myCanvas.drawText(pre.substring(4, pre.length() - 1), (int) (multiplier * 390), (int) (multiplier * 200) + 24, myPaint);
			}
			
			
			
			addIconToCanvas(myCanvas, meteovento.get(5 + giorno), (int) (multiplier * 380), (int) (multiplier * 320), (int) (multiplier * 48));		
			
			pre = meteotemp.get(25 + giorno);
			
			if (pre.length() > 5) { 
				if (pre.substring(0, 3).equals("min") == true)
					myPaint.setColor(Color.argb(150, 0, 0, 255));
				else
					myPaint.setColor(Color.argb(150,255,0,0));
	
				myCanvas.drawRect((int) (multiplier * 372), (int) (multiplier * 294), (int) (multiplier * 372) + 80, (int) (multiplier * 294) + 22, myPaint);
	
				myPaint.setColor(Color.WHITE);				
				
				myCanvas.drawText(pre.substring(4, pre.length() - 1), (int) (multiplier * 380), (int) (multiplier * 290) + 24, myPaint);
			}
			
			
			
			addIconToCanvas(myCanvas, meteovento.get(10 + giorno), (int) (multiplier * 380), (int) (multiplier * 400), (int) (multiplier * 48));
			
			pre = meteotemp.get(30 + giorno);
			
			if (pre.length() > 5) { 
				if (pre.substring(0, 3).equals("min") == true)
					myPaint.setColor(Color.argb(150, 0, 0, 255));
				else
					myPaint.setColor(Color.argb(150,255,0,0));
	
				myCanvas.drawRect((int) (multiplier * 372), (int) (multiplier * 374), (int) (multiplier * 372) + 80, (int) (multiplier * 374) + 22, myPaint);
	
				myPaint.setColor(Color.WHITE);				
				
				myCanvas.drawText(pre.substring(4, pre.length() - 1), (int) (multiplier * 380), (int) (multiplier * 370) + 24, myPaint);
			}
			
			
			
			addIconToCanvas(myCanvas, meteovento.get(15 + giorno), (int) (multiplier * 0), (int) (multiplier * 270), (int) (multiplier * 48));		
			
			pre = meteotemp.get(45 + giorno);
					
			if (pre.length() > 5) { 
				if (pre.substring(0, 3).equals("min") == true)
					myPaint.setColor(Color.argb(150, 0, 0, 255));
				else
					myPaint.setColor(Color.argb(150,255,0,0));
	
				myCanvas.drawRect((int) (multiplier * 52), (int) (multiplier * 294), (int) (multiplier * 52) + 80, (int) (multiplier * 294) + 22, myPaint);
	
				myPaint.setColor(Color.WHITE);				
				
				myCanvas.drawText(pre.substring(4, pre.length() - 1), (int) (multiplier * 60), (int) (multiplier * 290) + 24, myPaint);
			}
			
			pre = meteotemp.get(15 + giorno);
			
			if (pre.length() > 5) { 
				if (pre.substring(0, 3).equals("min") == true)
					myPaint.setColor(Color.argb(150, 0, 0, 255));
				else
					myPaint.setColor(Color.argb(150,255,0,0));
	
				myCanvas.drawRect((int) (multiplier * 212), (int) (multiplier * 244), (int) (multiplier * 212) + 80, (int) (multiplier * 244) + 22, myPaint);
	
				myPaint.setColor(Color.WHITE);				
				
				myCanvas.drawText(pre.substring(4, pre.length() - 1), (int) (multiplier * 220), (int) (multiplier * 240) + 24, myPaint);
			}
		}
		
		myPaint.setTextSize(26);
		myPaint.setShadowLayer(5, 5, 5, Color.BLACK);

		// The credit text is drawn on every map with the larger size and smaller shadow. The last
		// line starts at an unscaled x of 0.
		myCanvas.drawText("Fonte dati e", (int) (multiplier * 45), (int) (multiplier * 60) + 28, myPaint);
		myCanvas.drawText("previsioni:", (int) (multiplier * 60), (int) (multiplier * 85) + 28, myPaint);	
		myCanvas.drawText("www.arpa.veneto.it", 0, (int) (multiplier * 110) + 28, myPaint);
		
		// Stored by page number, not by column. The same page returns this bitmap until Setup
		// clears the cache.
		if (inputgiorno == 0)
			mappa0 = myBitmap;
		else if (inputgiorno == 1)
			mappa1 = myBitmap;
		else if (inputgiorno == 2)
			mappa2 = myBitmap;
		else if (inputgiorno == 3)
			mappa3 = myBitmap;
		else if (inputgiorno == 4)
			mappa4 = myBitmap;
		else if (inputgiorno == 5)
			mappa5 = myBitmap;
		
		return myBitmap;		
	}
	
	/**
	 * Paints the JSON map for page inputgiorno: three location icons plus, for temperature slots,
	 * two labelled bars. As in the single-bulletin map, giorno adds the whole days since
	 * dataEmissione, list indexes use giorno, and the cache uses the page. Slot k reads meteoitems
	 * 3k to 3k + 2, one name per location in feed order.
	 */
	private Bitmap getBitmapTrentinoForDay(int inputgiorno) {
		
		Calendar calendarNow = Calendar.getInstance();
		Calendar calendarDataEmissione = Calendar.getInstance();
		calendarDataEmissione.setTime(dataEmissione);
		
		long differenzagiorni = (calendarNow.getTimeInMillis() - calendarDataEmissione.getTimeInMillis()) / (24 * 60 * 60 * 1000);
		
		int giorno = inputgiorno + (int) differenzagiorni;
				
		if (inputgiorno == 0 && mappa0 != null)
			return mappa0;
		
		if (inputgiorno == 1 && mappa1 != null)
			return mappa1;
		
		if (inputgiorno == 2 && mappa2 != null)
			return mappa2;
		
		if (inputgiorno == 3 && mappa3 != null)
			return mappa3;
		
		if (inputgiorno == 4 && mappa4 != null)
			return mappa4;
		
		if (inputgiorno == 5 && mappa5 != null)
			return mappa5;
		
		if (inputgiorno == 6 && mappa6 != null)
			return mappa6;
		
		boolean isXLarge = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		boolean isLarge = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
		
		double multiplier = 1;
		
		if (isXLarge || isLarge)
			multiplier = 1.2;		
		
		int wdt = (int) (multiplier * 64); //dimensione componenti
		
		Bitmap myBitmap = Bitmap.createBitmap((int) (multiplier * 480), (int) (multiplier * 450), Bitmap.Config.ARGB_8888);
		Canvas myCanvas = new Canvas(myBitmap);
		// The drawable name is "ico_" plus the two characters just before the final four. Example:
		// "abc07.png" gives "ico_07".
		addIconToCanvas(myCanvas, "ico_" + meteoitems.get(0+3*giorno).substring(meteoitems.get(0+3*giorno).length()-6, meteoitems.get(0+3*giorno).length()-4), (int) (multiplier * 160), (int) (multiplier * 270), wdt);				
		addIconToCanvas(myCanvas, "ico_" + meteoitems.get(1+3*giorno).substring(meteoitems.get(1+3*giorno).length()-6, meteoitems.get(1+3*giorno).length()-4), (int) (multiplier * 140), (int) (multiplier * 110), wdt);
		addIconToCanvas(myCanvas, "ico_" + meteoitems.get(2+3*giorno).substring(meteoitems.get(2+3*giorno).length()-6, meteoitems.get(2+3*giorno).length()-4), (int) (multiplier * 300), (int) (multiplier * 130), wdt);
		
		Paint myPaint = new Paint();
		myPaint.setAntiAlias(true);
		myPaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
		
		myPaint.setShadowLayer(10, 10, 10, Color.BLACK);
		myPaint.setStrokeWidth(0);
		
		myPaint.setColor(Color.WHITE);
		myPaint.setStyle(Paint.Style.FILL);
		
		myPaint.setTextSize(24);
		
		//temperature
		
		int ngiorni = 5; //se c'è la mattina aggiungo un giorno
		
		// With a morning slot, slots 0 to 5 cover days 0 to 2 at three values each, so the largest
		// index read is 17. Without one, slots 0 to 4 cover the same days starting from day 0's
		// maximum.
		if (mattinata == true)
			ngiorni = 6;
		
		
		if (giorno < ngiorni) {
			// Reads the first and third locations of slot giorno, at 3·giorno and 3·giorno + 2.
			// The second location's value, at 3·giorno + 1, is not drawn.
			String pre = meteotemp.get(giorno*3);
			
			// The colour follows the append order in Setup. With a morning slot, even slots hold
			// minima (blue) and odd slots maxima (red). Without one, slot 0 is a maximum and the
			// parity flips. Example: no morning slot and giorno 1 is day 1's minimum, so the bar
			// is blue.
			if (mattinata == true) {
				if (giorno % 2 == 0)
					myPaint.setColor(Color.argb(150, 0, 0, 255));
				else
					myPaint.setColor(Color.argb(150,255,0,0));
			} else {
				if (giorno % 2 == 1)
					myPaint.setColor(Color.argb(150, 0, 0, 255));
				else
					myPaint.setColor(Color.argb(150,255,0,0));
			}
	
			myCanvas.drawRect((int) (multiplier * 192), (int) (multiplier * 204), (int) (multiplier * 192) + 80, (int) (multiplier * 204) + 22, myPaint);
	
			myPaint.setColor(Color.WHITE);				
			
			myCanvas.drawText(pre + " °C", (int) (multiplier * 200), (int) (multiplier * 200) + 24, myPaint);
	
			pre = meteotemp.get(2 + giorno*3);
			
			if (mattinata == true) {
				if (giorno % 2 == 0)
					myPaint.setColor(Color.argb(150, 0, 0, 255));
				else
					myPaint.setColor(Color.argb(150,255,0,0));
			} else {
				if (giorno % 2 == 1)
					myPaint.setColor(Color.argb(150, 0, 0, 255));
				else
					myPaint.setColor(Color.argb(150,255,0,0));
			}
	
			myCanvas.drawRect((int) (multiplier * 312), (int) (multiplier * 84), (int) (multiplier * 312) + 80, (int) (multiplier * 84) + 22, myPaint);
	
			myPaint.setColor(Color.WHITE);				
			
			myCanvas.drawText(pre + " °C", (int) (multiplier * 320), (int) (multiplier * 80) + 24, myPaint);
		}
		
		myPaint.setTextSize(26);
		myPaint.setShadowLayer(5, 5, 5, Color.BLACK);

		myCanvas.drawText("Fonte dati e", (int) (multiplier * 255), (int) (multiplier * 360) + 28, myPaint);
		myCanvas.drawText("previsioni:", (int) (multiplier * 270), (int) (multiplier * 385) + 28, myPaint);	
		// This credit line starts at an x of 190 that multiplier does not scale.
		myCanvas.drawText("www.meteotrentino.it", 190, (int) (multiplier * 410) + 28, myPaint);
		
		if (inputgiorno == 0)
			mappa0 = myBitmap;	
		else if (inputgiorno == 1)
			mappa1 = myBitmap;
		else if (inputgiorno == 2)
			mappa2 = myBitmap;
		else if (inputgiorno == 3)
			mappa3 = myBitmap;
		else if (inputgiorno == 4)
			mappa4 = myBitmap;
		else if (inputgiorno == 5)
			mappa5 = myBitmap;
		else if (inputgiorno == 6)
			mappa6 = myBitmap;
		
		return myBitmap;		
	}
	
	/**
	 * Builds one page: a spacer, the map with an optional sun-time box at top right, then the HTML
	 * summary in a WebView centred in a row. The page is added to container and also returned as
	 * its own key. The text and map come from the branch for this package and the lists Setup
	 * filled. When the data is missing, the page shows a connection error and an empty map area.
	 */
	@SuppressLint("SimpleDateFormat") @Override public Object instantiateItem(ViewGroup container, int position) {
		
	    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
	    
	    @SuppressWarnings("deprecation")
	    Display display = wm.getDefaultDisplay();
	    
 	    // Raw display size in pixels from the older Display getters; w and h size the spacer, the
 	    // map and the text margins.
 	    int w = display.getWidth();
 	    int h = display.getHeight();
 	    
 	    double siz = ctx.getResources().getDisplayMetrics().density;
 	    
 	    int actionbarsiz = (int) Math.round(30 * siz);

		LinearLayout linearLayout = new LinearLayout(ctx);		
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);		
		linearLayout.setLayoutParams(params);
		
		String testo;			
		Bitmap mymap = null;
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd'.'MM'.'yyyy' alle ore 'HH:mm");

		// The issue-list dates were parsed as UTC, so formatting in the default zone shows them in
		// local time.
		sdf.setTimeZone(TimeZone.getDefault());
		
		//in dipendenza dalla grandezza dello schermo, effettuo le conversioni dei font
		
		boolean isXLarge = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		boolean isLarge = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
		
		String strsizefont = "";
		
		// Small and normal screens add size='-1' to the font tag; larger screens keep the
		// WebView's default size.
		if (isXLarge || isLarge)
			strsizefont = "";
		else
			strsizefont = "size='-1'";
		
		String nomepackage = ctx.getPackageName();
		
		if (nomepackage.equals("org.velmeno.meteofvg")) {
		
			// Needs both the previous and the current issue. Page 1 uses index 2 when a third
			// Scadenza exists, otherwise index 1. Page 2 uses index 3 when a fourth exists.
			if (scadenze.size() > 1) {				
	
				if (position == 0) {
					mymap = getBitmapForDay(0);
					
					testo = "<font color='white' " + strsizefont + "><center><p><b>Previsioni per " + strOggi + ".</b>";
					
					// htmlEncode escapes the feed text before it enters the HTML. The title dates
					// were made HTML-safe in Setup and are inserted as they are.
					testo += "<br/>" + TextUtils.htmlEncode(scadenze.get(0).zone.get(0).Testo) + "<br/>Bollettino emesso da OSMER FVG il " + sdf.format(scadenze.get(0).dataEmissione) + "." +
						  "<br/>Attendibilit&agrave; della previsione: " + TextUtils.htmlEncode(scadenze.get(0).zone.get(0).Attendibilita) + "%";
				} else if (position == 1) {
					int indiceDomani = 1;
					
					if (scadenze.size() > 2) //2gg
						indiceDomani = 2;
					
					mymap = getBitmapForDay(indiceDomani);
					
					testo = "<font color='white' " + strsizefont + "><center><p><b>Previsioni per " + strDomani + ".</b>";
					
					testo += "<br/>" + TextUtils.htmlEncode(scadenze.get(indiceDomani).zone.get(0).Testo) + "<br/>Bollettino emesso da OSMER FVG il " + sdf.format(scadenze.get(indiceDomani).dataEmissione) + "." +
						  "<br/>Attendibilit&agrave; della previsione: " + TextUtils.htmlEncode(scadenze.get(indiceDomani).zone.get(0).Attendibilita) + "%";
				} else {
					if (scadenze.size() > 3) {
						mymap = getBitmapForDay(3);
						
						testo = "<font color='white' " + strsizefont + "><center><p><b>Previsioni per " + strDopodomani + ".</b>";
						
						testo += "<br/>" + TextUtils.htmlEncode(scadenze.get(3).zone.get(0).Testo) + "<br/>Bollettino emesso da OSMER FVG il " + sdf.format(scadenze.get(3).dataEmissione) + "." +
								  "<br/>Attendibilit&agrave; della previsione: " + TextUtils.htmlEncode(scadenze.get(3).zone.get(0).Attendibilita) + "%";	
					} else {
						mymap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.cartanondisponibile);
						
						testo = "<font color='white' " + strsizefont + "><center><p><b>Tendenza per " + strDopodomani + ".</b>";
						
						// With three or fewer issues, the third page shows the trend text on a fixed
						// "map not available" image.
						testo += "<br/>" + TextUtils.htmlEncode(tendenzaTesto) + "<br/>Bollettino emesso da OSMER FVG il " + sdf.format(scadenze.get(0).dataEmissione) + ".";
					}				
				}
			} else {
				testo = "<font color='white' " + strsizefont + "><center><p><b>Errore.<br>Connessione ad internet assente.</b></p>";
			}
		
		} else if (nomepackage.equals("org.velmeno.meteoveneto")) {
			// One text or none means the bulletin yielded no usable text, so the page shows the
			// connection error.
			if (meteotext.size() > 1) {
				
				Calendar calendarNow = Calendar.getInstance();
				Calendar calendarDataEmissione = Calendar.getInstance();
				calendarDataEmissione.setTime(dataEmissione);
					
					long differenzagiorni = (calendarNow.getTimeInMillis() - calendarDataEmissione.getTimeInMillis()) / (24 * 60 * 60 * 1000);
					
					// giorno shifts the page by the days since the issue, as the map does. Texts
					// cover columns 0, 1–2, 3–4, 5 and the rest, so half-day columns share a text
					// in pairs. Example: an issue a day old on page 2 gives giorno 3, so meteotext
					// index 2.
					int giorno = position + (int) differenzagiorni;
					
					mymap = getBitmapVenetoForDay(position);
					
					if (giorno == 0)
						testo = "<font color='white' " + strsizefont + "><center><p>" + TextUtils.htmlEncode(meteotext.get(0)) + "<br/>Bollettino emesso dal Centro Meteorologico di Teolo (ARPAV) <br/> il " + TextUtils.htmlEncode(dataEmissioneStr) + ".";					
					else if (giorno == 1 || giorno == 2) 
						testo = "<font color='white' " + strsizefont + "><center><p>" + TextUtils.htmlEncode(meteotext.get(1)) + "<br/>Bollettino emesso dal Centro Meteorologico di Teolo (ARPAV) <br/> il " + TextUtils.htmlEncode(dataEmissioneStr) + ".";						
					else if (giorno == 3 || giorno == 4)
						testo = "<font color='white' " + strsizefont + "><center><p>" + TextUtils.htmlEncode(meteotext.get(2)) + "<br/>Bollettino emesso dal Centro Meteorologico di Teolo (ARPAV) <br/> il " + TextUtils.htmlEncode(dataEmissioneStr) + ".";						
					else if (giorno == 5)
						testo = "<font color='white' " + strsizefont + "><center><p>" + TextUtils.htmlEncode(meteotext.get(3)) + "<br/>Bollettino emesso dal Centro Meteorologico di Teolo (ARPAV) <br/> il " + TextUtils.htmlEncode(dataEmissioneStr) + ".";						
					else
						testo = "<font color='white' " + strsizefont + "><center><p>" + TextUtils.htmlEncode(meteotext.get(4)) + "<br/>Bollettino emesso dal Centro Meteorologico di Teolo (ARPAV) <br/> il " + TextUtils.htmlEncode(dataEmissioneStr) + ".";						

			} else {
			testo = "<font color='white' " + strsizefont + "><center><p><b>Errore.<br>Connessione ad internet assente.</b></p>";
			}			
		} else {
			
			if (meteotext.size() > 1) {
				
				// The page date counts from the issue date, or from now when none was parsed.
				Calendar cal = Calendar.getInstance();
				
				if (dataEmissione != null) {
					cal.setTime(dataEmissione);
				} else {
					Date date = new Date();
					
					cal.setTime(date);
				}
				
				mymap = getBitmapTrentinoForDay(position);							
			
				SimpleDateFormat sdfGiorno = new SimpleDateFormat("EEEE d MMMM yyyy");
				
				SimpleDateFormat sdf0 = new SimpleDateFormat("d MMMM yyyy");
				dataEmissioneStr = sdf0.format(dataEmissione);						
				
				// i counts half-days from the issue day's morning; without a morning slot page 0
				// is the afternoon, so i starts at 1. Below i 6, each pair of half-days adds 25
				// hours; from i 6 on, each page is a whole day, starting at 75 hours. Example: no
				// morning slot and page 6 give i 7, so +100 hours, landing on day four.
				int i = position;
				
				if (mattinata == false)
					i++;
				
				if (i < 6) {					
					cal.add(Calendar.HOUR, (i / 2) * 25);
				} else
					cal.add(Calendar.HOUR, (i - 6 + 3) * 25);
				
				// The text index is the page number itself, while the map adds the days since the
				// issue.
				testo = "<font color='white' " + strsizefont + "><center><p><b>Previsioni per " + sdfGiorno.format(cal.getTime()).replace("ì","&igrave;").toLowerCase() + ".</b><br/><p><b>Tempo atteso: </b>" + TextUtils.htmlEncode(meteotext.get(position)) + 
						"<br/><p>Bollettino emesso dal Servizio Prevenzione Rischi della Provincia Autonoma di Trento <br/> il " + dataEmissioneStr + ".";
			} else {
				testo = "<font color='white' " + strsizefont + "><center><p><b>Errore.<br>Connessione ad internet assente.</b></p>";
			}
		}
		
		ImageView rectangle = new ImageView(ctx);
		
		// The spacer is 8% of the display height less a 30 dip allowance. Example: 1920 pixels at
		// density 3 gives int(153.6 − 90) = 63 pixels.
		rectangle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(0.08*h-actionbarsiz)));
		
		ImageView imageview = new ImageView(ctx);
		
		// The map area is 0.75 of the display width high, whatever the bitmap's own proportions.
		imageview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(0.75*w)));
		
		if (mymap != null)		
			imageview.setImageBitmap(mymap);
		
		WebView tv = new WebView(ctx);
		
		tv.setBackgroundResource(R.drawable.textlines2);
		
		LinearLayout.LayoutParams lyprm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);		
		lyprm.setMargins((int)(w*0.05), 0, (int)(w*0.05), 0);		
		tv.setLayoutParams(lyprm);
		
		// loadData expects percent-encoded text, but URLEncoder turns spaces into "+", which the
		// WebView would show literally; replacing them restores spaces. A real "+" in the text was
		// already encoded as %2B, so it survives. Example: "a b" becomes "a+b", then "a b".
		String summary = URLEncoder.encode(testo);
		
		tv.loadData(summary.replaceAll("\\+", " "), "text/html", null);		
		tv.setBackgroundColor(Color.TRANSPARENT);

		RelativeLayout rl = new RelativeLayout(ctx);
		
		rl.addView(imageview);
		
		if (latitude > 1 && longitude > 1) { 
		
			Date oggi = new Date();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(oggi);
			// Each page moves the date one day per position, even on pages that stand for
			// half-days.
			int dayofyear = calendar.get(Calendar.DAY_OF_YEAR) + position;		
				 
			// Whole hours of offset for the current moment, daylight saving included. Integer
			// division truncates, so a 5.5-hour zone gives 5.
			int import_timezone = (TimeZone.getDefault().getOffset(oggi.getTime())) / (60 * 60 * 1000);
			                 
			double sonnen_deklination = sonnendeklination(dayofyear);
			                 
    		// Example: latitude 46, longitude 11, day 79 and a one-hour offset give a half-day of
    		// about 6.07 hours and a correction of about −0.119. Sunset is about 12 + 6.07 + 0.119
    		// − 0.733 + 1 = 18.46; sunrise is about 6.32.
    		double sunset = 12 + zeitdifferenz(sonnen_deklination) - zeitgleichung(dayofyear) - longitude /15 + import_timezone;
			double sunrise = 12 - zeitdifferenz(sonnen_deklination) - zeitgleichung(dayofyear) - longitude /15 + import_timezone;
			
			int srt = (int)sunrise;
			int sst = (int)sunset;
			
			WebView wv = new WebView(ctx);
			wv.setBackgroundResource(R.drawable.textlines4);			
			
			// Hours and minutes are truncated, not rounded. Example: 18.456 hours gives hour 18
			// and int(0.456·60) = 27 minutes, shown as h.18.27; 6.316 shows as h.06.18.
			wv.loadData("<font color='white' size='-2'><center><p>Alba:<br>h." + String.format("%02d", srt)+"."+String.format("%02d", (int)((sunrise-srt)*60)) + "<br>Tramonto:<br>h." + String.format("%02d", sst)+"."+String.format("%02d", (int)((sunset-sst)*60)), "text/html", null);
	
			wv.setBackgroundColor(Color.TRANSPARENT);
			
			// questo è il layout parameters che deve andare all'interno del layoutparameters di rl
			DisplayMetrics metrics = new DisplayMetrics();
			
			((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
										
			// A 60×60 dip box, 180 pixels at density 3, pinned to the top right with unscaled
			// 40-pixel top and 20-pixel right margins.
			int a = (int)(60* metrics.density); //60 dip
			int b = (int)(60* metrics.density); //60 dip
			
			ViewGroup.LayoutParams par= new ViewGroup.LayoutParams(a, b);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(par);			
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lp.setMargins(0, 40, 20, 0);
			
			// ora lo aggiungiamo
			
			rl.addView(wv, lp);
		}
		
		LinearLayout ll = new LinearLayout(ctx);
		
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// The row shares params with the outer layout, filling the height left below the map and
		// centring the WebView across.
		ll.setLayoutParams(params);
		ll.addView(tv);
		
		linearLayout.addView(rectangle);		
		linearLayout.addView(rl);

		linearLayout.addView(ll);
		container.addView(linearLayout);
		
		return linearLayout;
	}
	
	/**
	 * container is the ViewPager, and object is the layout that instantiateItem added and
	 * returned, so removing it undoes that addView. This overload takes a View rather than a
	 * ViewGroup.
	 */
	@Override public void destroyItem(View container, int position, Object object) {
		 ((ViewPager) container).removeView((View) object);
	}
	
	/**
	 * Each page is its own key, so comparing identity is enough.
	 */
	@Override public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	/**
	 * Page counts per package: 3 for the issue list, 6 for the single bulletin and 7 for the JSON
	 * feed. The last two match the number of tabs Setup renames in those branches.
	 */
	@Override public int getCount() {
		String nomepackage = ctx.getPackageName();		
		
		if (nomepackage.equals("org.velmeno.meteofvg"))
			return 3;
		else if (nomepackage.equals("org.velmeno.meteoveneto"))
			return 6;
		else
			return 7;
	}
	
	/**
	 * POSITION_NONE marks every existing page as stale, so notifyDataSetChanged after Setup
	 * destroys and rebuilds them all from the new lists.
	 */
	@Override public int getItemPosition(Object object){ return POSITION_NONE; }	
}
