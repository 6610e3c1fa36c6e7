/*
 * Runs a swipeable, first-run style guide in an activity, and stores a shared-preference flag
 * recording whether the guide has been shown. The constructor finds the activity's image switcher
 * and calls setupSwitcher. setupSwitcher installs the view factory and swipe handler, then shows
 * page 0. Each accepted swipe moves currentIndex by one and refreshes the image through showImage,
 * then the title, description, finish button and dots through updatePage. The finish button
 * forwards clicks to the OnGuideFinishListener.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class GuidePager {

    /**
     * Returns false for a null activity, and also when the flag has never been written, because
     * the read falls back to false.
     */
    public static boolean isGuideShown(Activity activity) {
        if (activity == null) {
            return false;
        }
        SharedPreferences prefs = activity.getSharedPreferences("GUIDE_DATA", Context.MODE_PRIVATE);
        return prefs.getBoolean("SHOW_FLAG", false);
    }

    public static void setGuideShown(Activity activity, boolean isShown) {
        if (activity == null) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("GUIDE_DATA", Context.MODE_PRIVATE);
        // commit writes synchronously, so a read made right after this call sees the new value.
        prefs.edit().putBoolean("SHOW_FLAG", isShown).commit();
    }

    private final Activity activity;
    public interface OnGuideFinishListener {
        void onFinished();
    }
    private String themeName =  "Tahoe";
    private int showMode = 1;
    private int[] imageResIds;
    private String[] titles;
    private String[] descriptions;
    /**
     * Current page shared by the touch handler, showImage and updatePage; it only moves within
     * 0..imageResIds.length-1.
     */
    private int currentIndex;
    /**
     * Touch-down position, kept until the matching ACTION_UP to measure the swipe.
     */
    private float downX, downY;
    private final ImageSwitcher imageSwitcher;
    private OnGuideFinishListener listener;

    /**
     * Returns without doing anything when the activity or the switcher is missing; otherwise
     * resets the guide to the first page.
     */
    public void setupSwitcher() {
        if (activity == null || imageSwitcher == null) {
            return;
        }

        // The switcher asks this factory for its child views; each one fills the switcher and
        // stretches its image to fit.
        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new ImageSwitcher.LayoutParams(ImageSwitcher.LayoutParams.MATCH_PARENT, ImageSwitcher.LayoutParams.MATCH_PARENT));
                return imageView;
            }
        });

        imageSwitcher.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only a finished swipe (finger lifted) changes the page
                switch (event.getAction()) {
                    // Consuming ACTION_DOWN is what makes Android deliver the later ACTION_UP to
                    // this listener.
                    case MotionEvent.ACTION_DOWN : {
                        downX = event.getX();
                        downY = event.getY();
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                        break;
                    // Moves and other actions are consumed but leave the page unchanged.
                    default:
                        return true;
                }

                float upX = event.getX();
                float upY = event.getY();

                // Right swipe goes to the previous page and needs over 10 px of travel with under
                // 98 px of vertical drift; for example, down (100,200) and up (150,220) qualifies,
                // and it is ignored on page 0.
                if (upX > downX + 10 && Math.abs(upY - downY) < 98) {
                    if (currentIndex <= 0) {
                        return true;
                    }
                    Animation rInAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_from_left_in);
                    Animation rOutAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_from_right_out);
                    imageSwitcher.setInAnimation(rInAnim);
                    imageSwitcher.setOutAnimation(rOutAnim);
                    currentIndex--;
                } else if (upX < downX && Math.abs(upY - downY) < 98) {
                    if (currentIndex >= imageResIds.length-1) {
                        return true;
                    }

                    Animation lInAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_from_right_in);
                    Animation lOutAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_from_left_out);
                    imageSwitcher.setInAnimation(lInAnim);
                    imageSwitcher.setOutAnimation(lOutAnim);
                    currentIndex++;
                } else {
                    return true;
                }

                // The in/out animations are set before the image changes so the switch slides in
                // the swipe's direction.
                showImage(currentIndex);
                updatePage(currentIndex);
                return true;
            }
        });

        currentIndex = 0;
        this.showImage(currentIndex);
        updatePage(currentIndex);
    }

    /**
     * Indexes outside the array are ignored, so the current image stays.
     */
    public void showImage(int index) {
        if (imageSwitcher == null || imageResIds == null) {
            return;
        }
        if (index >= 0 && index < imageResIds.length) {
            imageSwitcher.setImageResource(imageResIds[index]);
        }
    }

    /**
     * Texts fall back to empty strings when the index has no entry in their array; views missing
     * from the layout are skipped.
     */
    public void updatePage(int index) {
        if (activity == null || (titles == null && descriptions == null)) {
            return;
        }

        TextView tvTitle = activity.findViewById(R.id.txt_title);
        if (tvTitle != null) {
            if (index >= 0 && titles != null && index < titles.length) {
                tvTitle.setText(titles[index]);
            } else {
                tvTitle.setText("");
            }
        }

        TextView tvDescription = activity.findViewById(R.id.txt_description);
        if (tvDescription != null) {
            if (index >= 0 && descriptions != null && index < descriptions.length) {
                tvDescription.setText(descriptions[index]);
            } else {
                tvDescription.setText("");
            }
        }

        Button btnFinish = activity.findViewById(R.id.btn_finish);
        if (btnFinish != null) {
            btnFinish.setVisibility(View.GONE);
            // The finish button is visible only on the last page, and its click handler is
            // reinstalled on every refresh.
            if (currentIndex == imageResIds.length - 1) {
                btnFinish.setVisibility(View.VISIBLE);
            }
            btnFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            });
        }

        TDGuideDotsView dotsView = activity.findViewById(R.id.td_guide_dots);
        if (dotsView != null) {
            dotsView.setVisibility(View.VISIBLE);
            // The dots are hidden on the last page, where the finish button takes over.
            if (currentIndex == imageResIds.length - 1) {
                dotsView.setVisibility(View.GONE);
            }
            dotsView.setDotCount(imageResIds.length);
            dotsView.setShowMode(1);
            dotsView.setImageIndex(currentIndex);
            dotsView.invalidate();
        }
    }

    /**
     * The activity's layout must already contain the image switcher, since it is looked up here
     * and the first page is shown immediately.
     */
    public GuidePager(Activity activity,
                      int[] resIds,
                      String[] titles,
                      String[] descriptions,
                      OnGuideFinishListener listener) {
        this.activity = activity;
        this.imageResIds = resIds;
        this.titles = titles;
        this.descriptions = descriptions;
        this.listener = listener;
        this.imageSwitcher = (ImageSwitcher)activity.findViewById(R.id.imgSwitcher);

        setupSwitcher();
    }
}
