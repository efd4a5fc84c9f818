/*
 * Fills a news list view with rows in four layouts, chosen per item by getItemViewType from the
 * big-image flag and the number of image annexes QueryUtil returns for the news id. getView first
 * asks getItemViewType for the type. It then inflates that type's layout when no recycled view is
 * given, keeps the found child views in a ViewHolder set as the view's tag, and binds the title, a
 * formatted appear date, the transfer text and up to three Glide thumbnails. Each branch also
 * clears and may add a red pinned label, tracked in the holder so a recycled row can undo it.
 * Annexes are queried again in getView after getItemViewType, so an image row reads them at least
 * twice per bind.
 */
package com.lantaria.hxnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantaria.hxnews.R;
import com.lantaria.hxnews.entity.Channel;
import com.lantaria.hxnews.entity.News;
import com.lantaria.hxnews.entity.NewsAnnex;
import com.lantaria.hxnews.utils.DateUtils;
import com.lantaria.hxnews.utils.MyGridView;
import com.lantaria.hxnews.utils.QueryUtil;

import java.util.LinkedList;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {

    /**
     * Kept as the caller's own list object. getCount, getItem and getView index straight into it,
     * and LinkedList.get walks the list, so each lookup costs time in proportion to the position.
     */
    private final LinkedList<News> newss;
    private final List<Channel> channles;

    private Context context;
    /**
     * Set once in the constructor; every getItemViewType call and every image branch of getView
     * asks it for the item's image annexes.
     */
    private QueryUtil queryUtil = null;
    private static String TAG = "ListViewAdapter";
    private LayoutInflater mLayoutInflater;
    private NewsGridViewAdapter mNewsAdapter;

    /**
     * Stores the context and list, then builds the QueryUtil and the inflater from the context.
     * mLayoutInflater is always null at this point, so the system-service lookup always runs.
     */
    public ListViewAdapter(Context context, String channelid, LinkedList<News> newss) {
        this.context = context;
        queryUtil = new QueryUtil(context);
        this.newss = newss;
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        }
        //获取头部栏目
        channles = queryUtil.getIndexChannels();
    }

    /**
     * These are view-type codes, so they must stay within 0..getViewTypeCount()-1.
     */
    public static final int TYPE_NO_IMAGE = 0;
    public static final int TYPE_ONE_IMAGE = 1;
    public static final int TYPE_THREE_IMAGES = 2;
    public static final int TYPE_BIG_IMAGE = 3;

    @Override
    public int getCount() {
        // Row count equals the list size; an empty list gives no rows, and getView is then never
        // called.
        return newss.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the News at that position; LinkedList.get throws IndexOutOfBoundsException
        // outside 0..size-1.
        return newss.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four TYPE_ codes. ListView keeps recycled views per type and passes back
        // only a convertView of the same type, which is what lets each getView branch cast its tag
        // to a holder built for that layout.
        return 4;
    }

    /**
     * Picks the layout from n, the number of image annexes. A big-image flag of 1 with n >= 1
     * gives TYPE_BIG_IMAGE. Otherwise n >= 3 gives TYPE_THREE_IMAGES, n of 1 or 2 gives
     * TYPE_ONE_IMAGE, and n of 0 gives TYPE_NO_IMAGE. For example, flag 1 with 0 images gives
     * TYPE_NO_IMAGE, and a null flag with 5 images gives TYPE_THREE_IMAGES.
     */
    @Override
    public int getItemViewType(int position) {
        News news = newss.get(position);
        String newsId = news.getId();
        // Only the size of the annex list is used here; the list itself is fetched again in
        // getView.
        int newsType = queryUtil.getImageAnnexs(newsId).size();
        // The null check on the boxed flag runs first, so a missing flag falls through to the
        // count-based types instead of failing on unboxing.
        if (news.getIsBigImage() != null && news.getIsBigImage() == 1 && newsType > 0) {
            return TYPE_BIG_IMAGE;
        } else {
            if (newsType >= 3) {
                return TYPE_THREE_IMAGES;
            } else if (newsType >= 1 && newsType < 3) {
                return TYPE_ONE_IMAGE;
            }
        }
        return TYPE_NO_IMAGE;
    }

    /**
     * Builds or refills one row. Each branch runs the same steps in order: get or create the
     * holder, set title and date, clear and then maybe add the pinned label, set the transfer
     * text, and start the image loads. The type from getItemViewType picks the branch and the
     * layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        News news = newss.get(position);
        String newsId = news.getId();
        int type = getItemViewType(position);
        if (type == TYPE_BIG_IMAGE) {
            ViewHolder viewHolder = null;
            // A null convertView means no recycled row is free, so the layout is inflated with
            // attachToRoot false, letting the ListView attach it. Its children are found once and
            // cached in the tag.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.listview_item_photo_layout, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.title_photo);
                viewHolder.date = (TextView) convertView.findViewById(R.id.date_photo);
                viewHolder.comment = (TextView) convertView.findViewById(R.id.comment_photo);
                viewHolder.tv_id = (TextView) convertView.findViewById(R.id.tv_id_photo);
                viewHolder.tv_typeid = (TextView) convertView.findViewById(R.id.tv_typeid_photo);
                viewHolder.tv_url = (TextView) convertView.findViewById(R.id.tv_url_photo);
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_photo);
                viewHolder.ni = (MyGridView) convertView.findViewById(R.id.newsicon_photo);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(news.getTitle());

            // Drops the last three characters of the appear date's string form, so "1500000000123"
            // becomes "1500000000"; a string shorter than three characters makes substring throw.
            // The trimmed string goes only to DateUtils.dateFromat, whose result is not kept, and
            // the shown text comes from getAppearDate.
            String date = String.valueOf(news.getAppearDate());
            date = date.substring(0, date.length() - 3);
            DateUtils.dateFromat(date);
            String appearDate = DateUtils.getAppearDate(news.getAppearDate());
            viewHolder.date.setText(appearDate);
            //置顶操作
            int isTop = news.getIsTop();
            String transfer = news.getTransfer();
            // In this layout the transfer text goes in the comment view, which also takes the
            // pinned padding below.
            viewHolder.comment.setText(transfer);

            ImageView iv = viewHolder.iv;
            List<NewsAnnex> imageList = queryUtil.getImageAnnexs(newsId);
            // TYPE_BIG_IMAGE needs at least one annex, so index 0 exists, and only that first
            // image is shown.
            // Thumbnail URL is contextPath + saveUrl + "s2_" + newFileName. For example, "a/" +
            // "b/" + "s2_" + "c.jpg" gives "a/b/s2_c.jpg".
            String url1 = imageList.get(0).getContextPath() + imageList.get(0).getSaveUrl()
                    + "s2_" + imageList.get(0).getNewFileName();
            // There is no override here, unlike the 100 by 80 of the other image branches, so
            // Glide sizes this image to the view itself. centerCrop fills the view, and crossFade
            // fades in from the placeholder.
            Glide.with(context).load(url1)
                    .placeholder(R.drawable.product_default)
                    .centerCrop()
                    .crossFade()
                    .into(iv);
            //置顶操作
            RelativeLayout layoutview = (RelativeLayout) convertView.findViewById(R.id.parentview);
            // A recycled row first drops the label and padding of the item it showed before.
            layoutview.removeView(viewHolder.top);
            viewHolder.comment.setPadding(0, 0, 0, 0);
            if (isTop == 1) {
                //新的布局的添加
                // For pinned items (isTop == 1), a red "置顶" label is added to the view with id
                // parentview. The transfer text is padded 100 px on the left to make room. The
                // inflated layout must contain parentview, or layoutview is null.
                TextView textView = new TextView(context);
                textView.setText("置顶");
                textView.setTextSize(13);
                textView.setTextColor(context.getResources().getColor(R.color.red_900));
                viewHolder.comment.setPadding(100, 0, 0, 8);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutview.addView(textView, params);
                // Kept so the next bind of this recycled view can remove the label before deciding
                // again.
                viewHolder.top = textView;
            }
        }//三张图片的
        else if (type == TYPE_THREE_IMAGES) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Three-image layout; unlike the big-image branch it also finds iv2, iv3 and the
                // readTimes view ti.
                convertView = mLayoutInflater.inflate(R.layout.listview_item_layout, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.date = (TextView) convertView.findViewById(R.id.date);
                viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
                viewHolder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
                viewHolder.tv_typeid = (TextView) convertView.findViewById(R.id.tv_typeid);
                viewHolder.tv_url = (TextView) convertView.findViewById(R.id.tv_url);
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv1);
                viewHolder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
                viewHolder.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
                viewHolder.ni = (MyGridView) convertView.findViewById(R.id.newsicon);
                viewHolder.ti = (TextView) convertView.findViewById(R.id.readTimes);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(news.getTitle());
            String date = String.valueOf(news.getAppearDate());
            date = date.substring(0, date.length() - 3);
            DateUtils.dateFromat(date);
            String appearDate = DateUtils.getAppearDate(news.getAppearDate());
            viewHolder.date.setText(appearDate);
            int isTop = news.getIsTop();
            // Same pinned-label steps as the big-image branch, but the padding goes on ti, which
            // in this layout shows the transfer text.
            RelativeLayout layoutview = (RelativeLayout) convertView.findViewById(R.id.parentview);
            // A recycled row first drops the label and padding of the item it showed before.
            layoutview.removeView(viewHolder.top);
            viewHolder.ti.setPadding(0, 0, 0, 0);
            if (isTop == 1) {
                TextView textView = new TextView(context);
                textView.setText("置顶");
                textView.setTextSize(13);
                textView.setTextColor(context.getResources().getColor(R.color.red_900));
                viewHolder.ti.setPadding(100, 0, 0, 8);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutview.addView(textView, params);
                viewHolder.top = textView;
            }
            // Shows the default image in the first slot before its Glide request starts.
            viewHolder.iv.setImageResource(R.drawable.product_default);
            String transfer = news.getTransfer();
            viewHolder.ti.setText(transfer);

            ImageView iv = viewHolder.iv;
            List<NewsAnnex> imageList = queryUtil.getImageAnnexs(newsId);
            // TYPE_THREE_IMAGES means at least three annexes, so indices 0 to 2 exist. Annexes
            // after the third are not shown.
            String url1 = imageList.get(0).getContextPath() + imageList.get(0).getSaveUrl()
                    + "s2_" + imageList.get(0).getNewFileName();
            // override(100, 80) has Glide decode at 100 by 80 pixels, and centerCrop then fills
            // the view; all three loads use the same settings.
            Glide.with(context).load(url1)
                    .placeholder(R.drawable.product_default)
                    .override(100, 80)
                    .centerCrop()
                    .crossFade()
                    .into(iv);
            ImageView iv2 = viewHolder.iv2;
            String url2 = imageList.get(1).getContextPath() + imageList.get(1).getSaveUrl()
                    + "s2_" + imageList.get(1).getNewFileName();
            Glide.with(context).load(url2).placeholder(R.drawable.product_default)
                    .override(100, 80)
                    .centerCrop()
                    .crossFade()
                    .into(iv2);
            ImageView iv3 = viewHolder.iv3;
            String url3 = imageList.get(2).getContextPath() + imageList.get(2).getSaveUrl()
                    + "s2_" + imageList.get(2).getNewFileName();
            Glide.with(context).load(url3).placeholder(R.drawable.product_default)
                    .override(100, 80)
                    .centerCrop()
                    .crossFade()
                    .into(iv3);
        }//大的圆角矩形图片的
        else if (type == TYPE_ONE_IMAGE) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // TYPE_ONE_IMAGE covers one or two annexes, and only the first is loaded.
                convertView = mLayoutInflater.inflate(R.layout.listview_item_round_layout, parent, false);
                // This layout has no tv_id, so that holder field stays null, and the transfer text
                // goes to readtimes rather than comment.
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.title_round);
                viewHolder.date = (TextView) convertView.findViewById(R.id.date_round);
                viewHolder.comment = (TextView) convertView.findViewById(R.id.comment_round);
                viewHolder.tv_typeid = (TextView) convertView.findViewById(R.id.tv_typeid_round);
                viewHolder.tv_url = (TextView) convertView.findViewById(R.id.tv_url_round);
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_round);
                viewHolder.ni = (MyGridView) convertView.findViewById(R.id.newsicon_round);
                viewHolder.readtimes = (TextView) convertView.findViewById(R.id.readtimes_round);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(news.getTitle());

            String date = String.valueOf(news.getAppearDate());
            date = date.substring(0, date.length() - 3);
            DateUtils.dateFromat(date);
            String appearDate = DateUtils.getAppearDate(news.getAppearDate());
            viewHolder.date.setText(appearDate);
            //置顶操作
            int isTop = news.getIsTop();
            RelativeLayout layoutview = (RelativeLayout) convertView.findViewById(R.id.parentview);
            // A recycled row first drops the label and padding of the item it showed before.
            layoutview.removeView(viewHolder.top);
            // Here both the pinned padding and the transfer text go to readtimes.
            viewHolder.readtimes.setPadding(0, 0, 0, 0);
            if (isTop == 1) {
                TextView textView = new TextView(context);
                textView.setText("置顶");
                textView.setTextSize(13);
                textView.setTextColor(context.getResources().getColor(R.color.red_900));
                viewHolder.readtimes.setPadding(100, 0, 0, 8);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutview.addView(textView, params);
                viewHolder.top = textView;
            }
            String transfer = news.getTransfer();
            viewHolder.readtimes.setText(transfer);
            ImageView iv = viewHolder.iv;
            List<NewsAnnex> imageList = queryUtil.getImageAnnexs(newsId);
            String url1 = imageList.get(0).getContextPath() + imageList.get(0).getSaveUrl()
                    + "s2_" + imageList.get(0).getNewFileName();
            Glide.with(context).load(url1)
                    .placeholder(R.drawable.product_default)
                    .override(100, 80)
                    .centerCrop()
                    .crossFade()
                    .into(iv);

        }//左侧右侧都没有图片的
        else {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // The no-image layout gives only title, date and readtimes; the other holder
                // fields stay null, and no image is loaded.
                convertView = mLayoutInflater.inflate(R.layout.listview_item_noimage_layout, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.title_noimage);
                viewHolder.date = (TextView) convertView.findViewById(R.id.date_noimage);
                viewHolder.readtimes = (TextView) convertView.findViewById(R.id.readtimes_noimage);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(news.getTitle());
            String date = String.valueOf(news.getAppearDate());
            date = date.substring(0, date.length() - 3);
            DateUtils.dateFromat(date);
            String appearDate = DateUtils.getAppearDate(news.getAppearDate());
            viewHolder.date.setText(appearDate);
            //置顶操作
            int isTop = news.getIsTop();
            RelativeLayout layoutview = (RelativeLayout) convertView.findViewById(R.id.parentview);
            // A recycled row first drops the label and padding of the item it showed before.
            layoutview.removeView(viewHolder.top);
            viewHolder.readtimes.setPadding(0, 0, 0, 0);
            if (isTop == 1) {
                TextView textView = new TextView(context);
                textView.setText("置顶");
                textView.setTextSize(13);
                textView.setTextColor(context.getResources().getColor(R.color.red_900));
                viewHolder.readtimes.setPadding(100, 0, 0, 8);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutview.addView(textView, params);
                viewHolder.top = textView;
            }
            String transfer = news.getTransfer();
            viewHolder.readtimes.setText(transfer);
        }

        // Returns the inflated or recycled row, now bound to this position's item.
        return convertView;
    }

    /**
     * One holder class serves all four layouts, and each layout fills only its own fields. For
     * example, ti is set only for TYPE_THREE_IMAGES, and readtimes only for TYPE_ONE_IMAGE and
     * TYPE_NO_IMAGE.
     */
    class ViewHolder {
        TextView title;
        TextView date;
        /**
         * Shows the transfer text in the big-image layout only.
         */
        TextView comment;
        /**
         * The readTimes view of the three-image layout.
         */
        TextView ti;
        TextView readtimes;
        TextView tv_id;
        TextView tv_typeid;
        TextView tv_url;
        /**
         * iv is set in all three image layouts; iv2 and iv3 only in the three-image layout.
         */
        ImageView iv, iv2, iv3;
        GridView ni;
        // the "置顶" label this row shows now, if any
        TextView top;
    }

}
