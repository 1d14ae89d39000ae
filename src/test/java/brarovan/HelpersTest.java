/*
 * Robolectric tests pin down the exact behaviour of the app's helpers: bitmap scaling, rotation,
 * file loading and passing bitmaps through Intents; date and time formatting; JSON lookups with
 * fallback defaults; URL query building; EditText validators; and runtime permission requests.
 * Each test builds its input in memory or in the app cache directory, calls the helper, and
 * compares exact strings, sizes or recorded side effects. The permission test reads whatever the
 * shadow activity recorded as the last request, so its assertions depend on the order of the calls
 * before them.
 */
package brarovan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import brarovan.backend.UrlParameterBuilder;
import brarovan.helpers.DateFormatHelper;
import brarovan.helpers.ImageHelper;
import brarovan.helpers.InputHelper;
import brarovan.helpers.JsonHelper;
import brarovan.helpers.PermissionHelper;

/**
 * The helpers' own rules, as written.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Turns a bitmap into "WxH", or "null" for no bitmap, so a size check is one string comparison
     * and a null result still reads clearly in a failure message.
     */
    private static String size(Bitmap b) {
        return b == null ? "null" : b.getWidth() + "x" + b.getHeight();
    }

    @Test
    public void imageHelperScalesRotatesAndPassesBitmapsThroughIntents() throws Exception {
        // The odd 401x301 size exposes truncation: a longest side of 100 gives 301 * 100 / 401 =
        // 75.06, so 75; rotated by 90 the sides swap and the result is 75x100; a limit of 500
        // exceeds both sides, so the size stays 401x301.
        Bitmap landscape = Bitmap.createBitmap(401, 301, Bitmap.Config.ARGB_8888);
        assertEquals("100x75", size(ImageHelper.scaleBitmap(landscape, 100)));
        assertEquals("75x100", size(ImageHelper.scaleBitmap(ImageHelper.rotateImage(landscape, 90), 100)));
        assertEquals("401x301", size(ImageHelper.scaleBitmap(landscape, 500)));
        // The four-argument form takes an explicit width, height and config, and a zero width
        // makes it return null rather than a bitmap.
        assertEquals("40x30", size(ImageHelper.scaleBitmap(landscape, 40, 30, Bitmap.Config.RGB_565)));
        assertNull(ImageHelper.scaleBitmap(landscape, 0, 30, Bitmap.Config.RGB_565));

        // A real PNG is written to the cache directory so the path-based loaders have actual bytes
        // to decode.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            landscape.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // 401 * 50 / 100, truncated
        assertEquals("200x150", size(ImageHelper.createScaledBitmapFromStorage(file.getPath(), 50, 80)));
        // After the scaled load above, plain loading of the same path also expects 200x150, not
        // the 401x301 that was written.
        assertEquals("200x150", size(ImageHelper.loadBitmapFromStorage(file.getPath())));
        assertTrue(ImageHelper.compressImage(file.getPath(), 50));
        // Compression reports success with a boolean: true for the existing file, false for a path
        // that does not exist.
        assertFalse(ImageHelper.compressImage(file.getPath() + ".missing", 50));

        // addBitmapToIntent writes files into external storage, so the directory is created first
        // and its file count is checked afterwards.
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        Intent intent = new Intent();
        // With an empty name the extra under "photo" holds the key itself; with "snap" the extra
        // holds that name, and each call leaves one file, giving two.
        ImageHelper.addBitmapToIntent(intent, landscape, "photo", "");
        ImageHelper.addBitmapToIntent(intent, landscape, "thumb", "snap");
        assertEquals("photo", intent.getStringExtra("photo"));
        assertEquals("snap", intent.getStringExtra("thumb"));
        assertEquals(2, storage.list().length);
        // Reading back restores the full 401x301 bitmap and removes its file; an Intent without
        // the extra yields null.
        assertEquals("401x301", size(ImageHelper.getBitmapFromIntent(intent, "photo")));
        assertEquals("the file is deleted once read", 1, storage.list().length);
        assertNull(ImageHelper.getBitmapFromIntent(new Intent(), "photo"));
    }

    @Test
    public void imageHelperTakesSmallSameSizeAndUndecodableImages() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "small.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // At 50 percent a 50x40 image becomes 25x20, while 100 percent keeps 50x40 and the
        // returned bitmap must not be recycled.
        assertEquals("25x20", size(ImageHelper.createScaledBitmapFromStorage(file.getPath(), 50, 80)));
        Bitmap same = ImageHelper.createScaledBitmapFromStorage(file.getPath(), 100, 80);
        assertEquals("50x40", size(same));
        assertFalse(same.isRecycled());

        File text = new File(file.getParent(), "notes.txt");
        try (FileWriter w = new FileWriter(text)) {
            w.write("not an image");
        }
        // By default Robolectric's decoder fabricates a bitmap even from bytes that are not an
        // image; turning that off makes decoding fail, so the low-memory loader is seen to return
        // null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertNull(ImageHelper.loadBitmapFromStorageForLowMemory(text.getPath(), 50));
    }

    @Test
    public void dateFormatHelperFormatsDayMonthYearAndTwelveHourTime() {
        // Calendar months are zero-based, hence the constants: 5 March at 12:05 gives "5/3/2021",
        // with no padding on day or month, and "12:05pm", since noon counts as pm and minutes are
        // padded to two digits.
        Calendar noon = new GregorianCalendar(2021, Calendar.MARCH, 5, 12, 5);
        assertEquals("5/3/2021", DateFormatHelper.formatDate(noon));
        assertEquals("12:05pm", DateFormatHelper.getTime(noon));
        assertEquals("9:30am", DateFormatHelper.getTime(new GregorianCalendar(2021, Calendar.DECEMBER, 31, 9, 30)));
        assertEquals("31/12/2021", DateFormatHelper.formatDate(new GregorianCalendar(2021, Calendar.DECEMBER, 31)));
        // A null calendar yields an empty string from both formatters rather than an exception.
        assertEquals("", DateFormatHelper.formatDate(null));
        assertEquals("", DateFormatHelper.getTime(null));
    }

    @Test
    public void jsonHelperFallsBackToDefaults() {
        // Gson's lenient parsing accepts the unquoted keys and single-quoted strings of this
        // compact fixture.
        JsonObject object = new JsonParser().parse(
                "{s:'x',n:5,i:'12',f:'1.5',b:true,o:{a:1},nul:null,ints:['7',8],names:['a','b']}").getAsJsonObject();
        JsonHelper h = new JsonHelper(object);
        // getString turns the number 5 into "5", returns "" for a missing key, and returns the
        // given default when the value is an object.
        assertEquals("5", h.getString("n"));
        assertEquals("", h.getString("missing"));
        assertEquals("d", h.getString("o", "d"));
        // The string "12" parses as 12, but "1.5" gives -1 as an int while reading 1.5 as a float;
        // the non-numeric "x" gives -1 as a long.
        assertEquals(12, h.getInt("i"));
        assertEquals(-1, h.getInt("f"));
        assertEquals(1.5f, h.getFloat("f"), 0f);
        assertEquals(-1L, h.getLong("s"));
        assertTrue(h.getBoolean("b"));
        assertFalse(h.getBoolean("missing"));
        assertTrue(h.getBoolean("missing", true));
        assertEquals(1, h.getObject("o").get("a").getAsInt());
        // JSON null and a string both come back as an empty object, and an object asked for as an
        // array comes back empty, so callers never get null.
        assertEquals(0, h.getObject("nul").size());
        assertEquals(0, h.getObject("s").size());
        assertEquals(0, h.getArray("o").size());
        assertEquals(2, h.getArray("names").size());
        // Array elements convert whether they are numeric strings ('7') or numbers (8).
        assertArrayEquals(new int[]{7, 8}, h.getIntArray("ints"));
        assertEquals(Arrays.asList("a", "b"), h.getStringArrayList("names"));
        // A bare 5 is kept as a string primitive, not turned into a number.
        assertTrue(JsonHelper.parseStringToJsonElement("5").getAsJsonPrimitive().isString());
    }

    @Test
    public void urlParameterBuilderJoinsKeysAndValues() {
        // The list is changed after being added, and the output still shows "1,2", so the builder
        // joins the values when the string is built, not when they are added.
        ArrayList<String> ids = new ArrayList<>(Arrays.asList("1"));
        UrlParameterBuilder b = UrlParameterBuilder.getInstance().addKeyValue("id", "5")
                .addKeyValues("tags", new String[]{"a", "b"}).addKeyValues("ids", ids).addKeyValues("none", new String[0]);
        ids.add("2");
        // Values are joined with commas, an empty array gives "none=", and a builder with no keys
        // still yields "?".
        assertEquals("?id=5&tags=a,b&ids=1,2&none=", b.getParametersString());
        assertEquals("api/x?id=5&tags=a,b&ids=1,2&none=", b.getCallWithParameters("api/x"));
        assertEquals("?", new UrlParameterBuilder().getParametersString());
    }

    @Test
    public void inputValidatorsMarkBadFields() {
        Context app = RuntimeEnvironment.getApplication();
        EditText field = new EditText(app);
        // Surrounding spaces, capitals, a dot and a plus sign are accepted; the bad inputs lack a
        // dot after the domain, have a one-letter ending, contain a space, or have nothing before
        // the @.
        field.setText(" Ann.Lee+fit@Mail.co.uk ");
        assertTrue(InputHelper.validateEmail(field));
        for (String bad : new String[]{"ann@mail", "ann@mail.c", "ann mail.com", "@mail.com"}) {
            field.setText(bad);
            assertFalse(bad, InputHelper.validateEmail(field));
        }
        // The field keeps the error set by the last failed check.
        assertEquals("Invalid email", String.valueOf(field.getError()));

        EditText pass = new EditText(app);
        // " 12345 " is seven characters yet fails while "123456" passes, so spaces are trimmed and
        // the minimum is six characters.
        pass.setText(" 12345 ");
        assertFalse(InputHelper.validatePassword(pass));
        assertEquals("Password too short", String.valueOf(pass.getError()));
        pass.setText("123456");
        assertTrue(InputHelper.validatePassword(pass));

        EditText name = new EditText(app);
        // An empty field fails, but a single space passes, so unlike the password check this one
        // does not trim.
        assertFalse(InputHelper.validateCheckForEmpty(name));
        assertEquals("Can't be empty", String.valueOf(name.getError()));
        name.setText(" ");
        assertTrue(InputHelper.validateCheckForEmpty(name));
    }

    @Test
    public void permissionHelperRequestsOnlyMissingPermissions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String camera = Manifest.permission.CAMERA;

        // With the permission missing, checkPermission returns false and asks for it, using the
        // code passed in as the request code.
        assertFalse(PermissionHelper.checkPermission(activity, write, PermissionHelper.WRITE_EXTERNAL_STORAGE));
        assertEquals(PermissionHelper.WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{write}, shadow.getLastRequestedPermission().requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(write);
        assertTrue(PermissionHelper.checkPermission(activity, write, PermissionHelper.WRITE_EXTERNAL_STORAGE));
        // Once write is granted, only camera is still needed; a null list gives an empty array
        // rather than null.
        String[] needed = PermissionHelper.checkMultiplePermissions(activity, new String[]{write, camera});
        assertArrayEquals(new String[]{camera}, needed);
        assertEquals(0, PermissionHelper.checkMultiplePermissions(activity, null).length);

        // An empty list issues no request, so the last recorded request is still the earlier write
        // request.
        PermissionHelper.requestMultiplePermissions(activity, new String[0]);
        assertEquals("nothing asked for an empty list",
                PermissionHelper.WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestCode);
        PermissionHelper.requestMultiplePermissions(activity, needed);
        assertEquals(PermissionHelper.ASK_MULTIPLE_PERMISSION_REQUEST_CODE, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(needed, shadow.getLastRequestedPermission().requestedPermissions);

        // after a denial (the rationale flag is up) it is asked for again, from an activity or a fragment
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        // Even when the rationale flag is set the permission is requested again; the fragment
        // variant issues its request through its host activity.
        assertFalse(PermissionHelper.checkPermission(activity, camera, PermissionHelper.PERMISSION_RESPONSE_CAMERA));
        assertEquals(PermissionHelper.PERMISSION_RESPONSE_CAMERA, shadow.getLastRequestedPermission().requestCode);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        android.support.v4.app.Fragment fragment = new android.support.v4.app.Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        assertFalse(PermissionHelper.checkPermission(fragment, camera, PermissionHelper.PERMISSION_RESPONSE_CAMERA));
        assertEquals(PermissionHelper.PERMISSION_RESPONSE_CAMERA, shadowOf(host).getLastRequestedPermission().requestCode);
    }
}
