/*
 * Shows an image loaded from a content Uri under a mask with a centred clear box, and decodes a
 * barcode from that box when the decode button is pressed. loadImage must run before the view is
 * built, because onCreateView displays the sampled bitmap it stores. The decode button's click
 * listener captures the window, crops it to the box computed in onCreate, and runs decodeBitmap on
 * a new thread. decodeBitmap tries QR and Data Matrix on a rotated copy, then all formats on the
 * upright image, then all formats on an inverted copy. The thread posts the outcome to
 * resultHandler, which opens a ResultFragment on success and shows an alert on failure.
 */
package app.history;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dalsato.qrcode.reader.barcode.scanner.flashlight.CaptureActivity;
import com.dalsato.qrcode.reader.barcode.scanner.flashlight.CaptureFragment;
import com.dalsato.qrcode.reader.barcode.scanner.flashlight.ImageMask;
import com.dalsato.qrcode.reader.barcode.scanner.flashlight.ImageScale;
import com.dalsato.qrcode.reader.barcode.scanner.flashlight.MainFragmentActivity;
import com.dalsato.qrcode.reader.barcode.scanner.flashlight.R;
import com.dalsato.qrcode.reader.barcode.scanner.flashlight.ResultFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import display.ResultDisplay;
import result.ResultParser;

public class CropScanFragment extends Fragment {
	/**
	 * Set by loadImage and read by loadSampledBitmap, which opens it twice through the host's
	 * content resolver.
	 */
	private Uri imageUri;
	/**
	 * Set from onAttach or loadImage; used for resources, fragment transactions, the window
	 * capture and the display lookup in onCreate.
	 */
	private FragmentActivity hostActivity;
	private boolean hideActionBar;
	/**
	 * Sampled image stored by loadImage; when it is null, onCreateView leaves the ImageScale
	 * empty.
	 */
	private Bitmap sourceBitmap;
	private View rootView;
	private Context hostContext;
	/**
	 * Reset to false in onCreate; onCreateView wires the mask, image and decode button only while
	 * it is false.
	 */
	private boolean viewInitialized;
	/**
	 * Both codes are final with constant initializers, which makes them constant expressions, as
	 * the switch cases in resultHandler require. The decoder thread sends this code with the
	 * Result as obj, and the failure code with a null obj.
	 */
	private final int successWhat = 90000;
	private final int failureWhat = 90001;
	/**
	 * Crop box in display pixels, set in onCreate. Left and top are inclusive; right and bottom are
	 * exclusive, so the width is right - left.
	 */
	int cropLeft = 0;
	int cropRight = 0;
	int cropTop = 0;
	int cropBottom = 0;
	private boolean showScanner;
	
	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them.
	 */
	public CropScanFragment() {

	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates the
	 * fragment. That keeps handleMessage, with its view and fragment work, on that thread rather
	 * than on the decoder thread.
	 */
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bitmap barcode = null;
			Result decodeResult = null;
			switch (msg.what) {
			// The success path does nothing if the host is gone, the message carries no Result, or
			// parseResult returns null.
			case successWhat:
				if (hostActivity != null) {
					if (msg.obj != null) {
						decodeResult = (Result) msg.obj;
						ResultDisplay parsedResult = ResultParser.parseResult(hostActivity, decodeResult);
						if (parsedResult == null) return;
						ImageMask imageMask = (ImageMask)rootView.findViewById(R.id.imageMask);
						if (imageMask != null) {
							imageMask.setVisibility(View.INVISIBLE);
						}
						Bundle bundle = msg.getData();
						if (bundle != null) {
							// This key must match the one the decoder thread uses for the JPEG
							// bytes. If the bytes are absent or fail to decode, barcode stays null
							// and the ResultFragment gets the Result without an image.
							byte[] compressedBitmap = bundle.getByteArray("barcode_bitmap");
							if (compressedBitmap != null) {
								barcode = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null);
							}
						}
						ResultFragment fragment = new ResultFragment();
						fragment.setResultData(decodeResult, parsedResult, true, barcode);
						FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
						transaction.replace(R.id.fragment_container,fragment,"TAG_FRAGMENT");
						// The message may arrive after the host has saved its state, so
						// commitAllowingStateLoss lets the swap go ahead where commit() would
						// throw. The change can then be lost if the activity is later restored.
						transaction.commitAllowingStateLoss();
					}
				}
				
				break;
	
			// The failure path relies on hostActivity being set, since it reads resources from it
			// directly.
			case failureWhat:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						hostActivity);
				builder.setMessage(hostActivity.getResources().getString(
						R.string.msg_image_decode_fail));
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				// Because the dialog is not cancelable, back or an outside touch cannot close it;
				// only the close button dismisses it.
				builder.setCancelable(false);
	
				builder.setPositiveButton(
						hostActivity.getResources().getString(R.string.btn_close),
						new DialogInterface.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
	
				if (hostActivity.isFinishing())
					return;
				builder.show();
				break;
			default:
				break;
			}
	
		}
	
	};

	/**
	 * Decodes with all barcode formats.
	 * 
	 * @param source
	 *            The luminance source of the image.
	 * @return The decoded result or null if no barcode is found.
	 */
	private Result decodeAllGlobalHistogramBinarizer(PlanarYUVLuminanceSource source) {
		if (source == null) {
			return null;
		}
		// Hints name every format group in BarcodeFormats. This method differs from
		// decodeAllHybridBinarizer only in wrapping the source with GlobalHistogramBinarizer.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(
				DecodeHintType.class);

		// The set is a union of seven groups: QR, Data Matrix, five industrial, six product,
		// MaxiCode, Aztec and PDF417, sixteen formats in all.
		Collection<BarcodeFormat> possibleFormats = EnumSet
				.noneOf(BarcodeFormat.class);

		possibleFormats.addAll(BarcodeFormats.QR_CODE_FORMATS);
		possibleFormats.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);
		possibleFormats.addAll(BarcodeFormats.INDUSTRIAL_FORMATS);
		possibleFormats.addAll(BarcodeFormats.PRODUCT_FORMATS);
		possibleFormats.addAll(BarcodeFormats.MAXICODE_FORMATS);
		possibleFormats.addAll(BarcodeFormats.AZTEC_FORMATS);
		possibleFormats.addAll(BarcodeFormats.PDF417_FORMATS);

		hints.put(DecodeHintType.POSSIBLE_FORMATS,
				possibleFormats);

		// CHARACTER_SET tells the readers how to interpret byte content that does not declare its
		// own encoding. TRY_HARDER trades speed for a more thorough search.
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		BinaryBitmap bitmap = new BinaryBitmap(
				new GlobalHistogramBinarizer(source));
		MultiFormatReader reader = new MultiFormatReader();

		reader.setHints(hints);
		Result result = null;
		// A NotFoundException resets the reader and gives null; any other exception reaches the caller.
		try {
			// decodeWithState keeps the hints set above, whereas MultiFormatReader.decode(image)
			// would clear them before reading.
			result = reader.decodeWithState(bitmap);
		} catch (NotFoundException re) {
			reader.reset();
		}
		return result;
	}
	
	/**
	 * Same as decodeAllGlobalHistogramBinarizer, but the source is wrapped with HybridBinarizer.
	 */
	private Result decodeAllHybridBinarizer(PlanarYUVLuminanceSource textPixels) {
	      if (textPixels == null) {
	       return null;
	      }
	      Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

	      Collection<BarcodeFormat> possibleFormats = EnumSet
	        .noneOf(BarcodeFormat.class);

	      possibleFormats.addAll(BarcodeFormats.QR_CODE_FORMATS);
	      possibleFormats.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);
	      possibleFormats.addAll(BarcodeFormats.INDUSTRIAL_FORMATS);
	      possibleFormats.addAll(BarcodeFormats.PRODUCT_FORMATS);
	      possibleFormats.addAll(BarcodeFormats.MAXICODE_FORMATS);
	      possibleFormats.addAll(BarcodeFormats.AZTEC_FORMATS);
	      possibleFormats.addAll(BarcodeFormats.PDF417_FORMATS);

	      hints.put(DecodeHintType.POSSIBLE_FORMATS, possibleFormats);

	      hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
	      hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
	      // HybridBinarizer picks black/white thresholds per local block, which copes better with
	      // uneven lighting than the global histogram used by the sibling method.
	      BinaryBitmap bitmap = new BinaryBitmap(
	        new HybridBinarizer(textPixels));
	      MultiFormatReader reader = new MultiFormatReader();

	      reader.setHints(hints);
	      Result result = null;
	      try {
	       result = reader.decodeWithState(bitmap);
	      } catch (NotFoundException re) {
	       reader.reset();
	      }
	      return result;
	}

	/**
	 * Returns the QR result if QRCodeReader succeeds, otherwise the Data Matrix result, otherwise
	 * null. Catching Exception means runtime errors from either reader also end as null instead of
	 * reaching the caller.
	 */
	private Result decodeQRcodeDataMatrixGlobalHistogramBinarizer(PlanarYUVLuminanceSource textPixels) {
		if (textPixels == null)
			return null;
		// Try the QR reader first, then fall back to the second reader.
		BinaryBitmap bitmap = new BinaryBitmap(
				new GlobalHistogramBinarizer(textPixels));

		try {
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(
					DecodeHintType.class);

			hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			hints.put(DecodeHintType.POSSIBLE_FORMATS,
					BarcodeFormat.QR_CODE);

			QRCodeReader qrReader = new QRCodeReader();
			Result result = qrReader.decode(bitmap, hints);
			return result;
		} catch (Exception re) {

			try {
				// The fallback reader gets no hints, so it runs without TRY_HARDER or the
				// character set.
				DataMatrixReader reader = new DataMatrixReader();
				Result result = reader.decode(bitmap);
				return result;
			} catch (Exception re2) {
				return null;
			}

		}
	}
	
	/**
	 * Same as decodeQRcodeDataMatrixGlobalHistogramBinarizer, but the source is wrapped with
	 * HybridBinarizer.
	 */
	private Result decodeQRcodeDataMatrixHybridBinarizer(PlanarYUVLuminanceSource textPixels) {
	      // Returns null both for a null source and when neither reader finds a code, so the
	      // caller only needs a null check.
	      if (textPixels == null)
	       return null;
	      // Try the QR reader first, then fall back to the second reader.
	      BinaryBitmap bitmap = new BinaryBitmap(
	        new HybridBinarizer(textPixels));

	      try {
	       Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(
	         DecodeHintType.class);

	       hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
	       hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
	       hints.put(DecodeHintType.POSSIBLE_FORMATS,
	         BarcodeFormat.QR_CODE);

	       QRCodeReader qrReader = new QRCodeReader();
	       Result result = qrReader.decode(bitmap, hints);
	       return result;
	      } catch (Exception re) {

	       try {
	        DataMatrixReader reader = new DataMatrixReader();
	        Result result = reader.decode(bitmap);
	        return result;
	       } catch (Exception re2) {
	        return null;
	       }

	      }
	}
	/**
	 * Writes w*h luma bytes, then V,U pairs interleaved after them. Width and height must be even
	 * for the w*h*3/2 buffer to hold every pair; decodeBitmap makes sure they are.
	 */
	private static void argbToYuv(byte[] yuv, int[] argb, int w, int h) {
	       final int frameSize = w * h;

	       int yIndex = 0;
	       int uvIndex = frameSize;
	       int argbIndex = 0;

	       int R, G, B, Y, U, V;

	       // YUV byte format:
	       // [Y1 Y2 Y3 ... Yn]
	       // [V1 U1 V2 U2 ... Vn/2 Un/2]
	       // Y is full size and UV is 1/2 size for both dimensions, with UV samples interleaved.

	       for (int j = 0; j < h; j++) {
	               for (int i = 0; i < w; i++) {

	                       // Extract RGB values (ignore alpha).
	                       R = (argb[argbIndex] & 0x00FF0000) >> 16;
	                       G = (argb[argbIndex] & 0x0000FF00) >> 8;
	                       B = (argb[argbIndex] & 0x000000FF);
	                       argbIndex++;

	                       // RGB to YUV conversion.
	                       Y = ( (  66 * R + 129 * G +  25 * B + 128) >> 8) +  16;
	                       U = ( ( -38 * R -  74 * G + 112 * B + 128) >> 8) + 128;
	                       V = ( ( 112 * R -  94 * G -  18 * B + 128) >> 8) + 128;

	                       // Clip YUV values to [0-255].
	                       Y = Math.max( 0, Math.min(Y, 255));
	                       U = Math.max( 0, Math.min(U, 255));
	                       V = Math.max( 0, Math.min(V, 255));

	                       yuv[yIndex++] = (byte)Y;
	                       // Only pixels on even rows and even columns emit a pair, so each 2x2
	                       // block contributes one V,U pair taken from its top-left pixel, V
	                       // first.
	                       if(((j % 2) == 0) && ((i % 2) == 0))
	                       {
	                               yuv[uvIndex++] = (byte)V;
	                               yuv[uvIndex++] = (byte)U;
	                       }
	               }
	       }
	}

	/**
	 * Reads the top-left inputWidth x inputHeight pixels with a row stride of inputWidth. Both
	 * sizes must fit inside the bitmap, or getPixels throws. yuv must hold
	 * inputWidth*inputHeight*3/2 bytes.
	 */
	public static void bitmapToYuv(byte[] yuv, int inputWidth, int inputHeight, Bitmap bitmap)
	{
	       int [] argb = new int[inputWidth*inputHeight];
	       bitmap.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
	       argbToYuv(yuv, argb, inputWidth, inputHeight);
	}

	/**
	 * Builds three luminance buffers from the cropped bitmap: upright, turned 90 degrees and
	 * inverted. It feeds them to the decode helpers and returns the first result, or null.
	 */
	private Result decodeBitmap(Bitmap barcode) {
		if (barcode == null) {
			return null;
		}

		int new_width = barcode.getWidth();
		int new_height = barcode.getHeight();
		
		Result rawResult;
		// Sizes are rounded down to even, so luma is written and read with the same row stride and
		// the chroma fits the 3/2 buffer. For example, 301x201 becomes 300x200 and 90000 bytes.
		new_width = new_width % 2 == 0 ? new_width : new_width - 1;
		new_height = new_height % 2 == 0 ? new_height : new_height - 1;
		int dataSize = new_width * new_height;
		int compressedSize = dataSize * 3 / 2;
		// The second and third buffers get only their first dataSize bytes filled.
		// PlanarYUVLuminanceSource reads only the luma plane, so the zero chroma half never
		// matters.
		byte[] compressedImage = new byte[compressedSize];
		byte[] compressedImage2 = new byte[compressedSize];
		byte[] compressedImage3 = new byte[compressedSize];
		
		bitmapToYuv(compressedImage, new_width, new_height, barcode);
		
		// Luminance rotated by 90 degrees.
		for (int y = 0; y < new_height; y++) {
			for (int x = 0; x < new_width; x++) {
				// This is a clockwise turn: pixel (x, y) lands at row x, column new_height-1-y, in
				// a buffer new_height wide. For a 4x2 image, (0,0) goes to index 1 and (3,1) goes
				// to index 6.
				compressedImage2[x * new_height + new_height - y - 1] = compressedImage[y
						* new_width + x];
			}
		}
		// Inverted luminance.
		for (int k = 0; k < dataSize; k++) {
			compressedImage3[k] = compressedImage[k];
			// The byte is widened to int, XORed, and narrowed back, so only the low eight bits
			// flip and each luma value v becomes 255-v as unsigned. For example, 16 becomes 239.
			compressedImage3[k] ^= 0xffffff;
		}
		// Width and height swap to match the rotated buffer, which is new_height bytes per row.
		int w = new_height;
		int h = new_width;

		// The source covers the whole buffer from offset 0,0, with no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
			compressedImage2, w, h, 0, 0, w, h, false);
		// Attempts in order: the rotated image as QR or Data Matrix, then the upright image in all
		// formats, then the inverted image with HybridBinarizer only. The first non-null result wins.
		rawResult = decodeQRcodeDataMatrixHybridBinarizer(source);	
		if (rawResult == null)
		    rawResult = decodeQRcodeDataMatrixGlobalHistogramBinarizer(source);
		if (rawResult == null) {
			source = new PlanarYUVLuminanceSource(
				compressedImage, new_width, new_height, 0, 0, new_width, new_height, false);
		
			rawResult = decodeAllHybridBinarizer(source);
			if (rawResult == null)
				rawResult = decodeAllGlobalHistogramBinarizer(source);
		}
		if (rawResult == null) {
			source = new PlanarYUVLuminanceSource(
				compressedImage3, new_width, new_height, 0, 0, new_width, new_height, false);
			rawResult = decodeAllHybridBinarizer(source);
		}
		
		return rawResult;
	}

	/**
	 * First reads only the header, via inJustDecodeBounds, to get the size without allocating
	 * pixels. It then reopens the Uri, because the first stream is already consumed, and decodes
	 * with a power-of-two sample size. Returns null on any exception, or when even 1/8 sampling
	 * leaves 8,800,000 pixels or more.
	 */
	private Bitmap loadSampledBitmap() {
		
		Bitmap myBitmap = null;
		
		try {
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			
			InputStream s = this.hostActivity.getContentResolver().openInputStream(imageUri);
			BitmapFactory.decodeStream(s, null, options);
			int imageHeight = options.outHeight;
			int imageWidth = options.outWidth;
			// Calculate inSampleSize
			int scale = 1;
			// For a 4000x3000 image (12,000,000 pixels), halving gives 2000x1500 = 3,000,000,
			// which is under the limit. Scale becomes 2, and each side decodes at half size.
			if (imageWidth * imageHeight >= 8800000){
			   if (imageWidth / 2 * (imageHeight / 2) < 8800000) 
			    scale = 2;
			   else if (imageWidth / 4 * (imageHeight / 4) < 8800000)
			    scale = 4;
			   else if (imageWidth / 8 * (imageHeight / 8) < 8800000) 
			    scale = 8;
			   else if (imageWidth != 0 && imageHeight != 0) {
			    s.close();
			    return null;
			   }
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
			s.close();
			InputStream s2 = this.hostActivity.getContentResolver().openInputStream(imageUri);
			
			// At scale 1 the decode uses default options; larger scales pass inSampleSize, which
			// divides the decoded width and height by that factor.
			if (scale == 1)
			 myBitmap = BitmapFactory.decodeStream(s2);
			else
			 myBitmap = BitmapFactory.decodeStream(s2, null, options);
			
			s2.close();
			
		} catch (Exception e) {
			// Any failure, such as a Uri that cannot be opened, ends as null, and loadImage then
			// returns false.
			Log.v("Tahoe",e.getMessage());
			return null;
		}
		return myBitmap;

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// When showScanner is set, this fragment is swapped for a fresh CaptureFragment in the
		// shared container, with state loss allowed.
		if (showScanner) {
			CaptureFragment captureFragment = new CaptureFragment();
			FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container, captureFragment, "TAG_FRAGMENT");
			transaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * Must be called before onCreateView, which reads sourceBitmap. The image decodes on the
	 * calling thread. Returns false for a null Uri or when loading fails.
	 */
	public boolean loadImage(Context context, Uri imageUri) {
		hostContext = context;
		if (context instanceof FragmentActivity) {
			this.hostActivity = (FragmentActivity)context;
		}
		this.imageUri = imageUri;
		if (this.imageUri == null) {
			return false;
		}
		sourceBitmap = loadSampledBitmap();
		if (sourceBitmap == null) {
			Log.v("Tahoe", "myBitmap:"+sourceBitmap);
			return false;
		}
		return true;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		hostContext = context;
		if (context instanceof FragmentActivity) {
			this.hostActivity = (FragmentActivity)context;
		}		
		// Falls back to getActivity() when the given context is not a FragmentActivity.
		if (this.hostActivity == null && getActivity() != null) {
			if (getActivity() instanceof FragmentActivity) {
				this.hostActivity = getActivity();
			}
		}
		
		if (this.hostActivity != null) {
			if (this.hostActivity instanceof MainFragmentActivity) {
				// Only a MainFragmentActivity host gets its ad container and action bar hidden;
				// the action bar is checked for null first.
				hideActionBar = ((MainFragmentActivity)hostActivity).isPurchased();
				((MainFragmentActivity) this.hostActivity).hideAdContainer();
				if (this.hostActivity.getActionBar() != null) {
					this.hostActivity.getActionBar().hide();
				}
			}
		}
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Needs hostActivity, which onAttach sets before onCreate runs in the fragment lifecycle.
	    // The box is in the display pixels returned by getSize.
	    Display display = ((android.view.WindowManager)hostActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
	    Point size = new Point();
	    int width = 0;
	    int height = 0;
	    display.getSize(size); 
	    width = size.x; 
	    height = size.y; 
	    int left = 0;
	    int right = 0;
	    int top = 0;
	    int bottom = 0;
	    
	    
	    
	    // Each case sizes the box from the shorter side. The middle test is reached only when
	    // width <= height, so it holds only for a square display, where the box is the whole
	    // screen.
	    if (width > height) {
	    	// landscape
	    	right = height * 90/100;
	    	bottom = height * 80/100;
	    	
	    } else if (height <= width) {
	    	// square
	    	right = width;
	    	bottom = height;
	    } else {
	    	// portrait
	    	right = width * 80 / 100;
	    	bottom = width * 90 / 100;
	    }
	    
	    // On a 1080x1920 portrait display the box is first 864 by 972. Then left = 108 and top =
	    // 474, and after the shift right = 972 and bottom = 1446.
	    left = (width - right) /2;
	    top = (height - bottom)/2;
	    
	    // Adding the offsets turns the box width and height into exclusive right and bottom edges.
	    right += left;
	    bottom += top;
	    cropLeft = left;
	    cropTop = top;
	    cropRight = right;
	    cropBottom = bottom;
	    viewInitialized = false;
	    
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {

	    rootView = inflater.inflate(R.layout.decoder_image, container, false);
	    if (!viewInitialized) {
	    	ImageMask imageMask = (ImageMask)rootView.findViewById(R.id.imageMask);
			if (imageMask != null) {
				// The mask gets the same box that the click listener crops, so the clear area
				// shows exactly what will be decoded.
				imageMask.setClearArea(cropLeft, cropTop, cropRight, cropBottom);
			}
			ImageScale imageScale = (ImageScale)rootView.findViewById(R.id.imageScale);
			if (imageScale != null) {
				if (sourceBitmap != null) {
					imageScale.setImageBitmap(sourceBitmap);
					imageScale.attach(hostActivity);
				}
				
			}
	    	Button cropButton = (Button)rootView.findViewById(R.id.btnDecode);
	    	if (cropButton != null) {
		    	cropButton.setOnClickListener(captureClickListener);
	    	}
	    	
	    	showScanner = false;
	    }
	    // The close button is wired on every inflation, outside the viewInitialized guard.
	    Button retryButton = (Button)rootView.findViewById(R.id.btnClose);
	    if (retryButton != null) {
	    	retryButton.setOnClickListener(retryClickListener);
	    }

	    return rootView;
	  }
	
	private View.OnClickListener captureClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// handle crop event.
			if (cropLeft >= cropRight) return;
			if (cropTop >= cropBottom) return;
			// Captures the whole window through the root view's drawing cache, so the capture
			// shares the display coordinates onCreate used for the box. The bitmap is created
			// before the cache is turned off again.
			View view = hostActivity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
			view.setDrawingCacheEnabled(true);
			Bitmap bitmap = null;
			try {
				bitmap = Bitmap.createBitmap(view.getDrawingCache());
			} catch (Exception e) {
				bitmap = null;
			}
			view.setDrawingCacheEnabled(false);
			if (bitmap == null) return;
			int imageWidth = bitmap.getWidth();
			int imageHeight = bitmap.getHeight();
			// Together with the non-negative left and top from onCreate's centring, these checks
			// keep the crop inside the captured image.
			if (cropRight > imageWidth) return;
			if (cropBottom > imageHeight) return;
			final Bitmap cropped = Bitmap.createBitmap(bitmap,
					cropLeft,
					cropTop,
					cropRight-cropLeft,
					cropBottom-cropTop);
			// Decoding runs off the UI thread; results reach the UI only through resultHandler
			// messages.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						Result decodeResult = decodeBitmap(cropped);

						Message message;
						if (decodeResult != null) {

							if (resultHandler == null) {
								return;
							}
							message = Message.obtain(resultHandler, successWhat, // success
									decodeResult);
							Bundle bundle = new Bundle();
							// The crop is sent as JPEG bytes at quality 50 under the key
							// resultHandler reads, and is decoded back into a Bitmap there.
							ByteArrayOutputStream outstr = new ByteArrayOutputStream();
							Bitmap compressedBitmap = cropped;
							compressedBitmap.compress(Bitmap.CompressFormat.JPEG,
									50, outstr);
							bundle.putByteArray("barcode_bitmap",
									outstr.toByteArray());
							message.setData(bundle);

						} else {
							message = Message.obtain(resultHandler, failureWhat, // failure
									null);
						}
						// An exception in decoding or compression is only printed and no message
						// is sent, so the user then sees neither a result nor the alert.
						message.sendToTarget();

					} catch (Exception re) {

						re.printStackTrace();
					}
				}

			}).start();
		}
	};
	
	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// With a MainFragmentActivity host, control goes back to its main fragment; otherwise
			// a new CaptureActivity starts and the current host finishes, leaving the back stack.
			if (hostActivity instanceof MainFragmentActivity) {
				((MainFragmentActivity)hostActivity).resetToMainFragment();
			} else {
				// activity -- start a new activity
				Intent i = new Intent(hostActivity,CaptureActivity.class);
				
				startActivity(i);
				
				hostActivity.finish();
				
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	
}
