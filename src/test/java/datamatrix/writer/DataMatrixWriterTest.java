/*
 * Checks that DataMatrixWriter turns text into a symbol the zxing Decoder reads back, and how the
 * writer fits that symbol into a requested size. The encode helper builds hints from alternating
 * key/value arguments, and a width and height of 0 yield the bare module matrix that decode reads.
 * Other tests compare scaled, padded output with that bare matrix, check the frame of each data
 * region in symbols forced by hints, and expect IllegalArgumentException for bad input.
 */
package datamatrix.writer;

import static com.google.zxing.EncodeHintType.*;
import static com.google.zxing.datamatrix.encoder.SymbolShapeHint.FORCE_RECTANGLE;
import static org.junit.Assert.*;

import com.google.zxing.*;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.decoder.Decoder;
import java.util.EnumMap;
import java.util.Map;
import org.junit.Test;

@SuppressWarnings("deprecation") // MIN_SIZE, MAX_SIZE
public class DataMatrixWriterTest {
    private static final String TEXT = "Data Matrix job"; // 26x12 without hints

    /**
     * Hints alternate key and value, so encode(t, 0, 0, MIN_SIZE, d) maps MIN_SIZE to d; an odd
     * count throws ArrayIndexOutOfBoundsException on hints[i + 1].
     */
    private static BitMatrix encode(String text, int w, int h, Object... hints) {
        Map<EncodeHintType, Object> map = new EnumMap<>(EncodeHintType.class);
        for (int i = 0; i < hints.length; i += 2) {
            map.put((EncodeHintType) hints[i], hints[i + 1]);
        }
        // With no hints the writer gets null rather than an empty map, so the plain calls exercise
        // its null-hints path.
        return new DataMatrixWriter().encode(text, BarcodeFormat.DATA_MATRIX, w, h, map.isEmpty() ? null : map);
    }

    private static String decode(BitMatrix bare) throws Exception {
        return new Decoder().decode(bare).getText();
    }

    @Test
    public void modulesDecodeBackToTheText() throws Exception {
        assertEquals(TEXT, decode(encode(TEXT, 0, 0)));
    }

    @Test
    public void scaledAndCentredOrBareWhenTooSmall() {
        BitMatrix bare = encode(TEXT, 0, 0);
        int w = bare.getWidth();
        int h = bare.getHeight();
        // (3w+7)/w is 3 and (4h+5)/h is 4, so the scale is 3: the 3w by 3h block leaves 7 spare
        // columns, 3 of them on the left, and h+5 spare rows, (h+5)/2 of them on top.
        BitMatrix big = encode(TEXT, 3 * w + 7, 4 * h + 5); // scale min(3, 4)
        assertEquals(4 * h + 5, big.getHeight());
        int top = (h + 5) / 2;
        for (int y = 0; y < big.getHeight(); y++) {
            for (int x = 0; x < big.getWidth(); x++) {
                boolean in = x >= 3 && x < 3 + 3 * w && y >= top && y < top + 3 * h;
                // Each pixel inside the block copies the bare module it enlarges, and all padding
                // stays light.
                assertEquals(in && bare.get((x - 3) / 3, (y - top) / 3), big.get(x, y));
            }
        }
        // A height one below the symbol's fits no scale of at least 1, so the bare symbol comes
        // back unchanged.
        assertEquals(bare, encode(TEXT, 3 * w, h - 1));
    }

    @Test
    public void minSizeSymbolHasEveryDataRegionFramed() throws Exception {
        // Forcing 32x32 for text that needs less gives 2x2 data regions of 16 modules each, frame
        // included.
        BitMatrix square = encode(TEXT, 0, 0, MIN_SIZE, new Dimension(32, 32)); // 2x2 regions
        assertEquals(32, square.getHeight());
        BitMatrix rect = encode(TEXT, 0, 0, DATA_MATRIX_SHAPE, FORCE_RECTANGLE, MIN_SIZE, new Dimension(48, 16));
        assertFramed(square, 16, 16);
        assertFramed(rect, 24, 16); // 2x1 regions of 22x14 data
        assertEquals(TEXT, decode(square));
    }

    /** Left column, bottom row solid; top row dark at even x; right column dark at odd y. */
    private static void assertFramed(BitMatrix m, int regionW, int regionH) {
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // rx and ry place the module within its region, and only the region's outer ring
                // is checked.
                int rx = x % regionW;
                int ry = y % regionH;
                if (rx == 0 || ry == 0 || rx == regionW - 1 || ry == regionH - 1) {
                    boolean dark = rx == 0 || ry == regionH - 1 || (ry == 0 ? x % 2 == 0 : ry % 2 == 1);
                    assertEquals(x + "," + y, dark, m.get(x, y));
                }
            }
        }
    }

    @Test
    public void shapeAndMaxSizeHintsTakeEffect() throws Exception {
        BitMatrix rect = encode("Hello DM", 0, 0, DATA_MATRIX_SHAPE, FORCE_RECTANGLE); // 14x14 without
        assertNotEquals(rect.getWidth(), rect.getHeight());
        assertEquals("Hello DM", decode(rect));
        assertEquals(16, encode("ABCDEFGHIJKL", 0, 0, MAX_SIZE, new Dimension(16, 16)).getWidth()); // 32 without
    }

    @Test
    public void rejectsEmptyTextOtherFormatAndNegativeSize() {
        Class<IllegalArgumentException> iae = IllegalArgumentException.class;
        assertThrows(iae, () -> encode("", 10, 10));
        assertThrows(iae, () -> new DataMatrixWriter().encode(TEXT, BarcodeFormat.QR_CODE, 10, 10, null));
        assertThrows(iae, () -> encode(TEXT, -1, 10));
        assertThrows(iae, () -> encode(TEXT, 10, -1));
    }
}
