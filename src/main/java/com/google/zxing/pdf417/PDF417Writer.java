/*
 * Turns a string into a PDF417 BitMatrix. encode reads the optional hints into a PDF417 encoder
 * plus a margin and error-correction level. encodeWithLayout then generates the symbol, turns it
 * when the requested shape and the symbol's shape differ, and scales it by the largest whole
 * factor that fits. toBarcodeMatrix copies the result into a BitMatrix framed by the margin,
 * writing rows bottom-up. Each call builds its own encoder, and the methods share no state.
 */
package com.google.zxing.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

public final class PDF417Writer implements Writer {

    private static BitMatrix encodeWithLayout(final PDF417 encoder,
                                              final String contents,
                                              final int errorCorrection,
                                              final int width,
                                              final int height,
                                              final int margin) throws WriterException {
        encoder.generateBarcodeLogic(contents, errorCorrection);

        // This first matrix, one unit across and four down per module, measures the symbol for
        // choosing a scale, and it stays the output when that scale is 1 or less.
        byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
        //Matrix value is inverted, so we need to invert rotate check.
        boolean rotated = (height > width) != (scaledMatrix[0].length < scaledMatrix.length);
        // Rotation happens when the request and the symbol differ in orientation: a 100×400
        // request for a 200-column, 50-row symbol has height > width true and columns < rows
        // false, so the symbol is turned.
        if (rotated) {
            scaledMatrix = rotateMatrix(scaledMatrix);
        }

        // Integer division: a 400×100 request for a 200×50 symbol gives 2 on both axes, and the
        // smaller factor wins. A request smaller than the symbol gives 0 and keeps the unscaled
        // matrix, so the output can exceed the requested size.
        int scaleFactorX = width / scaledMatrix[0].length;
        int scaleFactorY = height / scaledMatrix.length;

        int scaleFactor;
        if (scaleFactorX >= scaleFactorY) {
            scaleFactor = scaleFactorY;
        } else {
            scaleFactor = scaleFactorX;
        }

        if (scaleFactor > 1) {
            // Regenerating at the chosen factor keeps the one-to-four ratio, and the same rotation
            // has to be applied again.
            scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scaleFactor, scaleFactor * 4);
            if (rotated) {
                scaledMatrix = rotateMatrix(scaledMatrix);
            }
        }

        return toBarcodeMatrix(scaledMatrix, margin);
    }

    private static BitMatrix toBarcodeMatrix(final byte[][] scaledMatrix, final int margin) {
        int matrixWidth = scaledMatrix[0].length + (margin * 2);
        int matrixHeight = scaledMatrix.length + (margin * 2);
        // The output is the symbol plus the margin on each side: 50 rows with the default margin
        // of 30 give 110 rows, source row 0 lands on row 79 and row 49 on row 30, leaving 30 empty
        // rows above and below.
        BitMatrix matrix = new BitMatrix(matrixWidth, matrixHeight);
        matrix.clear();
        //3. draw bits into bitmatrix
        // Invert points because bit index count starts form bottom left
        for (int y = matrix.getHeight() - margin - 1, srcY = 0; srcY < scaledMatrix.length; y--, srcY++) {
            byte[] row = scaledMatrix[srcY];
            for (int x = 0; x < scaledMatrix[0].length; x++) {
                if (row[x] == 1) {
                    matrix.set(x + margin, y);
                }
            }
        }
        return matrix;
    }

    private static byte[][] rotateMatrix(final byte[][] scaledMatrix) {
        // Turns the matrix a quarter turn clockwise: cell (i, j) moves to (j, rows − 1 − i), so in
        // a 2×3 input the first row ends up as the last column.
        byte[][] rotateMatrix = new byte[scaledMatrix[0].length][scaledMatrix.length];
        for (int i = 0; i < scaledMatrix.length; i++) {
            int maxColumn = scaledMatrix.length - i - 1;
            for (int j = 0; j < scaledMatrix[0].length; j++) {
                rotateMatrix[j][maxColumn] = scaledMatrix[i][j];
            }
        }
        return rotateMatrix;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(final String contents,
                            final BarcodeFormat format,
                            final int width,
                            final int height,
                            final Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        }

        PDF417 encoder = new PDF417();

        // Defaults used when hints are null or lack these keys: a margin of 30 on each side and
        // error-correction level 2.
        int margin = 30;
        int errorCorrection = 2;

        // Most hint values are read through toString, so Boolean, Integer or String values all
        // work; PDF417_DIMENSIONS must be a Dimensions object, the compaction text must equal an
        // enum name, and an unknown charset name makes Charset.forName throw.
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
                boolean compact = Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString());
                encoder.setCompact(compact);
            }

            if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
                encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
            }

            if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
                Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
                encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
            }

            if (hints.containsKey(EncodeHintType.MARGIN)) {
                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }

            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                errorCorrection = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }

            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                encoder.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
            }
        }

        return encodeWithLayout(encoder, contents, errorCorrection, width, height, margin);

    }
}
