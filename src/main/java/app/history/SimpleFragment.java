/*
 * Fragment that shows a fixed layout with its ads button hidden and records its host activity on
 * attach, leaving the other lifecycle callbacks to the base class.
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

import com.dalsato.qrcode.reader.barcode.scanner.flashlight.R;

public class SimpleFragment extends Fragment {

    /**
     * Set in onAttach and left null when the host is not a FragmentActivity; protected so
     * subclasses can reach the host.
     */
    protected FragmentActivity activity;

    public SimpleFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Keeps the host activity; getActivity() is used only when the context passed in is not a
        // FragmentActivity.
        if (context instanceof FragmentActivity) {
            this.activity = (FragmentActivity) context;
        }
        if (this.activity == null && getActivity() instanceof FragmentActivity) {
            this.activity = getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater
                .inflate(R.layout.fragmentsimple, container, false);

        // The lookup returns null when the layout lacks the button, so it is hidden only when
        // found.
        Button vBtnAds = (Button) rootView.findViewById(R.id.btnAds);
        if(vBtnAds != null) {
            vBtnAds.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
