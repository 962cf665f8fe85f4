/*
 * Checks under Robolectric that the generated R class, the manifest, the themes, the settings
 * values, the drawables, the mipmaps and the raw files agree with the packaged resources. Every
 * test reads through one Application and its Resources. The loops use reflection over R's nested
 * classes, so a newly added resource is covered without editing the test. themeReference builds a
 * fresh theme on each call, so a style applied for one check cannot affect another.
 */
package by.quatevel.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.TypedValue;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app as Robolectric loads it from its manifest and aapt's package of its resources. */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  @Test
  public void everyIdOfRResolvesToItsTypeAndName() throws Exception {
    // Each nested class of R is named after a resource type, so the class's simple name must equal
    // the type name that Resources reports for each of its ids.
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getDeclaredFields()) {
        // The id fields are static, so no instance is passed.
        int id = field.getInt(null);
        String where = type.getSimpleName() + "." + field.getName();
        assertEquals(where, "by.quatevel.app", res.getResourcePackageName(id));
        assertEquals(where, type.getSimpleName(), res.getResourceTypeName(id));
        // Dots in a resource name become underscores in R field names. For example, the style
        // Theme.App.SplashScreen is R.style.Theme_App_SplashScreen, so the entry name is converted
        // before comparing.
        assertEquals(where, field.getName(), res.getResourceEntryName(id).replace('.', '_'));
      }
    }
  }

  @Test
  public void appStartsFromItsManifest() {
    ApplicationInfo info = app.getApplicationInfo();
    assertEquals("by.quatevel.app", app.getPackageName());
    assertEquals(res.getString(R.string.app_name), info.loadLabel(app.getPackageManager()).toString());
    assertEquals(R.mipmap.ic_launcher, info.icon);
    assertEquals(R.style.AppTheme, info.theme);
  }

  @Test
  public void themesReferToTheAppsResources() {
    assertEquals(R.drawable.splashscreen, themeReference(R.style.Theme_App_SplashScreen, android.R.attr.windowBackground));
    assertEquals(R.color.colorPrimary, themeReference(R.style.AppTheme, android.R.attr.colorPrimary));
    assertEquals(R.style.ResetEditText, themeReference(R.style.AppTheme, android.R.attr.editTextStyle));
  }

  @Test
  public void settingsReadThroughR() {
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
    assertEquals(8081, res.getInteger(R.integer.react_native_inspector_proxy_port));
    assertEquals("false", res.getString(R.string.ExpoLocalization_supportsRTL));
    assertEquals("1.0.0", res.getString(R.string.expo_runtime_version));
    assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
    assertEquals("false", res.getString(R.string.expo_splash_screen_status_bar_translucent));
    assertEquals("automatic", res.getString(R.string.expo_system_ui_user_interface_style));
  }

  @Test
  public void everyDrawableAndMipmapLoads() throws Exception {
    for (Class<?> type : new Class<?>[] {R.drawable.class, R.mipmap.class}) {
      for (Field field : type.getDeclaredFields()) {
        // The app theme is passed so that drawables which refer to theme attributes can resolve
        // them while loading.
        assertNotNull(field.getName(), res.getDrawable(field.getInt(null), app.getTheme()));
      }
    }
  }

  @Test
  public void everyRawResourceIsATrueTypeFont() throws Exception {
    for (Field field : R.raw.class.getDeclaredFields()) {
      try (InputStream font = res.openRawResource(field.getInt(null))) {
        // readNBytes returns fewer than four bytes for a shorter file, which makes the array
        // comparison fail.
        assertArrayEquals(field.getName(), new byte[] {0, 1, 0, 0}, font.readNBytes(4));
      }
    }
  }

  private int themeReference(int style, int attribute) {
    Resources.Theme theme = res.newTheme();
    theme.applyStyle(style, true);
    TypedValue value = new TypedValue();
    // Passing false keeps references unresolved, so value.data holds the referenced resource id
    // itself rather than what it points to.
    theme.resolveAttribute(attribute, value, false);
    return value.data;
  }
}
