/*
 * Binds server beans to the views of list and grid rows through a ViewHolder, with one static
 * method per row kind: recommended chefs, a chef's comments, orders, the user's chefs, the user's
 * comments and expense records. Each method reads fields from the bean and looks up views by id.
 * It writes text, ratings and visibility into them, and loads remote pictures with the shared
 * ImageLoader, building full URLs by putting GCApi.IP in front of relative paths. Cuisine badges
 * and add-on labels come from CuisineUtils, and prices and the order progress list come from
 * GoodChefUtils.
 */
package march.android.goodchef.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.cook.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import march.android.activity.MarchImageViewPagerActivity;
import march.android.goodchef.api.GCApi;
import march.android.goodchef.servicebean.ChefBean;
import march.android.goodchef.servicebean.ChefMenuBean;
import march.android.goodchef.servicebean.CommentBean;
import march.android.goodchef.servicebean.CuisineBean;
import march.android.goodchef.servicebean.OrderBean;
import march.android.goodchef.servicebean.PlusGoodsSelectedEntity;
import march.android.goodchef.servicebean.XpenseTrackerBean;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.widget.gridview.NoScrollGridView;
import march.android.widget.imageview.RoundImageView;
import march.android.widget.listview.NoScrollListView;

/**
 * Holds no state; every member is a static binder or the nested adapter, so callers use it without
 * an instance.
 */
public class ConvertUtils {

    /**
     * Fills one chef row. The score must be an integer string, because Integer.parseInt throws on
     * values such as "4.5" or null. The chef also needs at least one menu entry: the first entry's
     * picture becomes the row's large image, and get(0) throws on an empty list.
     */
    public static void initChefList(final Context context, ViewHolder holder, int position, ChefBean annualQualificatiionBean) {
        holder.setText(R.id.chef_name, annualQualificatiionBean.getChefName());
        holder.setText(R.id.num, "已服务" + annualQualificatiionBean.getReserveNum() + "家");
        LinearLayout cookLayout = holder.getViewById(R.id.cook);
        // The layout may still hold badges from an earlier bind, so it is emptied first; then one
        // badge per cuisine is appended with a 10-pixel right margin.
        cookLayout.removeAllViews();
        List<CuisineBean> cuisineBeans = annualQualificatiionBean.getCuisineBeans();
        for (int i = 0; i < cuisineBeans.size(); i++) {
            ImageView imageView = CuisineUtils.getImageView(context, cuisineBeans.get(i).getTitle(), 10);
            if (imageView == null) {
                continue;
            }
            cookLayout.addView(imageView);
        }
        RatingBar ratingBar = holder.getViewById(R.id.ratingBar);
        ratingBar.setRating(Integer.parseInt(annualQualificatiionBean.getScore()));
        ImageView imageView = holder.getViewById(R.id.imageView);
        RoundImageView roundImageView = holder.getViewById(R.id.roundImageView);
        String foodUrl = GCApi.IP + ((ChefMenuBean) annualQualificatiionBean.getChefMenuBeans().get(0)).getFoodPicUrl();
        ImageLoader.getInstance().displayImage(foodUrl, imageView, ImageOptions.chefFood());
        ImageLoader.getInstance().displayImage(GCApi.IP + annualQualificatiionBean.getChefUrl(), roundImageView, ImageOptions.chef());
    }

    /**
     * Fills one comment row on a chef's page. When split is true, each picture entry is a relative
     * path that needs GCApi.IP in front; when false, it is used as a complete URL. The same choice
     * is applied to the grid thumbnails and to the list handed to the pager.
     */
    public static void initChefDetail(final Context context, ViewHolder holder, int position, CommentBean commentBean, final boolean split) {
        holder.setText(R.id.name, commentBean.getUserName());
        holder.setText(R.id.phone, commentBean.getPhone());
        holder.setText(R.id.time, commentBean.getCommentTime());
        holder.setText(R.id.comment_content, commentBean.getContent());
        RatingBar ratingBar = holder.getViewById(R.id.ratingBar);
        ratingBar.setRating(commentBean.getScore());
        NoScrollGridView gridView = holder.getViewById(R.id.gridView);
        // A null or empty picture list hides the grid with GONE, so it takes no space in the row.
        if (commentBean.getSource() == null || commentBean.getSource().size() <= 0) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            CommonAdapter<String> adapter = new CommonAdapter<String>(context, commentBean.getSource(), R.layout.activity_chef_comment_grid_view_item) {
                @Override
                public void convert(ViewHolder helper, int position, String item) {
                    ImageView imageView = helper.getViewById(R.id.commnet_image);
                    if (split) {
                        ImageLoader.getInstance().displayImage(GCApi.IP + item, imageView, ImageOptions.commentImage());
                    } else {
                        ImageLoader.getInstance().displayImage(item, imageView, ImageOptions.commentImage());
                    }
                }
            };
            gridView.setAdapter(adapter);
            // The intent is built once per bind and reused on every tap; each click overwrites its
            // extras before starting the pager.
            final Intent intent = new Intent(context, MarchImageViewPagerActivity.class);
            final List<String> imageList = new ArrayList<>();
            final List<Integer> imageIndex = new ArrayList<>();
            // The grid shows every source entry, but the pager gets only entries that are not ""
            // or "null". imageIndex keeps one slot per grid cell, holding the pager index of the
            // nearest kept picture at or before that cell, or 0 when none comes before it.
            // Example: source ["a", "", "b"] gives imageList ["a", "b"] and imageIndex [0, 0, 1],
            // so tapping the blank second cell opens "a".
            for (String url : commentBean.getSource()) {
                if (!url.equals("") && !url.equals("null")) {
                    if (split) {
                        imageList.add(GCApi.IP + url);
                    } else {
                        imageList.add(url);
                    }
                }
                imageIndex.add(Math.max(imageList.size() - 1, 0));
            }
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    intent.putExtra("imagelist", (Serializable) imageList);
                    // The viewer is given the tapped cell's picture as a 1-based position.
                    intent.putExtra("imagePosition", imageIndex.get(position) + 1);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Fills one order row. createTime and orderTime must have at least 16 characters: substring(0,
     * 16) keeps the "yyyy-MM-dd HH:mm" part of a stamp that also has seconds, and it throws on
     * shorter strings.
     */
    public static void initOrderList(Context context, ViewHolder holder, int position, OrderBean orderBean) {
        holder.setText(R.id.order_no, orderBean.getOrderId() + "");
        holder.setText(R.id.order_time, orderBean.getCreateTime().substring(0, 16));
        holder.setText(R.id.combo, orderBean.getComboBean().getComboName());
        // The add-on labels list the taste combo first, when it is non-empty, followed by each
        // selected add-on name in list order; a null or empty add-on list adds nothing.
        List<String> plusGoods = new ArrayList<>();
        if (!TextUtils.isEmpty(orderBean.getTasteCombo())) {
            plusGoods.add(orderBean.getTasteCombo());
        }
        List<PlusGoodsSelectedEntity> goodsList = orderBean.getPlusGoodsSelectedEntityList();
        if (goodsList != null && goodsList.size() > 0) {
            for (PlusGoodsSelectedEntity entity : goodsList) {
                plusGoods.add(entity.getName());
            }
        }
        NoScrollGridView gridView = holder.getViewById(R.id.gridView);
        // The grid is hidden when there is neither a taste combo nor an add-on; otherwise a fresh
        // PlusGridAdapter is set on every bind.
        if (plusGoods.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(new PlusGridAdapter(plusGoods, context));
        } else {
            gridView.setVisibility(View.GONE);
        }
        // checkPrice shows the price with two decimals, and a null or "null" price as 0.00.
        holder.setText(R.id.price, "¥ " + GoodChefUtils.checkPrice(orderBean.getOrderPrice()));
        if (orderBean.getChefBean() != null) {
            holder.setText(R.id.service_chef, orderBean.getChefBean().getChefName());
        } else {
            holder.setText(R.id.service_chef, "等待客服确认");
        }
        holder.setText(R.id.service_time, orderBean.getOrderTime().substring(0, 16));
        // The progress list is visible only while the bean's expand flag is set, so flipping the
        // flag and rebinding the row opens or closes it.
        int i = orderBean.isExpand() ? View.VISIBLE : View.GONE;
        holder.getViewById(R.id.listView).setVisibility(i);
        NoScrollListView listView = holder.getViewById(R.id.listView);
        // Type 0 draws the compact timeline with no comment button and no listener. orderStatus
        // must be a numeric string, which getLength turns into the last highlighted step.
        GoodChefUtils.initNoScrollListView(context, listView, 0, Integer.parseInt(orderBean.getOrderStatus()), false, null);
    }

    /**
     * Binds the same fields as initChefList except the large menu picture, so no menu entry is
     * needed. The cuisine list must still be non-null and the score an integer string.
     */
    public static void initMyChefList(Context context, ViewHolder holder, int position, ChefBean chefBean) {
        holder.setText(R.id.chef_name, chefBean.getChefName());
        holder.setText(R.id.num, "已服务" + chefBean.getReserveNum() + "家");
        LinearLayout cookLayout = holder.getViewById(R.id.cook);
        cookLayout.removeAllViews();
        List<CuisineBean> cuisineBeans = chefBean.getCuisineBeans();
        for (int i = 0; i < cuisineBeans.size(); i++) {
            ImageView imageView = CuisineUtils.getImageView(context, cuisineBeans.get(i).getTitle(), 10);
            if (imageView == null) {
                continue;
            }
            cookLayout.addView(imageView);
        }
        RatingBar ratingBar = holder.getViewById(R.id.ratingBar);
        ratingBar.setRating(Integer.parseInt(chefBean.getScore()));
        RoundImageView roundImageView = holder.getViewById(R.id.roundImageView);
        ImageLoader.getInstance().displayImage(GCApi.IP + chefBean.getChefUrl(), roundImageView, ImageOptions.chef());
    }

    /**
     * Fills one row of the user's own comments. The chef block and its divider appear only when
     * the comment carries a chef bean; the user's rating, date, pictures and text are always
     * bound.
     */
    public static void inintMyComment(Context context, ViewHolder holder, int position, CommentBean commentBean) {
        if (commentBean.getChefBean() != null) {
            holder.getViewById(R.id.chef_layout).setVisibility(View.VISIBLE);
            holder.getViewById(R.id.line).setVisibility(View.VISIBLE);
            RoundImageView roundImageView = holder.getViewById(R.id.roundImageView);
            ImageLoader.getInstance().displayImage(GCApi.IP + commentBean.getChefBean().getChefUrl(), roundImageView, ImageOptions.chef());
            holder.setText(R.id.chef_name, commentBean.getChefBean().getChefName());
            holder.setText(R.id.num, "已服务" + commentBean.getChefBean().getReserveNum() + "家庭");
            RatingBar ratingBar = holder.getViewById(R.id.ratingBar);
            // Unlike the chef-list binders, a null, empty or "null" score falls back to zero stars
            // instead of reaching parseInt.
            if (commentBean.getChefBean().getScore() != null && !commentBean.getChefBean().getScore().equals("") && !commentBean.getChefBean().getScore().equals("null")) {
                ratingBar.setRating(Integer.parseInt(commentBean.getChefBean().getScore()));
            } else {
                ratingBar.setRating(0);
            }
            LinearLayout cookLayout = holder.getViewById(R.id.cook);
            cookLayout.removeAllViews();
            List<CuisineBean> cuisineBeans = commentBean.getChefBean().getCuisineBeans();
            // A null cuisine list leaves the badge row empty; badges here get a 30-pixel right
            // margin.
            if (cuisineBeans != null) {
                for (int i = 0; i < cuisineBeans.size(); i++) {
                    ImageView imageView = CuisineUtils.getImageView(context, cuisineBeans.get(i).getTitle(), 30);
                    if (imageView == null) {
                        continue;
                    }
                    cookLayout.addView(imageView);
                }
            }
        } else {
            holder.getViewById(R.id.chef_layout).setVisibility(View.GONE);
            holder.getViewById(R.id.line).setVisibility(View.GONE);
        }
        RatingBar ratingBar2 = holder.getViewById(R.id.ratingBar2);
        ratingBar2.setRating(commentBean.getScore());
        // Only the first ten characters, the "yyyy-MM-dd" part, are shown; a shorter string makes
        // substring throw.
        holder.setText(R.id.time, commentBean.getCommentTime().substring(0, 10));
        NoScrollGridView gridView = holder.getViewById(R.id.gridView);
        if (commentBean.getSource() == null || commentBean.getSource().size() <= 0) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            // Picture entries here are always used as complete URLs without the GCApi.IP prefix,
            // the same as initChefDetail with split false.
            CommonAdapter<String> adapter = new CommonAdapter<String>(context, commentBean.getSource(), R.layout.activity_chef_comment_grid_view_item) {
                @Override
                public void convert(ViewHolder helper, int position, String item) {
                    ImageView imageView = helper.getViewById(R.id.commnet_image);
                    ImageLoader.getInstance().displayImage(item, imageView, ImageOptions.commentImage());
                }
            };
            gridView.setAdapter(adapter);
            final Intent intent = new Intent(context, MarchImageViewPagerActivity.class);
            final List<String> imageList = new ArrayList<>();
            final List<Integer> imageIndex = new ArrayList<>();
            // Uses the same cell-to-pager index mapping as initChefDetail, so a blank cell opens
            // the kept picture before it, or the first picture.
            for (String url : commentBean.getSource()) {
                if (!url.equals("") && !url.equals("null")) {
                    imageList.add(url);
                }
                imageIndex.add(Math.max(imageList.size() - 1, 0));
            }
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    intent.putExtra("imagelist", (Serializable) imageList);
                    intent.putExtra("imagePosition", imageIndex.get(position) + 1);
                    context.startActivity(intent);
                }
            });
        }
        holder.setText(R.id.comment_content, commentBean.getContent());
    }

    /**
     * Fills one expense row. Each of the three amounts goes through checkPrice and is inserted
     * into its own format string resource, and the time keeps only its first ten characters.
     */
    public static void inintXpenseTrackerBean(Context context, ViewHolder holder, int position, XpenseTrackerBean xpenseTrackerBean) {
        holder.setText(R.id.combo, xpenseTrackerBean.getExpenseContent());
        holder.setText(R.id.time, xpenseTrackerBean.getExpenseTime().substring(0, 10));
        String service = context.getResources().getString(R.string.f4v_service, GoodChefUtils.checkPrice(xpenseTrackerBean.getServiceFee()));
        holder.setText(R.id.service, service);
        String ingredients = context.getResources().getString(R.string.f4v_ingredients, GoodChefUtils.checkPrice(xpenseTrackerBean.getIngredientsFee()));
        holder.setText(R.id.ingredients, ingredients);
        String total = context.getResources().getString(R.string.f4v_total, GoodChefUtils.checkPrice(xpenseTrackerBean.getExpenseMoney()));
        holder.setText(R.id.total, total);
    }

    /**
     * Grid adapter for an order row's add-on labels. It reports one cell per string and uses the
     * position as item id. Every getView call builds a new label view instead of reusing
     * convertView.
     */
    public static class PlusGridAdapter extends BaseAdapter {
        private List<String> plusGoods;
        private Context context;

        public PlusGridAdapter(List<String> plusGoods, Context context) {
            super();
            this.plusGoods = plusGoods;
            this.context = context;
        }

        @Override
        public int getCount() {
            return plusGoods.size();
        }

        @Override
        public String getItem(int position) {
            return plusGoods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return CuisineUtils.getTextView(context, plusGoods.get(position), 0);
        }
    }
}
