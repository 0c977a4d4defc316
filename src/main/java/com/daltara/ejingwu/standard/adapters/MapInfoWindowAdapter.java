/*
 * Builds the swipeable info-window pages that a map shows for its markers, one page per MapEntity
 * in the list. instantiateItem inflates a card, checks whether the entity is an AlarmInfo, Police
 * or Site, and fills the same head image, name, company, distance, video-link and dial views
 * differently for each type. Every tap on the card is passed to the OnInfoWindowActionListener
 * together with the entity, and the arrow taps also pass the page position. destroyItem removes
 * the card that instantiateItem added to the container.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.MapEntity;
import com.daltara.ejingwu.standard.bean.Police;
import com.daltara.ejingwu.standard.bean.Site;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.MapUtils;

import java.util.List;

/**
 * description: 地图放大icon提示框的viewpage
 */

public class MapInfoWindowAdapter<T extends MapEntity> extends PagerAdapter {

    /**
     * Entities shown one per page. getCount reads the list, and instantiateItem uses its size and
     * indexes into it.
     */
    private List<T> items;
    private Context context;
    /**
     * May be null; every click handler checks for null before calling it, so a
     * taps-only-for-display pager can pass null.
     */
    private OnInfoWindowActionListener listener;

    public MapInfoWindowAdapter(List<T> items, Context context, OnInfoWindowActionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Receives the taps from a card. Every method gets the entity shown on that card, and the
     * arrow methods also get its page index.
     */
    public interface OnInfoWindowActionListener {
        void onVideoLinkClick(MapEntity entity);

        void onDialClick(MapEntity entity);

        void onLeftArrowClick(MapEntity entity, int position);

        void onRightArrowClick(MapEntity entity, int position);

        void onDetailClick(MapEntity entity);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated root view as the page key, so plain identity
        // matches a page to its view.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A fresh card is inflated for every page; the result is attached to the container only at
        // the end of this method.
        View view = View.inflate(context, R.layout.map_info_window, null);
        ImageView headImage = (ImageView) view.findViewById(R.id.info_window_head_image);
        TextView name = (TextView) view.findViewById(R.id.info_window_name);
        TextView company = (TextView) view.findViewById(R.id.info_window_company);
        TextView distance = (TextView) view.findViewById(R.id.info_window_distance);
        View detail = view.findViewById(R.id.info_window_detail);
        TextView videoLink = (TextView) view.findViewById(R.id.info_window_video_link);
        TextView dial = (TextView) view.findViewById(R.id.info_window_dial);

        View leftArrow = view.findViewById(R.id.info_window_left_arrow);
        View rightArrow = view.findViewById(R.id.info_window_right_arrow);
        // Arrow visibility example with three items: page 0 hides only the left arrow, page 2
        // hides only the right arrow, and page 1 shows both. With one item this first check hides
        // both, because the checks below can only hide the left arrow.
        if (items.size() == 1) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }
        if (position == 0) {
            leftArrow.setVisibility(View.GONE);
        } else if (position == items.size() - 1) {
            rightArrow.setVisibility(View.GONE);
        }

        // Starts empty so an entity that matches none of the three types, or has no number, ends
        // up with the disabled placeholder below.
        String phone = "";
        final MapEntity entity = items.get(position);
        if (entity instanceof AlarmInfo) {
            AlarmInfo alarmInfo = (AlarmInfo) entity;
            headImage.setVisibility(View.VISIBLE);
            GlideUtils.loadCircleImage(context, headImage, CommonUtils.getAbsoluteUrl(alarmInfo.getAlertUserImg())
                    , R.drawable.default_head_image);
            if (TextUtils.isEmpty(alarmInfo.getDescription())) {
                name.setText(context.getString(R.string.description_is_empty));
            } else {
                name.setText(alarmInfo.getDescription());

            }
            company.setText(alarmInfo.getAlertUserRealname());

            // For an alarm, the distance view shows the alert time with a clock icon and is hidden
            // when there is no time.
            String time = alarmInfo.getAlertTime();
            if (TextUtils.isEmpty(time)) {
                distance.setVisibility(View.GONE);
            } else {
                Drawable timeDrawable = context.getResources().getDrawable(R.drawable.info_window_time);
                timeDrawable.setBounds(0, 0, timeDrawable.getIntrinsicWidth(), timeDrawable.getIntrinsicHeight());
                distance.setCompoundDrawables(timeDrawable, null, null, null);
                // Keeps characters from index 10 up to three before the end, so a 19-character
                // value shows indices 10 to 15. A value shorter than 13 characters makes substring
                // throw.
                distance.setText(time.substring(10, time.length() - 3));
            }

            // For alarms and sites the video-link view is given the distance icon, and that view
            // is passed with the location to MapUtils.calculateLineDistance.
            Drawable distanceDrawable = context.getResources().getDrawable(R.drawable.map_distance);
            distanceDrawable.setBounds(0, 0, distanceDrawable.getIntrinsicWidth(), distanceDrawable.getIntrinsicHeight());
            videoLink.setCompoundDrawables(distanceDrawable, null, null, null);
            MapUtils.calculateLineDistance(context, alarmInfo.getLocation(), videoLink);

            phone = alarmInfo.getCellphone();
            dial.setText(phone);
        } else if (entity instanceof Police) {
            Police police = (Police) entity;
            headImage.setVisibility(View.VISIBLE);
            GlideUtils.loadCircleImage(context, headImage, CommonUtils.getAbsoluteUrl(police.getImg()),
                    R.drawable.default_head_image);

            // Name and job title are shown together, for example "Name(Title)".
            name.setText(police.getUserName() + "(" + police.getJobsName() + ")");
            // Assumes the police entity always carries department info.
            company.setText(police.getDeptInfo().getName());
            distance.setVisibility(View.GONE);

            phone = police.getCellphone();
            dial.setText(phone);
        } else if (entity instanceof Site) {
            Site site = (Site) entity;
            // Site pictures get a fixed 70 by 50 dp box, converted to pixels for the current
            // screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dp2px(context, 70),
                    CommonUtils.dp2px(context, 50));
            headImage.setLayoutParams(params);

            String images = site.getImgs();
            if (!TextUtils.isEmpty(images)) {
                // The image field holds comma-separated URLs; only the first one is loaded, with 5
                // dp rounded corners.
                String[] imagUrl = images.split(",");
                String url = CommonUtils.getAbsoluteUrl(imagUrl[0]);
                GlideUtils.loadCornerImage(context, headImage, url, CommonUtils.dp2px(context, 5));
            } else {
                headImage.setImageResource(R.drawable.default_pic_image);
            }

            name.setText(site.getEntityName());
            company.setText(site.getAddress());

            phone = site.getTelphone();
            dial.setText(phone);
            // Sites have no time or distance line here; their distance goes on the video-link view
            // instead.
            distance.setVisibility(View.GONE);

            Drawable distanceDrawable = context.getResources().getDrawable(R.drawable.map_distance);
            distanceDrawable.setBounds(0, 0, distanceDrawable.getIntrinsicWidth(), distanceDrawable.getIntrinsicHeight());
            videoLink.setCompoundDrawables(distanceDrawable, null, null, null);
            MapUtils.calculateLineDistance(context, site.getLocation(), videoLink);
        }

        // An empty number shows the placeholder text and disables the view. A disabled view does
        // not deliver taps, so onDialClick is not reached for it.
        if (TextUtils.isEmpty(phone)) {
            dial.setText(context.getString(R.string.phone_number_is_empty));
            dial.setEnabled(false);
        }

        // entity and position are final so these anonymous click handlers can capture the values
        // for this page.
        videoLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoLinkClick(entity);
                }
            }
        });

        dial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialClick(entity);
                }
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the index this page was created for, which the listener can use
                    // to move the pager one page back or forward.
                    listener.onLeftArrowClick(entity, position);
                }
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightArrowClick(entity, position);

                }
            }
        });

        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetailClick(entity);

                }
            }
        });
        // The view must be added to the container here, because PagerAdapter leaves adding the
        // view to instantiateItem.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view object that instantiateItem returned as the key.
        container.removeView((View) object);
    }
}
