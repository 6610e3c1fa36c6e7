/*
 * Groups ZXing barcode formats into shared static EnumSets: one set for each two-dimensional
 * symbology, a retail product set, a variable-length industrial set, and a one-dimensional set
 * that joins the last two. The decode methods in CropScanFragment merge these sets into their
 * POSSIBLE_FORMATS hint.
 */
package app.history;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.Set;

/**
 * Class for encapsulating sets of one-dimensional and two-dimensional
 * formats. 
 */
public abstract class BarcodeFormats {

	public static final Set QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);
	public static final Set DATA_MATRIX_FORMATS = EnumSet
			.of(BarcodeFormat.DATA_MATRIX);
	public static final Set MAXICODE_FORMATS = EnumSet
			.of(BarcodeFormat.MAXICODE);
	public static final Set AZTEC_FORMATS = EnumSet.of(BarcodeFormat.AZTEC);
	public static final Set PDF417_FORMATS = EnumSet.of(BarcodeFormat.PDF_417);

	/** Retail product formats */
	public static final Set PRODUCT_FORMATS = EnumSet.of(BarcodeFormat.UPC_A,
			BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
			BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);

	/** Formats with variable-length barcodes */
	public static final Set INDUSTRIAL_FORMATS = EnumSet.of(
			BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
			BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);

	/** All one-dimensional formats. */
	public static final Set ONE_D_FORMATS = EnumSet.copyOf(PRODUCT_FORMATS);
	static {
		// Static initializers run in textual order, so this block must stay below the declarations
		// of both sets. ONE_D_FORMATS starts as a copy of PRODUCT_FORMATS, so adding to it here
		// leaves PRODUCT_FORMATS unchanged. The result holds eleven formats: six product formats
		// plus five industrial ones.
		ONE_D_FORMATS.addAll(INDUSTRIAL_FORMATS);
	}

}
