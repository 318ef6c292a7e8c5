package org.velmeno.meteocommon;

import android.widget.TabHost;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Runs a test class as one of the three apps: with the resource apk that aapt built for the app
 * that its @App names (or -Dapp, else meteotrentino), so with that app's package name.
 */
public class AppRunner extends RobolectricTestRunner {
	
	@Retention(RetentionPolicy.RUNTIME) public @interface App {
		String value();
	}
	
	@Implements(TabHost.class) public static class RealTabHost extends ShadowViewGroup {
	}
	
	@Implements(TabHost.TabSpec.class) public static class RealTabSpec {
	}
	
	private final String app;
	
	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		App annotation = testClass.getAnnotation(App.class);
		// The test class's @App wins, then -Dapp, then meteotrentino.
		app = annotation != null ? annotation.value() : System.getProperty("app", "meteotrentino");
	}
	
	@Override protected Properties getBuildSystemApiProperties() {
		Properties properties = new Properties();
		// Paths are relative to the working directory, so tests run from the project root and need
		// that app's apk built first.
		properties.setProperty("android_resource_apk", new File("target/apk/" + app + ".apk").getAbsolutePath());
		// All three apps share this manifest; only the resource apk differs.
		properties.setProperty("android_merged_manifest", new File("src/main/AndroidManifest.xml").getAbsolutePath());
		return properties;
	}
}
