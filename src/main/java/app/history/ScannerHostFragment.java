/*
 * Hosts the scanner screen: each time the fragment resumes it checks the camera permission and,
 * once granted, swaps a new ScannerFragment into R.id.fragment_container. Without the permission
 * it asks once, then on later resumes shows a non-cancelable dialog that either sends the user to
 * the app's system settings or closes the host activity. hostActivity, set in onAttach, is used
 * for every permission call, dialog and fragment transaction. permissionRequested, cleared in
 * onCreate, limits the system prompt to one per fragment instance.
 */
package app.history;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dalsato.qrcode.reader.barcode.scanner.flashlight.R;
import com.dalsato.qrcode.reader.barcode.scanner.flashlight.ScannerFragment;

/**
 * ScannerHostFragment 扫码界面的宿主 Fragment
 * 扫码页面功能，负责扫码 Fragment 的切换、权限检查和申请、以及扫码环境初始化
 **/
public class ScannerHostFragment extends Fragment
{
	/**
	 * Set in onAttach and null until then, so the methods below rely on being called after attach.
	 */
	protected FragmentActivity hostActivity;
	private View rootView;
	/**
	 * Ensures the system permission prompt shows only once per fragment instance; later resumes
	 * without the permission go to the dialogs instead.
	 */
	private boolean permissionRequested;

	/**
	 * 显示扫码界面（ScannerFragment）
	 */
	public void showScannerFragment()
	{
		// 创建扫码 Fragment 对象
		ScannerFragment fragment = new ScannerFragment();
		// 开启 Fragment 事务
		FragmentTransaction fragmentTransaction = hostActivity.getSupportFragmentManager().beginTransaction();
		// 替换容器中的当前 Fragment
		fragmentTransaction.replace(R.id.fragment_container, fragment, "TAG_FRAGMENT");
		// 提交事务
		fragmentTransaction.commit();

	}

	/**
	 * 生命周期方法：当 Fragment 恢复可见时调用
	 * 在这里检测并请求相机权限
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// Below Android 6.0 the camera permission is granted at install time, so the scanner opens
		// directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
			{
				if (!permissionRequested)
				{
					// 首次请求权限
					ActivityCompat.requestPermissions(hostActivity, new String[]{Manifest.permission.CAMERA}, 6000);
					// The system prompt pauses this fragment; when it closes onResume runs again
					// and, with the flag now set, either opens the scanner or reaches the dialogs
					// below.
					permissionRequested = true;
					return;
				}
				// After one request, false here means the system will no longer show the prompt,
				// so only the settings screen can grant the permission.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, Manifest.permission.CAMERA))
				{
					// 用户拒绝过一次且点了"不再提示"，引导到系统设置
					AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
					builder.setMessage(hostActivity.getString(R.string.no_camera_permission_goto_settings)).setIcon(android.R.drawable.ic_dialog_alert)
							.setCancelable(false).setPositiveButton(R.string.go_to_premission_enable,
									new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.dismiss();
											final Intent i = new Intent();
											i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
											i.addCategory(Intent.CATEGORY_DEFAULT);
											// The package: URI opens this app's own details page
											// in system settings; coming back resumes the fragment
											// and checks the permission again.
											i.setData(Uri.parse("package:" + hostActivity.getPackageName()));
											startActivity(i);
										}
									}).setNegativeButton(R.string.label_close, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
									// Declining closes the host activity, since the scanner cannot
									// run without the camera.
									hostActivity.finish();
								}
							});
					builder.show();
				}
                 else
				{
					// The user denied but can still be asked; this dialog only offers closing the
					// activity.
					AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
					builder.setMessage(hostActivity.getString(R.string.no_camera_permission)).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false)
							.setPositiveButton(R.string.label_close, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
									hostActivity.finish();
								}
							});
					builder.show();
				}
			}
			else
			{
				// Each resume with the permission replaces the container's content with a fresh
				// ScannerFragment.
				showScannerFragment();
			}
		}
		else
		{
			showScannerFragment();
		}

	}


	/**
	 * 生命周期方法：附加到 Activity 时回调
	 * 记录宿主 Activity
	 */
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// Prefers the attach context and falls back to getActivity when the context is not a
		// FragmentActivity.
		if (context instanceof FragmentActivity)
		{
			hostActivity = (FragmentActivity) context;
		}

		if (hostActivity == null && getActivity() instanceof FragmentActivity)
		{
			hostActivity = getActivity();
		}
	}

	/**
	 * 生命周期方法：Fragment 被创建时调用
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getActivity().getActionBar().show();
		// Reset on each fragment creation, so a recreated fragment may show the system prompt
		// again.
		permissionRequested = false;
	}


	/**
	 * 生命周期方法：创建 View 层次结构
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.scanner_view, container, false);

		return rootView;
	}

	/**
	 * 生命周期方法：Fragment 被销毁时调用
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

}
