/*
 * Checks PDF417Writer by size, position and a round trip through PDF417Reader. encode turns
 * alternating hint type/value arguments into a hint map, and decode renders a matrix to pixels and
 * reads it back. The tests use both to pin the 30-pixel default margin, the rotation for tall
 * requests, whole-number scaling and the effect of each hint.
 */
package com.google.zxing.pdf417;

import static com.google.zxing.EncodeHintType.*;
import static org.junit.Assert.*;

import com.google.zxing.*;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import java.util.EnumMap;
import java.util.Map;
import org.junit.Test;

public class PDF417WriterTest {
    private static final String TEXT = "PDF417 job";

    /**
     * Arguments alternate type and value; with no hints null is passed, so the writer's null-hints
     * path is covered too.
     */
    private static BitMatrix encode(String text, int w, int h, Object... hints) throws Exception {
        Map<EncodeHintType, Object> map = new EnumMap<>(EncodeHintType.class);
        for (int i = 0; i < hints.length; i += 2) {
            map.put((EncodeHintType) hints[i], hints[i + 1]);
        }
        return new PDF417Writer().encode(text, BarcodeFormat.PDF_417, w, h, map.isEmpty() ? null : map);
    }

    private static String decode(BitMatrix m) throws Exception {
        int w = m.getWidth();
        int[] pixels = new int[w * m.getHeight()];
        // Row-major: with width 4, index 5 is x 1, y 1. A set bit becomes 0, black, and a clear
        // one becomes -1, all bits set, white.
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = m.get(i % w, i / w) ? 0 : -1;
        }
        Binarizer binarizer = new HybridBinarizer(new RGBLuminanceSource(w, m.getHeight(), pixels));
        return new PDF417Reader().decode(new BinaryBitmap(binarizer)).getText();
    }

    private static int area(BitMatrix m) {
        return m.getWidth() * m.getHeight();
    }

    @Test
    public void encodesTextInsideTheDefaultMargin() throws Exception {
        BitMatrix m = encode(TEXT, 400, 200);
        // dark area {left, top, width, height}
        assertArrayEquals(new int[] {30, 30, m.getWidth() - 60, m.getHeight() - 60}, m.getEnclosingRectangle());
        assertEquals(TEXT, decode(m));
    }

    @Test
    public void tallRequestTurnsTheSymbolAQuarter() throws Exception {
        BitMatrix wide = encode(TEXT, 2000, 1000);
        BitMatrix tall = encode(TEXT, 1000, 2000);
        assertEquals(wide.getHeight(), tall.getWidth());
        for (int y = 0; y < tall.getHeight(); y++) {
            for (int x = 0; x < tall.getWidth(); x++) {
                // Each tall pixel (x, y) equals the wide pixel at column W-1-y, row x, which is a
                // quarter turn counter-clockwise: tall's top-left is wide's top-right.
                assertEquals(wide.get(wide.getWidth() - 1 - y, x), tall.get(x, y));
            }
        }
    }

    @Test
    public void scalesByTheSmallerWholeFactor() throws Exception {
        BitMatrix one = encode(TEXT, 0, 0);
        int w = one.getWidth() - 60;
        int h = one.getHeight() - 60;
        BitMatrix three = encode(TEXT, 3 * w, 3 * h);
        assertEquals(3 * w + 60, three.getWidth());
        assertEquals(3 * h + 60, three.getHeight());
        // One pixel short in height lowers that axis's whole factor to 2, and the width drops to 2
        // with it, so the smaller factor applies to both axes.
        assertEquals(2 * w + 60, encode(TEXT, 3 * w, 3 * h - 1).getWidth());
    }

    @Test
    public void hintsTakeEffect() throws Exception {
        BitMatrix plain = encode(TEXT, 0, 0);
        // Margin 5 instead of 30 removes 25 pixels on each side, 50 in all.
        assertEquals(plain.getWidth() - 50, encode(TEXT, 0, 0, MARGIN, 5).getWidth());
        // compact: no right row indicator, 1-module stop pattern
        int compact = encode(TEXT, 0, 0, PDF417_COMPACT, true).getEnclosingRectangle()[2];
        // 34 = 17 for the right row indicator plus 17 saved by the 1-module stop pattern instead
        // of the 18-module one, at 1 pixel per module.
        assertEquals(plain.getEnclosingRectangle()[2] - 34, compact);
        // 3 columns (17 * 3 + 69 modules), padded up to 20 rows (4 px each)
        BitMatrix fixed = encode(TEXT, 0, 0, PDF417_DIMENSIONS, new Dimensions(3, 4, 20, 30));
        // 69 is start (17) plus two row indicators (17 each) plus stop (18).
        assertArrayEquals(new int[] {30, 30, 120, 80}, fixed.getEnclosingRectangle());
        assertTrue(area(encode(TEXT, 0, 0, ERROR_CORRECTION, 5)) > area(plain));
        String digits = "1234567890123456789012345678901234567890";
        // Forcing byte compaction on a run of digits yields a bigger symbol than the default
        // compaction.
        assertTrue(area(encode(digits, 0, 0, PDF417_COMPACTION, Compaction.BYTE)) > area(encode(digits, 0, 0)));
        String cyrillic = "\u0416\u0443\u043a"; // not in the default ISO-8859-1
        assertEquals(cyrillic, decode(encode(cyrillic, 0, 0, CHARACTER_SET, "UTF-8")));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsOtherFormats() throws Exception {
        new PDF417Writer().encode(TEXT, BarcodeFormat.QR_CODE, 100, 100, null);
    }
}
