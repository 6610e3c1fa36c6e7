/*
 * Subscription screen that lets the user pick a monthly or yearly plan and start a purchase
 * through the host MainFragmentActivity. The chosen plan lives in selectedPlan as 0 for none, 90
 * for monthly and 80 for yearly, and onCreate preselects yearly. onAttach keeps the host, then
 * onCreateView inflates the layout into rootView and renders both plan cards from the host's
 * product details. Each card click sets selectedPlan and redraws both cards, and the subscribe
 * button reads selectedPlan to choose the billing product. The scanner icon swaps this fragment
 * out for the capture screen.
 */
package app.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.ProductDetails;
import com.dalsato.qrcode.reader.barcode.scanner.flashlight.AppUtils;
import com.dalsato.qrcode.reader.barcode.scanner.flashlight.QRUtility;
import com.dalsato.qrcode.reader.barcode.scanner.flashlight.CaptureFragment;
import com.dalsato.qrcode.reader.barcode.scanner.flashlight.MainFragmentActivity;
import com.dalsato.qrcode.reader.barcode.scanner.flashlight.R;

public class SubscriptionFragment extends Fragment {

    /**
     * Host captured in onAttach; the render methods do nothing while it is null.
     */
    protected FragmentActivity activity;

    /**
     * Inflated view kept so the plan listeners can redraw the cards after creation; null before
     * onCreateView, when the render methods return early.
     */
    private View rootView;
    /**
     * Plan code: 0 means none, 90 monthly, 80 yearly. The render methods may drop it back to 0
     * when the matching product details are missing.
     */
    private int selectedPlan = 0;

    public SubscriptionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shared by every view of the monthly card so a tap anywhere on it selects monthly; both cards
     * are redrawn because selecting one must clear the other's highlight.
     */
    private View.OnClickListener monthlyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(activity != null && activity instanceof MainFragmentActivity) {
                selectedPlan = 90;

                updateMonthlyPlan(((MainFragmentActivity)activity).getMonthlyDetails());
                updateYearlyPlan(((MainFragmentActivity)activity).getYearlyDetails());
            }
        }
    };

    /**
     * Yearly counterpart of monthlyListener, setting plan 80.
     */
    private View.OnClickListener yearlyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if(activity != null && activity instanceof MainFragmentActivity) {
                selectedPlan = 80;

                updateMonthlyPlan(((MainFragmentActivity)activity).getMonthlyDetails());
                updateYearlyPlan(((MainFragmentActivity)activity).getYearlyDetails());
            }
        }
    };

    /**
     * Draws the monthly card: highlighted stroke and white label when monthly is selected and
     * details exist, otherwise the white stroke and primary-colour label. Example: selectedPlan 90
     * with null details takes the else branch and resets selectedPlan to 0, so the label check
     * below also sees 0 and the subscribe button later asks the user to pick a plan.
     */
    private void updateMonthlyPlan(ProductDetails productDetails) {

        if(rootView != null && activity != null) {
            LinearLayout vBtnMonthly = (LinearLayout) rootView.findViewById(R.id.btnMonthly);
            TextView vBtnMonthlyText = (TextView) rootView.findViewById(R.id.btnMonthlyText);
            if (vBtnMonthly != null) {
                if (selectedPlan == 90 && productDetails != null) {
                    vBtnMonthly.setBackgroundResource(R.drawable.srtoke);
                } else {
                    vBtnMonthly.setBackgroundResource(R.drawable.srtoke_white);
                    if (selectedPlan == 90) {
                        selectedPlan = 0;
                    }
                }

                // Listeners are registered again on each redraw; setting the same listener simply
                // replaces it.
                vBtnMonthly.setOnClickListener(monthlyListener);
            }

            if(vBtnMonthlyText != null) {
                if (selectedPlan == 90) {
                    vBtnMonthlyText.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                } else {
                    vBtnMonthlyText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                }

                vBtnMonthlyText.setOnClickListener(monthlyListener);
            }

            // Price and period are filled in only when getSubscriptionOfferDetails() has at least one entry; otherwise the
            // text from the layout stays.
            if (productDetails != null && productDetails.getSubscriptionOfferDetails() != null && productDetails.getSubscriptionOfferDetails().size() != 0) {

                TextView vTxtMonthlyAmount = (TextView) rootView.findViewById(R.id.txtMonthlyAmount);
                if (vTxtMonthlyAmount != null) {
                    // Only the first offer and its first pricing phase are shown, as the formatted
                    // price followed by the billing-period string such as P1M.
                    ProductDetails.PricingPhases offerDetails = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases();
                    if (offerDetails != null) {
                        if (offerDetails.getPricingPhaseList() != null && offerDetails.getPricingPhaseList().size() > 0) {
                            vTxtMonthlyAmount.setText(offerDetails.getPricingPhaseList().get(0).getFormattedPrice() + " " + offerDetails.getPricingPhaseList().get(0).getBillingPeriod());
                        }
                    }

                    vTxtMonthlyAmount.setOnClickListener(monthlyListener);
                }

                TextView vTxtMonthlyTime = (TextView) rootView.findViewById(R.id.txtMonthlyTime);
                if (vTxtMonthlyTime != null) {
                    // The product name goes in the time field; a null name becomes an empty
                    // string.
                    vTxtMonthlyTime.setText(productDetails.getName() != null ? productDetails.getName() : "");
                    vTxtMonthlyTime.setOnClickListener(monthlyListener);
                }

                LinearLayout vBtnMonthlyTxt = (LinearLayout) rootView.findViewById(R.id.btnMonthlyTxt);
                if (vBtnMonthlyTxt != null) {
                    vBtnMonthlyTxt.setOnClickListener(monthlyListener);
                }
            }
        }
    }

    /**
     * Mirror of updateMonthlyPlan for the yearly card, using plan code 80 and the yearly view ids;
     * the same reset to 0 happens when yearly is selected but its details are null.
     */
    private void updateYearlyPlan(ProductDetails productDetails) {

        if(rootView != null && activity != null) {
            LinearLayout vBtnYearly = (LinearLayout) rootView.findViewById(R.id.btnYearly);
            TextView vBtnYearlyText = (TextView) rootView.findViewById(R.id.btnYearlyText);
            if (vBtnYearly != null) {
                if (selectedPlan == 80 && productDetails != null) {
                    vBtnYearly.setBackgroundResource(R.drawable.srtoke);
                } else {
                    vBtnYearly.setBackgroundResource(R.drawable.srtoke_white);
                    if (selectedPlan == 80) {
                        selectedPlan = 0;
                    }
                }

                vBtnYearly.setOnClickListener(yearlyListener);
            }

            if(vBtnYearlyText != null) {
                if (selectedPlan == 80) {
                    vBtnYearlyText.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                } else {
                    vBtnYearlyText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                }

                vBtnYearlyText.setOnClickListener(yearlyListener);
            }

            // Without any subscription offer, the price and name keep their layout text and these
            // inner views get no click listener.
            if (productDetails != null && productDetails.getSubscriptionOfferDetails() != null && productDetails.getSubscriptionOfferDetails().size() != 0) {

                TextView vTxtYearlyAmount = (TextView) rootView.findViewById(R.id.txtYearlyAmount);
                if (vTxtYearlyAmount != null) {
                    ProductDetails.PricingPhases offerDetails = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases();
                    if (offerDetails != null) {
                        if (offerDetails.getPricingPhaseList() != null && offerDetails.getPricingPhaseList().size() > 0) {
                            vTxtYearlyAmount.setText(offerDetails.getPricingPhaseList().get(0).getFormattedPrice() + " " + offerDetails.getPricingPhaseList().get(0).getBillingPeriod());
                        }
                    }

                    vTxtYearlyAmount.setOnClickListener(yearlyListener);
                }

                TextView vTxtYearlyTime = (TextView) rootView.findViewById(R.id.txtYearlyTime);
                if (vTxtYearlyTime != null) {
                    vTxtYearlyTime.setText(productDetails.getName() != null ? productDetails.getName() : "");
                    vTxtYearlyTime.setOnClickListener(yearlyListener);
                }

                LinearLayout vBtnYearlyTxt = (LinearLayout) rootView.findViewById(R.id.btnYearlyTxt);
                if (vBtnYearlyTxt != null) {
                    vBtnYearlyTxt.setOnClickListener(yearlyListener);
                }
            }
        }
    }

    /**
     * Replaces whatever fills fragment_container with a new CaptureFragment tagged TAG_FRAGMENT;
     * the transaction is not added to the back stack. Requires activity to be non-null.
     */
    public void addScannerFragment() {
        CaptureFragment captureFragment = new CaptureFragment();
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        int stackId = R.id.fragment_container;
        ft.replace(stackId, captureFragment, "TAG_FRAGMENT");
        ft.commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The context is preferred as host; getActivity() is consulted only when the context is
        // not a FragmentActivity.
        if (context instanceof FragmentActivity) {
            this.activity = (FragmentActivity) context;
        }
        if (this.activity == null && getActivity() instanceof FragmentActivity) {
            this.activity = getActivity();
        }

        // On a MainFragmentActivity host, its ad container and action bar are hidden for this
        // screen.
        if(activity instanceof MainFragmentActivity) {
            ((MainFragmentActivity)activity).isPurchased();

            ((MainFragmentActivity)activity).hideAdContainer();
            ((MainFragmentActivity)activity).hideActionBar();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so the first render already highlights yearly when
        // its details exist; otherwise rendering drops the choice to 0.
        selectedPlan = 80; // yearly plan selected by default
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Stored before the render calls below, which return early while rootView is null.
        rootView = inflater
                .inflate(R.layout.fragmentsubscription, container, false);

        // Null details are handled by the render methods, which show the card unselected and keep
        // the layout text.
        if(activity != null && activity instanceof MainFragmentActivity) {
            updateMonthlyPlan(((MainFragmentActivity)activity).getMonthlyDetails());
            updateYearlyPlan(((MainFragmentActivity)activity).getYearlyDetails());
        }

        // Terms and policy links open fixed pages through QRUtility.openURL.
        TextView btnTerms = (TextView) rootView.findViewById(R.id.btnTerms);
        if(btnTerms != null) {
            btnTerms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new QRUtility(activity).openURL("https://play.google.com/intl/en_us/about/play-terms/index.html");
                }
            });
        }

        TextView btnPolicy = (TextView) rootView.findViewById(R.id.btnPolicy);
        if(btnPolicy != null) {
            btnPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new QRUtility(activity).openURL("https://policies.google.com/privacy/archive/20240115-20240208?hl=en-US");
                }
            });
        }

        Button btnSubscription = (Button) rootView.findViewById(R.id.btnSubscription);
        if(btnSubscription != null) {
            btnSubscription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Plan 90 buys the monthly product and plan 80 the yearly offer product; plan
                    // 0, including a plan reset for missing details, only shows a prompt to pick a
                    // plan.
                    if(selectedPlan == 90) {
                        if(activity != null && activity instanceof MainFragmentActivity) {
                            ((MainFragmentActivity)activity).startBillingFlow("monthly", "");
                        }
                    } else if(selectedPlan == 80) {
                        ((MainFragmentActivity)activity).startBillingFlow("66offyearly", "");
                    } else {
                        AppUtils.showMessage(activity, activity.getString(R.string.subscription_select_plan));
                    }
                }
            });
        }

        // Tapping the scanner icon leaves the subscription screen for the capture fragment.
        ImageView imgScanner = (ImageView) rootView.findViewById(R.id.imgScanner);
        if(imgScanner != null) {
            imgScanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addScannerFragment();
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
