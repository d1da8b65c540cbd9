/*
 * Checks that the fixed numbers in the app.res ...ResIds classes equal the generated R values.
 * First it collects the app's own resource names from file names under src/main/res and from name=
 * and @+id/ entries in XML files. Then it collects every ClassResIds.field reference in the main
 * and stub sources. A field whose number resolves to an owned name must match the R$type field of
 * that name, and all such fields in one class must share a type. A number that resolves to nothing
 * owned must not be read anywhere.
 */
package com.dorlavel.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	/**
	 * Each app.res.*ResIds number that stands for one of the app's resources is that resource's R
	 * value, of one type per class; every name the code reads stands for one.
	 */
	@Test
	public void numberedIdsAreTheRValuesOfTheAppsResources() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		Set<String> own = new HashSet<>();
		for (Path p : files("src/main/res")) {
			// Everything from the first dot is dropped, so ic_a.9.png becomes ic_a.
			own.add(p.getFileName().toString().replaceFirst("\\..*", ""));
			if (!p.toString().endsWith(".xml")) continue;
			// For example, name="app_name" yields app_name, and @+id/sectionList yields
			// sectionList.
			Matcher m = Pattern.compile("(?:name=\"|@\\+id/)(\\w+)").matcher(Files.readString(p));
			while (m.find()) own.add(m.group(1));
		}
		Set<String> read = new HashSet<>();
		for (Path p : files("src/main/java", "stubs/java")) {
			// Each match has the form ViewResIds.sectionList, the same form as where below, so
			// read.contains(where) compares like with like.
			Matcher m = Pattern.compile("\\b\\w+ResIds\\.\\w+").matcher(Files.readString(p));
			while (m.find()) read.add(m.group());
		}
		int checked = 0;
		for (Path p : files("src/main/java/app/res")) {
			String name = p.getFileName().toString().replace(".java", "");
			if (!name.endsWith("ResIds")) continue;
			String classType = null;
			for (Field field : Class.forName("app.res." + name).getFields()) {
				String where = name + "." + field.getName();
				// getFields returns only public fields, and getInt(null) reads them as static
				// ints.
				int value = field.getInt(null);
				String type = null, entry = null;
				try {
					type = res.getResourceTypeName(value);
					entry = res.getResourceEntryName(value);
				} catch (Resources.NotFoundException e) {
				}
				if (!own.contains(entry)) {
					assertFalse(where + " read but is " + entry, read.contains(where));
					continue;
				}
				// The first field that resolves sets the resource type for its class, and each
				// later field must match it.
				if (classType == null) classType = type;
				assertEquals(where, classType, type);
				assertEquals(where, value, Class.forName(R.class.getName() + "$" + type).getField(entry).getInt(null));
				checked++;
			}
		}
		// The lower bound of 200 makes the test fail if the file walk or the reflection finds
		// almost nothing, rather than passing with no checks.
		assertTrue(checked > 200);
	}

	private static Path[] files(String... roots) throws Exception {
		Stream<Path> all = Stream.empty();
		// Roots are relative paths, so they resolve against the working directory the tests run
		// in.
		for (String root : roots) all = Stream.concat(all, Files.walk(Paths.get(root)).filter(Files::isRegularFile));
		return all.toArray(Path[]::new);
	}
}
