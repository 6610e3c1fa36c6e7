/*
 * Feeds an existing PDF to the Android print framework by copying its bytes unchanged into the
 * spooler's file descriptor. onLayout reports a document with an unknown page count. onWrite then
 * streams the source, read from the content Uri if one is set and otherwise from filePath, in 16
 * KB chunks, and reports finished, cancelled or failed through the callback.
 */
package app.history;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// 将 PDF 文件内容写入系统打印任务的打印适配器
public class PdfPrintAdapter extends PrintDocumentAdapter
{
	private Context context;
	private Uri uri;
	private String filePath = "";

	public PdfPrintAdapter(Context context, Uri uri)
	{
		this.context = context;
		this.uri = uri;
	}

	/**
	 *调用时机:onLayout()是在打印作业开始前调用，用于获取打印内容的信息。
	 *作用:这个方法告诉打印系统关于文档的一些基本信息，如总页数、每页样式等。
	 */
	@Override
	public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras)
	{
		//canceled task
		if (cancellationSignal.isCanceled())
		{
			callback.onLayoutCancelled();//cancel the task
		}
		else
		{
			// The page count is left unknown because the PDF is passed through without being
			// parsed; "pdfFile" is the name given to the printed document.
			PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder("pdfFile");
			builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN).build();
			// The second argument marks the layout as changed whenever the new print attributes
			// differ from the old ones, so the framework asks for a fresh write.
			callback.onLayoutFinished(builder.build(), !newAttributes.equals(oldAttributes));//changed
		}
	}

	/**
	 * 调用时机:onWrite()在onLayout()成功完成后调用，用于实际写入打印内容。
	 * 作用:这个方法负责将实际的打印内容写入到指定的文件描述符，并在完成后通知系统。
	 *两个方法之间的交互
	 * 在执行实际的打印任务时，这两个方法通常一起使用：
	 *1.onLayout() 首先被调用，以确定文档的布局和页面信息。
	 * 如果布局成功，`onWrite()`将被调用。
	 *2.onWrite()在onLayout()成功完成后被调用，用于生成打印内容并写入系统打印后台。
	 */
	@Override
	public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback)
	{
		FileInputStream in = null;
		OutputStream out = null;
		try
		{
			// uri takes priority; filePath is read only when uri is null.
			if (uri != null)
				in = new FileInputStream(context.getContentResolver().openFileDescriptor(uri, "r").getFileDescriptor());
			else if (filePath != null)
			{
				File file = new File(filePath);
				in = new FileInputStream(file);
			}
			out = new FileOutputStream(destination.getFileDescriptor());
			//每次读16KB数据到缓冲区
			byte[] buf = new byte[16384];
			int size;
			//只要文件没读完，并且当前没被系统取消，就继续写入
			while ((size = in.read(buf)) >= 0 && !cancellationSignal.isCanceled())
			{
				//将刚读到的数据从buf的第0个字节开始, 写出size个字节到输出流out中。
				out.write(buf, 0, size);
			}
			// A cancel seen during copying reports onWriteCancelled instead of a finished write.
			if (cancellationSignal.isCanceled())
			{
				callback.onWriteCancelled();
			}
			else
			{
				// ALL_PAGES is reported because the whole file is copied whatever pages were
				// requested.
				callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
			}
		}
		catch (Exception e)
		{
			// Any failure, such as a Uri that cannot be opened, reports onWriteFailed with the
			// exception message.
			callback.onWriteFailed(e.getMessage());
			Log.v("Tahoe", "PDFDocumentAdapter onWrite exception:" + e.getMessage());
		}
		finally
		{
			try
			{
				// Each stream is closed if it was opened, whatever the outcome; an IOException
				// from closing is ignored.
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
			catch (IOException ignored) {  /*ignored*/ }
		}
	}
}
