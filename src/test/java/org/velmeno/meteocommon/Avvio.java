package org.velmeno.meteocommon;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts one app (-Dapp=meteotrentino, meteofvg or meteoveneto) as Android does, against the
 * stand-in serving today's sample feeds, and prints what its screen holds. Not part of the test
 * run: mvn -q test -Dtest=Avvio -Dapp=meteofvg
 */
@RunWith(AppRunner.class)
public class Avvio extends Schermo {
	
	@Test public void avvio() throws IOException {
		// The package name follows the apk that AppRunner picked, so it tells which app runs.
		String app = RuntimeEnvironment.getApplication().getPackageName();
		
		// FVG gets issues of yesterday and today, Veneto today's bulletin, anything else the
		// Trentino files with 4 fasce today.
		if (app.equals("org.velmeno.meteofvg"))
			fvg(cartella.getRoot(), "", -1, 0);
		else if (app.equals("org.velmeno.meteoveneto"))
			veneto(cartella.getRoot(), 0, "");
		else
			trentino(cartella.getRoot(), 4, "");
		
		// Reads the feeds during onCreate, so the files must be written first.
		avvia();
		
		List<String> titoli = titoli();
		System.out.println(app + ": " + String.join(" | ", titoli));
		
		for (int i = 0; i < titoli.size(); i++)
			System.out.println("[" + titoli.get(i) + "] " + testo(i));
	}
}
