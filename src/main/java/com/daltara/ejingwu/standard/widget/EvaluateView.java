/*
 * Three RatingBars and a submit button, inflated from view_evaluate into a vertical layout. The
 * same view serves both entry and display. setIsIndicator locks the bars and hides the button, and
 * initEvaluateData fills in stored scores. In entry mode the button reads the current ratings and
 * passes them to the listener.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.daltara.ejingwu.standard.R;

/**
 * 评价：反应速度、处理效率、反馈结果三项，各 1 到 5 星。
 * 可输入时点“提交评价”把三项分数交给监听；只显示时不能改分，也没有提交按钮
 */
public class EvaluateView extends LinearLayout {

    public interface OnEvaluateClickListener {
        void onClickEvaluate(int speed, int skill, int result);
    }

    private final RatingBar speedBar;
    private final RatingBar skillBar;
    private final RatingBar resultBar;
    private final View submitButton;
    private OnEvaluateClickListener listener;

    public EvaluateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_evaluate, this);
        speedBar = (RatingBar) findViewById(R.id.evaluate_speed);
        skillBar = (RatingBar) findViewById(R.id.evaluate_efficiency);
        resultBar = (RatingBar) findViewById(R.id.evaluate_result);
        submitButton = findViewById(R.id.evaluate_submit);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Ratings are floats cast down to int, so a half star such as 3.5 is reported
                    // as 3. With no listener the click does nothing.
                    listener.onClickEvaluate((int) speedBar.getRating(), (int) skillBar.getRating(), (int) resultBar.getRating());
                }
            }
        });
    }

    public void setIsIndicator(boolean isIndicator) {
        speedBar.setIsIndicator(isIndicator);
        skillBar.setIsIndicator(isIndicator);
        resultBar.setIsIndicator(isIndicator);
        // Hiding the button is what stops submission in display mode, since the click handler
        // stays attached.
        submitButton.setVisibility(isIndicator ? GONE : VISIBLE);
    }

    public void setOnEvaluateClickListener(OnEvaluateClickListener listener) {
        this.listener = listener;
    }

    public void initEvaluateData(int turningSpeed, int processingEfficiency, int feedbackResult) {
        speedBar.setRating(turningSpeed);
        skillBar.setRating(processingEfficiency);
        resultBar.setRating(feedbackResult);
    }
}
