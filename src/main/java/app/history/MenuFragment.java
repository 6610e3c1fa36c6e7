/*
 * Shows an exit screen with two buttons: one swaps the fragment container's content for a new
 * CaptureFragment, the other finishes the host activity. The host is captured in onAttach; when it
 * is a MainFragmentActivity, its ad container and action bar are hidden.
 */
package app.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dalsato.qrcode.reader.barcode.scanner.flashlight.CaptureFragment;
import com.dalsato.qrcode.reader.barcode.scanner.flashlight.MainFragmentActivity;
import com.dalsato.qrcode.reader.barcode.scanner.flashlight.R;

public class MenuFragment extends Fragment {
	/**
	 * Set in onAttach and read by openScanner and both button handlers.
	 */
	protected FragmentActivity activity;
	
	public MenuFragment() {

	}
	/**
	 * Needs activity, which onAttach sets. The sequence ends with commit(), where CropScanFragment.onResume
	 * ends the same sequence with commitAllowingStateLoss().
	 */
	public void openScanner() {
		CaptureFragment captureFragment = new CaptureFragment();
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, captureFragment, "TAG_FRAGMENT");
		// commit() throws IllegalStateException if the host has already saved its state, so this
		// must run while the host is active.
		transaction.commit();
	}
	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override 
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof FragmentActivity) {
			this.activity = (FragmentActivity)context;
		}
		
		// Falls back to getActivity() when the given context is not a FragmentActivity.
		if (this.activity == null && getActivity() instanceof FragmentActivity) {
			this.activity = getActivity();
		}
		if (this.activity != null) {
			if (this.activity instanceof MainFragmentActivity) {
				((MainFragmentActivity) this.activity).hideAdContainer();
				// Uses the framework action bar from getActionBar(), not a support-library one.
				this.activity.getActionBar().hide();
			}
		}
		
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    
	    
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
	    Bundle savedInstanceState) {

		
		
	    // A button missing from the layout is skipped, and no listener is set for it.
	    View rootView = inflater.inflate(R.layout.fragment_exit, container, false);	    
	    Button btnScan = (Button)rootView.findViewById(R.id.btnScanAgain);
	    if (btnScan != null) {
	    	btnScan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openScanner();
				}

	    	});
	    }
	    
	    Button closeButton = (Button)rootView.findViewById(R.id.btnExitClose);
	    if (closeButton != null) {
	    	closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// finish closes the whole host activity, not just this fragment.
					activity.finish();
				}
	    		
	    	});
	    }

	    return rootView;
	}

	
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    
	}
	
}
