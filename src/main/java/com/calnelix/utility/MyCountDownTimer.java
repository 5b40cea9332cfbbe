package com.calnelix.utility;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.calnelix.askadoctor.GetAnswerActivity;
import com.calnelix.bean.TestimonialBean;

import java.util.List;

/**
 * Rotates testimonials in a TextView. Each tick shows the current one, and each finish advances
 * the shared index and starts the timer again, so the rotation runs until cancel() or until the
 * view is no longer attached to a window.
 */
public class MyCountDownTimer extends CountDownTimer {
    private List<TestimonialBean> testimonialBeanList;
    private TextView textView;
    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView textView,
                            List<TestimonialBean> testimonialBeanList) {
        super(millisInFuture, countDownInterval);
        this.textView=textView;
        this.testimonialBeanList=testimonialBeanList;
    }

    @Override
    public void onFinish() {
        // Wraps back to 0 after the last entry. With an empty list, size() - 1 is -1, so the index
        // stays at 0.
        if (GetAnswerActivity.testimonialIndex < testimonialBeanList.size() - 1)
            GetAnswerActivity.testimonialIndex++;
        else
            GetAnswerActivity.testimonialIndex = 0;
        // The same timer runs the next round, until its view leaves the window with its screen.
        if (textView.isAttachedToWindow())
            start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Prevents get() on an empty list. The index is static in GetAnswerActivity and is shared
        // with anything else that changes it.
        if (testimonialBeanList.size() > 0) {
            String name = testimonialBeanList.get(GetAnswerActivity.testimonialIndex).getReviewName();
            String review = testimonialBeanList.get(GetAnswerActivity.testimonialIndex).getReviewText();
            String rating = testimonialBeanList.get(GetAnswerActivity.testimonialIndex).getRating();
            textView.setText("Name: " + name + "\nReview: " + review + "\nRating: " + rating);
        }
    }
}
