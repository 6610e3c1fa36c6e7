/*
 * Lets the user frame part of a loaded picture inside a clear area and decode a barcode from it. A
 * file path is first loaded into a downscaled bitmap, onCreate sizes a centred clear rectangle
 * from the screen, and onCreateView hands both to the mask and the zoomable image view. Pressing
 * decode captures the window, crops the rectangle, converts it to YUV luma and tries several ZXing
 * reader and binarizer combinations on a worker thread. The handler then, on the thread that built
 * the fragment, opens a result fragment or shows a failure dialog.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.history.BarcodeFormats;
import display.ResultDisplay;
import result.ResultParser;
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

import java.io.File;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * initialDecoderImageInformation must be called before the view is created; otherwise myBitmap is
 * null and the image view is left empty.
 */
public class DecoderImageActivity extends Fragment {
	private Context context;
	private FragmentActivity activity;
	private View contentView;
	/**
	 * While false, onCreateView wires the mask, the image and the decode button; the close button
	 * is wired either way.
	 */
	private boolean firstCreateViewFlag;
	/**
	 * When true at onResume, this fragment is swapped for the live scanner fragment; onCreateView
	 * sets it back to false.
	 */
	private boolean imageFailFlag;
	/**
	 * Message codes for decoderImageActivityHandler, posted by the decode thread.
	 */
	private final int MESSAGE_DECODE_SUCCESS_SHOW_RESULT=90000;
	private final int MESSAGE_DECODE_FAIL_SHOW_DIALOG=90001;
	/**
	 * Picture loaded by initialDecoderImageInformation and shown in the image view.
	 */
	private Bitmap myBitmap;
	private String imagePath="";

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context=context;
		if (context instanceof FragmentActivity){
			activity = (FragmentActivity)context;
		}
		if (activity==null && getActivity()!=null && getActivity() instanceof FragmentActivity){
			activity = getActivity();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity.getActionBar().hide();
		Point point=new Point();
		//Check size screen
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getSize(point);
		int width=point.x;
		int height=point.y;

		// Both sizes come from the shorter screen side, 90% and 80% of it, swapped between
		// landscape and portrait. Example: a 1080x1920 portrait screen gives width 864 and height
		// 972. A square screen matches neither branch and keeps the full size.
		if (point.x>point.y) {
			width=(point.y*90)/100;
			height=(point.y*80)/100;
		}else if (point.y>point.x){
			width=(point.x*80)/100;
			height=(point.x*90)/100;
		}

		// Centres the rectangle; with the example above this gives left 108, top 474, right 972,
		// bottom 1446. These bounds are both the mask's clear area and the crop taken from the
		// screen capture.
		left=(point.x-width)/2;
		top=(point.y-height)/2;
		right=left+width;
		bottom=top+height;
		firstCreateViewFlag=false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView=inflater.inflate(R.layout.decoder_image, container,false);

		if(firstCreateViewFlag==false) {
			ImageMask imageMask=(ImageMask)contentView.findViewById(R.id.imageMask);
			if (imageMask!=null){
				imageMask.setClearArea(left,top,right,bottom);
			}

			ImageScale imageScale=(ImageScale)contentView.findViewById(R.id.imageScale);
			if (imageScale!=null && myBitmap!=null) {
				imageScale.setImageBitmap(myBitmap);
				imageScale.attach(activity);
			}

			Button decodeBtn=(Button)contentView.findViewById(R.id.btnDecode);
			if (decodeBtn!=null) {
				decodeBtn.setOnClickListener(decodeClickListener);
			}
			imageFailFlag=false;
		}

		Button closeBtn=(Button)contentView.findViewById(R.id.btnClose);
		if (closeBtn!=null) {
			closeBtn.setOnClickListener(closeClickListener);
		}
		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (imageFailFlag==true) {
			DecoderActivity decoderActivity =
					new DecoderActivity();

			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container, decoderActivity, "TAG_FRAGMENT");
			// commitAllowingStateLoss lets the replace go through even if the activity has already
			// saved its state.
			transaction.commitAllowingStateLoss();
		}
	}

	public static Bitmap convertViewToBitmap(View view){
		// Measures with no size limits and lays the view out at its measured size, so the drawing
		// cache is built at the view's natural size.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	public static Bitmap getScreenShot(View view) {
		View screenView = view.getRootView();
		// Turns the root view's drawing cache on only for the time needed to build a bitmap from
		// it.
		screenView.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
		screenView.setDrawingCacheEnabled(false);
		return bitmap;
	}

	/**
	 * Writes an NV21-style layout: a full Y plane, then interleaved V,U pairs, one pair per 2x2
	 * block taken from its top-left pixel. yuv420sp needs width*height*3/2 bytes, and width and
	 * height must be even for the chroma writes to stay inside it.
	 */
	private static void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
		final int frameSize = width * height;
		int yIndex = 0;
		int uvIndex = frameSize;
		int R, G, B, Y, U, V;
		int index = 0;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				R = (argb[index] & 0xff0000) >> 16;
				G = (argb[index] & 0xff00) >> 8;
				B = (argb[index] & 0xff) >> 0;

				// Fixed-point BT.601 conversion with weights scaled by 256 and +128 rounding.
				// Example: white (255,255,255) gives Y ((220*255+128)>>8)+16 = 235, and U and V
				// 128 because their weights sum to zero.
				Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
				U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
				V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

				// Clamped to 0..255 before narrowing so out-of-range values do not wrap.
				Y = Math.max(0, Math.min(Y, 255));
				U = Math.max(0, Math.min(U, 255));
				V = Math.max(0, Math.min(V, 255));
				yuv420sp[yIndex++] = (byte) Y;
				// Chroma is sampled only on even rows and even columns, giving width*height/4 V,U
				// pairs after the Y plane.
				if (j % 2 == 0 && 0 == i % 2) {
					yuv420sp[uvIndex++] = (byte) V;
					yuv420sp[uvIndex++] = (byte) U;
				}
				index++;
			}
		}
	}

	/**
	 * Reads the top-left inputWidth x inputHeight pixels with that width as row stride, so a
	 * bitmap one pixel wider or taller is cropped. It then recycles scaled, so the caller must not
	 * use that bitmap afterwards.
	 */
	public static void getYUV420sp(byte[] yuv420sp, int inputWidth,int inputHeight, Bitmap scaled) {
		int[] argb = new int[inputWidth * inputHeight];
		scaled.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
		encodeYUV420SP(yuv420sp, argb, inputWidth, inputHeight);
		scaled.recycle();
	}
	/**
	 * Tries every format group with MultiFormatReader and TRY_HARDER over the locally adaptive
	 * hybrid binarizer; returns null for a null source or when nothing is found.
	 */
	private Result decodeAllHybridBinarizer(PlanarYUVLuminanceSource source) {
		Result rawResult = null;
		if (source != null) {
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			java.util.Collection<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
			decodeFormats.addAll(BarcodeFormats.QR_CODE_FORMATS);
			decodeFormats.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);
			decodeFormats.addAll(BarcodeFormats.INDUSTRIAL_FORMATS);
			decodeFormats.addAll(BarcodeFormats.PRODUCT_FORMATS);
			decodeFormats.addAll(BarcodeFormats.MAXICODE_FORMATS);
			decodeFormats.addAll(BarcodeFormats.AZTEC_FORMATS);
			decodeFormats.addAll(BarcodeFormats.PDF417_FORMATS);
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
			hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			MultiFormatReader reader = new MultiFormatReader();
			reader.setHints(hints);
			try {
				rawResult = reader.decodeWithState(bitmap);
			} catch (NotFoundException e) {
				reader.reset();
				rawResult = null;
			}
		}
		return rawResult;
	}

	/**
	 * Same formats and hints as decodeAllHybridBinarizer; only the binarizer differs, giving a
	 * second threshold pass over the same luma.
	 */
	private Result decodeAllGlobalHistogramBinarizer(PlanarYUVLuminanceSource source) {
		Result rawResult = null;
		if (source != null) {
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			java.util.Collection<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
			decodeFormats.addAll(BarcodeFormats.QR_CODE_FORMATS);
			decodeFormats.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);
			decodeFormats.addAll(BarcodeFormats.INDUSTRIAL_FORMATS);
			decodeFormats.addAll(BarcodeFormats.PRODUCT_FORMATS);
			decodeFormats.addAll(BarcodeFormats.MAXICODE_FORMATS);
			decodeFormats.addAll(BarcodeFormats.AZTEC_FORMATS);
			decodeFormats.addAll(BarcodeFormats.PDF417_FORMATS);
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
			hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

			BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
			MultiFormatReader reader = new MultiFormatReader();
			reader.setHints(hints);
			try {
				rawResult = reader.decodeWithState(bitmap);
			} catch (NotFoundException e) {
				reader.reset();
				rawResult = null;
			}
		}

		return rawResult;
	}

	/**
	 * Tries a QR reader first and, on any exception, a Data Matrix reader on the same binarized
	 * bitmap; null when both fail or the source is null.
	 */
	private Result decodeQRcodeDataMatrixHybridBinarizer(PlanarYUVLuminanceSource source) {
		Result rawResult = null;
		if (source != null) {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				QRCodeReader reader = new QRCodeReader();
				Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
				hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
				hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
				hints.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE);
				rawResult = reader.decode(bitmap, hints);
			} catch (Exception e) {
				try {
					DataMatrixReader matrixReader = new DataMatrixReader();
					rawResult = matrixReader.decode(bitmap);
				} catch (Exception e1) {
					rawResult = null;
				}
			}
		}
		return rawResult;
	}

	/**
	 * Same QR-then-Data-Matrix sequence, over the global-histogram binarizer.
	 */
	private Result decodeQRcodeDataMatrixGlobalHistogramBinarizer(PlanarYUVLuminanceSource source) {
		Result rawResult = null;
		if (source != null) {
			BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
			try {
				QRCodeReader reader = new QRCodeReader();
				Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
				hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
				hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
				hints.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE);
				rawResult = reader.decode(bitmap, hints);
			} catch (Exception e) {
				try {
					DataMatrixReader matrixReader = new DataMatrixReader();
					rawResult = matrixReader.decode(bitmap);
				} catch (Exception e1) {
					rawResult = null;
				}
			}
		}
		return rawResult;
	}

	/**
	 * Makes up to five attempts and stops at the first hit: rotated luma with QR/Data Matrix
	 * (hybrid, then global), upright luma with all formats (hybrid, then global), then inverted
	 * upright luma with all formats (hybrid only). Returns null if every attempt misses.
	 */
	private Result imageDecodeNoScale(Bitmap bitmap) {
		if (bitmap==null) {
			return null;
		}

		int inputWidth  = bitmap.getWidth();
		int inputHeight = bitmap.getHeight();
		int widthScale,heightScale;

		// Odd sizes are cut to even, so luma is written and read with the same row stride and the
		// chroma pairs fit. For example, 865x973 becomes 864x972, each buffer 864*972*3/2 bytes.
		if (inputWidth % 2 ==0){
			widthScale=inputWidth;
		}else{
			widthScale=inputWidth-1;
		}
		if (inputHeight % 2 ==0){
			heightScale=inputHeight;
		}else{
			heightScale=inputHeight-1;
		}

		// Only the first widthScale*heightScale luma bytes of the rotated and inverted buffers get
		// filled, which is all PlanarYUVLuminanceSource reads.
		byte[] bufferYUV           = new byte[widthScale*heightScale*3/2];
		byte[] bufferYUV_Rotate    = new byte[widthScale*heightScale*3/2];
		byte[] bufferYUV_Revers    = new byte[widthScale*heightScale*3/2];
		// This also recycles bitmap, so from here on only the buffers hold the image.
		getYUV420sp(bufferYUV, widthScale,heightScale, bitmap);
		//Rotate 90 degrees
		for (int j = 0; j < heightScale; j++) {
			for (int i = 0; i < widthScale; i++) {
				bufferYUV_Rotate[(i * heightScale) + heightScale - j - 1] =
						bufferYUV[(j * widthScale) + i];
			}
		}
		// On a byte the mask narrows to 0xff, so each luma value v becomes 255-v.
		for (int i=0;i<widthScale*heightScale;i++){  //Invert color by i ^= 0xffffff;
			bufferYUV_Revers[i]=bufferYUV[i];
			bufferYUV_Revers[i] ^=0xffffff;
		}

		// Width and height are passed swapped because the rotated plane is heightScale pixels
		// wide.
		PlanarYUVLuminanceSource sourceBufferYUV_Rotate=new PlanarYUVLuminanceSource(bufferYUV_Rotate,
				heightScale, widthScale, 0, 0, heightScale, widthScale, false);
		Result rawResult1= decodeQRcodeDataMatrixHybridBinarizer(sourceBufferYUV_Rotate);
		if (rawResult1 == null)
			rawResult1 = decodeQRcodeDataMatrixGlobalHistogramBinarizer(sourceBufferYUV_Rotate);

		if (rawResult1 == null){
			PlanarYUVLuminanceSource sourceBufferYUV=new PlanarYUVLuminanceSource(bufferYUV,
					widthScale, heightScale, 0, 0, widthScale, heightScale, false);
			rawResult1 = decodeAllHybridBinarizer(sourceBufferYUV);
			if (rawResult1 == null) {
				rawResult1 = decodeAllGlobalHistogramBinarizer(sourceBufferYUV);
			}
		}

		if (rawResult1 != null) {
			return rawResult1;
		} else { //If no data, decode with Revers color image
			PlanarYUVLuminanceSource sourceBufferYUV_Revers=new PlanarYUVLuminanceSource(bufferYUV_Revers,
					widthScale, heightScale, 0, 0, widthScale, heightScale, false);
			rawResult1 =decodeAllHybridBinarizer(sourceBufferYUV_Revers);

			return rawResult1;
		}
	}

	/**
	 * Stores imagePath even when it returns false. False means a null or empty path, a missing
	 * file, or a picture that could not be decoded or stays too large even at 1/8 scale.
	 */
	public boolean initialDecoderImageInformation(String filePath){
		imagePath=filePath;
		if (imagePath==null) return false;
		if (imagePath.equals("")) return false;

		File imageFileScale = new File(imagePath);
		if (imageFileScale.exists()==false) return false;

		myBitmap = loadScaledBitmapFromFile(imageFileScale.getAbsolutePath());
		if (myBitmap==null) return false;

		return true;
	}

	/**
	 * Clear-area bounds in screen pixels, set in onCreate and used for both the mask and the crop.
	 */
	int left=0;
	int right=0;
	int top=0;
	int bottom=0;

	/**
	 * Bound to the looper of the thread that constructs the fragment, so messages from the decode
	 * thread are handled there, where views and fragment transactions can be touched.
	 */
	private Handler decoderImageActivityHandler= new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MESSAGE_DECODE_SUCCESS_SHOW_RESULT:
					if (activity!=null && msg.obj!=null) {
						ResultDisplay parsedResult = ResultParser.parseResult(activity, (Result)msg.obj);

						// Nothing is shown when the result cannot be parsed for display.
						if (parsedResult==null){
							return;
						}

						ImageMask imageMask=(ImageMask)contentView.findViewById(R.id.imageMask);
						if (imageMask!=null){
							imageMask.setVisibility(View.INVISIBLE);
						}

						ResultFragment resultFragment =
								new ResultFragment();
						resultFragment.setResultData((Result)msg.obj, parsedResult, true, null);
						FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
						transaction.replace(R.id.fragment_container, resultFragment, "TAG_FRAGMENT");
						transaction.commitAllowingStateLoss();
					}
					break;
				case MESSAGE_DECODE_FAIL_SHOW_DIALOG:{
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(activity.getResources().getString(R.string.msg_image_decode_fail));
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setCancelable(false);
					builder.setPositiveButton(activity.getResources().getString(R.string.btn_close),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					// Skips showing the dialog on an activity that is already closing.
					if (activity.isFinishing()==true){
						return;
					}
					builder.show();
					break;
				}
			}
		}
	};


	private View.OnClickListener decodeClickListener
			= new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// An empty or inverted clear area leaves nothing to crop.
			if (left>=right) return;
			if (top>=bottom) return;

			// Captures the whole window, mask included, from the root view's drawing cache.
			View decoderImageView = activity.getWindow().getDecorView();
			View dialogView = decoderImageView.findViewById(android.R.id.content);
			final View rootView=dialogView.getRootView();

			rootView.setDrawingCacheEnabled(true);
			Bitmap bitmapClone=null;
			try {
				bitmapClone=Bitmap.createBitmap(rootView.getDrawingCache());
			} catch (Exception e) {}
			rootView.setDrawingCacheEnabled(false);

			if (bitmapClone==null) return;

			int bitmapClone_Width=bitmapClone.getWidth();
			int bitmapClone_Height=bitmapClone.getHeight();
			// createBitmap throws if the crop leaves the capture, so areas outside it are rejected
			// first.
			if (right>bitmapClone_Width) return;
			if (bottom>bitmapClone_Height) return;

			final Bitmap dBitmap = Bitmap.createBitmap(bitmapClone, left, top, right-left, bottom-top);

			// Decoding runs off the UI thread; results come back only through handler messages,
			// and an exception is printed and dropped, leaving the screen as it is.
			Thread decodeImageThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Result rawResult=imageDecodeNoScale(dBitmap);
						if (rawResult!=null) {
							if (decoderImageActivityHandler!=null) {
								Message message = Message.obtain(decoderImageActivityHandler, MESSAGE_DECODE_SUCCESS_SHOW_RESULT, rawResult);
								message.sendToTarget();
							}
						}else {
							Message message = Message.obtain(decoderImageActivityHandler, MESSAGE_DECODE_FAIL_SHOW_DIALOG, null);
							message.sendToTarget();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			decodeImageThread.start();

		}
	};

	private View.OnClickListener closeClickListener
			= new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			//Hosted in MainFragmentActivity: go back to the scanner fragment
			if(activity instanceof MainFragmentActivity){
				((MainFragmentActivity) activity).resetToMainFragment();
				((MainFragmentActivity) activity).showScannerMenu();
			}else {
				//Otherwise open the capture activity
				Intent intent = new Intent(activity, CaptureActivity.class);
				startActivity(intent);
				// Finishes the host after starting the capture activity, so it does not stay
				// behind it.
				activity.finish();
			}
		}
	};

	/**
	 * Returns false when there is no activity, or shows an alert and returns false when no app
	 * accepts the intent. From Android N the attachment goes through a FileProvider content URI
	 * under the package name plus .fileprovider; if that fails, the body gets an invalid-path note
	 * and no attachment is added. Earlier versions attach a plain file URI.
	 */
	boolean sendEMailWithAttachment(String strEMail , String strSubject , String strBody ,
									String strAttacmentFullPath ) {

		if (activity==null) return false;

		Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
		String[] strTo = { strEMail };

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				File fileAttachment = new File(strAttacmentFullPath);
				Uri uriAttachmentPath =  FileProvider.getUriForFile(getContext(),
						activity.getPackageName()+".fileprovider",
						fileAttachment);

				emailIntent.putExtra(Intent.EXTRA_STREAM, uriAttachmentPath);
			} catch (Exception ex) {
				strBody=strBody+"\nInvalid Path:"+strAttacmentFullPath;
			}
		} else {
			emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(strAttacmentFullPath)));
		}

		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, strTo); // String[]
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, strSubject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, strBody);
		emailIntent.setType("image/png");

		try {
			activity.startActivity(emailIntent);
		} catch (Exception ex) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("EMail : "+strEMail+"\n"+activity.getString(R.string.msg_no_open_app));
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setCancelable(false);
			builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			return false;
		}

		return true;
	}

	/**
	 * Reads only the bounds first, then picks the smallest sample size of 1, 2, 4 or 8 that brings
	 * the pixel count under 8,800,000, and returns null for anything larger. Example: 4000x3000 is
	 * 12,000,000 pixels, but 2000x1500 is 3,000,000, so the file is decoded at half size.
	 */
	private Bitmap loadScaledBitmapFromFile(String filePath){
		Bitmap newSizeBitmap=null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		int nowPixel=options.outWidth*options.outHeight;
		long nowMaxPixelSupport=8800000;

		int scaleFactor=1;
		if (nowPixel<nowMaxPixelSupport){
			scaleFactor=1;
		}else if ((options.outWidth/2)*(options.outHeight/2)<nowMaxPixelSupport){
			scaleFactor=2;
		}else if ((options.outWidth/4)* (options.outHeight/4)<nowMaxPixelSupport){
			scaleFactor=4;
		}else if ((options.outWidth/8)* (options.outHeight/8)<nowMaxPixelSupport){
			scaleFactor=8;
		}else {
			return newSizeBitmap;
		}

		if(scaleFactor==1) {
			newSizeBitmap = BitmapFactory.decodeFile(filePath);
		}else {
			options.inJustDecodeBounds = false;
			options.inSampleSize = scaleFactor;
			newSizeBitmap = BitmapFactory.decodeFile(filePath, options);
		}
		return newSizeBitmap;
	}
}
