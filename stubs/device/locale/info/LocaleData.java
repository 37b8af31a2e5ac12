/*
 * Small replacement for device.locale.info.LocaleData: the device's country codes, taken from the
 * platform's locale settings. Only the members the app uses.
 */
package device.locale.info;

import android.content.res.Resources;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.Locale;

public final class LocaleData {

	public static int count = 0;
	public static String defaultCountry = "";
	public static String[] countries = new String[0];

	private LocaleData() {
	}

	/** Fills countries with the country of each system locale, in order, without repeats. */
	public static void load() {
		ArrayList<String> list = new ArrayList<String>();
		LocaleList locales = Resources.getSystem().getConfiguration().getLocales();
		for (int i = 0; i < locales.size(); i++) {
			String c = locales.get(i).getCountry();
			if (c.length() > 0 && !list.contains(c)) list.add(c);
		}
		countries = list.toArray(new String[0]);
		count = countries.length;
		defaultCountry = Locale.getDefault().getCountry();
	}
}
