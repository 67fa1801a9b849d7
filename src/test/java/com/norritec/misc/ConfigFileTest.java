/*
 * Exercises ConfigFile's static setters and getters against a config.txt under Robolectric's
 * external storage directory, then reads the raw bytes to check the format on disk. Each test
 * builds the path in setUp after marking storage as mounted, so the second test can unmount it
 * before writing. The first test depends on a set of an existing key rewriting that key's line
 * where it stands, and on a delete removing the line completely.
 */
package com.norritec.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** ConfigFile: UTF-16LE config.txt with its byte-order mark and key=type,value lines. */
@RunWith(RobolectricTestRunner.class)
public class ConfigFileTest {
    private Context ctx;
    private String f;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Storage must read as mounted before any write, or ConfigFile writes nothing, as the
        // second test shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        f = Environment.getExternalStorageDirectory() + "/Secure_delete/config.txt";
    }

    @Test
    public void writesReadsReplacesAndDeletesEachType() throws Exception {
        ConfigFile.SetValue_string(ctx, f, "s", "abc");
        ConfigFile.SetValue_int(ctx, f, "i", 42);
        ConfigFile.SetValue_boolean(ctx, f, "b", true);
        ConfigFile.SetValue_long(ctx, f, "l", 1L << 40);
        ConfigFile.SetValue_float(ctx, f, "f", 2.5f);
        // Writing i again after four other keys still leaves i=int,7 in second place in the
        // expected file text, so a set on an existing key replaces its line instead of appending a
        // new one.
        ConfigFile.SetValue_int(ctx, f, "i", 7);
        // The value holds both the comma and the equals separators and still reads back whole. It
        // is then deleted so the byte check below sees only five lines.
        ConfigFile.SetValue_string(ctx, f, "sep", "a,b=c");
        assertEquals("a,b=c", ConfigFile.GetValue_String(ctx, f, "sep", "x"));
        ConfigFile.DeleteKey(ctx, f, "sep");

        assertEquals("abc", ConfigFile.GetValue_String(ctx, f, "s", "x"));
        assertEquals(7, ConfigFile.GetValue_Int(ctx, f, "i", -1));
        assertTrue(ConfigFile.GetValue_boolean(ctx, f, "b", false));
        assertEquals(1L << 40, ConfigFile.GetValue_long(ctx, f, "l", -1L));
        assertEquals(2.5f, ConfigFile.GetValue_float(ctx, f, "f", -1f), 0f);
        // b holds a boolean, so asking for it as an int yields the default, the same as the
        // missing key below.
        assertEquals(-1, ConfigFile.GetValue_Int(ctx, f, "b", -1));       // other type
        assertEquals(-1, ConfigFile.GetValue_Int(ctx, f, "none", -1));    // missing key

        byte[] raw = Files.readAllBytes(new File(f).toPath());
        // After the two-byte mark the text is UTF-16LE and each line ends in CR LF. The long 1L <<
        // 40 is written as its decimal form 1099511627776.
        assertEquals((byte) 0xFF, raw[0]);
        assertEquals((byte) 0xFE, raw[1]);
        assertEquals("s=string,abc\r\ni=int,7\r\nb=boolean,true\r\nl=long,1099511627776\r\nf=float,2.5\r\n",
                new String(raw, 2, raw.length - 2, StandardCharsets.UTF_16LE));

        // DeleteKey returns true only when a line was removed, so the second call returns false,
        // and the other keys stay readable.
        assertTrue(ConfigFile.DeleteKey(ctx, f, "i"));
        assertFalse(ConfigFile.DeleteKey(ctx, f, "i"));
        assertEquals(-1, ConfigFile.GetValue_Int(ctx, f, "i", -1));
        assertEquals("abc", ConfigFile.GetValue_String(ctx, f, "s", "x"));
    }

    @Test
    public void withoutCardNothingIsWrittenAndDefaultsAreRead() {
        // With the card removed, the setter creates no file and the getter returns the supplied
        // default of 9.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ConfigFile.SetValue_int(ctx, f, "i", 5);
        assertFalse(new File(f).exists());
        assertEquals(9, ConfigFile.GetValue_Int(ctx, f, "i", 9));
    }
}
