package org.velmeno.meteocommon;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.TabHost;

import androidx.viewpager.widget.ViewPager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.velmeno.meteotrentino.R;

/**
 * The forecast screen of the three apps: one tab for each page of MyPagerAdapter, tabs and pages
 * kept in step both ways.
 */
public class MainActivity extends Activity implements TabHost.TabContentFactory, TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
	
	private MyPagerAdapter adapter;
	private TabHost mTabHost;
	private ViewPager mViewPager;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Setup scarica i dati sul thread dell'interfaccia, perche' scrive i titoli delle schede
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		
		adapter = new MyPagerAdapter(this);
		
		mTabHost = findViewById(android.R.id.tabhost);
		mTabHost.setup();
		
		// etichette di partenza: Setup le sovrascrive, tranne quelle di fvg (oggi, domani, dopodomani)
		String[] schede = getResources().getStringArray(R.array.schede);
		
		// One tab per page, tagged with its index as text; a page with no label in schede starts
		// with an empty one.
		for (int i = 0; i < adapter.getCount(); i++)
			mTabHost.addTab(mTabHost.newTabSpec("" + i).setIndicator(i < schede.length ? schede[i] : "").setContent(this));
		
		// Setup writes the tab titles through this, so it must be set before Setup runs.
		adapter.mTabHost = mTabHost;
		
		// Read before Setup, so the first pages are built with the position if one is known.
		leggiPosizione();
		
		adapter.Setup();
		
		// The pager gets the adapter only after Setup has loaded the data.
		mViewPager = findViewById(R.id.pager);
		mViewPager.setAdapter(adapter);
		mViewPager.addOnPageChangeListener(this);
		// Each listener calls the other's setter; the loop ends because selecting the tab or page
		// already current fires nothing more.
		mTabHost.setOnTabChangedListener(this);
	}
	
	/**
	 * Dati di un giorno precedente: Setup di nuovo e le pagine ricostruite (POSITION_NONE).
	 */
	@SuppressLint("SimpleDateFormat") @Override protected void onResume() {
		super.onResume();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		
		// Same-length yyyyMMdd strings compare as the days do, so the time of day is ignored and
		// only data from an earlier day reloads.
		if (sdf.format(adapter.parsingDate).compareTo(sdf.format(new Date())) < 0) {
			adapter.Setup();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Ultima posizione nota per il box alba/tramonto; senza il permesso lo chiede e lascia 0/0.
	 */
	private void leggiPosizione() {
		if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// Returns at once; the answer arrives in onRequestPermissionsResult.
			requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 0);
			return;
		}
		
		// Only the cached network fix; when none is known this is null and the fields keep their
		// values.
		Location posizione = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		
		if (posizione != null) {
			adapter.latitude = posizione.getLatitude();
			adapter.longitude = posizione.getLongitude();
		}
	}
	
	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Any request code counts; a denial leaves the position and the pages as they are.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			leggiPosizione();
			// Rebuilds the pages so the sunrise/sunset box uses the new position.
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override public View createTabContent(String tag) {
		// Each tab gets an empty View; the ViewPager shows the pages.
		return new View(this);
	}
	
	@Override public void onTabChanged(String tabId) {
		mViewPager.setCurrentItem(mTabHost.getCurrentTab());
	}
	
	@Override public void onPageSelected(int position) {
		mTabHost.setCurrentTab(position);
	}
	
	@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	@Override public void onPageScrollStateChanged(int state) {
	}
}
